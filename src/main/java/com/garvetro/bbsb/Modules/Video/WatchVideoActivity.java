package com.garvetro.bbsb.Modules.Video;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garvetro.bbsb.R;

/**
 * Plays one video in a WebView and shows its description and publish date. Opened with the
 * "videoId", "desc", "publishedAt" and "image" extras; a deep link gives "videoId" alone.
 */
public class WatchVideoActivity extends AppCompatActivity {

    WebView webViewVideo;
    TextView textViewDescription, textViewPublishedAt;
    String videoId, desc, publishedAt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_video);

        webViewVideo = findViewById(R.id.webViewVideo);
        textViewDescription = findViewById(R.id.textViewDescription);
        textViewPublishedAt = findViewById(R.id.textViewPublishedAt);

        videoId = getIntent().getStringExtra("videoId");
        desc = getIntent().getStringExtra("desc");
        publishedAt = getIntent().getStringExtra("publishedAt");

        // A missing extra (the deep link sends only the video id) shows as empty text.
        textViewDescription.setText(desc);
        textViewPublishedAt.setText(publishedAt);

        // The YouTube embed page needs JavaScript; the client keeps its pages inside this view.
        webViewVideo.getSettings().setJavaScriptEnabled(true);
        webViewVideo.setWebViewClient(new WebViewClient());
        webViewVideo.loadUrl("https://www.youtube.com/embed/" + videoId);
    }
}
