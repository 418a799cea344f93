/*
 * Stands in for com.google.firebase.database.DatabaseReference (Firebase Realtime Database
 * client): addValueEventListener reads <url>.json once (the REST reading) off the main thread and
 * answers the listener on the main thread, unless it was removed by then.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

public class DatabaseReference {

    private final String url;
    /** The listeners attached and not removed; only these are answered. Used on the main thread. */
    private final Set<ValueEventListener> listening = new HashSet<>();

    DatabaseReference(String url) {
        this.url = url;
    }

    /** Calls onDataChange with the data, or onCancelled when it cannot be read. */
    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        listening.add(listener);
        final Handler main = new Handler(Looper.getMainLooper());
        Thread reader = new Thread(() -> {
            try {
                final DataSnapshot snapshot = new DataSnapshot(read());
                main.post(() -> {
                    if (listening.contains(listener)) {
                        listener.onDataChange(snapshot);
                    }
                });
            } catch (IOException | RuntimeException e) {
                final DatabaseError error = new DatabaseError("Cannot read " + url + ": " + e.getMessage());
                main.post(() -> {
                    if (listening.contains(listener)) {
                        listener.onCancelled(error);
                    }
                });
            }
        }, "firebase-database-read");
        reader.setDaemon(true);
        reader.start();
        return listener;
    }

    /** Detaches the listener: an answer still on its way is not delivered to it. */
    public void removeEventListener(ValueEventListener listener) {
        listening.remove(listener);
    }

    private JsonElement read() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url + ".json").openConnection();
        try {
            if (connection.getResponseCode() != 200) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            try (Reader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(in);
            }
        } finally {
            connection.disconnect();
        }
    }
}
