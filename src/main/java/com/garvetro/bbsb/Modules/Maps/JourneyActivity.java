package com.garvetro.bbsb.Modules.Maps;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.garvetro.bbsb.R;
import com.garvetro.bbsb.model.DataHandler;

/**
 * Shows the route last found by DirectionsActivity, read from its public static fields, with the
 * camera at the first step of the journey.
 */
public class JourneyActivity extends AppCompatActivity implements OnMapReadyCallback {

    GoogleMap mMap;
    TextView textViewJourneyDestination, textViewJourneyTime,
            textViewJourneyDistance, textViewJourneyMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_journey);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.mapJourney);
        mapFragment.getMapAsync(this);

        textViewJourneyDestination = findViewById(R.id.textViewJourneyDestination);
        textViewJourneyTime = findViewById(R.id.textViewJourneyTime);
        textViewJourneyDistance = findViewById(R.id.textViewJourneyDistance);
        textViewJourneyMode = findViewById(R.id.textViewJourneyMode);

        // Fields that were never set (no route found) show as empty text.
        textViewJourneyDestination.setText(DirectionsActivity.destinationName);
        textViewJourneyTime.setText(DirectionsActivity.time);
        textViewJourneyDistance.setText(DirectionsActivity.distance);
        textViewJourneyMode.setText(DirectionsActivity.transportMode);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setMaxZoomPreference(18);

        // With no route found there is no line to draw and no step to show.
        if (DirectionsActivity.polylineOptions != null) {
            mMap.addPolyline(DirectionsActivity.polylineOptions);
        }
        if (!DataHandler.startingLocations.isEmpty()) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(DataHandler.startingLocations.get(0), 15));
        }
    }
}
