/*
 * Stands in for com.google.firebase.database.DataSnapshot (Firebase Realtime Database client):
 * a JSON value, its children in key order and getValue through Gson.
 */
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DataSnapshot {

    private static final Gson GSON = new Gson();

    private final JsonElement value;

    DataSnapshot(JsonElement value) {
        this.value = value == null ? JsonNull.INSTANCE : value;
    }

    /** The children of an object sorted by key (of an array, in order); none for other values. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value.isJsonObject()) {
            TreeMap<String, JsonElement> sorted = new TreeMap<>();
            for (Map.Entry<String, JsonElement> e : value.getAsJsonObject().entrySet()) {
                sorted.put(e.getKey(), e.getValue());
            }
            for (JsonElement child : sorted.values()) children.add(new DataSnapshot(child));
        } else if (value.isJsonArray()) {
            for (JsonElement child : value.getAsJsonArray()) {
                if (!child.isJsonNull()) children.add(new DataSnapshot(child));
            }
        }
        return children;
    }

    public <T> T getValue(Class<T> type) {
        return value.isJsonNull() ? null : GSON.fromJson(value, type);
    }
}
