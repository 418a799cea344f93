/*
 * Shows one map with a single fixed marker. onCreate sets the layout and asks the map fragment for
 * its map. The fragment later calls onMapReady, which caps zoom at 18, places the marker titled
 * "Nagar Kirtan" and moves the camera to it.
 */
package com.garvetro.bbsb.Modules.Maps;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.garvetro.bbsb.R;

/**
 * Map screen for the Nagar Kirtan, with a marker at the event's fixed location.
 */
public class NagarkirtanActivity extends AppCompatActivity implements OnMapReadyCallback {

    GoogleMap mMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nagarkirtan);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.mapNagarkirtan);
        // getMapAsync returns at once, and mMap stays null until onMapReady runs, so nothing may
        // use it before that callback.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setMaxZoomPreference(18);
        // The same fixed location and zoom 13 as the other map screens.
        LatLng latLng = new LatLng(30.6479174, 76.3897733);
        mMap.addMarker(new MarkerOptions().position(latLng).title("Nagar Kirtan"));
        // moveCamera jumps straight to the marker without animating.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13));
    }
}
