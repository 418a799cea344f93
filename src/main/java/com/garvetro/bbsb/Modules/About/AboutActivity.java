/*
 * Shows an about screen with a header text and a list of developer entries, both read live from
 * Firebase Realtime Database references held in FirebaseClass. onCreate attaches two value
 * listeners. The developers listener refills developerClassList from its snapshot, hides the
 * progress panel and hands the list to a new RecyclerAdapterAbout. The about listener writes into
 * the header. onDestroy detaches both listener objects, which onCreate must have stored first.
 */
package com.garvetro.bbsb.Modules.About;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.garvetro.bbsb.R;
import com.garvetro.bbsb.model.FirebaseClass;
import com.garvetro.bbsb.model.prop.AboutData.DeveloperClass;

import java.util.ArrayList;
import java.util.List;

public class AboutActivity extends AppCompatActivity {

    LinearLayout linearLayoutProgress;
    TextView textViewHeader;
    RecyclerView recyclerViewAbout;
    /**
     * The same list instance goes to every adapter built below, so it is emptied and refilled in
     * place rather than replaced.
     */
    List<DeveloperClass> developerClassList = new ArrayList<>();
    RecyclerAdapterAbout adapter;
    /**
     * Kept so onDestroy can pass the exact listener objects back to removeEventListener.
     */
    ValueEventListener developersListener, aboutListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        textViewHeader = findViewById(R.id.textViewHeader);
        recyclerViewAbout = findViewById(R.id.recyclerViewAbout);
        linearLayoutProgress = findViewById(R.id.linearLayoutProgress);
        linearLayoutProgress.setVisibility(View.INVISIBLE);

        // The panel stays visible until the first developers snapshot reaches onDataChange.
        showProgress();
        // The listener stays attached until the screen goes, so onDataChange runs once with the
        // current data and again after every later change.
        developersListener = FirebaseClass.developersRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Clearing first stops rows from piling up when the listener fires again: a refire
                // with 4 children gives 4 entries, not 4 plus the earlier ones.
                developerClassList.clear();
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    // Each child is mapped onto DeveloperClass by Firebase's bean mapping, in the
                    // snapshot's child order.
                    developerClassList.add(ds.getValue(DeveloperClass.class));
                }
                hideProgress();
                adapter = new RecyclerAdapterAbout(AboutActivity.this, developerClassList);
                recyclerViewAbout.setLayoutManager(new LinearLayoutManager(AboutActivity.this));
                recyclerViewAbout.setAdapter(adapter);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        aboutListener = FirebaseClass.aboutRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Every child overwrites the header, so the last child's value wins; with children
                // a and b the header shows b's text, and with no children the header is left
                // unchanged.
                for (DataSnapshot dsSub : dataSnapshot.getChildren()) {
                    textViewHeader.setText(dsSub.getValue(String.class));
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removal matches by listener object, hence the stored references.
        FirebaseClass.developersRef.removeEventListener(developersListener);
        FirebaseClass.aboutRef.removeEventListener(aboutListener);
    }

    public void showProgress() {
        linearLayoutProgress.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        linearLayoutProgress.setVisibility(View.INVISIBLE);
    }
}
