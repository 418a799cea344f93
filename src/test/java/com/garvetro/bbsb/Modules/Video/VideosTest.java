/*
 * Robolectric tests of the videos screens: the home screen's three video strips, recent pager and
 * live menu item, the all-videos screen paged by twenty, and the embedded player. Each test builds
 * its activities with Robolectric and blocks in waitFor until the screen shows an expected row
 * count and first title (read through rows) or the live item (read through liveShown), and only
 * then asserts. Some state lives in JVM-wide system properties, so liveAgain clears LIVE_PROPERTY
 * after every test. started consumes one recorded launch per call, so it must be called once for
 * each launch a test expects, in launch order.
 */
package com.garvetro.bbsb.Modules.Video;

import static com.garvetro.bbsb.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.garvetro.bbsb.AppTestSupport;
import com.garvetro.bbsb.Modules.About.AboutActivity;
import com.garvetro.bbsb.Modules.Home.HomeNavigationActivity;
import com.garvetro.bbsb.R;
import com.garvetro.bbsb.stubs.ReplacementServer;

import me.relex.circleindicator.CircleIndicator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.TimerTask;

/** The videos tab, the paged list of all videos and watching a video. */
@RunWith(RobolectricTestRunner.class)
public class VideosTest {

    @Before
    public void setUp() {
        AppTestSupport.startHost();
    }

    /**
     * System properties outlive a test, so without this a test that set the channel "off" would
     * leave every later test in the JVM with no live video; the replacement server reads this
     * property on each live search.
     */
    @After
    public void liveAgain() {
        System.clearProperty(ReplacementServer.LIVE_PROPERTY);
    }

    private static HomeNavigationActivity home() {
        // setup() takes the activity through create, start, resume and making it visible, so the
        // returned home screen is resumed and laid out.
        return Robolectric.buildActivity(HomeNavigationActivity.class).setup().get();
    }

    /** "count first-title" of a list as shown, or "" before it has rows. */
    private static String rows(Activity a, int list) {
        // A view holder at position 0 exists only once an adapter is set and the first row is laid
        // out, which is why getAdapter() cannot be null below. For example, a strip of 20 items
        // whose first title is "Evening kirtan 1" gives "20 Evening kirtan 1"; the count is every
        // adapter item, not only the rows on screen.
        RecyclerView rv = a.findViewById(list);
        RecyclerView.ViewHolder first = rv == null ? null : rv.findViewHolderForAdapterPosition(0);
        return first == null ? "" : rv.getAdapter().getItemCount() + " "
                + ((TextView) first.itemView.findViewById(R.id.textViewTitle)).getText();
    }

    private static boolean liveShown(HomeNavigationActivity home) {
        // findItem gives null before the toolbar menu is built, so a missing item counts as not
        // shown.
        MenuItem live = ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.actionLive);
        return live != null && live.isVisible();
    }

    private static Intent started(Activity a, Class<?> screen) {
        // peek waits without consuming, then getNextStartedActivity removes the intent, so a
        // second call sees the following launch; the first test relies on this to check the live
        // player and then About.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void videosTabFillsFourStripsAndOffersTheLiveVideoAndAbout() {
        HomeNavigationActivity home = home();
        // All four parts and the live item are awaited together because any of them may still be
        // loading when setup() returns.
        waitFor(() -> rows(home, R.id.recyclerViewAllVideos).equals("20 Evening kirtan 1")
                && rows(home, R.id.recyclerViewKathaVideos).equals("4 Katha session 1")
                && rows(home, R.id.recyclerViewRecommendedVideos).equals("4 Recommended talk 1")
                && ((ViewPager) home.findViewById(R.id.viewPagerRecent)).getAdapter() != null && liveShown(home));
        ViewPager pager = home.findViewById(R.id.viewPagerRecent);
        assertEquals(5, pager.getAdapter().getCount());
        // The indicator adds one child per pager page, so its count must match the adapter's five
        // pages.
        assertEquals(5, ((CircleIndicator) home.findViewById(R.id.indicator)).getChildCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.linearLayoutSrollableData).getVisibility());
        assertTrue(ShadowToast.showedToast("Streaming live now"));

        shadowOf(home).clickMenuItem(R.id.actionLive);
        Intent live = started(home, WatchVideoActivity.class);
        // The live item hands the player the id and publish time of the video from the live search
        // answer.
        assertEquals("liveVid0001", live.getStringExtra("videoId"));
        assertEquals("2026-12-28T17:00:00Z", live.getStringExtra("publishedAt"));

        shadowOf(home).clickMenuItem(R.id.actionAbout);
        started(home, AboutActivity.class);
    }

    @Test
    public void refreshHidesTheLiveItemOnceTheChannelIsOffAir() {
        HomeNavigationActivity home = home();
        waitFor(() -> liveShown(home));
        // Set before the refresh, so the live search it triggers returns no items and the live
        // item is hidden.
        System.setProperty(ReplacementServer.LIVE_PROPERTY, "off");
        shadowOf(home).clickMenuItem(R.id.actionRefresh);
        waitFor(() -> !liveShown(home));
        assertEquals(View.VISIBLE, home.findViewById(R.id.linearLayoutSrollableData).getVisibility());
        assertNotEquals(View.VISIBLE, home.findViewById(R.id.linearLayoutProgress).getVisibility());
    }

    @Test
    public void offlineShowsThePanelAndReloadLoadsOnceOnline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The original network is kept so it can be restored at the end; a null active network
        // makes the home screen launch offline.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        HomeNavigationActivity home = home();
        View panel = home.findViewById(R.id.linearLayoutNoConnection);
        View reload = home.findViewById(R.id.buttonReload);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The data area is made INVISIBLE rather than GONE while the panel shows.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.linearLayoutSrollableData).getVisibility());

        // A network that exists but is not connected is still offline: reload loads nothing.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        reload.performClick();
        // Nothing can be waited for here, so the main looper is idled to run all work the click
        // posted before asserting that the panel stays.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // No fragment in container_all_videos shows that the reload from a disconnected network
        // did not start loading.
        assertNull(home.getSupportFragmentManager().findFragmentById(R.id.container_all_videos));

        shadowOf(cm).setActiveNetworkInfo(online);
        reload.performClick();
        waitFor(() -> rows(home, R.id.recyclerViewAllVideos).equals("20 Evening kirtan 1"));
        assertNotEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.linearLayoutSrollableData).getVisibility());
    }

    @Test
    public void reloadAfterAFailedRefreshLoadsAgain() {
        HomeNavigationActivity home = home();
        waitFor(() -> liveShown(home));
        // Port 1 on the loopback address is used so that the refresh request cannot connect and
        // the no-connection panel appears; the reload after this block is expected to load again
        // through the normal base URL.
        AppTestSupport.withBaseUrl("googleapis", "http://127.0.0.1:1/", () -> {
            shadowOf(home).clickMenuItem(R.id.actionRefresh);
            waitFor(() -> home.findViewById(R.id.linearLayoutNoConnection).getVisibility() == View.VISIBLE);
        });
        // The toast record is cleared so that the "Streaming live now" toast waited for next can
        // only come from the reload, not from the first launch.
        ShadowToast.reset();
        home.findViewById(R.id.buttonReload).performClick();
        waitFor(() -> ShadowToast.showedToast("Streaming live now"));
        assertNotEquals(View.VISIBLE, home.findViewById(R.id.linearLayoutNoConnection).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.linearLayoutSrollableData).getVisibility());
    }

    @Test
    public void errorStatusesLeaveTheStripsEmptyAndEndAsFailures() {
        // Prefixing "quota/" puts every YouTube path under a prefix the replacement server does
        // not route, so each request gets a 404 JSON error instead of data.
        AppTestSupport.withBaseUrl("googleapis", System.getProperty("bbsb.url.googleapis") + "quota/", () -> {
            HomeNavigationActivity home = home();
            // After the first launch's "saved", the all-videos strip and the pager say so; katha
            // and recommended stay empty.
            waitFor(() -> ShadowToast.shownToastCount() == 3);
            // settle lets the remaining work finish, so the latest toast read next is the final
            // one.
            AppTestSupport.settle();
            assertEquals("Check your Network connection", ShadowToast.getTextOfLatestToast());
            for (int strip : new int[] {R.id.recyclerViewAllVideos, R.id.recyclerViewKathaVideos,
                    R.id.recyclerViewRecommendedVideos}) {
                assertEquals("", rows(home, strip));
            }

            AllVideosActivity all = Robolectric.buildActivity(AllVideosActivity.class).setup().get();
            // On the all-videos screen the failed first page shows the no-connection panel, and
            // asking for the next page then fails too, with its own "Network Problem" toast.
            waitFor(() -> all.findViewById(R.id.linearLayoutNoConnection).getVisibility() == View.VISIBLE);
            shadowOf(all).clickMenuItem(R.id.actionNextPage);
            waitFor(() -> "Network Problem".equals(ShadowToast.getTextOfLatestToast()));
        });
    }

    @Test
    public void answersLandingAfterTheScreensAreGoneShowNothing() {
        // A one-element array lets the lambda store the fragment and the test read it after the
        // block.
        Fragment_pager[] pager = new Fragment_pager[1];
        AppTestSupport.whileUnanswered("googleapis", () -> {
            // Both screens, with their fragments, are created and destroyed inside the block, so
            // any googleapis answer can only arrive after settle(), when no views are left to
            // fill.
            Robolectric.buildActivity(HomeNavigationActivity.class).setup().pause().stop().destroy();
            ActivityController<AllVideosActivity> all = Robolectric.buildActivity(AllVideosActivity.class).setup();
            pager[0] = new Fragment_pager();
            // commitNow attaches both fragments at once, so their views and the pager's timer
            // exist before the activity is destroyed.
            all.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, pager[0])
                    .add(android.R.id.content, new Fragment_All_Videos()).commitNow();
            all.pause().stop().destroy();
        });
        AppTestSupport.settle();
        // The pager's auto-scroll ended with its view.
        assertThrows(IllegalStateException.class, () -> pager[0].timer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));
    }

    @Test
    public void moreOpensAllVideosPagedByTwentyAndBackReturns101() {
        HomeNavigationActivity home = home();
        waitFor(() -> !rows(home, R.id.recyclerViewAllVideos).isEmpty());
        home.findViewById(R.id.textViewMore).performClick();
        // Robolectric records the launch instead of starting it, so the test builds
        // AllVideosActivity itself from the recorded intent with request code 1.
        ShadowActivity.IntentForResult more = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(1, more.requestCode);
        assertEquals(AllVideosActivity.class.getName(), more.intent.getComponent().getClassName());

        AllVideosActivity all = Robolectric.buildActivity(AllVideosActivity.class, more.intent).setup().get();
        // The fragment is kept to read its previous and next menu items directly.
        Fragment_More_Videos list = (Fragment_More_Videos) all.getSupportFragmentManager()
                .findFragmentById(R.id.containerMoreVideos);
        waitFor(() -> rows(all, R.id.recyclerViewVideos).equals("20 Evening kirtan 1")
                && ShadowToast.showedToast("We are Streaming live now"));
        // The live answer rebuilds the menu and may land after the page: rebuild once more so the
        // order of the two answers does not matter.
        all.invalidateOptionsMenu();
        // Idling runs the menu rebuild so the item visibility read next is current.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("previous hidden on the first page", list.previousItem.isVisible());
        assertTrue(list.nextItem.isVisible());

        shadowOf(all).clickMenuItem(R.id.actionNextPage);
        // A second page of 6 starting at "Evening kirtan 21" means the list holds 26 videos: 20 on
        // the first page plus 6; next is hidden because 6 is fewer than 20.
        waitFor(() -> rows(all, R.id.recyclerViewVideos).equals("6 Evening kirtan 21"));
        assertTrue(list.previousItem.isVisible());
        assertFalse("next hidden on a page shorter than 20", list.nextItem.isVisible());

        shadowOf(all).clickMenuItem(R.id.actionPrevPage);
        waitFor(() -> rows(all, R.id.recyclerViewVideos).equals("20 Evening kirtan 1"));
        assertFalse(list.previousItem.isVisible());
        assertTrue(list.nextItem.isVisible());

        all.onBackPressed();
        assertTrue(all.isFinishing());
        // Going back finishes the screen with result code 101 for the home screen that started it
        // for result.
        assertEquals(101, shadowOf(all).getResultCode());
    }

    @Test
    public void swipeAndRefreshReloadTheFirstPage() {
        AllVideosActivity all = Robolectric.buildActivity(AllVideosActivity.class).setup().get();
        waitFor(() -> !rows(all, R.id.recyclerViewVideos).isEmpty());
        SwipeRefreshLayout swipe = all.findViewById(R.id.swipeRefreshLayout);
        // SwipeRefreshLayout keeps its listener in the private field mListener; it is read by
        // reflection so a swipe can be fired without a touch gesture.
        SwipeRefreshLayout.OnRefreshListener onSwipe = ReflectionHelpers.getField(swipe, "mListener");
        // The same round runs once for the swipe and once for the refresh menu item: go to page
        // two, reload, and expect page one with the spinner stopped.
        for (Runnable reload : new Runnable[] {onSwipe::onRefresh,
                () -> shadowOf(all).clickMenuItem(R.id.actionRefresh)}) {
            shadowOf(all).clickMenuItem(R.id.actionNextPage);
            waitFor(() -> rows(all, R.id.recyclerViewVideos).equals("6 Evening kirtan 21"));
            reload.run();
            waitFor(() -> rows(all, R.id.recyclerViewVideos).equals("20 Evening kirtan 1"));
            assertFalse(swipe.isRefreshing());
        }
    }

    @Test
    public void videoRowOpensTheEmbeddedPlayerWithDescriptionAndDate() {
        HomeNavigationActivity home = home();
        waitFor(() -> !rows(home, R.id.recyclerViewAllVideos).isEmpty());
        RecyclerView strip = home.findViewById(R.id.recyclerViewAllVideos);
        // The click goes to the row's linearLayoutHome view, which opens the player.
        strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.linearLayoutHome).performClick();
        Intent watch = started(home, WatchVideoActivity.class);
        assertEquals("allVid00001", watch.getStringExtra("videoId"));
        // Only the year is checked here; the assertion at the end then requires the player to show
        // this same string unchanged.
        assertTrue(watch.getStringExtra("publishedAt").contains("2026"));

        WatchVideoActivity player = Robolectric.buildActivity(WatchVideoActivity.class, watch).setup().get();
        WebView web = player.findViewById(R.id.webViewVideo);
        // The player loads the YouTube embed URL built from the video id passed in the intent.
        assertEquals("https://www.youtube.com/embed/allVid00001", shadowOf(web).getLastLoadedUrl());
        assertEquals("Made-up sample: evening kirtan, part 1.",
                ((TextView) player.findViewById(R.id.textViewDescription)).getText().toString());
        assertEquals(watch.getStringExtra("publishedAt"),
                ((TextView) player.findViewById(R.id.textViewPublishedAt)).getText().toString());
    }
}
