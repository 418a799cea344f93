/*
 * Supplies the pages of Fragment_pager's ViewPager, one page per Item from view_recent_videos.
 * Each page shows the item's high thumbnail through Picasso. Tapping a page opens
 * WatchVideoActivity with the video id, description, publish date and thumbnail URL.
 * instantiateItem adds each page's view to the container and destroyItem removes it.
 * getItemPosition returns POSITION_NONE, so notifyDataSetChanged rebuilds every page rather than
 * keeping old ones.
 */
package com.garvetro.bbsb.Modules.Video;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.garvetro.bbsb.R;
import com.garvetro.bbsb.model.prop.List.Item;
import com.squareup.picasso.Picasso;

import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class MyPagerAdapter extends PagerAdapter {
    Context context;
    List<Item> itemList;

    public MyPagerAdapter(Context context, List<Item> itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    @Override
    public int getCount() {
        // The page count comes straight from the list passed in. A null list would throw here.
        return itemList.size();
    }

    /**
     * Each page's object is its root view from view_recent_videos.
     */
    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        // Inflated with no parent, so the root's layout_ attributes from XML are not applied. The
        // view is attached by hand further down.
        View view = LayoutInflater.from(context).inflate(R.layout.view_recent_videos, null);

        ImageView poster;
        TextView recentVideoTitle;
        RelativeLayout relativeLayout;

        poster = view.findViewById(R.id.imageViewRecent);
        recentVideoTitle = view.findViewById(R.id.textViewTitle);
        relativeLayout = view.findViewById(R.id.relativeLayoutRecentVideos);

        Picasso.with(context).load(itemList.get(position).getSnippet().getThumbnails().getHigh().getUrl()).into(poster);


        // Joda parses the ISO-8601 publishedAt string. The Date is later sent through
        // String.valueOf, so the extra is in Date.toString form in the device's time zone, not the
        // original string.
        final Date date = new DateTime(itemList.get(position).getSnippet().getPublishedAt()).toDate();
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("....................................................////////////////////////////////...............................................");
                Intent intent = new Intent(context,WatchVideoActivity.class);
                // Playlist items carry the video id under snippet.resourceId, unlike the live
                // search result, which uses id.videoId.
                intent.putExtra("videoId",itemList.get(position).getSnippet().getResourceId().getVideoId());
                intent.putExtra("desc",itemList.get(position).getSnippet().getDescription());
                intent.putExtra("publishedAt",String.valueOf(date));
                // The empty-string prefix makes the extra a String, and the text "null" if the URL
                // is null.
                intent.putExtra("image",""+itemList.get(position).getSnippet().getThumbnails().getHigh().getUrl());
                context.startActivity(intent);

            }
        });

        // ViewPager shows only the views the adapter adds. The returned view must be this same
        // object, because isViewFromObject matches pages by identity.
        container.addView(view);


        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Every existing page is reported as gone, so a data change re-instantiates all pages
        // instead of reusing them.
        return POSITION_NONE;
    }
}
