package com.garvetro.bbsb.model;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

/**
 * The database paths the app reads. They are made when the class is first used, so the database
 * URL must be set before then.
 */
public class FirebaseClass {

    public static DatabaseReference developersRef =
            FirebaseDatabase.getInstance(ApiUrls.firebaseDatabase()).getReference("developers");
    public static DatabaseReference aboutRef =
            FirebaseDatabase.getInstance(ApiUrls.firebaseDatabase()).getReference("about");
    public static DatabaseReference feedRef =
            FirebaseDatabase.getInstance(ApiUrls.firebaseDatabase()).getReference("feed");
}
