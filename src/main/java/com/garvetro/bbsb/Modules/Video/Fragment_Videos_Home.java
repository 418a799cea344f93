/*
 * Builds the video home screen and decides what it shows from the network state and a
 * live-broadcast check. On creation it hides every panel, then either shows the no-connection
 * panel with its reload button or starts the load. A load asks the search endpoint for a live
 * video on the channel. Any HTTP answer adds the four child strips (pager, all, katha,
 * recommended) and shows the content. A failure shows the no-connection panel instead.
 * setLiveVideo stores the first result and sets isLive, then invalidates the options menu, so
 * onCreateOptionsMenu re-runs and shows the live item only while isLive holds. WebApis declares
 * the Retrofit endpoints, which Fragment_pager also uses.
 */
package com.garvetro.bbsb.Modules.Video;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.garvetro.bbsb.Modules.About.AboutActivity;
import com.garvetro.bbsb.R;
import com.garvetro.bbsb.model.ApiUrls;
import com.garvetro.bbsb.model.prop.List.ListResponse;
import com.garvetro.bbsb.model.prop.LiveVideo.LiveResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * A simple {@link Fragment} subclass.
 */
public class Fragment_Videos_Home extends Fragment {
    View view;
    FragmentManager manager;
    /**
     * Both are begun in onCreateView. A FragmentTransaction can be committed only once, so each
     * new view gets a fresh pair.
     */
    FragmentTransaction attachTransaction, removeTransaction;
    LinearLayout linearLayoutSrollableData, linearLayoutLikedVideos, linearLayoutProgress,linearLayoutNoConnection;
    Button buttonReload;
    /**
     * Filled by setLiveVideo from the first search result and sent as extras when the live item is
     * tapped. They stay null until some response reports a live video.
     */
    String liveVideoId, liveVideoImage, liveVideoPublishedAt, liveVideoDes;
    /**
     * Read by onCreateOptionsMenu to show or hide the first menu item. It starts false, so the
     * item stays hidden until a response reports a live video.
     */
    boolean isLive = false;
    MenuItem liveItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this call the framework would not call onCreateOptionsMenu or
        // onOptionsItemSelected for this fragment.
        setHasOptionsMenu(true);
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_videos_home, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        // Rebuilds the menu so the live item matches the current isLive value, including a value
        // kept from an earlier view.
        getActivity().invalidateOptionsMenu();
        manager = getActivity().getSupportFragmentManager();
        attachTransaction = manager.beginTransaction();
        removeTransaction = manager.beginTransaction();
        // findControls leaves all three panels invisible, so exactly one of the branches below
        // decides what appears first.
        findControls(view);

        // The content panel is shown as soon as the request starts, before any answer arrives. The
        // progress panel is shown alongside it until the callback stops it.
        if (isDeviceOnline()) {
            linearLayoutNoConnection.setVisibility(View.GONE);
            gettingData();
            linearLayoutSrollableData.setVisibility(View.VISIBLE);
        } else
        {
            linearLayoutSrollableData.setVisibility(View.INVISIBLE);
            linearLayoutNoConnection.setVisibility(View.VISIBLE);
        }

        buttonReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDeviceOnline()) {
                    linearLayoutNoConnection.setVisibility(View.INVISIBLE);
                    gettingData();
                    linearLayoutSrollableData.setVisibility(View.VISIBLE);
                } else
                {
                    linearLayoutSrollableData.setVisibility(View.INVISIBLE);
                    linearLayoutNoConnection.setVisibility(View.VISIBLE);
                }
            }
        });

        return view;

    }

    /**
     * Returns true only when an active network exists and reports itself connected. When there is
     * no default network, getActiveNetworkInfo gives null, so the method returns false.
     */
    private boolean isDeviceOnline() {
        ConnectivityManager connMgr = (ConnectivityManager)
                getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        return false;
    }

    private void attachFragments() {
        // The transaction can be committed once: a later reload keeps the strips already added.
        if (manager.findFragmentById(R.id.container_all_videos) != null) {
            return;
        }
        // Each container gets a new instance, and each child fragment starts its own request when
        // its view is created.
        attachTransaction.add(R.id.container_pager, new Fragment_pager());
        attachTransaction.add(R.id.container_all_videos, new Fragment_All_Videos());
        attachTransaction.add(R.id.container_katha_videos, new Fragment_Katha_Videos());
        attachTransaction.add(R.id.container_recommended_videos, new Fragment_Recommended_Videos());

        // This runs from a network callback that can arrive after the activity saved its state. In
        // that case commit() would throw IllegalStateException; this variant does not.
        attachTransaction.commitAllowingStateLoss();
    }


    /**
     * Removes the fragments held in three of the containers through the transaction begun in
     * onCreateView. That transaction, like attachTransaction, can be committed once per view.
     */
    private void removeFragments() {
        removeTransaction.remove(getActivity().getSupportFragmentManager().findFragmentById(R.id.container_pager));
        removeTransaction.remove(getActivity().getSupportFragmentManager().findFragmentById(R.id.container_all_videos));
        removeTransaction.remove(getActivity().getSupportFragmentManager().findFragmentById(R.id.container_recommended_videos));

        removeTransaction.commit();
    }


    /**
     * Every load, whether on creation or from the reload button, also re-checks the live status.
     */
    public void gettingData() {
        checkingLiveAndGettingData();
    }

    /**
     * Any HTTP response counts as success here, including an error status whose body is null.
     * setLiveVideo then turns that into isLive false. Only onFailure, meaning no connection or an
     * unreadable body, leaves the strips unattached and shows the no-connection panel.
     */
    public void checkingLiveAndGettingData() {
        showProgress("Loading");
        new Retrofit.Builder().baseUrl(ApiUrls.googleApis()).addConverterFactory(GsonConverterFactory.create()).build()
                .create(WebApis.class).requestLive().enqueue(new Callback<LiveResponse>() {
            @Override
            public void onResponse(Call<LiveResponse> call, Response<LiveResponse> response) {
                // Nothing is shown once the fragment has left its activity.
                if (getActivity() == null) {
                    return;
                }

                // The strips are attached only after the live query gets an answer. Child
                // fragments therefore start their own requests only once the network has answered
                // once.
                attachFragments();
                stopProgress();
                linearLayoutNoConnection.setVisibility(View.INVISIBLE);
                makeContentVisible();
                setLiveVideo(response.body());


            }

            @Override
            public void onFailure(Call<LiveResponse> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "Check your Network connection", Toast.LENGTH_LONG).show();
                stopProgress();
        linearLayoutNoConnection.setVisibility(View.VISIBLE);
                makeContentInvisible();
            }
        });

    }

    /**
     * Used by the refresh menu item: it re-checks the live status and updates the menu but does
     * not touch the strips. The strips that were already attached keep their content.
     */
    public void checkingLiveOnly() {
        showProgress("Loading");

        new Retrofit.Builder().baseUrl(ApiUrls.googleApis()).addConverterFactory(GsonConverterFactory.create()).build()
                .create(Fragment_Videos_Home.WebApis.class).requestLive().enqueue(new Callback<LiveResponse>() {
            @Override
            public void onResponse(Call<LiveResponse> call, Response<LiveResponse> response) {
                if (getActivity() == null) {
                    return;
                }
                stopProgress();
                linearLayoutNoConnection.setVisibility(View.INVISIBLE);
                makeContentVisible();
                setLiveVideo(response.body());

            }

            @Override
            public void onFailure(Call<LiveResponse> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "Check your Network connection", Toast.LENGTH_LONG).show();
                stopProgress();
                linearLayoutNoConnection.setVisibility(View.VISIBLE);

                makeContentInvisible();
            }
        });

    }

    void makeContentVisible() {
        linearLayoutSrollableData.setVisibility(View.VISIBLE);
    }

    void makeContentInvisible() {
        // linearLayoutLikedVideos is never bound by findControls
        if (linearLayoutLikedVideos != null) {
            linearLayoutLikedVideos.setVisibility(View.INVISIBLE);
        }
        linearLayoutSrollableData.setVisibility(View.INVISIBLE);
    }


    /**
     * Binds the panels and the reload button from the inflated view. Each panel starts invisible
     * so the caller chooses which one to show.
     */
    void findControls(View view) {
        linearLayoutSrollableData = view.findViewById(R.id.linearLayoutSrollableData);
        linearLayoutSrollableData.setVisibility(View.INVISIBLE);
        linearLayoutProgress = view.findViewById(R.id.linearLayoutProgress);
        linearLayoutProgress.setVisibility(View.INVISIBLE);
        linearLayoutNoConnection = view.findViewById(R.id.linearLayoutNoConnection);
        linearLayoutNoConnection.setVisibility(View.INVISIBLE);
        buttonReload = view.findViewById(R.id.buttonReload);

    }

    /**
     * Reads everything from the first item of the search result. A null body, an empty item list
     * (get(0) throws), or any missing nested field ends in the catch, which sets isLive false. For
     * example, a response with zero items hides the live menu item. The fields from an earlier
     * live result are not cleared there. Both paths invalidate the menu so the item is redrawn.
     */
    public void setLiveVideo(LiveResponse liveResponse) {
        try {
            liveVideoId = liveResponse.getItems().get(0).getId().getVideoId();
            liveVideoImage = liveResponse.getItems().get(0).getSnippet().getThumbnails().getHigh().toString();
            liveVideoPublishedAt = liveResponse.getItems().get(0).getSnippet().getPublishedAt();
            liveVideoDes = liveResponse.getItems().get(0).getSnippet().getDescription();
            isLive = true;
            // The toast appears only when a live video was found.
            Toast.makeText(getActivity(),"Streaming live now",Toast.LENGTH_SHORT).show();
            getActivity().invalidateOptionsMenu();
        } catch (Exception e) {
            isLive = false;
getActivity().invalidateOptionsMenu();
        }
    }

    public void showProgress(String msg) {
        linearLayoutProgress.setVisibility(View.VISIBLE);
    }

    public void stopProgress() {

        linearLayoutProgress.setVisibility(View.INVISIBLE);
    }




    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_videos_home, menu);
        // Takes the first item of menu_videos_home and ties its visibility to isLive. The order of
        // items in that menu resource therefore matters.
        MenuItem item = menu.getItem(0);
        if (isLive)  {
            item.setVisible(true);

        }
        else {
            item.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The live item passes the stored fields under the keys videoId, image, desc and
        // publishedAt, the same keys the adapters use. The method returns true for every item,
        // including ones it does not handle.
        if (item.getItemId() == R.id.actionLive) {
            Intent intent = new Intent(getContext(), WatchVideoActivity.class);
            intent.putExtra("videoId", liveVideoId);
            intent.putExtra("image", liveVideoImage);
            intent.putExtra("desc", liveVideoDes);
            intent.putExtra("publishedAt", liveVideoPublishedAt);
            startActivity(intent);

        } else if (item.getItemId() == R.id.actionRefresh) {
            checkingLiveOnly();
        } else if (item.getItemId() == R.id.actionAbout) {
            startActivity(new Intent(getActivity(), AboutActivity.class));
        }

        return true;
    }

    /**
     * Paths are resolved against ApiUrls.googleApis(). Each playlist request asks for up to 20
     * items with their snippet. requestNextList adds a pageToken query parameter to fetch the page
     * after a previous response. requestLive searches one channel for videos with eventType=live,
     * so an empty item list means nothing is live.
     */
    public interface WebApis {
        @GET("youtube/v3/playlistItems?part=snippet&playlistId=PL9Wnf_8F_7fogpIH9oWn9kHRnRYlqo71U&maxResults=20&key=YOUR_API_KEY")
        Call<ListResponse> requestList();

        @GET("youtube/v3/playlistItems?part=snippet&playlistId=PL9Wnf_8F_7frhzu0t-0zAn-pSwYQ2RrMk&maxResults=20&key=YOUR_API_KEY")
        Call<ListResponse> requestRecommendedList();

        @GET("youtube/v3/playlistItems?part=snippet&playlistId=PL9Wnf_8F_7fogpIH9oWn9kHRnRYlqo71U&maxResults=20&key=YOUR_API_KEY")
        Call<ListResponse> requestNextList(@Query("pageToken") String nextPageToken);

        @GET("youtube/v3/playlistItems?part=snippet&playlistId=PL9Wnf_8F_7fqN22QgbB-pE7_bjSiaN4-e&maxResults=20&key=YOUR_API_KEY")
        Call<ListResponse> requestKathaList();

        @GET("youtube/v3/playlistItems?part=snippet&playlistId=PL9Wnf_8F_7frRx68l6gYunmQoePj-NYu9&maxResults=20&key=YOUR_API_KEY")
        Call<ListResponse> requestRecentList();

        @GET("youtube/v3/search?part=snippet&channelId=UCcKa8bGDo2Fjlwt2UiNXLaQ&type=video&eventType=live&key=YOUR_LIVE_API_KEY")
        Call<LiveResponse> requestLive();
    }

}
