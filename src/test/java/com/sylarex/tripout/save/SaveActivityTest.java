/*
 * Robolectric tests drive the saved-maps screen as a user would, clicking its buttons and list
 * rows and filling its name dialog. They then check toasts, the list adapter, the database, shared
 * preferences and, once the result is handed back, the map screen's title and markers. setUp seeds
 * a map with a stored route and a second map holding one decal, launches the map screen against a
 * local pins server and opens the save screen from the toolbar menu. openSave keeps the Intent it
 * opened the screen with, so returnToMap can deliver the result to that same request. select finds
 * rows by matching the adapter items' text against map names.
 */
package com.sylarex.tripout.save;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.android.gms.maps.model.LatLng;
import com.sylarex.tripout.AppRun;
import com.sylarex.tripout.R;
import com.sylarex.tripout.database.DataBaseHelper;
import com.sylarex.tripout.gmap.GMapActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pins.PinsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Saved maps, opened from the map screen's menu with "Road trip" current beside "Beach days". */
@RunWith(RobolectricTestRunner.class)
public class SaveActivityTest {
    private PinsServer server;
    private DataBaseHelper db;
    private GMapActivity map;
    /**
     * Kept from openSave so returnToMap can pass the result back against the request that started
     * the save screen.
     */
    private Intent saveIntent;
    private SaveActivity save;

    @Before
    public void setUp() throws Exception {
        AppRun.reset();
        server = AppRun.startPins();
        db = DataBaseHelper.getInstance(RuntimeEnvironment.getApplication());
        AppRun.madeFirstMap("Road trip");
        // Road trip must already be stored, since the route is keyed by the id read back from the
        // database.
        AppRun.storeRoute(db.getMapId("Road trip"), 1, new LatLng(40, -100), new LatLng(41, -101));
        AppRun.storeDecal("Sandcastle", new LatLng(30, -80), AppRun.storeMap("Beach days"));
        map = AppRun.launch(server);
        openSave();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void createRefusesTakenAndEmptyNamesThenTheMapScreenShowsTheNewMap() {
        assertEquals(Arrays.asList("Road trip", "Beach days"), listed());
        save.findViewById(R.id.btnCreateNewMap).performClick();
        nameAndConfirm("Beach days");
        assertEquals("This map name already exists", ShadowToast.getTextOfLatestToast());
        // A name made only of spaces is treated as empty, not as a new name.
        nameAndConfirm("  ");
        assertEquals("Please enter a map name", ShadowToast.getTextOfLatestToast());
        nameAndConfirm("Mountains");

        assertEquals(db.getMapId("Mountains"), AppRun.prefs().getLong("mapId", 0));
        returnToMap();
        assertEquals("Mountains", map.getTitle().toString().trim());
        assertTrue(AppRun.decalNames(AppRun.map(map)).isEmpty());
    }

    @Test
    public void loadNeedsASelectionAndTheMapScreenShowsTheLoadedMap() {
        save.findViewById(R.id.btnLoad).performClick();
        // With no row selected, Load asks for one with a toast.
        assertEquals("Select a map to be loaded", ShadowToast.getTextOfLatestToast());
        loadAndReturn("Beach days");
        assertEquals("Beach days", map.getTitle().toString().trim());
        assertEquals(Arrays.asList("Sandcastle"), AppRun.decalNames(AppRun.map(map)));
    }

    @Test
    public void aLoadedMapWithoutRoutesLeavesNothingToUndoOrDelete() {
        loadAndReturn("Beach days");
        Menu menu = ((Toolbar) map.findViewById(R.id.my_toolbar)).getMenu();
        menu.performIdentifierAction(R.id.action_undo, 0);
        assertEquals("There are no routes on the current map", ShadowToast.getTextOfLatestToast());
        // Clears the undo toast so the next assertion cannot pass on that leftover message, which
        // has the same text.
        ShadowToast.reset();
        menu.performIdentifierAction(R.id.action_delete, 0);
        assertEquals("There are no routes on the current map", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMapLoadedWithTheToggleOffShowsNoAdvertisers() {
        loadAndReturn("Beach days");
        // That one marker is the Sandcastle decal, so no advertiser markers were drawn beside it.
        assertEquals(1, AppRun.map(map).getMarkers().size());
    }

    @Test
    public void deleteSparesTheCurrentMapAndAsksBeforeRemovingAnotherAndTheOnlyMapLoadsUnselected() {
        save.findViewById(R.id.btnDelete).performClick();
        assertEquals("Select a map to be deleted", ShadowToast.getTextOfLatestToast());
        select("Road trip");
        save.findViewById(R.id.btnDelete).performClick();
        // The current map cannot be deleted, and the refusal comes as a toast.
        assertEquals("You can't delete the map that you are currently on", ShadowToast.getTextOfLatestToast());

        select("Beach days");
        save.findViewById(R.id.btnDelete).performClick();
        // Yes in the confirmation dialog removes Beach days and its decal, which leaves the decal
        // table empty.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        assertEquals(Arrays.asList("Road trip"), listed());
        Cursor decals = db.getAllDecals();
        assertEquals(0, decals.getCount());
        decals.close();

        // With Road trip left as the only map, Load needs no selection: it finishes the screen and
        // Road trip is the current map name.
        save.findViewById(R.id.btnLoad).performClick();
        assertTrue(save.isFinishing());
        assertEquals("Road trip", AppRun.prefs().getString("mapName", null));
    }

    @Test
    public void renameChecksTheNameAndTheCurrentNameFollows() {
        select("Road trip");
        save.findViewById(R.id.btnEditMap).performClick();
        nameAndConfirm("Beach days");
        assertEquals("This map name already exists", ShadowToast.getTextOfLatestToast());
        nameAndConfirm("Coast road");

        assertEquals(Arrays.asList("Coast road", "Beach days"), listed());
        // Road trip was current, so the name stored in prefs follows the rename.
        assertEquals("Coast road", AppRun.prefs().getString("mapName", null));
    }

    private void openSave() {
        ((Toolbar) map.findViewById(R.id.my_toolbar)).getMenu().performIdentifierAction(R.id.action_save, 0);
        saveIntent = shadowOf(map).getNextStartedActivity();
        save = AppRun.start(saveIntent);
    }

    /**
     * Needs the save screen to be finishing first. Hands its result code to the map screen for the
     * kept Intent, with no data, then requires that code to be RESULT_OK.
     */
    private void returnToMap() {
        assertTrue(save.isFinishing());
        shadowOf(map).receiveResult(saveIntent, shadowOf(save).getResultCode(), null);
        assertEquals(Activity.RESULT_OK, shadowOf(save).getResultCode());
    }

    private void loadAndReturn(String name) {
        select(name);
        save.findViewById(R.id.btnLoad).performClick();
        returnToMap();
    }

    /**
     * Fills whichever dialog was shown last, so a dialog must already be open.
     */
    private void nameAndConfirm(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etMapName)).setText(name);
        dialog.findViewById(R.id.btnCreateMap).performClick();
    }

    private List<String> listed() {
        ListAdapter adapter = ((ListView) save.findViewById(R.id.lvMaps)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(adapter.getItem(i).toString());
        }
        return names;
    }

    /**
     * Clicks the row at the name's index among listed(); a name not in the list gives -1.
     */
    private void select(String name) {
        shadowOf((ListView) save.findViewById(R.id.lvMaps)).performItemClick(listed().indexOf(name));
    }

}
