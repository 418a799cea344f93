/*
 * Hosts four tab fragments under one bottom navigation bar and swaps them with show and hide
 * transactions, so a tab keeps its views and data once it has been added. onCreate seeds two local
 * tables when they are empty, asks for permissions, shows the videos tab on a fresh start, and
 * opens a video screen when the launch intent carries a dynamic link. The selectedItem field (1
 * videos, 2 hukamnama, 3 tracking, 4 report) is shared by the navigation listener and
 * onBackPressed, and it is saved and restored across recreation. When the hukamnama tab is picked,
 * the toolbar subtitle is copied from Fragment_Hukamnama's static field.
 */
package com.garvetro.bbsb.Modules.Home;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.garvetro.bbsb.Database.DatabaseHukamnamaOptions;
import com.garvetro.bbsb.Database.MyDatabase;
import com.garvetro.bbsb.Modules.Feed.Found.Fragment_Feed;
import com.garvetro.bbsb.Modules.Hukamnama.Fragment_Hukamnama;
import com.garvetro.bbsb.Modules.Maps.Fragement_Maps;
import com.garvetro.bbsb.Modules.Video.Fragment_Videos_Home;
import com.garvetro.bbsb.Modules.Video.WatchVideoActivity;
import com.garvetro.bbsb.R;
import com.garvetro.bbsb.model.Connectivity;
import com.garvetro.bbsb.model.CurrentLocation;

public class HomeNavigationActivity extends AppCompatActivity {
    /**
     * Number of the tab on screen, from 1 to 4 in the order the listener maps them. It starts at 1
     * because a fresh start adds the videos tab first, and each switch is skipped when the picked
     * tab already equals it.
     */
    int selectedItem = 1;

    AppBarLayout appBarLayout;
    Toolbar toolbar;
    BottomNavigationView bottomNavigationView;
    /**
     * One instance per tab, created in onCreate and replaced there by any restored instance. The
     * add methods call isAdded on all four, so every field must be set before any of them runs.
     */
    Fragment_Videos_Home fragmentVideosHome;
    Fragment_Hukamnama fragment_hukamnama;
    Fragement_Maps fragment_Maps;
    Fragment_Feed fragment_feed;
    FragmentManager fragmentManager;
    AlertDialog.Builder alertDialog;

    MyDatabase database;
    DatabaseHukamnamaOptions databaseHukamnamaOptions;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_navigation);

        appBarLayout = findViewById(R.id.appBar);
        toolbar = findViewById(R.id.toolbar);

        // Fresh fragments are made first so that no field is null when the manager holds none; the
        // loop below then swaps in restored ones.
        fragmentVideosHome = new Fragment_Videos_Home();
        fragment_hukamnama = new Fragment_Hukamnama();
        fragment_Maps = new Fragement_Maps();
        fragment_feed = new Fragment_Feed();

        setSupportActionBar(toolbar);

        fragmentManager = getSupportFragmentManager();
        // After recreation the restored tabs take the place of the new ones, and the tab that was
        // showing stays the selected one.
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment instanceof Fragment_Videos_Home) {
                fragmentVideosHome = (Fragment_Videos_Home) fragment;
            } else if (fragment instanceof Fragment_Hukamnama) {
                fragment_hukamnama = (Fragment_Hukamnama) fragment;
            } else if (fragment instanceof Fragement_Maps) {
                fragment_Maps = (Fragement_Maps) fragment;
            } else if (fragment instanceof Fragment_Feed) {
                fragment_feed = (Fragment_Feed) fragment;
            }
        }
        // Reads the key written in onSaveInstanceState, with 1 as the fallback when the bundle
        // lacks it.
        if (savedInstanceState != null) {
            selectedItem = savedInstanceState.getInt("selectedItem", 1);
        }

        toolbar.setTitle("Shaheedi Jor Mel");
        database = new MyDatabase(HomeNavigationActivity.this);
        // On an empty table one default row is stored: a fixed latitude and longitude with a
        // placeholder time string. A table that already has rows is left as it is.
        if(database.getDataCount() == 0){
            CurrentLocation currentLocation = new CurrentLocation();
            currentLocation.setLat("30.6479174");
            currentLocation.setLng("76.3897733");
            currentLocation.setTime("Time");
            database.saveData(currentLocation);
        }
        databaseHukamnamaOptions = new DatabaseHukamnamaOptions(HomeNavigationActivity.this);
        if(databaseHukamnamaOptions.getDataCount() == 0){
            // Same pattern for the hukamnama options: the first launch stores one row of fixed
            // values, and later launches keep whatever is stored.
            databaseHukamnamaOptions.saveData(1, 1, 1,17);
        }

        Connectivity.takePermissions(this);

        // On recreation the FragmentManager restores the added fragments with their shown or
        // hidden state, so calling addVideosFragment here would bring videos forward over the
        // restored tab.
        if (savedInstanceState == null) {
            // Only create a new fragment when there isn't one already
            toolbar.setTitle("Shaheedi Jor Mel");
            addVideosFragment();
        }

        // Looks for a dynamic link in the launch intent. Both listeners are bound to this
        // activity, so they are not called once it has stopped.
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        // Get deep link from result (may be null if no link is found)
                        Uri deepLink = null;
                        // A null result means the app was opened without a link, and nothing is
                        // started.
                        if (pendingDynamicLinkData != null) {
                            deepLink = pendingDynamicLinkData.getLink();
                            String deeplinkurl = deepLink.toString();

                            // Drops the first 32 characters of the link and takes the rest as the
                            // video id. A link shorter than 32 characters makes substring throw,
                            // and one of exactly 32 gives an empty id.
                            String videoId = deeplinkurl.substring(32);

                            Intent i = new Intent(HomeNavigationActivity.this, WatchVideoActivity.class);
                            i.putExtra("videoId", videoId);
                            startActivity(i);
                        }

                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // A failed lookup is only logged, and the home screen carries on.
                        Log.w("ContentValues", "getDynamicLink:onFailure", e);
                    }
                });

        bottomNavigationView = findViewById(R.id.navigation);
        BottomNavigationViewHelper.removeShiftMode(bottomNavigationView);
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(MenuItem item) {

                // Each branch acts only when the tab differs from selectedItem, so tapping the
                // current tab again does nothing. The listener returns true in every case, so the
                // bar always marks the tapped item.
                if(item.getItemId()==R.id.navigation_videos){
                    if(selectedItem != 1) {
                        selectedItem = 1;
                        toolbar.setTitle("Shaheedi Jor Mel");
                        // Clears any subtitle left by the hukamnama tab. An exception here is
                        // printed and the switch still goes ahead.
                        try {
                            getSupportActionBar().setSubtitle("");
                        }catch (Exception e){
                            System.out.println("Error in setting Toolbar SubTitle");
                        }
                        addVideosFragment();
                    }

                }else if(item.getItemId()==R.id.navigation_hukamnama){
                    if(selectedItem != 2) {
                        selectedItem = 2;
                        toolbar.setTitle("Shaheedi Jor Mel");
                        // On the first visit this only adds the fragment; when its request
                        // answers, the fragment writes the subtitle to the action bar itself.
                        addHukamnamaFragment();
                        try {
                            // Fragment_Hukamnama fills its static subtitle when its request
                            // completes. Until a request has finished it holds
                            // whatever was last set.
                            getSupportActionBar().setSubtitle(Fragment_Hukamnama.subtitle);
                        }catch (Exception e){
                            System.out.println("Error in setting Toolbar SubTitle");
                        }
                    }

                }else if(item.getItemId()==R.id.navigation_Tracking){
                    if(selectedItem != 3) {
                        selectedItem = 3;
                        // Title and subtitle are left alone here because addMapsFragment hides the
                        // whole action bar.
                        addMapsFragment();
                    }

                }else if(item.getItemId()==R.id.navigation_report){

                    if(selectedItem != 4) {
                        selectedItem = 4;
                        toolbar.setTitle("Shaheedi Jor Mel");
                        try {
                            getSupportActionBar().setSubtitle("");
                        }catch (Exception e){
                            System.out.println("Error in setting Toolbar SubTitle");
                        }
                        addFeedFragment();
                    }
                }
                return true;
            }
        });

    }

    /**
     * Shows the videos fragment, adding it to R.id.content the first time, and hides each other
     * tab that has been added. Hiding instead of removing keeps their views alive. The other three
     * add methods follow the same pattern for their own tab.
     */
    public void addVideosFragment(){
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        getSupportActionBar().show();
        appBarLayout.setExpanded(true);
        if(fragmentVideosHome.isAdded()) {
            transaction.show(fragmentVideosHome);
        }else {
            transaction.add(R.id.content, fragmentVideosHome);
        }
        if(fragment_hukamnama.isAdded()) {
            transaction.hide(fragment_hukamnama);
        }
        if(fragment_Maps.isAdded()){
            transaction.hide(fragment_Maps);
        }
        if(fragment_feed.isAdded()){
            transaction.hide(fragment_feed);
        }
        // commit only schedules the transaction, so the change lands after this method returns.
        // Committing after the state has been saved throws IllegalStateException.
        transaction.commit();

    }
    public void addHukamnamaFragment(){
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        getSupportActionBar().show();
        appBarLayout.setExpanded(true);
        if(fragment_hukamnama.isAdded()) {
            transaction.show(fragment_hukamnama);
        }else {
            transaction.add(R.id.content, fragment_hukamnama);
        }
        if(fragmentVideosHome.isAdded()) {
            transaction.hide(fragmentVideosHome);
        }
        if(fragment_Maps.isAdded()){
            transaction.hide(fragment_Maps);
        }
        if(fragment_feed.isAdded()){
            transaction.hide(fragment_feed);
        }
        transaction.commit();
    }
    /**
     * Unlike the other tabs, this one hides the action bar and does not expand the app bar, so the
     * map gets the full height. The other add methods show the bar again.
     */
    public void addMapsFragment(){
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        getSupportActionBar().hide();
        if(fragment_Maps.isAdded()) {
            transaction.show(fragment_Maps);
        }else {
            transaction.add(R.id.content, fragment_Maps);
        }
        if(fragmentVideosHome.isAdded()) {
            transaction.hide(fragmentVideosHome);
        }
        if(fragment_hukamnama.isAdded()) {
            transaction.hide(fragment_hukamnama);
        }
        if(fragment_feed.isAdded()){
            transaction.hide(fragment_feed);
        }
        transaction.commit();
    }
    public void addFeedFragment(){
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        getSupportActionBar().show();
        appBarLayout.setExpanded(true);
        if(fragment_feed.isAdded()){
            transaction.show(fragment_feed);
        }else {
            transaction.add(R.id.content, fragment_feed);
        }
        if(fragmentVideosHome.isAdded()) {
            transaction.hide(fragmentVideosHome);
        }
        if(fragment_hukamnama.isAdded()) {
            transaction.hide(fragment_hukamnama);
        }
        if(fragment_Maps.isAdded()){
            transaction.hide(fragment_Maps);
        }
        transaction.commit();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that onCreate reads, so recreation keeps the selected tab.
        outState.putInt("selectedItem", selectedItem);
    }

    @Override
    public void onBackPressed() {
        // On the videos tab, back asks before closing. "No" only dismisses the dialog.
        if(selectedItem==1) {
            alertDialog = new AlertDialog.Builder(this);
            alertDialog.setMessage("Do you want to exit?");
            alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }).show();
        }else{
            // From any other tab, back returns to videos instead of leaving. selectedItem is set
            // to 1 before setSelectedItemId fires the navigation listener, so the listener's check
            // fails and the transaction is not repeated; the call then only moves the bar's
            // highlight.
            selectedItem = 1;
            toolbar.setTitle("Shaheedi Jor Mel");
            try {
                getSupportActionBar().setSubtitle("");
            }catch (Exception e){
                System.out.println("Error in setting Toolbar SubTitle");
            }
            addVideosFragment();
            bottomNavigationView.setSelectedItemId(R.id.navigation_videos);

        }


    }
}
