/*
 * Shows a swipeable banner of one playlist's videos (requestRecentList) with a circle indicator,
 * and advances it automatically. onCreateView binds the views and starts the asynchronous fetch.
 * It also schedules a Timer whose task posts Update to the main thread through a Handler. Update
 * moves one page forward and wraps to page 0 after page size - 1. The response sets size and
 * installs a MyPagerAdapter. onDestroyView cancels the timer.
 */
package com.garvetro.bbsb.Modules.Video;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.garvetro.bbsb.R;
import com.garvetro.bbsb.model.ApiUrls;
import com.garvetro.bbsb.model.prop.List.Item;
import com.garvetro.bbsb.model.prop.List.ListResponse;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.relex.circleindicator.CircleIndicator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * A simple {@link Fragment} subclass.
 */
public class Fragment_pager extends Fragment {
    ViewPager viewPager;
    CircleIndicator indicator;
    int currentPage = 0;
    Timer timer;
    /**
     * Item count from the last response, which Update uses to find the last page. For example,
     * with size 3 the pages go 0, 1, 2, 0, and so on.
     */
    int size;
    MyPagerAdapter myPagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fragment_pager, container, false);

        viewPager = view.findViewById(R.id.viewPagerRecent);
        indicator = view.findViewById(R.id.indicator);
        gettingListForViewPager();


        // Created in onCreateView on the main thread, so Update runs where views may be changed.
        // The Timer's own thread must not touch the ViewPager directly.
        final Handler handler = new Handler();

        final Runnable Update = new Runnable() {
            public void run() {
                // Until a response arrives, size is 0 and the pager has no adapter.
                if (viewPager.getCurrentItem() != size - 1) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                } else {
                    viewPager.setCurrentItem(0, true);
                }
            }
        };

        timer = new Timer(); // This will create a new Thread
        // The first post comes 4000 ms after creation, then one every 5000 ms until onDestroyView
        // cancels the timer.
        timer.schedule(new TimerTask() { // task to be scheduled

            @Override
            public void run() {
                handler.post(Update);
            }
        }, 4000, 5000);

        return view;
    }

    // The auto-scroll ends with the view it moves.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        timer.cancel();
    }


    void handlePagerAdapter(List<Item> itemList) {
        // A new adapter is built for every response. The indicator is bound after setAdapter, so
        // it reads the pager with its pages in place.
        myPagerAdapter = new MyPagerAdapter(getActivity(), itemList);
        viewPager.setAdapter(myPagerAdapter);
        indicator.setViewPager(viewPager);

    }


    /**
     * size is set before the adapter so the auto-scroll wraps at the new last page.
     */
    public void gettingListForViewPager() {

        new Retrofit.Builder().baseUrl(ApiUrls.googleApis()).addConverterFactory(GsonConverterFactory.create()).build()
                .create(Fragment_Videos_Home.WebApis.class).requestRecentList().enqueue(new Callback<ListResponse>() {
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
                size = response.body().getItems().size();

                handlePagerAdapter(response.body().getItems());

            }

            @Override
            public void onFailure(Call<ListResponse> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                // On failure the pager stays empty and is not retried here. The timer keeps
                // posting Update.
                Toast.makeText(getActivity(), "Check your Network connection", Toast.LENGTH_LONG).show();

            }
        });
    }

}
