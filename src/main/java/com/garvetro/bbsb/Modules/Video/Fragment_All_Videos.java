/*
 * Shows a horizontal strip of videos from the list that Fragment_Videos_Home.WebApis.requestList
 * returns, and opens AllVideosActivity when textViewMore is tapped. onCreateView looks up the
 * views, then starts the request; the answer arrives later through Retrofit's callback, which
 * builds the adapter in handleRecyclerViewAllVideos. Error statuses and transport failures both
 * end in the same toast.
 */
package com.garvetro.bbsb.Modules.Video;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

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

public class Fragment_All_Videos extends Fragment {


    RecyclerView recyclerViewAllVideos;
    public static boolean isHavingGoodConnection;
    TextView textViewMore;
    RecyclerAdapterMoreVideos recyclerAdapter;

    public Fragment_All_Videos() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_fragment_all_videos, container, false);

        recyclerViewAllVideos=view.findViewById(R.id.recyclerViewAllVideos);
        textViewMore=view.findViewById(R.id.textViewMore);

        // Runs after both findViewById calls because the callback writes to recyclerViewAllVideos;
        // the request is only enqueued here, so the view is returned before any data arrives.
        gettingListForRecycler();


        textViewMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent=new Intent(getActivity(),AllVideosActivity.class);
                // Started from the host activity rather than the fragment, so the result from
                // AllVideosActivity (code 101, request code 1) goes to the activity's
                // onActivityResult, not to this fragment's.
                getActivity().startActivityForResult(intent,1);

            }
        });


        return view;
    }

    /**
     * Each answer gets a new adapter and layout manager, so a repeated call replaces the strip
     * instead of adding to it.
     */
    void handleRecyclerViewAllVideos(List<Item> items) {
        recyclerAdapter = new RecyclerAdapterMoreVideos( getActivity(), items);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerViewAllVideos.setLayoutManager(layoutManager);
        recyclerViewAllVideos.setAdapter(recyclerAdapter);
    }

    public void gettingListForRecycler()
    {
        // A new Retrofit instance is built per request; Gson turns the JSON body into a
        // ListResponse.
        Retrofit  retrofit=new Retrofit.Builder()
                .baseUrl(ApiUrls.googleApis())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Fragment_Videos_Home.WebApis request=retrofit.create(Fragment_Videos_Home.WebApis.class);

        Call<ListResponse> call=request.requestList();

        // enqueue sends the call off the main thread, and on Android Retrofit delivers both
        // callbacks on the main thread, so they may touch views.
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

                handleRecyclerViewAllVideos(response.body().getItems());

            }

            @Override
            public void onFailure(Call<ListResponse> call, Throwable t) {

                // Transport failures, and error statuses passed on by onResponse. Nothing is
                // shown once the fragment has left its activity.
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "Check your Network connection", Toast.LENGTH_LONG).show();

            }
        });

    }
}
