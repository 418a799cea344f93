/*
 * Robolectric tests for the Hukamnama tab: loading today's reading or a picked date, the refresh
 * paths, sharing, the translation settings, and what happens on failure or teardown. Expected
 * content is read from stubs/data/hukamnama.json, not written into the tests. The helpers entry,
 * lines, line and subtitle choose the entry for a date by its epoch day modulo the number of
 * entries, which the tests treat as what the server returns. Each test opens the tab through
 * selectTab, which stores the fragment in the tab field and waits for a given condition. Settings
 * open as an activity started for result, and closing them feeds that result back to home with
 * receiveResult.
 */
package com.garvetro.bbsb.Modules.Hukamnama;

import static com.garvetro.bbsb.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garvetro.bbsb.AppTestSupport;
import com.garvetro.bbsb.Database.DatabaseHukamnamaOptions;
import com.garvetro.bbsb.Modules.Home.HomeNavigationActivity;
import com.garvetro.bbsb.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Locale;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class HukamnamaTest {

    private ActivityController<HomeNavigationActivity> controller;
    private HomeNavigationActivity home;
    /**
     * Set by selectTab; every helper reads the fragment from here.
     */
    private Fragment_Hukamnama tab;

    @Before
    public void setUp() {
        AppTestSupport.startHost();
        controller = Robolectric.buildActivity(HomeNavigationActivity.class).setup();
        home = controller.get();
    }

    @Test
    public void todayShowsLinesAndSubtitleAndReloadsOnRefreshSwipeAndReconnect() {
        openTab();
        LocalDate today = LocalDate.now();
        // The subtitle is checked against the value built from the data file for today.
        assertEquals(subtitle(today), home.getSupportActionBar().getSubtitle().toString());
        assertRows(today, View.VISIBLE);

        // assertReloads must run straight after a reload is triggered, because it expects the
        // progress panel to be visible before the new adapter lands.
        shadowOf(home).clickMenuItem(R.id.actionRefresh);
        assertReloads(today);

        SwipeRefreshLayout.OnRefreshListener swipe = ReflectionHelpers.getField(tab.swipeRefreshLayout, "mListener");
        swipe.onRefresh();
        // The swipe spinner is turned off right away, while the progress panel tracks the actual
        // load.
        assertFalse(tab.swipeRefreshLayout.isRefreshing());
        assertReloads(today);

        ConnectivityManager cm = home.getSystemService(ConnectivityManager.class);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network makes the refresh see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(home).clickMenuItem(R.id.actionRefresh);
        assertEquals(View.VISIBLE, tab.linearLayoutNoConnection.getVisibility());
        assertEquals(View.INVISIBLE, tab.recyclerViewHukamnama.getVisibility());
        // Even offline, the progress panel eventually hides.
        waitFor(() -> tab.linearLayoutProgress.getVisibility() == View.INVISIBLE);

        shadowOf(cm).setActiveNetworkInfo(network);
        tab.buttonReload.performClick();
        assertEquals(View.INVISIBLE, tab.linearLayoutNoConnection.getVisibility());
        assertReloads(today);
    }

    @Test
    public void calendarLoadsThePickedDate() {
        openTab();
        long before = System.currentTimeMillis();
        shadowOf(home).clickMenuItem(R.id.action_calendar);
        long after = System.currentTimeMillis();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        long max = dialog.getDatePicker().getMaxDate();
        // The picker's max date is set during the click, so it falls between the two clock reads:
        // no date after today can be picked.
        assertTrue(max >= before && max <= after);
        LocalDate today = LocalDate.now();
        assertEquals(today.getDayOfMonth(), dialog.getDatePicker().getDayOfMonth());

        // 400 days back: another entry (400 mod 3 != 0) and another month and year.
        LocalDate picked = today.minusDays(400);
        pick(dialog, picked);
        // String.valueOf turns a null subtitle into the text null, so polling never throws while
        // the load is still running.
        waitFor(() -> subtitle(picked).equals(String.valueOf(home.getSupportActionBar().getSubtitle())));
        assertRows(picked, View.VISIBLE);
        // Sharing uses the reading now on screen, not today's.
        assertShares(picked);
    }

    @Test
    public void shareSendsHeadingSubtitleLinesAndDownloadLine() {
        openTab();
        assertShares(LocalDate.now());
    }

    @Test
    public void anAnswerLandingAfterTheScreenIsGoneShowsNothing() throws InterruptedException {
        openTab();
        // getRequest is called directly to start a load whose answer arrives after the screen is
        // destroyed.
        tab.getRequest();
        Thread.sleep(500); // the answer waits on the main looper
        controller.pause().stop().destroy();
        AppTestSupport.settle();
        // The late answer must not show the error toast on a screen that is gone.
        assertFalse(ShadowToast.showedToast("An unexpected error occured"));
    }

    private void assertShares(LocalDate date) {
        // Earlier started activities are cleared so the next one read is the share chooser.
        shadowOf(home).clearNextStartedActivities();
        shadowOf(home).clickMenuItem(R.id.actionShare);

        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The expected text is a fixed heading between asterisks, the subtitle, then each line's
        // gurmukhi text on its own line, then the download line.
        StringBuilder text = new StringBuilder("*\u0a05\u0a71\u0a1c \u0a26\u0a3e \u0a2e\u0a41\u0a16\u0a35\u0a3e\u0a15* \n" + subtitle(date) + "\n");
        for (int i = 0; i < lines(date).size(); i++) {
            text.append(line(date, i).get("gurmukhi").getAsString()).append("\n");
        }
        text.append("\n\nDownload the Shaheedi Jor Mel app \n https://play.google.com/store/apps/details?id=com.garvetro.bbsb");
        assertEquals(text.toString(), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void settingsHideAndShowTheEnglishTranslation() {
        openTab();
        LocalDate today = LocalDate.now();
        HukamnamaSettings settings = openSettings();
        // English starts checked when nothing has been changed.
        assertTrue(settings.checkBoxEnglish.isChecked());
        settings.checkBoxEnglish.performClick();
        // Unchecking stores 0 at once, before the settings screen closes.
        assertEquals(0, new DatabaseHukamnamaOptions(home).getEnlishOption());
        closeSettings(settings);
        // With English off, rows keep the English text but hide it with GONE.
        assertRows(today, View.GONE);

        settings = openSettings();
        assertFalse(settings.checkBoxEnglish.isChecked());
        settings.checkBoxEnglish.performClick();
        closeSettings(settings);
        assertRows(today, View.VISIBLE);
    }

    @Test
    public void dateBefore2000GivesEmptyListAndToast() {
        openTab();
        shadowOf(home).clickMenuItem(R.id.action_calendar);
        LocalDate picked = LocalDate.of(1999, 12, 31);
        pick((DatePickerDialog) ShadowDialog.getLatestDialog(), picked);
        // A date before 2000 ends in this toast and no rows.
        waitFor(() -> "No access to the server".equals(ShadowToast.getTextOfLatestToast()));
        // The subtitle still shows the page number from the data file, because subtitle does not
        // check the year.
        assertEquals(subtitle(picked), home.getSupportActionBar().getSubtitle().toString());
        assertEquals(0, tab.adapter.getItemCount());
        assertEquals(View.INVISIBLE, tab.linearLayoutProgress.getVisibility());
        // Waits until the list has no child views left.
        waitFor(() -> tab.recyclerViewHukamnama.getChildCount() == 0);
    }

    @Test
    public void failedRequestHidesProgressAndLeavesListEmpty() {
        // The gurbaninow base URL is switched to one the request fails on, and only for the
        // block's duration.
        AppTestSupport.withBaseUrl("gurbaninow", "http://127.0.0.1:1/", () -> {
            // The progress shows from onCreateView on; only a finished request hides it.
            selectTab(() -> tab.linearLayoutProgress.getVisibility() == View.INVISIBLE);
            // After the failed request, no adapter is set and the data list is empty.
            assertNull(tab.adapter);
            assertTrue(tab.hukamnamData.isEmpty());
            assertEquals(0, tab.recyclerViewHukamnama.getChildCount());
        });
    }

    @Test
    public void settingsReadStoredOptionsBackWhenOpenedAgain() {
        openTab();
        HukamnamaSettings settings = openSettings();
        // A tap on the Punjabi label toggles its checkbox and stores the flag.
        settings.textViewPunjabi.performClick();
        assertEquals(0, new DatabaseHukamnamaOptions(home).getPunjabiOption());
        settings.onBackPressed();

        settings = openSettings();
        // Reopening reads the stored flags, so Punjabi stays off and English keeps its default.
        assertFalse(settings.checkBoxPunjabi.isChecked());
        assertTrue(settings.checkBoxEnglish.isChecked());
        // Changing English keeps the stored Punjabi flag instead of the default 1.
        settings.textViewEnglish.performClick();
        DatabaseHukamnamaOptions stored = new DatabaseHukamnamaOptions(home);
        assertEquals(0, stored.getEnlishOption());
        assertEquals(0, stored.getPunjabiOption());
    }

    private void openTab() {
        // The tab counts as loaded once an adapter is set.
        selectTab(() -> tab.adapter != null);
    }

    private void selectTab(BooleanSupplier loaded) {
        tab = AppTestSupport.openTab(home, R.id.navigation_hukamnama, Fragment_Hukamnama.class);
        waitFor(loaded);
    }

    private void assertReloads(LocalDate date) {
        // The old adapter is compared by identity: the reload is done only when a new instance is
        // set.
        RecyclerAdapterHukamnama old = tab.adapter;
        // Checked before waiting, so the reload has to show progress synchronously.
        assertEquals(View.VISIBLE, tab.linearLayoutProgress.getVisibility());
        waitFor(() -> tab.adapter != old);
        assertEquals(View.INVISIBLE, tab.linearLayoutProgress.getVisibility());
        assertEquals(View.VISIBLE, tab.recyclerViewHukamnama.getVisibility());
        assertRows(date, View.VISIBLE);
    }

    private HukamnamaSettings openSettings() {
        shadowOf(home).clickMenuItem(R.id.actionSettings);
        // Only an activity started for result is found here, and the settings screen is built from
        // that same intent.
        Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(HukamnamaSettings.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(HukamnamaSettings.class, started).setup().get();
    }

    private void closeSettings(HukamnamaSettings settings) {
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        // Back must finish settings with result code 101. That result is handed to home as if it
        // returned from startActivityForResult.
        assertEquals(101, shadowOf(settings).getResultCode());
        shadowOf(home).receiveResult(settings.getIntent(), 101, shadowOf(settings).getResultIntent());
    }

    private static void pick(DatePickerDialog dialog, LocalDate date) {
        // DatePickerDialog months are zero-based, so December is passed as 11.
        dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Waits until every row shows its line: Gurmukhi, Punjabi under it, English as given. */
    private void assertRows(LocalDate date, int english) {
        int n = lines(date).size();
        // Both the adapter count and the number of attached child views must reach n. The last
        // row's English visibility is also checked, so a settings change has been applied before
        // the loop compares every row.
        waitFor(() -> tab.recyclerViewHukamnama.getAdapter().getItemCount() == n
                && tab.recyclerViewHukamnama.getChildCount() == n
                && row(n - 1, R.id.textViewEnglish).getVisibility() == english);
        for (int i = 0; i < n; i++) {
            JsonObject line = line(date, i);
            assertEquals(line.get("gurmukhi").getAsString(), row(i, R.id.textViewGurmukhi).getText().toString());
            assertEquals(line.get("punjabi").getAsString(), row(i, R.id.textViewPunjabi).getText().toString());
            assertEquals(View.VISIBLE, row(i, R.id.textViewPunjabi).getVisibility());
            assertEquals(line.get("english").getAsString(), row(i, R.id.textViewEnglish).getText().toString());
            assertEquals(english, row(i, R.id.textViewEnglish).getVisibility());
        }
    }

    private TextView row(int position, int id) {
        View row = tab.recyclerViewHukamnama.getLayoutManager().findViewByPosition(position);
        // An unbound position yields a blank TextView, not null, so the polled condition reads a
        // value and never throws.
        return row == null ? new TextView(home) : row.findViewById(id);
    }

    /** The entry the server picks for a date, read from its data file. */
    private static JsonObject entry(LocalDate date) {
        try {
            // The path is relative to the test's working directory.
            String json = new String(Files.readAllBytes(Paths.get("stubs/data/hukamnama.json")), StandardCharsets.UTF_8);
            JsonArray entries = JsonParser.parseString(json).getAsJsonArray();
            // floorMod keeps the index non-negative for dates before the epoch. With 3 entries,
            // epoch day 10 gives index 1 and epoch day -1 gives index 2.
            return entries.get((int) Math.floorMod(date.toEpochDay(), (long) entries.size())).getAsJsonObject();
        } catch (java.io.IOException e) {
            // A missing data file fails the test instead of being skipped.
            throw new AssertionError(e);
        }
    }

    private static JsonArray lines(LocalDate date) {
        // Years before 2000 expect no lines, matching the empty list the tab shows.
        return date.getYear() < 2000 ? new JsonArray() : entry(date).getAsJsonArray("lines");
    }

    private static JsonObject line(LocalDate date, int i) {
        return lines(date).get(i).getAsJsonObject();
    }

    private static String subtitle(LocalDate date) {
        // The page number, four spaces, then the day without padding, the full English month name
        // and the year in parentheses.
        return "\u0a05\u0a70\u0a17 " + entry(date).get("pageno").getAsInt() + "    (" + date.getDayOfMonth() + " "
                + date.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH) + " " + date.getYear() + ")";
    }
}
