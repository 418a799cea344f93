/*
 * Shows on a Google map a route from a source to a destination, both passed in the starting Intent
 * as strings. The route comes from the Directions web API through Retrofit. requestDirections
 * decodes the first route's overview polyline and draws it, places a marker at the end of the
 * first leg, and fills in distance and time in a bottom sheet. The results are also kept in public
 * static fields and in the DataHandler lists of step start and end points, which are shared state
 * for other screens. The walking radio button switches the route between walking and driving. Each
 * new request cancels the one before it, and closing the screen cancels the request still running.
 */
package com.garvetro.bbsb.Modules.Maps;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Dot;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RoundCap;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;
import com.google.maps.android.PolyUtil;
import com.garvetro.bbsb.R;
import com.garvetro.bbsb.model.ApiUrls;
import com.garvetro.bbsb.model.Connectivity;
import com.garvetro.bbsb.model.DataHandler;
import com.garvetro.bbsb.model.prop.Direction.DirectionResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class DirectionsActivity extends AppCompatActivity implements OnMapReadyCallback {

    GoogleMap mMap;

    /**
     * Static, so the last route's points and settings stay after this screen closes; each new
     * request replaces them.
     */
    public static List<LatLng> polylinePoints=new ArrayList<>();
    public static PolylineOptions polylineOptions;
    public static String time,destination,distance,source,destinationName,transportMode;

    Marker marker;

    // The route request in flight and its dialog: a newer request or closing the screen ends them.
    Call<DirectionResponse> directionsCall;
    ProgressDialog directionsProgress;

    BottomSheetBehavior bottomSheetBehavior;

    NestedScrollView bottomSheet;
    TextView textViewJourneyTime,textViewJourneyDistance,
            textViewDestination,textViewSource;
    RadioButton radioButtonDriving,radioButtonWalking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_directions);

        // Clearing the shared lists at start keeps an earlier visit's steps from showing while the
        // new route loads.
        DataHandler.startingLocations.clear();
        DataHandler.endingLocations.clear();

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.mapDirections);
        // This activity's own onMapReady stores the map in mMap, which the response callback draws
        // on.
        mapFragment.getMapAsync(this);


        source = getIntent().getStringExtra("source");
        destination = getIntent().getStringExtra("destination");
        destinationName = getIntent().getStringExtra("destinationName");


        bottomSheet = findViewById(R.id.bottom_sheet);
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);

        textViewJourneyTime = findViewById(R.id.textViewJourneyTime);
        textViewJourneyDistance = findViewById(R.id.textViewJourneyDistance);
        radioButtonDriving = findViewById(R.id.radiobuttonDriving);
        radioButtonWalking = findViewById(R.id.radiobuttonWalking);
        textViewDestination = findViewById(R.id.textViewDestination);
        textViewSource = findViewById(R.id.textViewSource);


        // A source of just "," is treated as having no location: no route is requested, and the
        // snackbar's action closes the screen.
        if (source.equals(","))
        {
            View view=findViewById(android.R.id.content);
            Snackbar.make(view,"No access to your location !",Snackbar.LENGTH_INDEFINITE)
                    .setAction("Access", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }).setActionTextColor(getResources().getColor(R.color.colorText)).show();
            textViewSource.setText("No starting location chosen");
        }
        else {
            // The route is asked for once the map is ready to draw it.
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    requestDirections("driving",source,destination);
                }
            });
        }
        textViewDestination.setText(destinationName);

        radioButtonWalking.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A request is made only when GPS is on. Otherwise the code asks for permissions
                // and location settings and makes no request, even though the button has already
                // changed state.
                if (Connectivity.isGPSEnabled(DirectionsActivity.this)) {
                    if (isChecked) {
                        // Checked means walking; unchecking walking asks for the driving route
                        // again.
                        requestDirections("walking",source,destination);
                    } else {
                        requestDirections("driving",source,destination);
                    }
                }
                else
                {
                    Connectivity.takePermissions(DirectionsActivity.this);
                    Connectivity.displayLocationSettingsRequest(DirectionsActivity.this);
                }
            }
        });


        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });

    }

    public void requestDirections(String mode,String source,String destination)
    {
        // A new Retrofit instance is built for each request, based on the URL from
        // ApiUrls.mapsApis().
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiUrls.mapsApis())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // Each request gets its own dialog, which its callbacks dismiss; directionsProgress points
        // only to the latest one, for onDestroy.
        ProgressDialog progress = new ProgressDialog(this);
        progress.setMessage("Finding route");
        progress.show();
        directionsProgress = progress;

        // The old points are cleared right away, so the static list stays empty until the new
        // response arrives.
        polylinePoints.clear();

        transportMode=mode;

        ApiDirections api = retrofit.create(ApiDirections.class);
        Call<DirectionResponse> call = api.getDirections(mode,source,destination);
        // A route still on its way for the other mode is dropped, so only this one is drawn.
        if (directionsCall != null) {
            directionsCall.cancel();
        }
        directionsCall = call;

        // enqueue runs the request in the background; Retrofit on Android calls these callbacks on
        // the main thread, so the map and views can be changed in them.
        call.enqueue(
                new Callback<DirectionResponse>() {
                    @Override
                    public void onResponse(Call<DirectionResponse> call, Response<DirectionResponse> response) {

                        // No usable route in the response (HTTP error or no results)
                        if (response.body() == null || response.body().getRoutes() == null || response.body().getRoutes().isEmpty()) {
                            progress.dismiss();
                            return;
                        }

                        // Only the first leg of the first route is used; its step start and end
                        // points replace those of an earlier route in the shared DataHandler lists.
                        DataHandler.startingLocations.clear();
                        DataHandler.endingLocations.clear();
                        // Start and end points are added in pairs, so index i of both lists is
                        // step i; for example, a leg with 3 steps gives 3 entries in each list.
                        for (int i = 0; i < response.body().getRoutes().get(0).getLegs().get(0).getSteps().size(); i++) {

                            LatLng startLocation = new LatLng(response.body().getRoutes().get(0).getLegs().get(0).getSteps().get(i).getStartLocation().getLat(), response.body().getRoutes().get(0).getLegs().get(0).getSteps().get(i).getStartLocation().getLng());
                            LatLng endLocation = new LatLng(response.body().getRoutes().get(0).getLegs().get(0).getSteps().get(i).getEndLocation().getLat(), response.body().getRoutes().get(0).getLegs().get(0).getSteps().get(i).getEndLocation().getLng());

                            DataHandler.startingLocations.add(startLocation);
                            DataHandler.endingLocations.add(endLocation);
                        }

                        // The map is cleared before drawing, so the previous mode's marker and
                        // line are removed.
                        mMap.clear();
                        // PolyUtil.decode turns the encoded overview string into the LatLng list
                        // that is drawn below.
                        polylinePoints=PolyUtil.decode(response.body().getRoutes().get(0).getOverviewPolyline().getPoints());

                        LatLng latLng = new LatLng(response.body().getRoutes().get(0).getLegs().get(0).getEndLocation().getLat(), response.body().getRoutes().get(0).getLegs().get(0).getEndLocation().getLng());

                        // The marker sits at the end of the first leg, tagged with the name passed
                        // in the Intent.
                        marker = mMap.addMarker(new MarkerOptions().position(latLng).flat(true));
                        marker.setTag(destinationName);

                        polylineOptions = new PolylineOptions();

                        polylineOptions.addAll(polylinePoints);
                        polylineOptions.color(getResources().getColor(R.color.colorPrimary));
                        polylineOptions.width(12);
                        polylineOptions.startCap(new RoundCap());
                        polylineOptions.endCap(new RoundCap());
                        // A walking route is drawn dotted and a driving route solid, so the two
                        // can be told apart.
                        if (mode.equals("walking"))
                        {
                            List<PatternItem> pattern = new ArrayList<>();
                            pattern.add(new Dot());
                            polylineOptions.pattern(pattern);
                        }
                        mMap.addPolyline(polylineOptions);

                        distance=response.body().getRoutes().get(0).getLegs().get(0).getDistance().getText();
                        time=response.body().getRoutes().get(0).getLegs().get(0).getDuration().getText();

                        textViewJourneyDistance.setText(distance);
                        textViewJourneyTime.setText(time);

                        // The camera centres on the point a quarter of the way along the line, for
                        // example index 25 of 100 points. A duration text that contains "hour",
                        // such as "1 hour 5 mins", uses the wider zoom 10; a shorter one uses zoom
                        // 13.
                        if (response.body().getRoutes().get(0).getLegs().get(0).getDuration().getText().contains("hour"))
                            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(polylineOptions.getPoints().get(polylineOptions.getPoints().size()/4), 10));
                        else
                            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(polylineOptions.getPoints().get(polylineOptions.getPoints().size()/4), 13));

                        progress.dismiss();
                    }

                    @Override
                    public void onFailure(Call<DirectionResponse> call, Throwable t) {
                        // Retrofit also calls onFailure for a cancelled call, so the dialog of a
                        // request replaced by a newer one is closed here.
                        progress.dismiss();
                    }
                }
        );
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map is set up and placed at fixed coordinates with zoom 13 until a route arrives and
        // moves the camera.
        mMap = googleMap;

        mMap.setBuildingsEnabled(true);
        mMap.setTrafficEnabled(true);
        // Zoom is capped at 18 whatever the route code asks for.
        mMap.setMaxZoomPreference(18);
        LatLng latLng = new LatLng(30.6479174, 76.3897733);
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13));

    }

    public interface ApiDirections {

        /**
         * Retrofit adds mode, origin and destination as query parameters to this relative path.
         */
        @GET("maps/api/directions/json?key=YOUR_API_KEY")
        Call<DirectionResponse> getDirections(@Query("mode") String mode, @Query("origin") String source, @Query("destination") String destination);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // directionsCall and directionsProgress are set together in requestDirections, so when the
        // call exists, the dialog exists as well.
        if (directionsCall != null) {
            directionsCall.cancel();
            directionsProgress.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The map is cleared after super.onBackPressed(), which starts closing the screen.
        mMap.clear();
    }

    public void onStartJourney(View view)
    {
        // No extras are passed; the route is available only through the static fields and the
        // DataHandler lists.
        startActivity(new Intent(this,JourneyActivity.class));
    }
}
