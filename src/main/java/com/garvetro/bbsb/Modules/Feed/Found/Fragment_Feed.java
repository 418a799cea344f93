/*
 * Shows the feed list. getData runs when the view is created, when the reload button is tapped and
 * on swipe refresh. It checks the network, switches between the no-connection panel and the list,
 * and attaches a fresh value listener on feedRef. Each data change rebuilds feedClassList from the
 * snapshot, reverses it and installs a new RecyclerAdapter_Feed. onDestroyView detaches the
 * current listener. The options menu adds an About entry that opens AboutActivity.
 */
package com.garvetro.bbsb.Modules.Feed.Found;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.garvetro.bbsb.Modules.About.AboutActivity;
import com.garvetro.bbsb.R;
import com.garvetro.bbsb.model.Connectivity;
import com.garvetro.bbsb.model.FirebaseClass;
import com.garvetro.bbsb.model.prop.Feed.FeedClass;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Fragment_Feed extends Fragment {
    RecyclerView recyclerView;
    List<FeedClass> feedClassList = new ArrayList<>();
    RecyclerAdapter_Feed adapter_found;
    SwipeRefreshLayout swipeRefreshLayout;
    LinearLayout linearLayoutProgress, linearLayoutNoConnection;
    Button buttonReload;
    ValueEventListener feedListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needed so the host calls onCreateOptionsMenu and onOptionsItemSelected for this
        // fragment.
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_feed, container, false);

        linearLayoutProgress = view.findViewById(R.id.linearLayoutProgress);
        linearLayoutNoConnection = view.findViewById(R.id.linearLayoutNoConnection);
        // Both panels start hidden; getData then picks which one to show.
        linearLayoutNoConnection.setVisibility(View.INVISIBLE);
        linearLayoutProgress.setVisibility(View.INVISIBLE);
        buttonReload = view.findViewById(R.id.buttonReload);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        recyclerView = view.findViewById(R.id.recyclerView);

        // Runs only after every view above is looked up, since getData changes their visibility.
        getData();
        buttonReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getData();
            }
        });

        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
                // The swipe spinner is dismissed at once; the progress panel shown by getData
                // marks loading instead.
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        return view;
    }

    public void getData() {
        // Without a network the no-connection panel replaces the list and no progress is shown;
        // the listener below is attached in either case.
        if (!Connectivity.isNetworkAvailable(getActivity())) {
            linearLayoutNoConnection.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
        } else {
            linearLayoutNoConnection.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            showProgress();
        }

        // Each call replaces the listener an earlier call attached; the one attached rebuilds the
        // list when the data changes, until the view goes.
        if (feedListener != null) {
            FirebaseClass.feedRef.removeEventListener(feedListener);
        }
        feedListener = FirebaseClass.feedRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                feedClassList.clear();
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    FeedClass feedClass = ds.getValue(FeedClass.class);
                    feedClassList.add(feedClass);
                }
                // Snapshot children arrive in key order, so reversing puts the last key first:
                // children A, B, C are listed as C, B, A.
                Collections.reverse(feedClassList);
                adapter_found = new RecyclerAdapter_Feed(getActivity(), feedClassList);
                LinearLayoutManager layout = new LinearLayoutManager(getActivity());
                // The divider takes the layout's orientation, which is vertical by default. It is
                // added once, however often the list is rebuilt.
                DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), layout.getOrientation());
                // Without this check, each rebuild would stack one more divider under every row.
                if (recyclerView.getItemDecorationCount() == 0) {
                    recyclerView.addItemDecoration(dividerItemDecoration);
                }
                recyclerView.setLayoutManager(layout);
                recyclerView.setAdapter(adapter_found);
                hideProgress();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // On a cancelled read the progress panel is hidden and the no-connection panel is
                // shown; the list's visibility is left as it was.
                hideProgress();
                linearLayoutNoConnection.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // feedListener is set here because onCreateView always calls getData, which always assigns
        // it.
        FirebaseClass.feedRef.removeEventListener(feedListener);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_feed, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId()==R.id.actionAbout){
            startActivity(new Intent(getActivity(), AboutActivity.class));
        }

        // Reports every selected item as handled, including items other than About.
        return true;
    }

    public void showProgress() {
        linearLayoutProgress.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        linearLayoutProgress.setVisibility(View.INVISIBLE);
    }
}
