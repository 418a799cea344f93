package com.garvetro.bbsb.Modules.Maps;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.garvetro.bbsb.Database.MyDatabase;
import com.garvetro.bbsb.Modules.Home.HomeNavigationActivity;
import com.garvetro.bbsb.model.Connectivity;
import com.garvetro.bbsb.model.CurrentLocation;

import java.util.Calendar;
import java.util.Date;

/**
 * Starts GPS updates when location providers change. Each fix is sent to
 * Fragement_Maps.observableLocation and saved in MyDatabase.
 */
public class GPS_Receiver extends BroadcastReceiver {
    MyDatabase database;
    Context context;
    LocationManager duplicateLocationManager;
    CurrentLocation gpsLocation = new CurrentLocation();

    /**
     * This one CurrentLocation instance is reused for every fix, so observers get the same object
     * with new fields. Coordinates become text by concatenation, e.g. 30.5 becomes "30.5".
     */
    LocationListener locationListenerGPS = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            String latitude = location.getLatitude() + "";
            String longitude = location.getLongitude() + "";
            Date currentTime = Calendar.getInstance().getTime();
            gpsLocation.setLat(latitude);
            gpsLocation.setLng(longitude);
            gpsLocation.setTime(currentTime.toString());
            // Fragement_Maps must have created its view first, because observableLocation is only
            // assigned there.
            Fragement_Maps.observableLocation.setValue(gpsLocation);
            // delete is called only when rows exist, then this fix is saved.
            if (database.getDataCount() != 0) {
                database.delete();
            }
            database.saveData(gpsLocation);
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }
    };

    /**
     * Previous updates are removed on every broadcast so that requests do not stack. If GPS has
     * been turned off, or no location permission is granted, updates stay removed.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        database = new MyDatabase(context);
        this.context = context;
        duplicateLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        onRemoveDuplicateReciver();

        if (intent.getAction().matches(LocationManager.PROVIDERS_CHANGED_ACTION)) {
            // ask for the location permissions again if none of them is granted; no updates without them
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Only an activity can ask; the context handed to a receiver may be another.
                if (context instanceof HomeNavigationActivity) {
                    Connectivity.takePermissions((HomeNavigationActivity) context);
                }
                return;
            }
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (Connectivity.isGPSEnabled(context)) {
                // A fix is delivered at most every 3000 ms and only after moving at least 3
                // metres.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000, 3, locationListenerGPS);
            }
        }
    }

    /**
     * Same as onReceive but without the action check or the earlier removal. It is used at startup
     * when GPS is already on; without location permission it only asks for it.
     */
    public void onDuplicateReceive(Context context) {
        database = new MyDatabase(context);
        this.context = context;
        duplicateLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // ask for the location permissions again if none of them is granted; no updates without them
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Connectivity.takePermissions((HomeNavigationActivity) context);
            return;
        }
        if (Connectivity.isGPSEnabled(context)) {
            duplicateLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000, 3, locationListenerGPS);
        }
    }

    /**
     * Needs duplicateLocationManager, which onReceive assigns just before calling this.
     */
    public void onRemoveDuplicateReciver() {
        duplicateLocationManager.removeUpdates(locationListenerGPS);
    }
}
