package com.garvetro.bbsb.model;

/**
 * The one place the base URLs of the outside services are read. Each comes from a system property
 * and defaults to the address the app calls; a replacement server may point them at itself.
 */
public class ApiUrls {

    public static String googleApis() {
        return System.getProperty("bbsb.url.googleapis", "https://www.googleapis.com/");
    }

    public static String mapsApis() {
        return System.getProperty("bbsb.url.maps", "https://maps.googleapis.com/");
    }

    public static String gurbaniNow() {
        return System.getProperty("bbsb.url.gurbaninow", "https://api.gurbaninow.com/");
    }

    /**
     * The database URL came from the project's Firebase configuration, which is not part of the
     * sources; the default is a placeholder like the API keys in the request paths.
     */
    public static String firebaseDatabase() {
        return System.getProperty("bbsb.url.firebase", "https://YOUR_PROJECT.firebaseio.com/");
    }
}
