/*
 * Binds DeveloperClass entries to rows of view_recycler_about, each showing a round image loaded
 * by Picasso, a name and a description. The adapter stores the list reference it is given, so its
 * count and rows follow whatever the caller later puts in that list. MyView looks up the row's
 * child views once, so binding reuses them instead of searching the row again.
 */
package com.garvetro.bbsb.Modules.About;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvetro.bbsb.R;
import com.garvetro.bbsb.model.prop.AboutData.DeveloperClass;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class RecyclerAdapterAbout extends RecyclerView.Adapter<RecyclerAdapterAbout.MyView> {

    Context context;
    List<DeveloperClass> itemList;

    public RecyclerAdapterAbout(Context context, List<DeveloperClass> itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    @Override
    public MyView onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null root the row's top-level layout attributes are not applied here; the
        // RecyclerView gives the row its layout manager's default params when it is added.
        View view = inflater.inflate(R.layout.view_recycler_about, null);

        return new MyView(view);
    }

    @Override
    public void onBindViewHolder(MyView holder, int position) {
        // Any exception while binding is caught and ignored, so the fields after the failing call
        // keep whatever the holder showed before.
        try {
            // fit() makes Picasso wait until the image view is measured and then scale the image
            // to that size.
            Picasso.with(context).load(itemList.get(position).getDeveloperImage()).fit().into(holder.imageViewDeveloperImage);
            holder.textViewDeveloperName.setText(itemList.get(position).getDeveloperName());
            holder.textViewDeveloperDescription.setText(itemList.get(position).getDeveloperDescription());
        } catch (Exception e) {

        }
    }

    @Override
    public int getItemCount() {
        // Read from the shared list at call time, so it reflects the latest refill.
        return itemList.size();
    }

    /**
     * Holds the row's child views, found once when the holder is created.
     */
    public class MyView extends RecyclerView.ViewHolder {
        CircleImageView imageViewDeveloperImage;
        TextView textViewDeveloperName, textViewDeveloperDescription;
        LinearLayout linearLayoutOuter;

        public MyView(View view) {
            super(view);
            linearLayoutOuter = view.findViewById(R.id.linearLayoutOuter);
            imageViewDeveloperImage = view.findViewById(R.id.imageViewDeveloperImage);
            textViewDeveloperName = view.findViewById(R.id.textViewDeveloperName);
            textViewDeveloperDescription = view.findViewById(R.id.textViewDeveloperDescription);
        }
    }
}
