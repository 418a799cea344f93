/*
 * Robolectric tests for the home activity's bottom navigation, back handling, recreation and deep
 * link. Each test builds its own HomeNavigationActivity after AppTestSupport.startHost. Tabs are
 * switched with setSelectedItemId, and each test waits with waitFor until the chosen fragment is
 * visible before checking it. Checks read the fragments the activity keeps in fields (visible,
 * hidden or still added), the action bar, and the row counts stored in MyDatabase and
 * DatabaseHukamnamaOptions.
 */
package com.garvetro.bbsb.Modules.Home;

import static com.garvetro.bbsb.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.garvetro.bbsb.AppTestSupport;
import com.garvetro.bbsb.Database.DatabaseHukamnamaOptions;
import com.garvetro.bbsb.Database.MyDatabase;
import com.garvetro.bbsb.Modules.Maps.Fragement_Maps;
import com.garvetro.bbsb.Modules.Video.Fragment_Videos_Home;
import com.garvetro.bbsb.Modules.Video.WatchVideoActivity;
import com.garvetro.bbsb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeNavigationActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.startHost();
    }

    @Test
    public void opensOnVideosSeedsOnceAndSwitchesTabs() {
        HomeNavigationActivity home = Robolectric.buildActivity(HomeNavigationActivity.class).setup().get();
        // The toolbar title is set on start.
        assertEquals("Shaheedi Jor Mel", home.toolbar.getTitle().toString());
        assertTrue(home.fragmentVideosHome.isVisible());
        // A second start finds the rows and seeds nothing more.
        Robolectric.buildActivity(HomeNavigationActivity.class).setup();
        // Two starts leave exactly one row in each database, so seeding only happens when the
        // table is empty.
        assertEquals(1, new MyDatabase(home).getDataCount());
        assertEquals(1, new DatabaseHukamnamaOptions(home).getDataCount());

        home.bottomNavigationView.setSelectedItemId(R.id.navigation_hukamnama);
        // Visibility is polled because the tab switch may not show at once.
        waitFor(() -> home.fragment_hukamnama.isVisible());
        assertTrue(home.fragmentVideosHome.isHidden());

        home.bottomNavigationView.setSelectedItemId(R.id.navigation_Tracking);
        waitFor(() -> home.fragment_Maps.isVisible());
        // The maps tab hides the action bar, and moving to the feed tab shows it again.
        assertFalse(home.getSupportActionBar().isShowing());
        assertTrue(home.fragment_hukamnama.isHidden());

        home.bottomNavigationView.setSelectedItemId(R.id.navigation_report);
        waitFor(() -> home.fragment_feed.isVisible());
        assertTrue(home.getSupportActionBar().isShowing());

        // Back on another tab returns to videos; the other tabs stay added with their state.
        home.onBackPressed();
        // Back from any tab other than videos selects videos rather than leaving.
        waitFor(() -> home.fragmentVideosHome.isVisible());
        assertEquals(R.id.navigation_videos, home.bottomNavigationView.getSelectedItemId());
        // The feed fragment stays added but hidden, so its state survives the switch.
        assertTrue(home.fragment_feed.isAdded() && home.fragment_feed.isHidden());
        assertFalse(home.isFinishing());

        // Back on videos asks before exit.
        home.onBackPressed();
        // The latest dialog is the exit confirmation. Its positive button is what finishes the
        // activity.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(home::isFinishing);
    }

    @Test
    public void recreatedOnTheMapsTabSwitchesAmongTheRestoredTabs() {
        ActivityController<HomeNavigationActivity> controller = Robolectric.buildActivity(HomeNavigationActivity.class).setup();
        // The maps tab is opened before recreation so the restored state includes it.
        AppTestSupport.openTab(controller.get(), R.id.navigation_Tracking, Fragement_Maps.class);
        // recreate() returns a new activity instance, and the old home reference is no longer
        // used.
        HomeNavigationActivity home = controller.recreate().get();
        AppTestSupport.openTab(home, R.id.navigation_videos, Fragment_Videos_Home.class);
        // The fragment manager holds one fragment of each tab type and only the selected one is
        // visible. Two tabs with one shown means restoration did not add duplicates.
        int tabs = 0;
        int shown = 0;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof Fragment_Videos_Home || f instanceof Fragement_Maps) {
                tabs++;
                shown += f.isVisible() ? 1 : 0;
            }
        }
        assertEquals(2, tabs);
        assertEquals(1, shown);
    }

    @Test
    public void deepLinkOpensTheVideo() {
        // The link's v query parameter carries the video id.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=vid0042"));
        HomeNavigationActivity home = Robolectric.buildActivity(HomeNavigationActivity.class, link).setup().get();
        // The watch screen starts after setup returns, so the test waits for a started activity.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(WatchVideoActivity.class.getName(), started.getComponent().getClassName());
        // The videoId extra equals the v parameter of the link.
        assertEquals("vid0042", started.getStringExtra("videoId"));
    }
}
