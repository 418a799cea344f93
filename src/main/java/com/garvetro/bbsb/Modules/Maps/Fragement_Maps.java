/*
 * Shows a Google map with a slide-up sheet of place categories, and keeps the device's GPS fix
 * flowing into a local database. onCreateView wires the views, starts loading the map
 * asynchronously, builds the static observable location, starts GPS updates through a GPS_Receiver
 * and registers that receiver for provider-change broadcasts. The receiver's listener stores each
 * fix as the only database row and pushes it to the observable, and the locate button later reads
 * that row back to place a dot marker. Tapping a category opens a result screen chosen by an
 * intent extra, while onMapReady sets the camera and opens the sheet.
 */
package com.garvetro.bbsb.Modules.Maps;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.garvetro.bbsb.Database.MyDatabase;
import com.garvetro.bbsb.R;
import com.garvetro.bbsb.model.Connectivity;
import com.garvetro.bbsb.model.CurrentLocation;
import com.garvetro.bbsb.model.Observer.CurrentLocationObserver;
import com.garvetro.bbsb.model.Observer.CurrentObservableLocation;

import java.util.ArrayList;
import java.util.List;

public class Fragement_Maps extends Fragment implements OnMapReadyCallback,
        View.OnClickListener {
    Geocoder geocoder;
    List<Address> addresses;
    MapView mapView;
    private GoogleMap mMap;
    RelativeLayout relativeLayoutMedical, relativeLayoutGurudwaras, relativeLayoutToilets,
            relativeLayoutMosques, relativeLayoutTemples, relativeLayoutPark,
            relativeLayoutMall, relativeLayoutInstitute, relativeLayoutNagarKirtan;
    BottomSheetBehavior bottomSheetBehavior;
    NestedScrollView bottomSheet;
    CardView cardView1;
    FloatingActionButton fabLocate, fabMore;


    CurrentLocation currentLocation;

    MyDatabase database;
    CurrentLocation gpsLocation;
    CurrentLocation gpsLocationFindMe;
    CurrentLocation newLocation;
    /**
     * One receiver instance serves both jobs: onCreateView starts updates on it directly, and the
     * same object is registered for provider-change broadcasts and unregistered in onDestroyView.
     */
    GPS_Receiver receiver = new GPS_Receiver();
    GPSTracker gpsTracker;
    /**
     * Holds the dot placed by the locate button; it is only meaningful while isMarkerVisible is
     * true, which starts false.
     */
    Marker dotMarker;
    Bitmap dotBitmap;
    boolean isMarkerVisible;
    /**
     * Static so GPS_Receiver's listener can reach it without a reference to this fragment; each
     * new fix is passed to its setValue.
     */
    public static CurrentObservableLocation observableLocation;


    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_maps, container, false);

        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        database = new MyDatabase(getActivity());
        // Looks up the child views and assigns the fields used further down in this method:
        // bottomSheetBehavior, cardView1, fabLocate and fabMore.
        initializeControls(view);
        // initialize the map view
        mapView = view.findViewById(R.id.map);
        // The MapView must receive the lifecycle calls before its map can be used; it is resumed
        // here right away and again in onResume.
        mapView.onCreate(savedInstanceState);
        mapView.onResume();
        // onMapReady runs later, so mMap stays null until then, and the locate button depends on
        // it being set.
        mapView.getMapAsync(this);

        Connectivity.takePermissions(getActivity());
        Connectivity.displayLocationSettingsRequest(getActivity());

        // Must be assigned before the receiver starts updates, because the receiver's listener
        // dereferences this static field on every fix.
        observableLocation = new CurrentObservableLocation();
        CurrentLocationObserver observer = new CurrentLocationObserver(observableLocation);
        observableLocation.addObserver(observer);

        if (Connectivity.isGPSEnabled(getActivity())) {
            // The provider-change broadcast fires only when GPS is toggled, so if GPS is already
            // on, updates are started directly here.
            receiver.onDuplicateReceive(getActivity());
        }
        IntentFilter filter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);
        // The receiver is registered on the activity, which is why onDestroyView unregisters it
        // from the same activity.
        getActivity().registerReceiver(receiver, filter);


        // bottom sheet action
        bottomSheetBehavior.setPeekHeight(0);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View view, int i) {
                // Expanded shows the card and hides both buttons, and collapsed does the reverse;
                // dragging and settling states change nothing here.
                if (i == BottomSheetBehavior.STATE_EXPANDED) {
                    cardView1.setVisibility(View.VISIBLE);
                    fabLocate.setVisibility(View.INVISIBLE);
                    fabMore.setVisibility(View.INVISIBLE);
                } else if (i == BottomSheetBehavior.STATE_COLLAPSED) {
                    cardView1.setVisibility(View.INVISIBLE);
                    fabLocate.setVisibility(View.VISIBLE);
                    fabMore.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSlide(@NonNull View view, float v) {
                // Any drag shows the card and hides the buttons at once, so after a drag down the
                // collapsed state is what brings the buttons back.
                cardView1.setVisibility(View.VISIBLE);
                fabLocate.setVisibility(View.INVISIBLE);
                fabMore.setVisibility(View.INVISIBLE);
            }
        });

        // The cast needs the resource to decode as a bitmap drawable.
        Bitmap imageBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.icon_location_dot)).getBitmap();
        // The marker icon is fixed at 24 by 24 pixels, scaled without filtering.
        dotBitmap = Bitmap.createScaledBitmap(imageBitmap, 24, 24, false);
        fabLocate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Connectivity.takePermissions(getActivity());
                if (Connectivity.isGPSEnabled(getActivity())) {
                    // If a dot already exists it is removed first, so at most one dot is on the
                    // map; both branches then place the marker the same way.
                    if (isMarkerVisible) {
                        dotMarker.remove();
                        // The latest fix is kept as text in the database by GPS_Receiver, for
                        // example "30.5" and "76.2", and is parsed back into a LatLng here.
                        LatLng locationgps = new LatLng(Double.parseDouble(database.getTopEntry().getLat()),
                                Double.parseDouble(database.getTopEntry().getLng()));
                        dotMarker = mMap.addMarker(new MarkerOptions()
                                .position(locationgps).flat(true)
                                .icon(BitmapDescriptorFactory.fromBitmap(dotBitmap)));
                        // This uses the same zoom level of 13 as the initial camera in onMapReady.
                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(locationgps, 13.0F));
                        isMarkerVisible = true;
                    } else {
                        LatLng locationgps = new LatLng(Double.parseDouble(database.getTopEntry().getLat()),
                                Double.parseDouble(database.getTopEntry().getLng()));
                        dotMarker = mMap.addMarker(new MarkerOptions()
                                .position(locationgps).flat(true)
                                .icon(BitmapDescriptorFactory.fromBitmap(dotBitmap)));
                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(locationgps, 13.0F));
                        isMarkerVisible = true;
                    }
                } else {
                    // With GPS off, no marker is placed; the user is only asked to turn location
                    // on.
                    Connectivity.displayLocationSettingsRequest(getActivity());
                }
            }
        });

        fabMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Expands only from the collapsed state; taps in any other state are ignored.
                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });

        return view;
    }

    // The map view follows the fragment's lifecycle from here on; the receiver goes with the view.
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mapView.onDestroy();
        // This pairs with the registerReceiver call in onCreateView, so each view created
        // registers and removes the receiver once.
        getActivity().unregisterReceiver(receiver);
    }


    /**
     * Called from onCreateView before the fields it assigns are used there, notably the bottom
     * sheet behaviour, card and buttons.
     */
    void initializeControls(View view) {

        bottomSheet = view.findViewById(R.id.bottom_sheet);
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        cardView1 = view.findViewById(R.id.cardView1);
        // The card starts hidden; it only appears once the sheet expands, which onMapReady
        // triggers.
        cardView1.setVisibility(View.INVISIBLE);

        relativeLayoutMedical = view.findViewById(R.id.relativeLayoutMedical);
        relativeLayoutGurudwaras = view.findViewById(R.id.relativeLayoutGurudwaras);
        relativeLayoutTemples = view.findViewById(R.id.relativeLayoutTemples);
        relativeLayoutMosques = view.findViewById(R.id.relativeLayoutMosques);
        relativeLayoutNagarKirtan = view.findViewById(R.id.relativeLayoutNagarKirtan);
        relativeLayoutToilets = view.findViewById(R.id.relativeLayoutToilet);
        relativeLayoutMall = view.findViewById(R.id.relativeLayoutMalls);
        relativeLayoutPark = view.findViewById(R.id.relativeLayoutParks);
        relativeLayoutInstitute = view.findViewById(R.id.relativeLayoutInstitutes);

        // All nine category rows are routed to this fragment's onClick, which tells them apart by
        // view id.
        relativeLayoutNagarKirtan.setOnClickListener(this);
        relativeLayoutMosques.setOnClickListener(this);
        relativeLayoutMedical.setOnClickListener(this);
        relativeLayoutTemples.setOnClickListener(this);
        relativeLayoutGurudwaras.setOnClickListener(this);
        relativeLayoutToilets.setOnClickListener(this);
        relativeLayoutMall.setOnClickListener(this);
        relativeLayoutPark.setOnClickListener(this);
        relativeLayoutInstitute.setOnClickListener(this);


        currentLocation = new CurrentLocation();


        gpsLocation = new CurrentLocation();
        gpsLocationFindMe = new CurrentLocation();
        newLocation = new CurrentLocation();
        fabLocate = view.findViewById(R.id.fabLocate);
        fabMore = view.findViewById(R.id.fabMore);


        // This replaces the database instance created in onCreateView just before this method was
        // called.
        database = new MyDatabase(getActivity());
        addresses = new ArrayList<>();
        gpsTracker = new GPSTracker(getActivity());

    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        // get the google map and assign it to the class GoogleMap field
        mMap = googleMap;
        // Traffic and buildings are shown, and zoom is capped at 18.
        mMap.setTrafficEnabled(true);
        mMap.setBuildingsEnabled(true);
        mMap.setMaxZoomPreference(18.0F);
        LatLng pnbholidayHome = new LatLng
                (30.6479174, 76.3897733);
        // The camera starts at fixed coordinates at zoom 13, not at the device's position.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(pnbholidayHome, 13.0F));
        // Expanding here fires the sheet callback, so the category card shows and the buttons hide
        // as soon as the map is ready.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public void onClick(View view) {

        // Both intents are built up front, but each tap starts at most one of them; an id that
        // matches no branch starts neither.
        Intent intent = new Intent(getActivity(), ResultActivity.class);
        Intent intentNagarKirtan = new Intent(getActivity(), NagarkirtanActivity.class);
        if (view.getId() == R.id.relativeLayoutGurudwaras) {
            // ResultActivity receives a category label under the key "clicked"; for example, the
            // parks row sends "Park".
            intent.putExtra("clicked", "Gurudwara");
            startActivity(intent);
        } else if (view.getId() == R.id.relativeLayoutTemples) {
            intent.putExtra("clicked", "Temples");
            startActivity(intent);
        } else if (view.getId() == R.id.relativeLayoutMosques) {
            intent.putExtra("clicked", "Mosque");
            startActivity(intent);
        } else if (view.getId() == R.id.relativeLayoutNagarKirtan) {
            // The Nagar Kirtan row opens its own activity and sends no extra.
            startActivity(intentNagarKirtan);
        } else if (view.getId() == R.id.relativeLayoutMedical) {
            intent.putExtra("clicked", "Medical");
            startActivity(intent);
        } else if (view.getId() == R.id.relativeLayoutToilet) {
            intent.putExtra("clicked", "Toilet");
            startActivity(intent);
        } else if (view.getId() == R.id.relativeLayoutMalls) {
            intent.putExtra("clicked", "Mall");
            startActivity(intent);
        } else if (view.getId() == R.id.relativeLayoutParks) {
            intent.putExtra("clicked", "Park");
            startActivity(intent);
        } else if (view.getId() == R.id.relativeLayoutInstitutes) {
            // The institutes row sends the label "Education" rather than a name that matches its
            // id.
            intent.putExtra("clicked", "Education");
            startActivity(intent);
        }
    }
}
