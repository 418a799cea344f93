/*
 * Stands in for com.google.firebase.database.DatabaseReference (Firebase Realtime Database
 * client): addValueEventListener reads <url>.json once (the REST reading) off the main thread and
 * answers the listener on the main thread.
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

public class DatabaseReference {

    private final String url;

    DatabaseReference(String url) {
        this.url = url;
    }

    /** Calls onDataChange with the data, or onCancelled when it cannot be read. */
    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        Thread reader = new Thread(() -> {
            try {
                final DataSnapshot snapshot = new DataSnapshot(read());
                main.post(() -> listener.onDataChange(snapshot));
            } catch (IOException | RuntimeException e) {
                final DatabaseError error = new DatabaseError("Cannot read " + url + ": " + e.getMessage());
                main.post(() -> listener.onCancelled(error));
            }
        }, "firebase-database-read");
        reader.setDaemon(true);
        reader.start();
        return listener;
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
