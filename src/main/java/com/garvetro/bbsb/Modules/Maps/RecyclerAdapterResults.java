/*
 * Lists place search results in a RecyclerView, and for each bound row it drops a marker on the
 * shared GoogleMap and sets a click that opens a details dialog. The dialog shows the name,
 * address, rating and a larger photo. Its directions text starts DirectionsActivity with the
 * source from the entry MyDatabase.getTopEntry returns and the destination from the result's
 * geometry. When the database holds no location, showDialog and the directions click first request
 * permissions, ask for location settings if GPS is off, and call findMe. findMe reads gpsTracker
 * and saves a CurrentLocation. gpsTracker is created in onCreateViewHolder, so findMe relies on at
 * least one row having been created first.
 */
package com.garvetro.bbsb.Modules.Maps;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Geocoder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.garvetro.bbsb.Database.MyDatabase;
import com.garvetro.bbsb.Modules.Home.HomeNavigationActivity;
import com.garvetro.bbsb.R;
import com.garvetro.bbsb.model.ApiUrls;
import com.garvetro.bbsb.model.Connectivity;
import com.garvetro.bbsb.model.CurrentLocation;
import com.garvetro.bbsb.model.prop.Places.Result;
import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RecyclerAdapterResults extends RecyclerView.Adapter<RecyclerAdapterResults.MyView>{
    Context context;
    List<Result> resultList;
    GoogleMap mMap;
    Marker marker;
    Bitmap bitmap;
    /**
     * Markers indexed by adapter position, kept so that binding a position again can remove the
     * marker it added before.
     */
    Marker[] markers;
    /**
     * Scratch value overwritten by every bind, so after binding it holds the location of the last
     * row bound.
     */
    LatLng placeLocation;
    TextView dialogPlaceName,dialogPlaceAddress,textViewDirections;
    LayoutInflater layoutInflater;
    ImageView dialogPlaceImage;
    TextView dialogRating;
    /**
     * Set in showDialog and read later by the directions click, so the click uses the database of
     * the most recently opened dialog.
     */
    MyDatabase database;
    RatingBar ratingBar;
    AlertDialog.Builder alertDialog;
    View view;
    /**
     * Replaced in every onCreateViewHolder call, so findMe reads the tracker made for the most
     * recently created row.
     */
    GPSTracker gpsTracker;
    Geocoder geocoder;
    CurrentLocation gpsLocationFindMe;
    Activity activity;

    /**
     * Every row's marker uses the bitmap as its icon and is added to mMap. If mMap is null,
     * addMarker throws into onBindViewHolder's catch, and that row gets no marker or click
     * listener.
     */
    public  RecyclerAdapterResults(Activity activity,Context context, List<Result> resultList, Marker marker, Bitmap bitmap, GoogleMap mMap){
        this.context=context;
        this.resultList=resultList;
        this.mMap=mMap;
        this.marker=marker;
        this.bitmap=bitmap;
        // One marker slot per position, sized from the list as passed in and grown when later
        // pages are appended. onBindViewHolder stores the marker for position i in slot i.
        markers=new Marker[resultList.size()];
        this.activity=activity;

    }

    /**
     * Holds the row's views from view_places_results, looked up once so that binds do not search
     * the view tree again.
     */
    public class MyView extends RecyclerView.ViewHolder{
        ImageView imageViewPlacePhoto;
        TextView textViewPlaceName,textViewPlaceAddress;
        RelativeLayout relativeLayoutOuter;
        public MyView(View v){
            super(v);
            relativeLayoutOuter=v.findViewById(R.id.relativeLayoutOuter);
            imageViewPlacePhoto =v.findViewById(R.id.imageViewPlacePhoto);
            textViewPlaceName=v.findViewById(R.id.textViewPlaceName);
            textViewPlaceAddress=v.findViewById(R.id.textViewPlaceAddress);
        }
    }

    @Override
    public MyView onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the layout's root layout_* attributes are not resolved
        // against the RecyclerView.
        View v=layoutInflater.inflate(R.layout.view_places_results,null);
        MyView myView=new MyView(v);
        // A fresh tracker and CurrentLocation are made for each new holder, not only once per
        // adapter.
        gpsTracker=new GPSTracker(activity);
        gpsLocationFindMe=new CurrentLocation();
        return myView;
    }

    @Override
    public void onBindViewHolder(MyView myView, final int i) {
        // Uses only the first photo reference. With no photos, get(0) throws, and the row shows
        // the placeholder instead of a recycled row's previous image.
        try{
            // The URL joins the base URL, the photo path with 400 by 80 bounds, and the first
            // photo reference.
            Picasso.with(context).load(ApiUrls.mapsApis()+"maps/api/place/photo?maxwidth=400&maxheight=80&photoreference="+resultList.get(i).getPhotos().get(0).getPhotoReference()+"&key=YOUR_API_KEY").into(myView.imageViewPlacePhoto);
        }catch (Exception e){
            // Cancelling any pending load for this view stops an earlier binding's image from
            // replacing the placeholder once it arrives.
            Picasso.with(context).cancelRequest(myView.imageViewPlacePhoto);
            myView.imageViewPlacePhoto.setImageResource(R.drawable.placeholder);
        }
        // Any exception here, such as missing geometry, skips the rest of this block, including
        // the click listener for this row.
        try{
            myView.textViewPlaceName.setText(resultList.get(i).getName());
            myView.textViewPlaceAddress.setText(resultList.get(i).getVicinity());
            placeLocation=new LatLng(resultList.get(i).getGeometry().getLocation().getLat(),resultList.get(i).getGeometry().getLocation().getLng());
            // Pages appended later make the list longer than the array. For example, 20 first
            // results followed by a page of 20 give size 40, and copyOf pads slots 20 to 39 with
            // null.
            if (markers.length < resultList.size()) {
                markers = java.util.Arrays.copyOf(markers, resultList.size());
            }
            // A row bound again replaces its marker rather than stacking another on it.
            if (markers[i] != null) {
                markers[i].remove();
            }
            markers[i]=mMap.addMarker(new MarkerOptions().position(placeLocation).flat(true).icon(BitmapDescriptorFactory.fromBitmap(bitmap)));
            // The camera centres on the first result at zoom 13 whenever position 0 is bound,
            // including when the list is scrolled back to the top.
            if(i==0){
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(placeLocation, 13));
            }
            myView.relativeLayoutOuter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Captures this bind's position. A later rebind of the row sets a new listener
                    // with its own position.
                    showDialog(resultList.get(i));
                }
            });
        }catch (Exception e){

        }
    }
    /**
     * Builds and shows a details dialog for one result. Views are looked up from a freshly
     * inflated view_place_details layout on each call.
     */
    void showDialog(Result result){
        database=new MyDatabase(context);
        // With no stored location yet, one is fetched now so that the directions click can have a
        // source.
        if(database.getDataCount()==0){
            Connectivity.takePermissions(activity);
            if(!Connectivity.isGPSEnabled(context)){
                Connectivity.displayLocationSettingsRequest(context);
            }
            findMe();
        }
        layoutInflater=LayoutInflater.from(context);
        view=layoutInflater.inflate(R.layout.view_place_details,null);
        alertDialog=new AlertDialog.Builder(context);
        alertDialog.setView(view);
        dialogPlaceName=view.findViewById(R.id.textViewPlaceName);
        dialogPlaceAddress=view.findViewById(R.id.textViewPlaceAddress);
        textViewDirections=view.findViewById(R.id.textViewDirections);
        dialogPlaceImage=view.findViewById(R.id.imageViewPlacePhoto);
        dialogRating=view.findViewById(R.id.textViewRating);
        ratingBar=view.findViewById(R.id.ratings);
        dialogPlaceName.setText(result.getName());
        dialogPlaceAddress.setText(result.getVicinity());
        try{
            // Concatenation turns a null rating into text, but getRating().toString() then throws
            // on null, and the catch shows "No reviews" and zero stars. A rating of 4.3 shows as
            // "4.3" and 4.3 stars.
            dialogRating.setText(""+result.getRating());
            ratingBar.setRating(Float.parseFloat(result.getRating().toString()));
        }catch (Exception e){
            dialogRating.setText("No reviews");
            ratingBar.setRating(0);
        }
        try{
            // Same photo path at 700 by 400. With no photos, the image view keeps whatever the
            // layout gives it.
            Picasso.with(context).load(ApiUrls.mapsApis()+"maps/api/place/photo?maxwidth=700&maxheight=400&photoreference="+result.getPhotos().get(0).getPhotoReference()+"&key=YOUR_API_KEY").into(dialogPlaceImage);
        }catch (Exception e){

        }
        textViewDirections.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked again at click time because findMe, when it could get a location, has
                // saved one since the dialog opened.
                if(database.getDataCount()==0){
                    Connectivity.takePermissions(activity);
                    if(!Connectivity.isGPSEnabled(context)){
                        Connectivity.displayLocationSettingsRequest(context);
                    }
                    findMe();
                }
                CurrentLocation currentLocation=new CurrentLocation();
                // With nothing stored, the source string becomes ",". A stored lat "10.5" and lng
                // "20.25" give "10.5,20.25".
                if(database.getDataCount()==0){
                    currentLocation.setTime("");
                    currentLocation.setLng("");
                    currentLocation.setLat("");
                }else {
                    currentLocation=database.getTopEntry();
                }
                String source= currentLocation.getLat()+","+currentLocation.getLng();
                String destination=result.getGeometry().getLocation().getLat()+","+result.getGeometry().getLocation().getLng();
                String destinationName=result.getName();
                // DirectionsActivity reads the extras source, destination and destinationName,
                // each as a "lat,lng" string or a plain name.
                Intent i=new Intent(context,DirectionsActivity.class);
                i.putExtra("source",source);
                i.putExtra("destination",destination);
                i.putExtra("destinationName",destinationName);
                context.startActivity(i);
            }
        });
        alertDialog.create();
        alertDialog.show();
    }
    @Override
    public int getItemCount() {
        return resultList.size();
    }
    /**
     * Starts the GPSTracker service, then reads gpsTracker at once and saves the position with the
     * current time when it can. Otherwise it asks for location settings if GPS is on, or shows a
     * toast. The progress dialog is dismissed on every branch.
     */
    public void findMe(){
        Intent intent=new Intent(context,GPSTracker.class);
        intent.putExtra("Context", HomeNavigationActivity.class);
        context.startService(intent);
        final ProgressDialog progressDialog=new ProgressDialog(context);
        progressDialog.setMessage("Locating....");
        progressDialog.show();
        geocoder=new Geocoder(context, Locale.getDefault());
        if (gpsTracker.canGetLocation) {
            double latitude=gpsTracker.getLatitude();
            double longitude=gpsTracker.getLongitude();
            Date currentTime = Calendar.getInstance().getTime();
            gpsLocationFindMe.setLat(""+latitude);
            gpsLocationFindMe.setLng(""+longitude);
            // Time is stored in Date.toString form, not as a number.
            gpsLocationFindMe.setTime(""+currentTime);
            // After this save, getDataCount is non-zero, so later dialogs and clicks take the
            // source from getTopEntry instead of calling findMe again.
            database.saveData(gpsLocationFindMe);
            progressDialog.dismiss();
        }
        else if(Connectivity.isGPSEnabled(context)) {
            progressDialog.dismiss();
            Connectivity.displayLocationSettingsRequest(context);
        }else {
            progressDialog.dismiss();
            Toast.makeText(context, "Internal error occured..", Toast.LENGTH_SHORT).show();
        }
    }


}
