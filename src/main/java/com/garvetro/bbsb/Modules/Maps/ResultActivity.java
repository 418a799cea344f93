/*
 * Shows nearby-search results for the keyword passed in the "clicked" extra, as markers on a map
 * and as a list in a bottom sheet. onCreate wires the views and asks for the map. onMapReady sets
 * up the map and sends the first Retrofit request, whose response builds RecyclerAdapterResults
 * over resultList and stores the next-page token. Scrolling the list to its end while a token is
 * held calls the two-argument requestPlaces, which appends to that same list and notifies the
 * adapter. A switcher view shows only while the sheet is collapsed and expands it on tap. Back
 * collapses an expanded sheet before it finishes the activity.
 */
package com.garvetro.bbsb.Modules.Maps;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;
import com.garvetro.bbsb.R;
import com.garvetro.bbsb.model.ApiUrls;
import com.garvetro.bbsb.model.prop.Places.PlaceResponse;
import com.garvetro.bbsb.model.prop.Places.Result;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class ResultActivity extends FragmentActivity implements OnMapReadyCallback{
    private GoogleMap mMap;
    NestedScrollView bottomSheet;
    BottomSheetBehavior bottomSheetBehavior;
    RecyclerView recyclerViewPlaces;
    LinearLayout linearLayoutSwitcher;
    /**
     * Replaced by the first response's list, then appended to by paging. The adapter holds this
     * same list object, so appended items show after notifyDataSetChanged.
     */
    List<Result> resultList=new ArrayList<>();
    RecyclerAdapterResults adapterResults;
    Bitmap bitmap;
    Marker marker;
    LatLng placeLocation;
    /**
     * Collects the location of every result added by the paging request.
     */
    List<LatLng> listLastLng=new ArrayList<>();
    LatLng currentLocation;
    LinearLayoutManager linearLayoutManager;
    /**
     * pagetoken is null when there is no further page and while a page request is outstanding,
     * which keeps the scroll listener from firing.
     */
    String keyword,pagetoken;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        keyword=getIntent().getStringExtra("clicked");
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.mapResult);
        mapFragment.getMapAsync(this);
        // The cast requires icon_stoppage to be a bitmap drawable. The result is scaled to 35 by
        // 35 pixels and shared by every marker.
        bitmap = ((BitmapDrawable)getResources().getDrawable(R.drawable.icon_stoppage)).getBitmap();
        bitmap = Bitmap.createScaledBitmap(bitmap, 35, 35, false);
        bottomSheet=findViewById(R.id.bottom_sheet);
        bottomSheetBehavior=BottomSheetBehavior.from(bottomSheet);
        linearLayoutSwitcher=findViewById(R.id.linearLayoutSwitcher);
        recyclerViewPlaces=findViewById(R.id.recyclerViewPlaces);
        // Stops the list from passing its scroll events up as nested scrolls, so they do not drive
        // the enclosing NestedScrollView.
        recyclerViewPlaces.setNestedScrollingEnabled(false);
        bottomSheetBehavior.setPeekHeight(60);
        linearLayoutSwitcher.setVisibility(View.INVISIBLE);
        // Every state change and slide sets the peek height back to 60 pixels. After the first
        // load raises it to 400, the next drag or state change drops it to 60.
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if(newState==BottomSheetBehavior.STATE_EXPANDED){
                    linearLayoutSwitcher.setVisibility(View.INVISIBLE);
                    bottomSheetBehavior.setPeekHeight(60);
                }else if(newState==BottomSheetBehavior.STATE_COLLAPSED){
                    // The switcher is visible only while collapsed; dragging or expanding hides
                    // it.
                    linearLayoutSwitcher.setVisibility(View.VISIBLE);
                    bottomSheetBehavior.setPeekHeight(60);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                linearLayoutSwitcher.setVisibility(View.INVISIBLE);
                bottomSheetBehavior.setPeekHeight(60);
            }
        });
        linearLayoutSwitcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        recyclerViewPlaces.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            }
        });
        recyclerViewPlaces.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // At the end of the list, the next page is asked for once while a token is held.
                if (pagetoken != null && !recyclerView.canScrollVertically(1)) {
                    requestPlaces(keyword, pagetoken);
                    // Cleared straight after the call so that further scroll events at the end
                    // send no duplicate request. The response sets the token again.
                    pagetoken = null;
                }
            }
        });



    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap=googleMap;
        mMap.setTrafficEnabled(true);
        mMap.setBuildingsEnabled(true);
        mMap.setMaxZoomPreference(18);
        // Starts the camera on the same point the search URLs use, at zoom 13, before any results
        // arrive.
        LatLng startLocation=new LatLng(30.6479174,76.3897733);
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(startLocation, 13));
        // Searched once the map is ready, so the adapter gets the map for its markers. onCreate
        // has set bitmap by then.
        requestPlaces(keyword);
    }
    /**
     * Loads the first page behind a progress dialog. A null body or an empty result list shows an
     * indefinite snackbar whose action finishes the activity.
     */
    void requestPlaces(String keyword){
        final ProgressDialog progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("Loading");
        progressDialog.show();
        Retrofit retrofit=new Retrofit.Builder().baseUrl(ApiUrls.mapsApis()).addConverterFactory(GsonConverterFactory.create()).build();
        ApiPlaceSearchInterface apiPlaceSearchInterface=retrofit.create(ApiPlaceSearchInterface.class);
        Call<PlaceResponse> call=apiPlaceSearchInterface.getPlaces(keyword);
        call.enqueue(new Callback<PlaceResponse>() {
            @Override
            public void onResponse(Call<PlaceResponse> call, Response<PlaceResponse> response) {
                if(response.body()==null || response.body().getResults().size()==0){
                    Snackbar.make(findViewById(android.R.id.content),"Network Problem !",Snackbar.LENGTH_INDEFINITE).setAction("Try Again", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }).setActionTextColor(getResources().getColor(R.color.colorText)).show();
                }else {
                    // The adapter is built here because it needs both the results and mMap, which
                    // onMapReady has set before this request is sent.
                    resultList=response.body().getResults();
                    adapterResults=new RecyclerAdapterResults(ResultActivity.this,ResultActivity.this,resultList,marker,bitmap,mMap);
                    linearLayoutManager=new LinearLayoutManager(ResultActivity.this);
                    recyclerViewPlaces.setLayoutManager(linearLayoutManager);
                    recyclerViewPlaces.setAdapter(adapterResults);
                    pagetoken=response.body().getNextPageToken();
                    // Raises the peek height so the list is visible under the map once results
                    // exist.
                    bottomSheetBehavior.setPeekHeight(400);
                }
                // Dismissed after both branches, and in onFailure too, so the dialog never stays
                // up once the call ends.
                progressDialog.dismiss();

            }

            @Override
            public void onFailure(Call<PlaceResponse> call, Throwable t) {
                Toast.makeText(ResultActivity.this,"Network Problem",Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        });
    }
    /**
     * Appends the next page to resultList and refreshes the adapter. It expects the first request
     * to have set adapterResults.
     */
    public void requestPlaces(String keyword,String pagetoken){
        // Builds its own Retrofit client for each page request, on the same base URL as the first
        // request.
        Retrofit retrofit=new Retrofit.Builder().baseUrl(ApiUrls.mapsApis()).addConverterFactory(GsonConverterFactory.create()).build();
        ApiMorePlaceSearchInterface apiMorePlaceSearchInterface=retrofit.create(ApiMorePlaceSearchInterface.class);
        Call<PlaceResponse> call=apiMorePlaceSearchInterface.getPlaces(keyword,pagetoken);
        call.enqueue(new Callback<PlaceResponse>() {
            @Override
            public void onResponse(Call<PlaceResponse> call, Response<PlaceResponse> response) {
                // A page answered with an error status adds nothing and ends the paging, as a
                // failure does.
                if(response.body()==null){
                    onFailure(call,new HttpException(response));
                    return;
                }
                // A null token from the last page ends paging, because the scroll listener needs a
                // non-null token.
                ResultActivity.this.pagetoken=response.body().getNextPageToken();
                for(int i=0;i<response.body().getResults().size();i++){
                    resultList.add(response.body().getResults().get(i));
                    // Each appended result's location is also kept in listLastLng. A result
                    // without geometry throws here, inside the callback.
                    placeLocation=new LatLng(response.body().getResults().get(i).getGeometry().getLocation().getLat(),response.body().getResults().get(i).getGeometry().getLocation().getLng());
                    listLastLng.add(placeLocation);
                }
                // Rebinds visible rows. Binding a position past the marker array's length grows it
                // in the adapter.
                adapterResults.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<PlaceResponse> call, Throwable t) {
                // The token stays null after a failure, so scrolling sends no further page
                // requests.
                System.out.println("Data Error");
                Toast.makeText(ResultActivity.this,"Network Problem",Toast.LENGTH_SHORT).show();
            }
        });
    }
    @Override
    public void onBackPressed(){
        if(bottomSheetBehavior.getState()==BottomSheetBehavior.STATE_EXPANDED){
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }else{
            finish();
        }
    }
    /**
     * Fixed location, a radius of 4000 metres and a type are in the path. Retrofit appends the
     * keyword as a further query parameter.
     */
    public interface ApiPlaceSearchInterface{
        @GET("maps/api/place/nearbysearch/json?location=30.6479174,76.3897733&radius=4000&type=people&key=YOUR_API_KEY")
        Call<PlaceResponse> getPlaces(@Query("keyword") String keyword);
    }
    /**
     * Same search with a radius of 7000 metres, plus the pagetoken parameter that selects the next
     * page.
     */
    public interface ApiMorePlaceSearchInterface{
        @GET("maps/api/place/nearbysearch/json?location=30.6479174,76.3897733&radius=7000&type=people&key=YOUR_API_KEY")
        Call<PlaceResponse> getPlaces(@Query("keyword") String keyword,@Query("pagetoken") String pagetoken);
    }
}
