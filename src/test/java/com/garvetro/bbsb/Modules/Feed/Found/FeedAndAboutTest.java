/*
 * Robolectric tests that drive the feed tab and the about screen as a user would, then check the
 * rows shown and the activities started. Before each test, setUp calls AppTestSupport.startHost
 * and builds and sets up a HomeNavigationActivity. Each feed test opens the tab through
 * openFeedTab and waits with waitFor until the list has bound its rows before asserting. Feed data
 * comes from the static FirebaseClass.feedRef. One test points that reference at a failing
 * database and puts it back in a finally block.
 */
package com.garvetro.bbsb.Modules.Feed.Found;

import static com.garvetro.bbsb.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garvetro.bbsb.AppTestSupport;
import com.garvetro.bbsb.Modules.About.AboutActivity;
import com.garvetro.bbsb.Modules.Home.HomeNavigationActivity;
import com.garvetro.bbsb.R;
import com.garvetro.bbsb.model.FirebaseClass;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FeedAndAboutTest {

    /**
     * Kept so a test can take the activity through pause, stop and destroy while the fragment it
     * opened is still held.
     */
    ActivityController<HomeNavigationActivity> controller;
    HomeNavigationActivity home;

    @Before
    public void setUp() {
        AppTestSupport.startHost();
        // setup() takes the activity through create, start and resume, so the bottom navigation
        // exists before a tab is opened.
        controller = Robolectric.buildActivity(HomeNavigationActivity.class).setup();
        home = controller.get();
    }

    Fragment_Feed openFeedTab() {
        return AppTestSupport.openTab(home, R.id.navigation_report, Fragment_Feed.class);
    }

    /**
     * Waits for three things together: an adapter is set, it reports exactly count items, and
     * position 0 has a view holder. The last check means the rows are laid out, not only loaded.
     * With count 3, an adapter holding 2 items keeps the wait going.
     */
    static void waitForRows(RecyclerView list, int count) {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count
                && list.findViewHolderForAdapterPosition(0) != null);
    }

    @Test
    public void feedShowsNewestFirstAndOpensAnItemToShare() {
        Fragment_Feed feed = openFeedTab();
        waitForRows(feed.recyclerView, 3);
        // Once rows are bound, the progress panel must already be hidden.
        assertEquals(View.INVISIBLE, feed.linearLayoutProgress.getVisibility());
        // Position 0 is expected to hold the newest item.
        View row = feed.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Evening procession route", ((TextView) row.findViewById(R.id.textViewTitle)).getText().toString());
        assertEquals("28 Dec 2026", ((TextView) row.findViewById(R.id.textViewDate)).getText().toString());

        // A click on the row's outer layout starts FeedActivity. The intent it started is reused
        // below so the item screen gets the same extras.
        row.findViewById(R.id.relativeLayoutOuter).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(FeedActivity.class.getName(), opened.getComponent().getClassName());
        FeedActivity item = Robolectric.buildActivity(FeedActivity.class, opened).setup().get();
        assertEquals("Evening procession route",
                item.<CollapsingToolbarLayout>findViewById(R.id.collapsingToolbarLayout).getTitle().toString());
        String description = item.<TextView>findViewById(R.id.textViewDescription).getText().toString();
        // contains rather than equals, so the description may hold more text around this sentence.
        assertTrue(description, description.contains("the procession starts at 5 pm from the main gate."));

        item.findViewById(R.id.fabShare).performClick();
        // Share goes through a chooser, and the send intent it wraps sits in EXTRA_INTENT.
        Intent chooser = shadowOf(item).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share using", chooser.getStringExtra(Intent.EXTRA_TITLE));
        String text = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        // The shared text begins with the title, a blank line, then the download line.
        assertTrue(text, text.startsWith("Evening procession route\n\nDownload the Shaheedi Jor Mel app"));
    }

    @Test
    public void feedReloadsBySwipeAndShowsTheOfflinePanel() {
        Fragment_Feed feed = openFeedTab();
        waitForRows(feed.recyclerView, 3);
        // Clearing the list first means the size of 3 awaited below can only come from a fresh
        // load, not from the old rows.
        feed.feedClassList.clear();
        // The listener is read from SwipeRefreshLayout's private mListener field. Calling it runs
        // the same refresh a swipe would start.
        SwipeRefreshLayout.OnRefreshListener swipe = ReflectionHelpers.getField(feed.swipeRefreshLayout, "mListener");
        swipe.onRefresh();
        waitFor(() -> feed.feedClassList.size() == 3 && feed.linearLayoutProgress.getVisibility() == View.INVISIBLE);
        // After the reload there is still exactly one item decoration, so reloading does not stack
        // another divider.
        assertEquals(1, feed.recyclerView.getItemDecorationCount());

        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved so it can be restored after the offline check.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network makes the device look offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        feed.buttonReload.performClick();
        // These asserts run right after the click with no wait, so the offline panel must switch
        // synchronously.
        assertEquals(View.VISIBLE, feed.linearLayoutNoConnection.getVisibility());
        assertEquals(View.INVISIBLE, feed.recyclerView.getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Cleared again so the wait below proves a new load ran once the network came back.
        feed.feedClassList.clear();
        feed.buttonReload.performClick();
        // Going back online hides the offline panel at once, before any data arrives.
        assertEquals(View.INVISIBLE, feed.linearLayoutNoConnection.getVisibility());
        waitFor(() -> feed.feedClassList.size() == 3);
    }

    @Test
    public void aReadLandingAfterTheFeedIsGoneChangesNothing() throws InterruptedException {
        Fragment_Feed feed = openFeedTab();
        waitForRows(feed.recyclerView, 3);
        RecyclerAdapter_Feed shown = feed.adapter_found;
        feed.buttonReload.performClick();
        Thread.sleep(500); // the read waits on the main looper
        controller.pause().stop().destroy();
        AppTestSupport.settle();
        // Identity check: the late answer must leave the same adapter instance in place.
        assertSame(shown, feed.adapter_found);
    }

    @Test
    public void failingDatabaseHidesTheProgress() {
        // Saved so the static reference can be restored after the test.
        DatabaseReference served = FirebaseClass.feedRef;
        // The reference is pointed at a database the test expects the read to fail on.
        FirebaseClass.feedRef = FirebaseDatabase.getInstance("http://127.0.0.1:1/").getReference("feed");
        try {
            Fragment_Feed feed = openFeedTab();
            // Even after a failed read, the progress panel has to hide.
            waitFor(() -> feed.linearLayoutProgress.getVisibility() == View.INVISIBLE);
            // A failed read never sets an adapter.
            assertNull(feed.recyclerView.getAdapter());
        } finally {
            // Restoring in finally keeps a failing assert from leaking the swapped static
            // reference into later tests.
            FirebaseClass.feedRef = served;
        }
    }

    @Test
    public void aboutFromTheMenuShowsHeaderAndDevelopers() {
        // The feed tab is opened before the about menu item is clicked.
        openFeedTab();
        shadowOf(home).clickMenuItem(R.id.actionAbout);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), opened.getComponent().getClassName());

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, opened).setup().get();
        RecyclerView developers = about.findViewById(R.id.recyclerViewAbout);
        // The about screen fills three developer rows and a header, and each may arrive after
        // setup returns.
        waitForRows(developers, 3);
        TextView header = about.findViewById(R.id.textViewHeader);
        waitFor(() -> header.getText().toString().startsWith("Made-up about text"));
        // Once the rows are showing, the about screen's progress panel is hidden.
        assertEquals(View.INVISIBLE, about.findViewById(R.id.linearLayoutProgress).getVisibility());
        View first = developers.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Asha Example", ((TextView) first.findViewById(R.id.textViewDeveloperName)).getText().toString());
        assertEquals("Made-up developer: screens and maps.",
                ((TextView) first.findViewById(R.id.textViewDeveloperDescription)).getText().toString());
    }
}
