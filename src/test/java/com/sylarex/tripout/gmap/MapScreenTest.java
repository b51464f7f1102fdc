/*
 * Drives GMapActivity through its map, toolbar, toggle, dialogs and lifecycle, checking both what
 * the GoogleMap holds and the rows in the decals and routes tables. setUp resets the app's
 * singletons, records Road trip as the current map and fills the database before any activity
 * starts, so every test begins from the same data. Most tests open the screen through the splash
 * launch; the offline and lifecycle tests build GMapActivity directly, where no advertisersUrl is
 * set. Helpers at the end read the tables with raw SQL, by column position.
 */
package com.sylarex.tripout.gmap;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.sylarex.tripout.AppRun;
import com.sylarex.tripout.R;
import com.sylarex.tripout.data.Advertiser;
import com.sylarex.tripout.data.Decal;
import com.sylarex.tripout.database.DataBaseHelper;
import com.sylarex.tripout.decal.DecalActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pins.PinsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The map screen, opened from the app's start on the current map "Road trip" (one decal, one
 * route), beside a second saved map (one decal, three routes).
 */
@RunWith(RobolectricTestRunner.class)
public class MapScreenTest {
    private PinsServer server;
    private DataBaseHelper db;
    /**
     * Routes and decals are split between these two maps, so checks can show that an action
     * touches only the current one.
     */
    private int roadTripId, otherId;
    private GMapActivity activity;
    private GoogleMap map;

    @Before
    public void setUp() throws Exception {
        AppRun.reset();
        server = AppRun.startPins();
        db = DataBaseHelper.getInstance(RuntimeEnvironment.getApplication());
        AppRun.madeFirstMap("Road trip");
        // Read back by name, because madeFirstMap keeps the id only in preferences.
        roadTripId = db.getMapId("Road trip");
        otherId = AppRun.storeMap("Other map");
        // Road trip gets one decal and one route; Other map gets one decal and routes in groups 1
        // to 3, which later checks expect to stay untouched.
        AppRun.storeDecal("Diner stop", new LatLng(41.0, -71.0), roadTripId);
        AppRun.storeDecal("Elsewhere", new LatLng(10.0, 10.0), otherId);
        AppRun.storeRoute(roadTripId, 1, new LatLng(40, -100), new LatLng(41, -101));
        AppRun.storeRoute(otherId, 1, new LatLng(1, 1), new LatLng(2, 2));
        AppRun.storeRoute(otherId, 2, new LatLng(3, 3), new LatLng(4, 4));
        AppRun.storeRoute(otherId, 3, new LatLng(5, 5), new LatLng(6, 6));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Opens through the splash screen, the way a user reaches the map, then waits for its
     * GoogleMap.
     */
    private void open() {
        activity = AppRun.launch(server);
        map = AppRun.map(activity);
    }

    @Test
    public void theCurrentMapIsDrawnWithItsNameDecalsAndRoutes() {
        open();
        assertEquals("Road trip", activity.getTitle().toString().trim());
        // Only the current map's decal appears, because Elsewhere belongs to Other map.
        assertEquals(Arrays.asList("Diner stop"), AppRun.decalNames(map));
        assertEquals(1, map.getPolylines().size());
        // The single Road trip route is drawn as one polyline, with its stored points in order.
        assertEquals(Arrays.asList(new LatLng(40, -100), new LatLng(41, -101)), map.getPolylines().get(0).getPoints());
    }

    @Test
    public void aLongPressAddsTheDecalPickedInTheGrid() {
        open();
        // Grid positions 0 and 1 pick the first two of the three decal images.
        pickDecal(new LatLng(35.5, -90.25), "Campsite", 0);
        pickDecal(new LatLng(36.0, -91.0), "Fuel", 1);

        // Markers are listed oldest first, so new decals follow the stored one in the order they
        // were placed.
        assertEquals(Arrays.asList("Diner stop", "Campsite", "Fuel"), AppRun.decalNames(map));
        Decal camp = (Decal) AppRun.tagged(map, Decal.class).get(1).getTag();
        assertEquals(new LatLng(35.5, -90.25), AppRun.tagged(map, Decal.class).get(1).getPosition());
        Cursor row = decalRow(camp.getId());
        // Decal row columns by position: 2 is the name, 3 the description, 6 the map id.
        assertEquals("Campsite", row.getString(2));
        assertEquals("by the lake", row.getString(3));
        assertEquals(roadTripId, row.getInt(6));
        row.close();
        // The later decal gets the larger id.
        assertTrue(((Decal) AppRun.tagged(map, Decal.class).get(2).getTag()).getId() > camp.getId());
    }

    @Test
    public void aLongPressBesideTheEquatorOrMeridianKeepsItsPlace() {
        open();
        // Points a few ten-thousandths of a degree from zero must keep their sign and value
        // exactly through the long press and the save.
        pickDecal(new LatLng(51.4778, 0.0003), "Observatory", 0);
        pickDecal(new LatLng(-0.0002, 32.5), "Lake shore", 1);
        assertEquals(new LatLng(51.4778, 0.0003), AppRun.tagged(map, Decal.class).get(1).getPosition());
        assertEquals(new LatLng(-0.0002, 32.5), AppRun.tagged(map, Decal.class).get(2).getPosition());
    }

    @Test
    public void theDecalDialogEditsDirectsDeletesAndADragMoves() {
        open();
        Marker marker = AppRun.tagged(map, Decal.class).get(0);
        Decal decal = (Decal) marker.getTag();
        map.clickMarker(marker);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.etDecalName);
        assertEquals("Diner stop", name.getText().toString());
        ImageView image = dialog.findViewById(R.id.ivDecal);
        // The dialog shows the decal's own image: imageId, parsed as an int, equals the resource
        // the drawable came from.
        assertEquals(Integer.parseInt(decal.getImageId()), shadowOf(image.getDrawable()).getCreatedFromResId());

        // No save button is pressed, because each edit reaches the database as it is typed.
        name.setText("Lunch");
        ((EditText) dialog.findViewById(R.id.etDecalDescription)).setText("Pie");
        Cursor row = decalRow(decal.getId());
        assertEquals("Lunch", row.getString(2));
        assertEquals("Pie", row.getString(3));
        row.close();

        // A drag stores the new position at once; columns 4 and 5 hold the latitude and longitude.
        map.dragMarker(marker, new LatLng(42.5, -72.5));
        row = decalRow(decal.getId());
        assertEquals(42.5, row.getDouble(4), 0);
        assertEquals(-72.5, row.getDouble(5), 0);
        row.close();
        dialog.findViewById(R.id.ivDirections).performClick();
        // Directions use the dragged position, 42.5,-72.5, not the one the dialog opened with.
        assertEquals(Uri.parse("http://maps.google.com/maps?daddr=42.5,-72.5"), shadowOf(activity).getNextStartedActivity().getData());

        dialog.findViewById(R.id.ivDeleteDecal).performClick();
        // Delete removes both the row and the marker.
        assertEquals(0, decalRow(decal.getId()).getCount());
        assertTrue(AppRun.tagged(map, Decal.class).isEmpty());
    }

    @Test
    public void sketchedRoutesAreSavedUndoneAndDeleted() {
        open();
        Toolbar toolbar = activity.findViewById(R.id.my_toolbar);
        // action_edit turns sketch mode on, which shows in the title and in the now visible undo
        // item.
        toolbar.getMenu().performIdentifierAction(R.id.action_edit, 0);
        assertEquals("Sketch enabled", activity.getTitle().toString().trim());
        assertTrue(toolbar.getMenu().findItem(R.id.action_undo).isVisible());

        // Each stroke is one down, two moves and one up, saved as a single new route group.
        stroke(100, 100, 140, 130);
        stroke(200, 200, 150, 260);
        // The 1 stored route plus 2 strokes gives 3 polylines and 3 groups.
        assertEquals(3, map.getPolylines().size());
        assertEquals(3, routeGroups(roadTripId));

        // Undo takes off only the newest group of the current map, while Other map keeps its 3.
        toolbar.getMenu().performIdentifierAction(R.id.action_undo, 0);
        assertEquals(2, map.getPolylines().size());
        assertEquals(2, routeGroups(roadTripId));
        assertEquals(3, routeGroups(otherId));

        toolbar.getMenu().performIdentifierAction(R.id.action_delete, 0);
        // Answering No in the confirmation dialog leaves every route in place.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNo).performClick();
        assertEquals(2, map.getPolylines().size());
        assertEquals(2, routeGroups(roadTripId));
        toolbar.getMenu().performIdentifierAction(R.id.action_delete, 0);
        // Yes deletes the current map's routes and no others.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        assertTrue(map.getPolylines().isEmpty());
        assertEquals(0, routeGroups(roadTripId));
        assertEquals(3, routeGroups(otherId));
        toolbar.getMenu().performIdentifierAction(R.id.action_undo, 0);
        // Undo with no routes left shows this toast instead of failing.
        assertEquals("There are no routes on the current map", ShadowToast.getTextOfLatestToast());

        // A second action_edit leaves sketch mode and puts the map's name back as the title.
        toolbar.getMenu().performIdentifierAction(R.id.action_edit, 0);
        assertEquals("Road trip", activity.getTitle().toString().trim());
        assertFalse(toolbar.getMenu().findItem(R.id.action_undo).isVisible());
    }

    @Test
    public void routesStoredOutOfGroupOrderAreAllDrawnAndANewStrokeTakesANewGroup() {
        // Groups are stored as 1, 3, then 2. All three must be drawn whatever that order, and the
        // next stroke must take a number none of them uses, giving 4 distinct groups.
        AppRun.storeRoute(roadTripId, 3, new LatLng(30, -90));
        AppRun.storeRoute(roadTripId, 2, new LatLng(31, -91));
        open();
        assertEquals(3, map.getPolylines().size());

        ((Toolbar) activity.findViewById(R.id.my_toolbar)).getMenu().performIdentifierAction(R.id.action_edit, 0);
        stroke(100, 100, 140, 130);
        assertEquals(4, routeGroups(roadTripId));
    }

    @Test
    public void aTouchBeforeTheMapIsReadyIsIgnored() {
        // Only created and started, so the map is not ready yet when the touch arrives.
        ActivityController<GMapActivity> loading = Robolectric.buildActivity(GMapActivity.class).create().start();
        long now = SystemClock.uptimeMillis();
        // A touch on the sketching frame at this point must not break the screen: after resume the
        // map still draws its decal.
        loading.get().findViewById(R.id.sketching_frame).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        loading.resume().visible();
        assertEquals(Arrays.asList("Diner stop"), AppRun.decalNames(AppRun.map(loading.get())));
    }

    @Test
    public void theAdvertiserToggleRedrawsTheMapOnceSoUndoTakesTheRouteOff() throws Exception {
        open();
        ToggleButton toggle = activity.findViewById(R.id.toggleButton);
        // On, off, on: the markers come back twice, and the checks below show that routes and
        // decals are not drawn twice.
        toggle.performClick();
        AppRun.idleUntil(() -> AppRun.tagged(map, Advertiser.class).size() == 2);
        toggle.performClick();
        toggle.performClick();
        AppRun.idleUntil(() -> AppRun.tagged(map, Advertiser.class).size() == 2);
        assertEquals(1, map.getPolylines().size());
        assertEquals(Arrays.asList("Diner stop"), AppRun.decalNames(map));

        ((Toolbar) activity.findViewById(R.id.my_toolbar)).getMenu().performIdentifierAction(R.id.action_undo, 0);
        // Undo then takes off the single route, leaving no polyline and no stored group.
        assertTrue(map.getPolylines().isEmpty());
        assertEquals(0, routeGroups(roadTripId));
    }

    @Test
    public void shareWritesTheSnapshotAndOffersItThroughTheFileProvider() {
        open();
        ((Toolbar) activity.findViewById(R.id.my_toolbar)).getMenu().performIdentifierAction(R.id.action_share, 0);

        // The snapshot is written to images/image.png in the cache folder before the chooser
        // starts.
        assertTrue(new File(activity.getCacheDir(), "images/image.png").length() > 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The image is offered as a content URI from the app's file provider under its images
        // path, not as a file path.
        assertEquals(Uri.parse("content://com.sylarex.tripout.fileprovider/images/image.png"), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("image/png", send.getType());
    }

    @Test
    public void crossingZoomFiveResizesDecalAndAdvertiserMarkers() throws Exception {
        open();
        ((ToggleButton) activity.findViewById(R.id.toggleButton)).performClick();
        AppRun.idleUntil(() -> iconWidths(Advertiser.class).size() == 2);
        // At the opening zoom the icons are 40 px wide, half the 80 px that getDimensions gives at
        // this density.
        assertEquals(Arrays.asList(40, 40), iconWidths(Advertiser.class));
        assertEquals(40, (int) iconWidths(Decal.class).get(0));

        // Zoom 6 doubles them to 80 px, and going back to zoom 5 halves them again, for
        // advertisers and decals alike.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(41, -71), 6));
        assertEquals(Arrays.asList(80, 80), iconWidths(Advertiser.class));
        assertEquals(80, (int) iconWidths(Decal.class).get(0));
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(41, -71), 5));
        assertEquals(Arrays.asList(40, 40), iconWidths(Advertiser.class));
        assertEquals(40, (int) iconWidths(Decal.class).get(0));
    }

    @Test
    public void aLocationUpdateAddsTheCurrentLocationMarker() {
        // Both location permissions are granted before the screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        open();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(38.5);
        here.setLongitude(-98.25);
        // Time and elapsed realtime are filled so that the location manager accepts the simulated
        // fix as complete.
        here.setTime(System.currentTimeMillis());
        here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        AppRun.idle();

        // Searches every marker by title; current stays null if the fix produced no such marker.
        Marker current = null;
        for (Marker marker : map.getMarkers()) {
            if ("Current Location".equals(marker.getTitle())) {
                current = marker;
            }
        }
        assertEquals(new LatLng(38.5, -98.25), current.getPosition());
        // The camera also moves to the fix.
        assertEquals(new LatLng(38.5, -98.25), map.getCameraPosition().target);
        map.clickMarker(current);
        assertEquals("Current Location", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theToggleKeepsOneLocationListenerAndLeavingReleasesIt() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<GMapActivity> controller = Robolectric.buildActivity(GMapActivity.class).setup();
        AppRun.idle();
        ToggleButton toggle = controller.get().findViewById(R.id.toggleButton);
        // Four clicks end in the starting toggle state, yet one listener remains, so repeated
        // toggling did not pile up listeners.
        for (int i = 0; i < 4; i++) {
            toggle.performClick();
        }
        ShadowLocationManager gps = shadowOf((LocationManager) controller.get().getSystemService(Context.LOCATION_SERVICE));
        assertEquals(1, gps.getLocationUpdateListeners().size());

        // Leaving the screen removes that listener.
        controller.pause().stop().destroy();
        assertTrue(gps.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void withoutTheAdvertisersFileTheMapStillOpensWithItsDecals() {
        // Built directly, without launch, so advertisersUrl is unset and the download fails with
        // this toast; the map must still load its decals.
        GMapActivity offline = Robolectric.buildActivity(GMapActivity.class).setup().get();
        AppRun.idle();
        assertEquals("Error reading remote file", ShadowToast.getTextOfLatestToast());
        map = AppRun.map(offline);
        assertEquals(Arrays.asList("Diner stop"), AppRun.decalNames(map));
    }

    @Test
    public void withoutAdvertisersTheSearchListIsEmpty() {
        GMapActivity offline = Robolectric.buildActivity(GMapActivity.class).setup().get();
        AppRun.idle();
        Toolbar toolbar = offline.findViewById(R.id.my_toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("diner", false);
        // With no advertisers stored, a search for diner finds no rows.
        assertEquals(0, ((ListView) offline.findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void leavingTheMapScreenEmptiesTheCache() throws Exception {
        ActivityController<GMapActivity> controller = Robolectric.buildActivity(GMapActivity.class).setup();
        // Put where share writes its snapshot.
        File cached = new File(controller.get().getCacheDir(), "images/image.png");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());

        // Pausing, stopping and destroying the screen deletes the cached file.
        controller.pause().stop().destroy();
        assertFalse(cached.exists());
    }

    private void pickDecal(LatLng where, String name, int position) {
        map.longClick(where);
        // The long press starts the decal picker, whose intent Robolectric only records, so it is
        // built here by hand.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        DecalActivity decals = AppRun.start(pick);
        GridView grid = decals.findViewById(R.id.grid);
        // The picker offers three decal images.
        assertEquals(3, grid.getAdapter().getCount());
        ((EditText) decals.findViewById(R.id.etDecalName)).setText(name);
        ((EditText) decals.findViewById(R.id.etDecalDescription)).setText("by the lake");
        shadowOf(grid).performItemClick(position);
        assertTrue(decals.isFinishing());
        // Robolectric does not pass results between these activities by itself, so the picker's
        // result is handed to the map screen here.
        shadowOf(activity).receiveResult(pick, shadowOf(decals).getResultCode(), shadowOf(decals).getResultIntent());
    }

    private void stroke(float fromX, float fromY, float toX, float toY) {
        View frame = activity.findViewById(R.id.sketching_frame);
        long now = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        // One move halfway and one at the end make a two-segment stroke; all the events share one
        // timestamp.
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, toY, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    private List<Integer> iconWidths(Class<?> tag) {
        List<Integer> widths = new ArrayList<>();
        for (Marker marker : AppRun.tagged(map, tag)) {
            // Widths come in marker order, so advertisers and decals can be compared by position.
            widths.add(marker.getIcon().getBitmap().getWidth());
        }
        return widths;
    }

    private Cursor decalRow(int id) {
        // Moved to the first row; for a missing id the cursor is empty and getCount reads 0.
        Cursor row = db.getReadableDatabase().rawQuery("SELECT * FROM decals WHERE decal_ID = ?", new String[]{String.valueOf(id)});
        row.moveToFirst();
        return row;
    }

    private int routeGroups(int mapId) {
        // Counts distinct group numbers, so it measures route groups rather than stored rows.
        Cursor groups = db.getReadableDatabase().rawQuery("SELECT DISTINCT route_group_number FROM routes WHERE route_map_ID = ?", new String[]{String.valueOf(mapId)});
        int count = groups.getCount();
        groups.close();
        return count;
    }
}
