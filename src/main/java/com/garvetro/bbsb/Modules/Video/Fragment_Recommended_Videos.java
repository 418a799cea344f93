/*
 * Fills a horizontal RecyclerView with the list from
 * Fragment_Videos_Home.WebApis.requestRecommendedList. onCreateView finds the view and enqueues
 * the request; the callback hands the items to handleRecyclerViewRecommendedVideos. An error
 * status is forwarded to onFailure, which does nothing, so the list then stays without an adapter.
 */
package com.garvetro.bbsb.Modules.Video;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvetro.bbsb.R;
import com.garvetro.bbsb.model.ApiUrls;
import com.garvetro.bbsb.model.prop.List.Item;
import com.garvetro.bbsb.model.prop.List.ListResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Fragment_Recommended_Videos extends Fragment {


    RecyclerView recyclerViewRecommendedVideos;

    RecyclerAdapterMoreVideos recyclerAdapter;

    public Fragment_Recommended_Videos() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_fragment_recommended_videos, container, false);

        recyclerViewRecommendedVideos=view.findViewById(R.id.recyclerViewRecommendedVideos);

        // Runs after recyclerViewRecommendedVideos is assigned, since the callback sets its
        // adapter; the call is queued and the view is returned before any answer.
        gettingListForRecycler();

        return view;
    }

    /**
     * Fills recyclerViewRecommendedVideos. Each call swaps in a new adapter rather than appending.
     */
    void handleRecyclerViewRecommendedVideos(List<Item> items) {
        recyclerAdapter = new RecyclerAdapterMoreVideos( getActivity(), items);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // HORIZONTAL lays the items out in one row that scrolls sideways.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerViewRecommendedVideos.setLayoutManager(layoutManager);
        recyclerViewRecommendedVideos.setAdapter(recyclerAdapter);
    }

    public void gettingListForRecycler()
    {
        // A new Retrofit instance per call, with Gson converting the JSON body into ListResponse.
        Retrofit  retrofit=new Retrofit.Builder()
                .baseUrl(ApiUrls.googleApis())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Fragment_Videos_Home.WebApis request=retrofit.create(Fragment_Videos_Home.WebApis.class);

        Call<ListResponse> call=request.requestRecommendedList();

        // Retrofit runs the call in the background and delivers both callbacks on Android's main
        // thread, so the adapter can be set from onResponse.
        call.enqueue(new Callback<ListResponse>() {
            @Override
            public void onResponse(Call<ListResponse> call, Response<ListResponse> response) {
                // An error status (an exhausted quota, a bad key) has no body: it ends as a
                // failure does.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }

                System.out.println("size....................."+response.body().getItems().size());
                // The list is passed as received; an empty one still installs an adapter.
                handleRecyclerViewRecommendedVideos(response.body().getItems());



            }

            // Transport errors and forwarded error statuses both end here with no message.
            @Override
            public void onFailure(Call<ListResponse> call, Throwable t) {


            }
        });

    }
}
