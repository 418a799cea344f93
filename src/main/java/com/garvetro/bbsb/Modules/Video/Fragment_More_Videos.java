/*
 * Shows one playlist as a vertical list, twenty items per page, with menu items to page forward
 * and back and to open a live stream when one is running. gettingList loads the first page and
 * gettingNextList a page by token; each answer replaces the adapter and stores the tokens, first
 * position and page size that onCreateOptionsMenu and onOptionsItemSelected read to show or hide
 * next and previous. checkingLiveAndGettingData runs a live search alongside, and setLiveVideo
 * stores its first result and sets isLive. Menu items exist only after onCreateOptionsMenu, so
 * answers touching them earlier throw inside their try blocks.
 */
package com.garvetro.bbsb.Modules.Video;

import android.content.Context;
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garvetro.bbsb.Modules.About.AboutActivity;
import com.garvetro.bbsb.R;
import com.garvetro.bbsb.model.ApiUrls;
import com.garvetro.bbsb.model.Connectivity;
import com.garvetro.bbsb.model.prop.List.Item;
import com.garvetro.bbsb.model.prop.List.ListResponse;
import com.garvetro.bbsb.model.prop.LiveVideo.LiveResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class Fragment_More_Videos extends Fragment{

    RecyclerView recyclerViewVideos;
    LinearLayout linearLayoutProgress,linearLayoutNoConnection;
    RecyclerAdapterHorizontalVideos adapter;
    SwipeRefreshLayout swipeRefreshLayout;
    View view;
    /**
     * Set only by setLiveVideo; onCreateOptionsMenu shows liveItem just when it is true.
     */
    boolean isLive;
    /**
     * Copied from the first live search result and passed as extras when liveItem is chosen; they
     * stay null until a live search returns a result.
     */
    String liveVideoId,liveVideoImage,liveVideoDes,liveVideoPublishedAt;
    /**
     * Assigned in onCreateOptionsMenu by menu position, so they are null until the menu has first
     * been built.
     */
    MenuItem liveItem,nextItem,previousItem;
    Button buttonReload;
    /**
     * nextPageToken and prevPageToken come from the last page answer; pageToken keeps whichever of
     * them was last requested.
     */
    String pageToken,nextPageToken,prevPageToken;

    /**
     * Playlist position of the first item on the shown page; 0 marks the first page and hides
     * previous. With 20 items a page, pages start at 0, 20, 40 and so on.
     */
    int firstItemPosition=0;
    /**
     * sizeOfPlaylist is the total from pageInfo; sizeOfCurrentList is the count on the shown page
     * and stays 0 before the first answer, which onCreateOptionsMenu uses to keep next visible
     * until then.
     */
    int sizeOfPlaylist,sizeOfCurrentList;

    int totalResults;

    private SearchView searchView;
    MenuItem searchItem;

    private static final String ARG_PAGE_KEY = "arg_page";

    public Fragment_More_Videos() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Must be set so that onCreateOptionsMenu runs for this fragment, which is what assigns
        // previousItem, nextItem and liveItem.
        this.setHasOptionsMenu(true);
        // Inflates with the activity's layout inflater service rather than the inflater argument;
        // attachToRoot is false so the fragment manager adds the view to container.
        LayoutInflater  inflater1 = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater1.inflate(R.layout.fragment_more_videos, container, false);


        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        // Asks the activity to rebuild its menu, which calls onCreateOptionsMenu here with the
        // current page and live state.
        getActivity().invalidateOptionsMenu();

        // Must come before gettingList, which changes the visibility of the layouts that
        // findControls looks up.
        findControls(view);

        gettingList();


        // The thread only builds the client and enqueues the live call, then ends; the answer
        // still comes on the main thread through Retrofit's callback, as the list answer does.
        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {
                checkingLiveAndGettingData();
            }
        });
        thread.start();



        buttonReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gettingList();

                Thread thread=new Thread(new Runnable() {
                    @Override
                    public void run() {
                        checkingLiveAndGettingData();
                    }
                });
                thread.start();
            }
        });


        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));

        // Both requests are only enqueued, so the spinner is cleared at once, before either answer
        // arrives.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                checkingLiveAndGettingData();

                gettingList();

                swipeRefreshLayout.setRefreshing(false);
            }
        });


        return view;
    }

    /**
     * Both overlays start INVISIBLE, keeping their space in the layout; gettingList and the
     * failure callbacks later make one of them VISIBLE.
     */
    public void findControls(View view)
    {
        swipeRefreshLayout=view.findViewById(R.id.swipeRefreshLayout);
        recyclerViewVideos=view.findViewById(R.id.recyclerViewVideos);

        linearLayoutProgress=view.findViewById(R.id.linearLayoutProgress);
        linearLayoutProgress.setVisibility(View.INVISIBLE);

        linearLayoutNoConnection=view.findViewById(R.id.linearLayoutNoConnection);
        linearLayoutNoConnection.setVisibility(View.INVISIBLE);
        buttonReload=view.findViewById(R.id.buttonReload);
    }

    /**
     * Uses a vertical LinearLayoutManager and a new adapter per page, so each page replaces the
     * list rather than appending to it.
     */
    public void handleRecyclerAdapter(List<Item> items)
    {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerViewVideos.setLayoutManager(layoutManager);
        adapter = new RecyclerAdapterHorizontalVideos(getActivity(),items);
        recyclerViewVideos.setAdapter(adapter);
    }



    public void showProgress()
    {
        linearLayoutProgress.setVisibility(View.VISIBLE);
    }

    public void stopProgress()
    {
        linearLayoutProgress.setVisibility(View.INVISIBLE);
    }

    /**
     * The connectivity check only switches layouts; the request below is sent either way, and when
     * offline it ends in onFailure, which hides progress and shows a toast.
     */
    public void gettingList()
    {

        if (!Connectivity.isNetworkAvailable(getActivity()))
        {
            linearLayoutNoConnection.setVisibility(View.VISIBLE);
            recyclerViewVideos.setVisibility(View.INVISIBLE);
        }
        else {
            linearLayoutNoConnection.setVisibility(View.INVISIBLE);
            recyclerViewVideos.setVisibility(View.VISIBLE);
            showProgress();
        }

        Retrofit  retrofit =new Retrofit.Builder()
                .baseUrl(ApiUrls.googleApis())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        WebApis request=retrofit.create(WebApis.class);

        // No pageToken, so this always fetches the playlist's first page.
        Call<ListResponse> call=request.requestList();

        call.enqueue(new Callback<ListResponse>() {
            @Override
            public void onResponse(Call<ListResponse> call, Response<ListResponse> response) {
                // Nothing is shown once the fragment has left its activity.
                if (getActivity() == null) {
                    return;
                }
                // An error status (an exhausted quota, a bad key) has no body: it ends as a
                // failure does.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                System.out.println("size....................."+response.body().getItems().size());

                handleRecyclerAdapter(response.body().getItems());

                sizeOfPlaylist=response.body().getPageInfo().getTotalResults();

                // Anything here can throw: get(0) on an empty page, or setVisible on menu items
                // not yet assigned. Either case shows the toast and still reaches stopProgress;
                // fields assigned before the throw keep their new values.
                try{

                    totalResults=response.body().getPageInfo().getTotalResults();
                    nextPageToken=response.body().getNextPageToken();
                    prevPageToken=response.body().getPrevPageToken();
                    firstItemPosition=response.body().getItems().get(0).getSnippet().getPosition();
                    sizeOfCurrentList=response.body().getItems().size();


                    // This only hides; next and previous are shown again only in
                    // onOptionsItemSelected.
                    if(firstItemPosition==0)
                      previousItem.setVisible(false);

                    // The request asks for maxResults=20, so a shorter page counts as the last
                    // one, as does a page with no next token. For example, 45 results give pages
                    // of 20, 20 and 5, and next is hidden on the third page.
                    if(sizeOfCurrentList<20 || nextPageToken==null)
                        nextItem.setVisible(false);
                }

                catch (Exception e)
                {
                    Toast.makeText(getActivity(),"More pages not available",Toast.LENGTH_SHORT).show();
                }


                stopProgress();

            }

            @Override
            public void onFailure(Call<ListResponse> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }

                // Unlike the failure in gettingNextList, this also shows the no-connection layout
                // so buttonReload can be used.
                stopProgress();

                Toast.makeText(getActivity(),"Check your Network connection", Toast.LENGTH_LONG).show();

                linearLayoutNoConnection.setVisibility(View.VISIBLE);

            }
        });

    }



    /**
     * Loads the page named by pageToken. It updates tokens, first position and page size as
     * gettingList does, but leaves totalResults and sizeOfPlaylist unchanged, and its failure only
     * shows a toast.
     */
    public void gettingNextList(String pageToken)
    {

        if (!Connectivity.isNetworkAvailable(getActivity()))
        {
            linearLayoutNoConnection.setVisibility(View.VISIBLE);
            recyclerViewVideos.setVisibility(View.INVISIBLE);
        }
        else {
            linearLayoutNoConnection.setVisibility(View.INVISIBLE);
            recyclerViewVideos.setVisibility(View.VISIBLE);
            showProgress();
        }

        Retrofit  retrofit=new Retrofit.Builder()
                .baseUrl(ApiUrls.googleApis())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        WebApis request=retrofit.create(WebApis.class);

        // Retrofit leaves a null @Query value out of the URL, so a null token asks for the first
        // page.
        Call<ListResponse> call=request.requestNextList(pageToken);

        call.enqueue(new Callback<ListResponse>() {
            @Override
            public void onResponse(Call<ListResponse> call, Response<ListResponse> response) {
                // Nothing is shown once the fragment has left its activity.
                if (getActivity() == null) {
                    return;
                }
                // An error status (an exhausted quota, a bad key) has no body: it ends as a
                // failure does.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }

                System.out.println("size....................."+response.body().getItems().size());

                handleRecyclerAdapter(response.body().getItems());


                try{
                    nextPageToken=response.body().getNextPageToken();
                    prevPageToken=response.body().getPrevPageToken();
                    firstItemPosition=response.body().getItems().get(0).getSnippet().getPosition();
                    sizeOfCurrentList=response.body().getItems().size();

                    if(firstItemPosition==0)
                    {
                        previousItem.setVisible(false);
                    }
                    if(sizeOfCurrentList<20 || nextPageToken==null) {

                            nextItem.setVisible(false);

                    }

                }

                catch (Exception e)
                {
                    Toast.makeText(getActivity(),"More pages not available",Toast.LENGTH_SHORT).show();
                }


                stopProgress();

            }

            @Override
            public void onFailure(Call<ListResponse> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }

                stopProgress();

                Toast.makeText(getActivity(),"Network Problem",Toast.LENGTH_LONG).show();

            }
        });

    }


    //......................Checking for live and getting data starts.............................

    public void checkingLiveAndGettingData()
    {
        // Runs on whatever thread calls it, one of onCreateView's threads or the main thread on
        // refresh; it only enqueues, and the answer goes to setLiveVideo.
        Retrofit  retrofit=new Retrofit.Builder()
                .baseUrl(ApiUrls.googleApis())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        WebApis request=retrofit.create(WebApis.class);

        Call<LiveResponse> call=request.requestLive();

        call.enqueue(new Callback<LiveResponse>() {
            @Override
            public void onResponse(Call<LiveResponse> call, Response<LiveResponse> response) {
                // Nothing is shown once the fragment has left its activity.
                if (getActivity() == null) {
                    return;
                }

                // setLiveVideo catches its own exceptions, so a null body from an error status, or
                // an empty item list, ends there as not live; this catch only logs what escapes.
                try {

                    setLiveVideo(response.body());
                }

                catch (Exception e)
                {
                    System.out.println("error "+e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<LiveResponse> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }

                // This also hides progress and shows the no-connection layout, even when the list
                // request itself succeeded.
                Toast.makeText(getContext(), "Check your Network connection", Toast.LENGTH_LONG).show();
                stopProgress();
                linearLayoutNoConnection.setVisibility(View.VISIBLE);

            }
        });
    }

    /**
     * Treats the first search item as the live stream. A null response or an empty item list
     * throws inside the try, so isLive becomes false; either way the menu is invalidated so
     * onCreateOptionsMenu shows or hides liveItem.
     */
    public void setLiveVideo(LiveResponse response)
    {
        try {

           liveVideoId=response.getItems().get(0).getId().getVideoId();
           liveVideoImage=response.getItems().get(0).getSnippet().getThumbnails().getHigh().toString();
           liveVideoPublishedAt=response.getItems().get(0).getSnippet().getPublishedAt();
           liveVideoDes=response.getItems().get(0).getSnippet().getDescription();

           // Reached only when all four reads succeed; a throw partway leaves the earlier fields
           // overwritten and isLive false.
           isLive=true;

            Toast.makeText(getActivity(),"We are Streaming live now",Toast.LENGTH_SHORT).show();
            getActivity().invalidateOptionsMenu();


        }

        catch (Exception e)
        {
            isLive=false;

            Toast.makeText(getActivity(),"We are not Streaming live now",Toast.LENGTH_SHORT).show();
            getActivity().invalidateOptionsMenu();
        }


    }

    //........................getting data ends...............................................................



    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_videos,menu);

       // Items are taken by index, so menu_videos must list previous, next and live at positions
       // 0, 1 and 2; onOptionsItemSelected matches by id instead.
       previousItem=menu.getItem(0);
       nextItem=menu.getItem(1);

        liveItem=menu.getItem(2);
        // A rebuilt menu keeps the page rules that the answers applied.
        if(firstItemPosition==0)
            previousItem.setVisible(false);
        // The size check keeps next visible before any page arrives; after a page of 5 items, or
        // with no next token, it is hidden.
        if(sizeOfCurrentList>0 && (sizeOfCurrentList<20 || nextPageToken==null))
            nextItem.setVisible(false);

        if(!isLive)
            liveItem.setVisible(false);

        else
           liveItem.setVisible(true);



    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Moving forward leaves a page behind, so previous is shown again; the answer in
        // gettingNextList then hides next or previous as the new page requires.
        if(item.getItemId()==R.id.actionNextPage)
        {
            item.setVisible(true);
            previousItem.setVisible(true);

            pageToken=nextPageToken;
            gettingNextList(pageToken);
        }

        else if(item.getItemId()==R.id.actionPrevPage)
        {
            // Going back leaves a later page ahead, so next is shown again before the request.
            item.setVisible(true);
            nextItem.setVisible(true);
            pageToken=prevPageToken;
            gettingNextList(pageToken);
        }

        else if(item.getItemId()==R.id.actionLive)
        {
            Intent intent=new Intent(getContext(), WatchVideoActivity.class);
            // liveItem is visible only when isLive is true, which setLiveVideo sets after these
            // fields are filled.
            intent.putExtra("videoId",liveVideoId);
            intent.putExtra("image",liveVideoImage);
            intent.putExtra("desc",liveVideoDes);
            intent.putExtra("publishedAt",liveVideoPublishedAt);
            startActivity(intent);
        }

        else if(item.getItemId()==R.id.actionRefresh)
        {
            checkingLiveAndGettingData();
            gettingList();
        }

        else if(item.getItemId()==R.id.actionAbout)
        {
            Intent intent=new Intent(getActivity(),AboutActivity.class);
            startActivity(intent);
        }

        // Returns true for every item, matched or not, marking the selection handled.
        return true;
    }



    /**
     * Retrofit interface whose relative paths are joined to ApiUrls.googleApis(); the fixed query
     * parameters sit in the annotations. Both playlist calls ask for maxResults=20, which the
     * page-size checks against 20 rely on.
     */
    public interface WebApis {

        @GET("youtube/v3/playlistItems?part=snippet&playlistId=PL9Wnf_8F_7fogpIH9oWn9kHRnRYlqo71U&maxResults=20&key=YOUR_API_KEY")
        Call<ListResponse> requestList();

        @GET("youtube/v3/search?part=snippet&channelId=UCcKa8bGDo2Fjlwt2UiNXLaQ&type=video&eventType=live&key=YOUR_API_KEY")
        Call<LiveResponse> requestLive();

        @GET("youtube/v3/playlistItems?part=snippet&playlistId=PL9Wnf_8F_7fogpIH9oWn9kHRnRYlqo71U&maxResults=20&key=YOUR_API_KEY")
        Call<ListResponse> requestNextList(@Query("pageToken") String pageToken);
    }
}
