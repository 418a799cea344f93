/*
 * Loads a hukamnama from a web API, either for today or for a date picked in a calendar dialog,
 * and lists its lines in a RecyclerView. getRequest and getRequestbyDate share one flow: reset the
 * subtitle and share text, show progress, clear the list and bump the request counter. When a
 * current answer arrives, they rebuild the subtitle, the share text, the list and the adapter. The
 * public static subtitle is written here and read by HomeNavigationActivity when the tab is
 * picked, and the share menu action sends the accumulated text. The reload button, swipe refresh,
 * the refresh menu item and each view creation all call getRequest.
 */
package com.garvetro.bbsb.Modules.Hukamnama;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.Hukamnama;
import com.example.TodayHukamnama;
import com.garvetro.bbsb.Modules.About.AboutActivity;
import com.garvetro.bbsb.R;
import com.garvetro.bbsb.model.ApiUrls;
import com.garvetro.bbsb.model.Connectivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Url;

public class Fragment_Hukamnama extends Fragment {



    /**
     * A fixed prefix, then the page number and Gregorian date of the latest answer. It is reset to
     * the prefix when each request starts and completed when the answer arrives. Because it is
     * static, it outlives this fragment instance.
     */
    public static String subtitle;
    RecyclerView recyclerViewHukamnama;
    RecyclerAdapterHukamnama adapter;
    LinearLayout linearLayoutProgress;
    LinearLayout linearLayoutNoConnection;
    Button buttonReload;

    /**
     * Today's date, written by openCalender to preset the picker. The picked date reaches
     * getRequestbyDate as callback parameters, not through these fields.
     */
    int year;
    int month;
    int day;

    /**
     * Text sent by the share action. getRequest and getRequestbyDate rebuild it on every call.
     */
    String hukamnamaGurmukhi = " ";
    SwipeRefreshLayout swipeRefreshLayout;

    View view;
    /**
     * Backs the adapter. Each request clears it before sending, and each answer fills it and
     * passes this same list to a new adapter.
     */
    List<Hukamnama> hukamnamData = new ArrayList<>();
    /**
     * Counts the requests made; only the answer to the latest one is shown, so two loads at once
     * do not both append.
     */
    int requests;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Lets this fragment put its menu items into the activity's toolbar.
        setHasOptionsMenu(true);

        view = inflater.inflate(R.layout.fragment_hukamnama, container, false);

        findControls(view);

        // Starts a load each time the view is created, including when it is recreated.
        getRequest();
        buttonReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getRequest();
            }
        });

//        swipe to refresh
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        getRequest();
                        // The swipe spinner stops at once; the progress layout that getRequest
                        // shows stays up until the load ends.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
        );
        return view;
    }
    public void findControls(View v){
        swipeRefreshLayout = v.findViewById(R.id.swipeRefreshLayout);
        linearLayoutProgress = v.findViewById(R.id.linearLayoutProgress);

        linearLayoutNoConnection = v.findViewById(R.id.linearLayoutNoConnection);
        // Both overlays start hidden, and each request decides which one to show.
        linearLayoutNoConnection.setVisibility(View.INVISIBLE);

        linearLayoutProgress.setVisibility(View.INVISIBLE);

        recyclerViewHukamnama=v.findViewById(R.id.recyclerView);
        buttonReload = v.findViewById(R.id.buttonReload);
    }
    public void getRequest(){
        subtitle = "\u0a05\u0a70\u0a17 ";
        hukamnamaGurmukhi = "*\u0a05\u0a71\u0a1c \u0a26\u0a3e \u0a2e\u0a41\u0a16\u0a35\u0a3e\u0a15* \n";
        // Without a network, the no-connection layout replaces the list, but the request below is
        // still sent either way.
        if (!Connectivity.isNetworkAvailable(getActivity())) {
            linearLayoutNoConnection.setVisibility(View.VISIBLE);
            recyclerViewHukamnama.setVisibility(View.INVISIBLE);
        }else{
            linearLayoutNoConnection.setVisibility(View.INVISIBLE);
            recyclerViewHukamnama.setVisibility(View.VISIBLE);
        }
        showProgress();
        hukamnamData.clear();
        // The pre-increment gives each call its own number, and the callback compares it with
        // requests to drop a superseded answer. For example, if calls 1 and 2 overlap, requests is
        // 2 and the answer to call 1 is ignored.
        final int request = ++requests;
        Retrofit retrofit = new Retrofit.Builder().baseUrl(ApiUrls.gurbaniNow())
                .addConverterFactory(GsonConverterFactory.create()).build();
        retrofit.create(Fragment_Hukamnama.webApiToday.class).callTodayHukamnama().enqueue(new Callback<TodayHukamnama>() {
            @Override
            public void onResponse(Call<TodayHukamnama> call, Response<TodayHukamnama> response) {
                // Nothing is shown once the fragment has left its activity or a newer request
                // was made.
                if (getActivity() == null || request != requests) {
                    return;
                }
                try {
                    // An empty list only adds a toast; the subtitle and an empty adapter are still
                    // set. A null body throws here and lands in the catch.
                    if (response.body().getHukamnama().isEmpty()) {
                        Toast.makeText(getActivity(), "No access to the server", Toast.LENGTH_SHORT).show();
                    }
                    hideProgress();
                    // Appends the page number, then the day, month and year in brackets, after the
                    // prefix set at the start of the call.
                    subtitle = subtitle + response.body().getHukamnamainfo().getPageno().toString();
                    subtitle = subtitle+"    ("+ response.body().getDate().getGregorian().getDate()+" " +
                            response.body().getDate().getGregorian().getMonth()+" "+
                            response.body().getDate().getGregorian().getYear()+")";

                    hukamnamaGurmukhi = hukamnamaGurmukhi + subtitle+"\n";

                    ((AppCompatActivity)getActivity()).getSupportActionBar().setSubtitle(subtitle);
                    // Adds each line to the list and appends its trimmed Unicode text to the share
                    // text, one line per entry.
                    for(int i=0; i<response.body().getHukamnama().size(); i++){
                        hukamnamData.add(response.body().getHukamnama().get(i));
                        hukamnamaGurmukhi = hukamnamaGurmukhi + response.body().getHukamnama().get(i).getLine().getGurmukhi().getUnicode().trim();
                        hukamnamaGurmukhi = hukamnamaGurmukhi + "\n";
                    }
                    // Every answer gets a new adapter and layout manager instead of a refresh of
                    // the old adapter.
                    adapter = new RecyclerAdapterHukamnama(getActivity(), hukamnamData);
                    recyclerViewHukamnama.setLayoutManager(new LinearLayoutManager(getActivity()));
                    recyclerViewHukamnama.setAdapter(adapter);
                }catch(Exception e){
                    Toast.makeText(getActivity(), "An unexpected error occured", Toast.LENGTH_SHORT).show();
                    hideProgress();
                }
            }
            @Override
            public void onFailure(Call<TodayHukamnama> call, Throwable t) {
                // A failed call only hides progress and shows no message.
                hideProgress();
            }
        });
    }
    public void getRequestbyDate(int year, int month, int day){
        subtitle = "\u0a05\u0a70\u0a17 ";
        hukamnamaGurmukhi = "*\u0a05\u0a71\u0a1c \u0a26\u0a3e \u0a2e\u0a41\u0a16\u0a35\u0a3e\u0a15* \n";

        if (!Connectivity.isNetworkAvailable(getActivity())) {
            linearLayoutNoConnection.setVisibility(View.VISIBLE);
            recyclerViewHukamnama.setVisibility(View.INVISIBLE);
        }else{
            linearLayoutNoConnection.setVisibility(View.INVISIBLE);
            recyclerViewHukamnama.setVisibility(View.VISIBLE);
        }
        showProgress();
        hukamnamData.clear();
        final int request = ++requests;
        Retrofit retrofit = new Retrofit.Builder().baseUrl(ApiUrls.gurbaniNow())
                .addConverterFactory(GsonConverterFactory.create()).build();

        // DatePicker months count from 0, hence the +1. For example, the first month, day 5, of
        // year Y becomes Y/1/5, and the URL ends in v2/hukamnama/Y/1/5.
        String date = year+"/"+(month+1)+"/"+day;
        String completeUrl = ApiUrls.gurbaniNow()+"v2/hukamnama/"+date;
        // The full URL is passed through @Url, so it takes the place of the base URL given to the
        // builder.
        retrofit.create(Fragment_Hukamnama.webApi.class).callDatewiseHukamnama(completeUrl).enqueue(new Callback<TodayHukamnama>() {
            @Override
            public void onResponse(Call<TodayHukamnama> call, Response<TodayHukamnama> response) {
                if (getActivity() == null || request != requests) {
                    return;
                }
                try {
                    if (response.body().getHukamnama().isEmpty()) {
                        Toast.makeText(getActivity(), "No access to the server", Toast.LENGTH_SHORT).show();
                    }
                    hideProgress();
                    subtitle = subtitle + response.body().getHukamnamainfo().getPageno().toString();
                    subtitle = subtitle+"    ("+ response.body().getDate().getGregorian().getDate()+" " + response.body().getDate().getGregorian().getMonth()+" "+ response.body().getDate().getGregorian().getYear()+")";
                    ((AppCompatActivity)getActivity()).getSupportActionBar().setSubtitle(subtitle);
                    // The share text is built as in getRequest; the list is filled with addAll.
                    hukamnamaGurmukhi = hukamnamaGurmukhi + subtitle+"\n";
                    hukamnamData.addAll(response.body().getHukamnama());
                    for (Hukamnama hukamnama : response.body().getHukamnama()) {
                        hukamnamaGurmukhi = hukamnamaGurmukhi + hukamnama.getLine().getGurmukhi().getUnicode().trim() + "\n";
                    }
                    adapter = new RecyclerAdapterHukamnama(getActivity(), hukamnamData);
                    recyclerViewHukamnama.setLayoutManager(new LinearLayoutManager(getActivity()));
                    recyclerViewHukamnama.setAdapter(adapter);
                }catch(Exception e){
                    Toast.makeText(getActivity(), "An unexpected error occured", Toast.LENGTH_SHORT).show();
                    hideProgress();
                }

            }
            @Override
            public void onFailure(Call<TodayHukamnama> call, Throwable t) {
                hideProgress();
            }
        });
    }
    /**
     * A relative path, resolved against the base URL given to the builder.
     */
    public interface webApiToday {
        @GET("v2/hukamnama/today")
        Call<TodayHukamnama> callTodayHukamnama();
    }
    /**
     * Takes an absolute URL on each call, and Retrofit uses it instead of the base URL.
     */
    public interface webApi {
        @GET
        Call<TodayHukamnama> callDatewiseHukamnama(@Url String url);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_hukamnama, menu);

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == R.id.action_calendar) {
            openCalender();

        }else if (item.getItemId() == R.id.actionRefresh) {
            getRequest();
        }else if (item.getItemId() == R.id.actionAbout) {
            Intent intent = new Intent(getActivity(), AboutActivity.class);
            startActivity(intent);
        }else if (item.getItemId() == R.id.actionShare) {
            // Shares the text built by the last request, followed by a download line.
            String share = hukamnamaGurmukhi+ "\n\nDownload the Shaheedi Jor Mel app \n https://play.google.com/store/apps/details?id=com.garvetro.bbsb";
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, share);
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, null));
        }else if (item.getItemId() == R.id.actionSettings) {
            Intent intent = new Intent(getActivity(), HukamnamaSettings.class);
            // Request code 1 is the one that onActivityResult checks for.
            startActivityForResult(intent, 1);
        }
        return true;
    }

    private void openCalender() {
        //get current date
        Calendar calendar=Calendar.getInstance();
        year=calendar.get(Calendar.YEAR);
        month=calendar.get(Calendar.MONTH);
        day=calendar.get(Calendar.DAY_OF_MONTH);

        //open dialog
        DatePickerDialog datePickerDialog=new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                //action call from date chooser....
                getRequestbyDate(year, month, dayOfMonth);

            }
        }, year, month, day);

        // Dates after now cannot be picked, so only current or past dates are requested.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }
    public void showProgress(){
        linearLayoutProgress.setVisibility(View.VISIBLE);
    }
    public void hideProgress(){
        linearLayoutProgress.setVisibility(View.INVISIBLE);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // adapter is only set once a request has succeeded
        if(requestCode == 1 && resultCode == 101 && adapter != null){
            adapter.notifyDataSetChanged();
        }
    }
}
