/*
 * Adapts a list of playlist Items to a RecyclerView of cards laid out by
 * view_recycler_videos_horizontal. Each bind loads the high thumbnail with Picasso and sets the
 * title. It also installs a tap listener that opens WatchVideoActivity with the video id,
 * description, publish date and thumbnail URL. itemListFiltered starts as the same list object as
 * itemList and is the list that drives both the count and the binding; nothing here reassigns it.
 */
package com.garvetro.bbsb.Modules.Video;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvetro.bbsb.R;
import com.garvetro.bbsb.model.prop.List.Item;
import com.squareup.picasso.Picasso;

import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class RecyclerAdapterHorizontalVideos extends RecyclerView.Adapter<RecyclerAdapterHorizontalVideos.MyView> {
    Context context;
    List<Item> itemList;
    /**
     * Points to the same list as itemList after construction. Count and binding read this one.
     */
    List<Item> itemListFiltered;


    public RecyclerAdapterHorizontalVideos(Context context, List<Item> itemList) {
        this.context = context;
        this.itemList = itemList;
        this.itemListFiltered = itemList;
    }


    @Override
    public MyView onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the card's root layout_ attributes are dropped and
        // RecyclerView supplies default layout params.
        View convertView = layoutInflater.inflate(R.layout.view_recycler_videos_horizontal, null);
        return new MyView(convertView);
    }

    @Override
    public void onBindViewHolder(MyView holder, final int position) {

        // Any exception while binding, such as a missing snippet, thumbnail or date, is swallowed.
        // The holder is then cleared, so a recycled one keeps no earlier image, title or tap.
        try {
            Picasso.with(context).load(itemListFiltered.get(position).getSnippet().getThumbnails().getHigh().getUrl()).into(holder.imageViewPoster);
            holder.textViewTitle.setText(itemListFiltered.get(position).getSnippet().getTitle());
            // A publishedAt string that Joda cannot parse throws here and sends the bind into the
            // catch below.
            final Date date = new DateTime(itemListFiltered.get(position).getSnippet().getPublishedAt()).toDate();

            // The listener reads the list again at tap time using the position captured at bind
            // time.
            holder.linearLayoutHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WatchVideoActivity.class);
                    // The extras use the same keys and sources as the pager pages: video id from
                    // resourceId, and the date as Date.toString.
                    intent.putExtra("videoId", itemListFiltered.get(position).getSnippet().getResourceId().getVideoId());
                    intent.putExtra("desc", itemListFiltered.get(position).getSnippet().getDescription());
                    intent.putExtra("publishedAt", String.valueOf(date));
                    intent.putExtra("image", "" + itemListFiltered.get(position).getSnippet().getThumbnails().getHigh().getUrl());
                    context.startActivity(intent);
                }
            });

        } catch (Exception e) {
            // Cancelling first keeps a Picasso load started for this holder's earlier item from
            // landing on it after the placeholder is set.
            Picasso.with(context).cancelRequest(holder.imageViewPoster);
            holder.imageViewPoster.setImageResource(R.drawable.placeholder);
            holder.textViewTitle.setText("");
            holder.linearLayoutHome.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        // The count follows itemListFiltered, so the binder and the count always index the same
        // list.
        return itemListFiltered.size();
    }

    /**
     * Holds the card's container, thumbnail and title, looked up once per inflated card and reused
     * on every bind.
     */
    public class MyView extends RecyclerView.ViewHolder {
        TextView textViewTitle;
        ImageView imageViewPoster;
        LinearLayout linearLayoutHome;

        public MyView(View convertView) {
            super(convertView);
            linearLayoutHome = convertView.findViewById(R.id.linearLayoutHome);
            imageViewPoster = convertView.findViewById(R.id.imageViewPoster);
            textViewTitle = convertView.findViewById(R.id.textViewTitle);

        }
    }
}
