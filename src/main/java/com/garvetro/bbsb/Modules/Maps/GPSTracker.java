package com.garvetro.bbsb.Modules.Maps;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;

import androidx.core.app.ActivityCompat;

/**
 * Reads the last known location once, when built with a context. Without location permission
 * or a fix, canGetLocation stays false and both coordinates are 0.0.
 */
public class GPSTracker extends Service {

    Context mContext;
    public boolean canGetLocation = false;
    double latitude, longitude;

    /**
     * Used by the system when the service is started.
     */
    public GPSTracker() {
    }

    public GPSTracker(Context context) {
        this.mContext = context;
        getLocation();
    }

    /**
     * Takes the GPS provider's last fix, or the network provider's when GPS has none.
     */
    public void getLocation() {
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            canGetLocation = true;
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
