/*
 * Fills a horizontal RecyclerView with the list from
 * Fragment_Videos_Home.WebApis.requestKathaList. The request starts in onCreateView and its
 * callback passes the items to handleRecyclerViewKathaVideos; a failed call or an error status
 * shows nothing, leaving the list without an adapter.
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

public class Fragment_Katha_Videos extends Fragment {


    RecyclerView recyclerViewKathaVideos;

    RecyclerAdapterMoreVideos recyclerAdapter;

    public Fragment_Katha_Videos() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_fragment_katha_videos, container, false);

        recyclerViewKathaVideos=view.findViewById(R.id.recyclerViewKathaVideos);

        // Needs recyclerViewKathaVideos assigned first, since the callback sets its adapter; the
        // call is only queued here and answers after the view is returned.
        gettingListForRecycler();

        return view;
    }

    /**
     * Builds a new adapter and horizontal layout manager on every answer, replacing whatever the
     * list showed before.
     */
    void handleRecyclerViewKathaVideos(List<Item> items) {
        recyclerAdapter = new RecyclerAdapterMoreVideos( getActivity(), items);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerViewKathaVideos.setLayoutManager(layoutManager);
        recyclerViewKathaVideos.setAdapter(recyclerAdapter);
    }

    public void gettingListForRecycler()
    {
        // A fresh Retrofit per call, pointing at ApiUrls.googleApis() and converting JSON with
        // Gson.
        Retrofit retrofit=new Retrofit.Builder()
                .baseUrl(ApiUrls.googleApis())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Fragment_Videos_Home.WebApis request=retrofit.create(Fragment_Videos_Home.WebApis.class);

        Call<ListResponse> call=request.requestKathaList();

        call.enqueue(new Callback<ListResponse>() {
            @Override
            public void onResponse(Call<ListResponse> call, Response<ListResponse> response) {
                // An error status (an exhausted quota, a bad key) has no body: it ends as a
                // failure does.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }

                // An empty items list still installs an adapter; the list is handed to
                // RecyclerAdapterMoreVideos as received.
                handleRecyclerViewKathaVideos(response.body().getItems());

            }

            @Override
            public void onFailure(Call<ListResponse> call, Throwable t) {



            }
        });

    }
}
