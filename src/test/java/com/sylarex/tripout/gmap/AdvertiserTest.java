/*
 * Exercises the advertiser features of the map screen against the two advertisers served from
 * stubs/pins: storing them, showing their markers, searching by name, and the details dialog with
 * its links and offer. Before each test the app is launched through the splash screen with a first
 * map already made, so the screen is GMapActivity, and its GoogleMap is taken; the server is
 * stopped after each test. Logos and icons load on other threads, so waits use AppRun.idleUntil
 * rather than a single idle.
 */
package com.sylarex.tripout.gmap;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.sylarex.tripout.AppRun;
import com.sylarex.tripout.R;
import com.sylarex.tripout.data.Advertiser;
import com.sylarex.tripout.database.DataBaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import pins.PinsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdvertiserTest {
    private PinsServer server;
    private GMapActivity activity;
    private GoogleMap map;

    @Before
    public void launch() throws Exception {
        // Must run before anything touches the database or Picasso, because the singletons would
        // still point at the previous test's application.
        AppRun.reset();
        server = AppRun.startPins();
        AppRun.madeFirstMap("Road trip");
        activity = AppRun.launch(server);
        map = AppRun.map(activity);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void advertisersAreStoredAndTheToggleShowsAndHidesTheirMarkers() throws Exception {
        Cursor stored = DataBaseHelper.getInstance(activity).getAllAdvertisers();
        // Two rows, one per served advertiser, already stored by the launch before the toggle is
        // touched.
        assertEquals(2, stored.getCount());
        stored.close();

        ToggleButton toggle = activity.findViewById(R.id.toggleButton);
        toggle.performClick();
        // Markers appear only after their logos load on other threads, so this polls until both
        // are on the map.
        AppRun.idleUntil(() -> AppRun.tagged(map, Advertiser.class).size() == 2);
        // Each logo is also saved in the app's files folder, named after the advertiser with a
        // .png suffix.
        assertTrue(new File(activity.getFilesDir(), "Blue Harbor Diner.png").exists());

        toggle.performClick();
        // Hiding needs no wait: the markers are gone as soon as the click returns.
        assertEquals(0, AppRun.tagged(map, Advertiser.class).size());
    }

    @Test
    public void searchFiltersByNameAndARowOpensTheAdvertiser() throws Exception {
        // The filter ignores case: neither name holds a capital R, yet both Blue Harbor Diner and
        // Prairie Fuel Stop match through a lowercase r.
        ListView list = search("R");
        assertEquals(2, list.getAdapter().getCount());

        // har matches only Blue Harbor Diner, so that advertiser is the first and only row.
        GMapActivity opened = openFirstRow(search("har"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Blue Harbor Diner", text(dialog, R.id.tvName));
        assertEquals("12 Pier Road, Harbor Town", text(dialog, R.id.tvAddress));

        dialog.findViewById(R.id.ivDirectionsAdvertiser).performClick();
        // The directions link is built from the advertiser's coordinates, latitude 41.5 and
        // longitude -70.6.
        assertEquals("http://maps.google.com/maps?daddr=41.5,-70.6", shadowOf(opened).getNextStartedActivity().getDataString());
    }

    @Test
    public void videoFromTheSearchOpensThePlayerWithItsId() throws Exception {
        GMapActivity opened = openFirstRow(search("har"));
        ShadowDialog.getLatestDialog().findViewById(R.id.ivYoutubePlay).performClick();

        // The play button's intent is built into the player screen, and the id it carried is read
        // back from the text of the player fragment's view.
        YouTube_BasedActivity player = AppRun.start(shadowOf(opened).getNextStartedActivity());
        TextView screen = (TextView) player.getFragmentManager().findFragmentByTag("YouTubePlayerFragment").getView();
        assertEquals("bh4rb0rD1n3", screen.getText().toString());
    }

    @Test
    public void videoFromTheSearchWithoutAVideoLinkOnlyToasts() throws Exception {
        GMapActivity opened = openFirstRow(search("prairie"));
        // Clears earlier intents so that the null check below sees only what the play button
        // starts.
        shadowOf(opened).clearNextStartedActivities();
        ShadowDialog.getLatestDialog().findViewById(R.id.ivYoutubePlay).performClick();
        // Without a video link the button shows this exact toast and starts nothing.
        assertEquals("Links are not avaible at the moment", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(opened).getNextStartedActivity());
    }

    @Test
    public void markerTapShowsTheAdvertiserWithItsLinksAndOffer() throws Exception {
        ((ToggleButton) activity.findViewById(R.id.toggleButton)).performClick();
        AppRun.idleUntil(() -> AppRun.tagged(map, Advertiser.class).size() == 2);

        map.clickMarker(marker("Prairie Fuel Stop"));
        Dialog plain = ShadowDialog.getLatestDialog();
        assertEquals("Mile 210, Route 66", text(plain, R.id.tvAddress));
        assertEquals("Fuel, snacks and clean restrooms.", text(plain, R.id.tvDescription));
        ImageView facebook = plain.findViewById(R.id.ivFacebook);
        // Link icons load asynchronously, so this waits until the Facebook view has a drawable.
        AppRun.idleUntil(() -> facebook.getDrawable() != null);
        Bitmap icon = ((BitmapDrawable) facebook.getDrawable()).getBitmap();
        // A link that Prairie Fuel Stop lacks is shown with the greyed-out icon, and a click on it
        // only toasts.
        assertTrue(shadowOf(icon).getDescription().contains("drawable/greyedout_facebook"));
        facebook.performClick();
        assertEquals("Links are not avaible at the moment", ShadowToast.getTextOfLatestToast());

        map.clickMarker(marker("Blue Harbor Diner"));
        Dialog full = ShadowDialog.getLatestDialog();
        full.findViewById(R.id.ivTwitter).performClick();
        // Blue Harbor Diner has its links, so the Twitter button opens that page's URL straight
        // from the activity.
        assertEquals("https://twitter.example/blueharbor", shadowOf(activity).getNextStartedActivity().getDataString());
        full.findViewById(R.id.ivPhoneCall).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The phone button opens the dialer with the number filled in; it does not place the call.
        assertEquals("tel:555-0101", dial.getDataString());

        full.findViewById(R.id.ivOffer).performClick();
        // The offer button opens a second dialog with the offer's title and text.
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("Free coffee", text(offer, R.id.tvOfferTitle));
        assertEquals("A free coffee with any breakfast.", text(offer, R.id.tvOffer));
    }

    /**
     * With submit false, the list filters on the text change alone; the list view is returned for
     * reading.
     */
    private ListView search(String query) {
        Toolbar toolbar = activity.findViewById(R.id.my_toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery(query, false);
        return activity.findViewById(R.id.listView);
    }

    private GMapActivity openFirstRow(ListView list) {
        // Runs main-thread work due within the next 100 ms so that the filtered rows exist before
        // the click.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        list.getChildAt(0).performClick();
        // A row click starts the map screen through the application, so the intent is read from
        // the application's shadow and built as a new GMapActivity.
        return AppRun.start(shadowOf(activity.getApplication()).getNextStartedActivity());
    }

    private Marker marker(String name) {
        for (Marker marker : AppRun.tagged(map, Advertiser.class)) {
            if (((Advertiser) marker.getTag()).getName().equals(name)) {
                return marker;
            }
        }
        // Fails with the advertiser's name when its marker has not been drawn.
        throw new AssertionError("no marker for " + name);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
