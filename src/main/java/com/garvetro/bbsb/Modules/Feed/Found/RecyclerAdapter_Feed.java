/*
 * Binds FeedClass items to rows showing a title, a date and an image loaded by Picasso. Tapping a
 * row opens FeedActivity and passes the item's image URL, description and title as extras, under
 * the keys FeedActivity reads. The list is the one Fragment_Feed builds and reverses, so row 0 is
 * the last child in the snapshot.
 */
package com.garvetro.bbsb.Modules.Feed.Found;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvetro.bbsb.R;
import com.garvetro.bbsb.model.prop.Feed.FeedClass;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RecyclerAdapter_Feed extends RecyclerView.Adapter<RecyclerAdapter_Feed.MyClass> {

    Context context;
    List<FeedClass> feedClassList;
    View viewdialog;

    public RecyclerAdapter_Feed(Context context, List<FeedClass> feedClassList) {
        this.context = context;
        this.feedClassList = feedClassList;
    }

    @Override
    public MyClass onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With a null root the row's top-level layout attributes are not applied here; the
        // RecyclerView supplies its layout manager's default params.
        View view = inflater.inflate(R.layout.view_recycler_feed, null);
        viewdialog = inflater.inflate(R.layout.view_dialog_found, null);

        return new MyClass(view);
    }

    @Override
    public void onBindViewHolder(MyClass holder, int position) {

        holder.textViewTitle.setText(feedClassList.get(position).getItemTitle());
        holder.textViewDate.setText(feedClassList.get(position).getItemDate());
        Picasso.with(context).load(feedClassList.get(position).getImageUrl()).into(holder.imageViewPoster);

        // A new listener is set on every bind, replacing the one a recycled holder carried. At the
        // moment of the tap it reads the item at this bind-time position from the list.
        holder.relativeLayoutOuter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, FeedActivity.class);
                // Keys must match the getStringExtra calls in FeedActivity, or the detail screen
                // receives nulls.
                intent.putExtra("imageUrl", feedClassList.get(position).getImageUrl());
                intent.putExtra("itemDescription", feedClassList.get(position).getItemDescription());
                intent.putExtra("itemTitle", feedClassList.get(position).getItemTitle());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Read from the list at call time, so it follows each rebuild.
        return feedClassList.size();
    }

    /**
     * Holds the row's child views, looked up once per holder.
     */
    public class MyClass extends RecyclerView.ViewHolder {
        RelativeLayout relativeLayoutOuter;
        TextView textViewTitle, textViewDate;
        ImageView imageViewPoster;

        public MyClass(View view) {
            super(view);
            relativeLayoutOuter = view.findViewById(R.id.relativeLayoutOuter);
            textViewTitle = view.findViewById(R.id.textViewTitle);
            textViewDate = view.findViewById(R.id.textViewDate);
            imageViewPoster = view.findViewById(R.id.imageViewPoster);
        }
    }
}
