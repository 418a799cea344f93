/*
 * Stands in for com.google.firebase.database.FirebaseDatabase (Firebase Realtime Database client),
 * with only the members the app calls. References read <url><path>.json over HTTP.
 */
package com.google.firebase.database;

public class FirebaseDatabase {

    private final String url;

    private FirebaseDatabase(String url) {
        this.url = url.endsWith("/") ? url : url + "/";
    }

    public static FirebaseDatabase getInstance(String url) {
        return new FirebaseDatabase(url);
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(url + (path.startsWith("/") ? path.substring(1) : path));
    }
}
