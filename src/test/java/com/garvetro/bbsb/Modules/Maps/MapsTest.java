/*
 * Robolectric tests for the maps tab and the screens it leads to: place results, place details,
 * directions, the journey view and the Nagar Kirtan map. setUp grants both location permissions
 * and enables the GPS provider, and tests that need otherwise change this first. Activities are
 * built from the intents the app itself started (found with started). Maps come through
 * getMapAsync (mapOf), and rows, snackbars and dialog texts are read back from the view tree, so
 * assertions follow what is on screen. Coordinates are written as lat,lng strings and compared by
 * assertAt within 1e-5 degrees.
 */
package com.garvetro.bbsb.Modules.Maps;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static com.garvetro.bbsb.AppTestSupport.waitFor;
import static com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_COLLAPSED;
import static com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.garvetro.bbsb.AppTestSupport;
import com.garvetro.bbsb.Database.MyDatabase;
import com.garvetro.bbsb.Modules.Home.HomeNavigationActivity;
import com.garvetro.bbsb.R;
import com.garvetro.bbsb.model.CurrentLocation;
import com.garvetro.bbsb.model.DataHandler;
import com.garvetro.bbsb.model.prop.Places.Result;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Dot;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class MapsTest {

    /**
     * The same lat,lng form the app puts in the source extra, so it can be compared with that
     * extra as text.
     */
    private static final String EVENT = "30.6479174,76.3897733";
    /** The first Gurudwara found, 400 m north of the event. */
    private static final String FIRST = "30.651515,76.389773";
    private static final String FIRST_NAME = "Gurdwara Sahib Mango Grove";

    private Application app;
    private LocationManager locations;
    /**
     * Set by openMapsTab so a test can destroy the home screen later.
     */
    private ActivityController<HomeNavigationActivity> homeController;
    private HomeNavigationActivity home;

    @Before
    public void setUp() {
        AppTestSupport.startHost();
        app = RuntimeEnvironment.getApplication();
        // Granted on the application so every activity built afterwards has them. One test denies
        // them again before opening the tab.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @Test
    public void mapsTabOpensOnEventLocatesAndStoresGpsFixes() {
        Fragement_Maps maps = openMapsTab();
        // The map is taken from the fragment's own MapView, not from a SupportMapFragment.
        GoogleMap map = mapOf(maps.mapView::getMapAsync);
        assertAt(EVENT, map.getCameraTarget());
        // The bottom sheet starts expanded.
        assertEquals(STATE_EXPANDED, maps.bottomSheetBehavior.getState());

        // Collapsing the sheet is what shows the locate button.
        maps.bottomSheetBehavior.setState(STATE_COLLAPSED);
        waitFor(() -> maps.fabLocate.getVisibility() == View.VISIBLE);
        maps.fabLocate.performClick();
        // With no GPS fix yet, locating puts its single marker on the event point.
        assertAt(EVENT, only(map.getMarkers()).getPosition());

        // A one-element array lets the observer lambda record the pushed value.
        CurrentLocation[] pushed = new CurrentLocation[1];
        // observableLocation is static, so the observer added here receives every location the
        // maps code publishes.
        Fragement_Maps.observableLocation.addObserver((o, arg) -> pushed[0] = (CurrentLocation) arg);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.7);
        fix.setLongitude(76.45);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);
        waitFor(() -> pushed[0] != null);
        // The latitude is pushed as the text of the double, here "30.7".
        assertEquals("30.7", pushed[0].getLat());
        MyDatabase database = new MyDatabase(app);
        // Each fix is also stored, and after one fix the table holds one row.
        assertEquals(1, database.getDataCount());
        assertEquals("76.45", database.getTopEntry().getLng());

        // Locating again moves the one dot and the camera to the new fix.
        maps.fabLocate.performClick();
        assertAt("30.7,76.45", only(map.getMarkers()).getPosition());
        assertAt("30.7,76.45", map.getCameraTarget());

        assertEquals(STATE_COLLAPSED, maps.bottomSheetBehavior.getState());
        // The sheet is collapsed until fabMore expands it again.
        maps.fabMore.performClick();
        waitFor(() -> maps.bottomSheetBehavior.getState() == STATE_EXPANDED);

        // Leaving the screen lets go of the receiver for provider changes.
        homeController.destroy();
        // No registered receiver is a GPS_Receiver once the activity is destroyed.
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .noneMatch(r -> r.getBroadcastReceiver() instanceof GPS_Receiver));
    }

    @Test
    public void withoutLocationPermissionTheMapsTabAsksForItAndRequestsNoUpdates() {
        shadowOf(app).denyPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        openMapsTab();
        // The broadcast is sent and the main looper drained so the provider-change path runs
        // without permission.
        app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // Without permission, no GPS updates are requested.
        assertTrue(shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        // The second permission in the last request must be coarse location.
        assertEquals(ACCESS_COARSE_LOCATION, shadowOf(home).getLastRequestedPermission().requestedPermissions[1]);
    }

    @Test
    public void gpsOffAsksForLocationSettingsInsteadOfLocatingOrWalking() {
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Fragement_Maps maps = openMapsTab();
        GoogleMap map = mapOf(maps.mapView::getMapAsync);
        // With GPS off, opening the tab already asks for location settings, and locating asks
        // again.
        started(home, Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        maps.fabLocate.performClick();
        started(home, Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Locating without GPS places no marker.
        assertTrue(map.getMarkers().isEmpty());

        DirectionsActivity directions = directions(EVENT);
        // Walking also needs GPS. The mode stays driving and the route stays a solid line, with no
        // pattern.
        directions.radioButtonWalking.performClick();
        started(directions, Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        assertEquals("driving", DirectionsActivity.transportMode);
        assertNull(only(mapOf(directions, R.id.mapDirections).getPolylines()).getPattern());
    }

    @Test
    public void categoryRowListsPlacesWithAMarkerEachAndPagesAtTheEnd() {
        openMapsTab().relativeLayoutGurudwaras.performClick();
        // The row starts ResultActivity with the category in the clicked extra.
        Intent intent = started(home, ResultActivity.class.getName());
        assertEquals("Gurudwara", intent.getStringExtra("clicked"));
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
        // The list lies whole in the sheet, so its end shows at once and the next page follows.
        waitFor(() -> result.adapterResults != null && result.adapterResults.getItemCount() == 23);
        waitFor(() -> row(result, 22) != null);
        assertEquals(FIRST_NAME, ((TextView) row(result, 0).findViewById(R.id.textViewPlaceName)).getText().toString());
        // The adapter keeps one marker per row.
        assertEquals(23, result.adapterResults.markers.length);
        GoogleMap map = mapOf(result, R.id.mapResult);
        // Each bound row has its marker on the map at its place, and the map marks no other place.
        Set<LatLng> places = new HashSet<>();
        for (int i = 0; i < 23; i++) {
            Result place = result.resultList.get(i);
            LatLng at = new LatLng(place.getGeometry().getLocation().getLat(), place.getGeometry().getLocation().getLng());
            assertEquals(at, result.adapterResults.markers[i].getPosition());
            // Each row's marker must be on the map at exactly that place's coordinates.
            assertTrue(map.getMarkers().contains(result.adapterResults.markers[i]));
            places.add(at);
        }
        Set<LatLng> marked = new HashSet<>();
        map.getMarkers().forEach(m -> marked.add(m.getPosition()));
        // Sets make the comparison ignore order: the map marks every listed place and nothing
        // else.
        assertEquals(places, marked);

        // A later page answered with an error status adds nothing and says so.
        AppTestSupport.withBaseUrl("maps", System.getProperty("bbsb.url.maps") + "down/", () -> {
            result.requestPlaces("Gurudwara", "p20");
            waitFor(() -> "Network Problem".equals(ShadowToast.getTextOfLatestToast()));
        });
        // The failed page leaves the 23 rows as they were.
        assertEquals(23, result.adapterResults.getItemCount());
    }

    @Test
    public void unknownKeywordShowsNetworkProblem() {
        ResultActivity result = results("Nowhere");
        // An unknown keyword ends in this snackbar, with no adapter and no markers.
        waitFor(() -> snackbar(result) != null);
        assertEquals("Network Problem !", snackbar(result));
        assertNull(result.adapterResults);
        assertTrue(mapOf(result, R.id.mapResult).getMarkers().isEmpty());
    }

    @Test
    public void rowShowsDetailsAndDirectionsLeaveFromTheStoredLocation() {
        Robolectric.buildActivity(HomeNavigationActivity.class).setup(); // seeds the stored location
        ResultActivity result = results("Gurudwara");
        row(result, 5).performClick(); // a place without a rating
        assertEquals("No reviews", text(ShadowDialog.getLatestDialog(), R.id.textViewRating));

        row(result, 0).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(FIRST_NAME, text(dialog, R.id.textViewPlaceName));
        assertEquals("Lane 1, Mango Grove", text(dialog, R.id.textViewPlaceAddress));
        assertEquals("3.8", text(dialog, R.id.textViewRating));
        ImageView photo = dialog.findViewById(R.id.imageViewPlacePhoto);
        // The placeholder is captured so the wait ends only when the loaded photo replaces it.
        Drawable placeholder = photo.getDrawable();
        waitFor(() -> photo.getDrawable() != placeholder);

        dialog.findViewById(R.id.textViewDirections).performClick();
        Intent intent = started(result, DirectionsActivity.class.getName());
        // The source is the stored location, which after the home start equals the event point.
        assertEquals(EVENT, intent.getStringExtra("source"));
        assertEquals(FIRST, intent.getStringExtra("destination"));
        assertEquals(FIRST_NAME, intent.getStringExtra("destinationName"));
    }

    @Test
    public void withoutAStoredLocationDirectionsHaveNoSourceAndSaySo() {
        ResultActivity result = results("Gurudwara"); // nothing stored, no fix known
        row(result, 0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.textViewDirections).performClick();
        Intent intent = started(result, DirectionsActivity.class.getName());
        // With nothing stored, both parts are empty, leaving just the comma.
        assertEquals(",", intent.getStringExtra("source"));

        DirectionsActivity directions = Robolectric.buildActivity(DirectionsActivity.class, intent).setup().get();
        waitFor(() -> snackbar(directions) != null);
        assertEquals("No access to your location !", snackbar(directions));
        // The missing source is reported in a snackbar and the source label, and no route is
        // drawn.
        assertEquals("No starting location chosen", directions.textViewSource.getText().toString());
        assertTrue(mapOf(directions, R.id.mapDirections).getPolylines().isEmpty());
    }

    @Test
    public void directionsDrawTheDrivingRouteThenTheDottedWalkingOne() {
        DirectionsActivity directions = directions(EVENT);
        GoogleMap map = mapOf(directions, R.id.mapDirections);
        // Exactly one polyline runs from the source to the destination.
        List<LatLng> points = only(map.getPolylines()).getPoints();
        assertAt(EVENT, points.get(0));
        assertAt(FIRST, points.get(points.size() - 1));
        // Driving draws a solid line, with no pattern.
        assertNull(only(map.getPolylines()).getPattern());
        assertEquals("400 m", directions.textViewJourneyDistance.getText().toString());
        assertEquals("1 min", directions.textViewJourneyTime.getText().toString());
        // The destination marker is tagged with the place name.
        assertEquals(FIRST_NAME, only(map.getMarkers()).getTag());
        // The step count of the driving route is saved to compare after switching modes.
        int steps = DataHandler.startingLocations.size();

        directions.radioButtonWalking.performClick();
        waitFor(() -> directions.textViewJourneyTime.getText().toString().equals("5 mins"));
        // Walking draws the route dotted.
        assertTrue(only(map.getPolylines()).getPattern().get(0) instanceof Dot);

        directions.radioButtonDriving.performClick();
        waitFor(() -> directions.textViewJourneyTime.getText().toString().equals("1 min"));
        // Switching back replaces the walking line instead of adding to it.
        assertNull(only(map.getPolylines()).getPattern());
        // The journey's steps are those of the route shown, not of every route asked for.
        assertEquals(steps, DataHandler.startingLocations.size());
        assertEquals(steps, DataHandler.endingLocations.size());
    }

    @Test
    public void closingDirectionsWhileTheRouteLoadsDismissesItsDialog() {
        // The maps requests stay unanswered for the block, so the progress dialog is still showing
        // when the activity is destroyed.
        AppTestSupport.whileUnanswered("maps", () -> {
            ActivityController<DirectionsActivity> directions = Robolectric.buildActivity(DirectionsActivity.class,
                    directionsIntent(EVENT)).setup();
            android.app.Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(progress.isShowing());
            directions.destroy();
            // Destroying the activity must dismiss its dialog.
            assertFalse(progress.isShowing());
        });
    }

    @Test
    public void startButtonOpensTheJourneyOnTheRoute() {
        DirectionsActivity directions = directions(EVENT);
        List<LatLng> route = only(mapOf(directions, R.id.mapDirections).getPolylines()).getPoints();
        // The start button is found as the view bound to a handler by android:onClick.
        onClickButton(directions.getWindow().getDecorView()).performClick();
        JourneyActivity journey = Robolectric.buildActivity(JourneyActivity.class,
                started(directions, JourneyActivity.class.getName())).setup().get();
        assertEquals("1 min", journey.textViewJourneyTime.getText().toString());
        assertEquals("400 m", journey.textViewJourneyDistance.getText().toString());
        GoogleMap map = mapOf(journey, R.id.mapJourney);
        // The journey shows the same route points, time and distance as directions, with the
        // camera on the source.
        assertEquals(route, only(map.getPolylines()).getPoints());
        assertAt(EVENT, map.getCameraTarget());
    }

    @Test
    public void nagarKirtanRowOpensItsMapWithTheEventMarker() {
        openMapsTab().relativeLayoutNagarKirtan.performClick();
        NagarkirtanActivity nagarKirtan = Robolectric.buildActivity(NagarkirtanActivity.class,
                started(home, NagarkirtanActivity.class.getName())).setup().get();
        // The Nagar Kirtan map holds one marker, on the event point.
        assertAt(EVENT, only(mapOf(nagarKirtan, R.id.mapNagarkirtan).getMarkers()).getPosition());
    }

    // ---- the user's way in, and reading back what is on screen ----

    private Fragement_Maps openMapsTab() {
        // Each call builds a fresh home screen and keeps its controller.
        homeController = Robolectric.buildActivity(HomeNavigationActivity.class).setup();
        home = homeController.get();
        return AppTestSupport.openTab(home, R.id.navigation_Tracking, Fragement_Maps.class);
    }

    private ResultActivity results(String keyword) {
        Intent intent = new Intent(app, ResultActivity.class).putExtra("clicked", keyword);
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
        // Tests click rows 0 and 5 of the Gurudwara list, so row 5 must be bound first. Other
        // keywords return at once, since they may show no rows.
        if (keyword.equals("Gurudwara")) {
            waitFor(() -> row(result, 5) != null);
        }
        return result;
    }

    private Intent directionsIntent(String source) {
        return new Intent(app, DirectionsActivity.class).putExtra("source", source)
                .putExtra("destination", FIRST).putExtra("destinationName", FIRST_NAME);
    }

    private DirectionsActivity directions(String source) {
        DirectionsActivity directions = Robolectric.buildActivity(DirectionsActivity.class, directionsIntent(source)).setup().get();
        // A non-empty distance text means the route has loaded.
        waitFor(() -> directions.textViewJourneyDistance.length() > 0);
        return directions;
    }

    private static GoogleMap mapOf(Consumer<OnMapReadyCallback> getMapAsync) {
        GoogleMap[] map = new GoogleMap[1];
        // The callback stores the map in the array and the wait polls for it.
        getMapAsync.accept(m -> map[0] = m);
        waitFor(() -> map[0] != null);
        return map[0];
    }

    private static GoogleMap mapOf(FragmentActivity activity, int id) {
        // Activity maps live in a SupportMapFragment found by its layout id.
        return mapOf(((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(id))::getMapAsync);
    }

    private static View row(ResultActivity result, int position) {
        androidx.recyclerview.widget.RecyclerView.ViewHolder holder =
                result.recyclerViewPlaces.findViewHolderForAdapterPosition(position);
        // Null while the position is not bound, so waitFor can poll on it.
        return holder == null ? null : holder.itemView;
    }

    /** The next started activity with this action or class, skipping others. */
    private static Intent started(Activity activity, String what) {
        // Started intents are consumed in order. Ones that match neither the action nor the class
        // are skipped and cannot be read again.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            // An intent matches on its action, or on its component class when it has a component.
            if (what.equals(i.getAction()) || i.getComponent() != null && what.equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        throw new AssertionError("not started: " + what);
    }

    private static String snackbar(Activity activity) {
        // Looks up the Material snackbar text view. Null means no snackbar is showing.
        TextView text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    private static String text(android.app.Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The view bound to a handler by android:onClick. */
    private static View onClickButton(View view) {
        // RadioButton extends Button and is excluded, so the mode buttons are never picked. The
        // search is depth-first and returns the first match in child order.
        if (view instanceof Button && !(view instanceof RadioButton) && view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = onClickButton(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static <T> T only(List<T> list) {
        // Fails unless the list holds exactly one element.
        assertEquals(1, list.size());
        return list.get(0);
    }

    private static void assertAt(String latLng, LatLng at) {
        // Splits on the comma. For example, "30.7,76.45" gives latitude 30.7 and longitude 76.45,
        // each compared within 1e-5.
        String[] p = latLng.split(",");
        assertEquals(Double.parseDouble(p[0]), at.latitude, 1e-5);
        assertEquals(Double.parseDouble(p[1]), at.longitude, 1e-5);
    }
}
