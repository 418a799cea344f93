/*
 * Hosts Fragment_More_Videos full screen: onCreate inflates the layout and adds the fragment into
 * containerMoreVideos, and the back key ends the activity with result code 101.
 */
package com.garvetro.bbsb.Modules.Video;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.garvetro.bbsb.R;

public class AllVideosActivity extends AppCompatActivity {

    FragmentManager manager=getSupportFragmentManager();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_videos);


        attachMoreVideosFragment();
    }

    private void attachMoreVideosFragment() {
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.addToBackStack("fragment").add(R.id.containerMoreVideos, new Fragment_More_Videos());
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so the back-stack entry added in attachMoreVideosFragment is never
        // popped by this key; the caller receives 101 with an empty Intent.
        setResult(101,new Intent());
        finish();
    }
}
