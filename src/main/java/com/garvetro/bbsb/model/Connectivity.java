/*
 * Static helpers with no state of their own, so each call reads the current status from the
 * system. takePermissions can show the system permission dialog, isNetworkAvailable and
 * isGPSEnabled query system services, and displayLocationSettingsRequest reuses isGPSEnabled to
 * decide whether to open the location settings.
 */
package com.garvetro.bbsb.model;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Checks for the network, the GPS and the location permissions.
 */
public class Connectivity {

    /**
     * Request code passed to requestPermissions; the activity's permission-result callback gets it
     * back and uses it to tell this request apart from others.
     */
    private static final int REQUEST_LOCATION_PERMISSIONS = 1001;

    /**
     * Asks for fine and coarse location, only when one of them is not granted yet.
     */
    public static void takePermissions(Activity activity) {
        // If either permission is missing, one request is made for both, so a user who granted
        // only coarse location gets the request again.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION_PERMISSIONS);
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // A null active network counts as unavailable, and so does a network that exists but is
        // not connected.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isGPSEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider counts, so a device with network-based location alone returns
        // false.
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Opens the location settings screen, only when the GPS is off.
     */
    public static void displayLocationSettingsRequest(Context context) {
        if (isGPSEnabled(context)) {
            return;
        }
        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
