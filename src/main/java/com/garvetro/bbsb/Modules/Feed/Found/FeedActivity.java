/*
 * Detail screen for one feed item. It reads an image URL, a title and an HTML description from
 * intent extras put there by RecyclerAdapter_Feed. The image is loaded into the poster view, the
 * title is shown in the collapsing toolbar, and the description is rendered from HTML. The
 * toolbar's navigation icon closes the screen. The share button sends the title plus a fixed
 * invite line and store link through a chooser.
 */
package com.garvetro.bbsb.Modules.Feed.Found;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.garvetro.bbsb.R;
import com.squareup.picasso.Picasso;

public class FeedActivity extends AppCompatActivity {

    CollapsingToolbarLayout collapsingToolbarLayout;
    Toolbar toolbar;
    ImageView imageViewPoster;
    String imageUrl, itemDescription, itemTitle;
    TextView textViewDescription;
    FloatingActionButton fabShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed);

        collapsingToolbarLayout = findViewById(R.id.collapsingToolbarLayout);
        toolbar = findViewById(R.id.toolbar);
        imageViewPoster = findViewById(R.id.imageViewPoster);
        textViewDescription = findViewById(R.id.textViewDescription);
        fabShare = findViewById(R.id.fabShare);

        // These keys must match the ones used by RecyclerAdapter_Feed; a missing extra comes back
        // as null.
        imageUrl = getIntent().getStringExtra("imageUrl");
        itemDescription = getIntent().getStringExtra("itemDescription");
        itemTitle = getIntent().getStringExtra("itemTitle");

        Picasso.with(this).load(imageUrl).into(imageViewPoster);
        collapsingToolbarLayout.setTitle(itemTitle);

        // From API 24 Html.fromHtml takes a mode flag; FROM_HTML_MODE_LEGACY gives the same
        // rendering as the single-argument form used below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textViewDescription.setText(Html.fromHtml(itemDescription, Html.FROM_HTML_MODE_LEGACY));
        } else {
            textViewDescription.setText(Html.fromHtml(itemDescription));
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing returns to whatever screen started this one.
                finish();
            }
        });

        fabShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The shared text is the title, a blank line, then the fixed invite and store
                // link.
                String text = itemTitle+"\n\nDownload the Shaheedi Jor Mel app \n https://play.google.com/store/apps/details?id=com.garvetro.bbsb";

                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(android.content.Intent.EXTRA_TEXT, text);
                // The chooser shows the app picker on every share, titled with the share_using
                // string.
                startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_using)));
            }
        });
    }
}
