package com.sylarex.tripout;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.squareup.picasso.Picasso;
import com.sylarex.tripout.data.Decal;
import com.sylarex.tripout.data.GMap;
import com.sylarex.tripout.data.Route;
import com.sylarex.tripout.database.DataBaseHelper;
import com.sylarex.tripout.splash.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import pins.PinsServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app the way a user would: from its launcher, with the advertisers served from this
 * machine by the pins replacement in stubs/.
 */
public final class AppRun {

    private AppRun() {
    }

    /** Robolectric gives every test a new application; the app's singletons must not outlive it. */
    public static void reset() {
        ReflectionHelpers.setStaticField(DataBaseHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
    }

    public static PinsServer startPins() throws IOException {
        return new PinsServer(new File("stubs/pins/data/pins.json"), 0);
    }

    public static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** A later start: the user made the map mapName in the tutorial before. */
    public static void madeFirstMap(String mapName) {
        long id = storeMap(mapName);
        prefs().edit().putLong("mapId", id).putString("mapName", mapName).putBoolean("firstStart", false).commit();
    }

    public static int storeMap(String name) {
        GMap map = new GMap();
        map.setName(name);
        return (int) DataBaseHelper.getInstance(RuntimeEnvironment.getApplication()).addMap(map);
    }

    public static void storeDecal(String name, LatLng where, int mapId) {
        Decal decal = new Decal();
        decal.setName(name);
        decal.setDescription("");
        decal.setImageId(String.valueOf(R.drawable.decal_food));
        decal.setCoordinates(where);
        decal.setMapId(mapId);
        DataBaseHelper.getInstance(RuntimeEnvironment.getApplication()).addDecal(decal);
    }

    public static void storeRoute(int mapId, int group, LatLng... points) {
        Route route = new Route();
        route.setMapId(mapId);
        route.setGroupNum(group);
        route.setPoints(Arrays.asList(points));
        DataBaseHelper.getInstance(RuntimeEnvironment.getApplication()).addRoute(route);
    }

    /** The markers on the map tagged with a type (Decal, Advertiser), oldest first. */
    public static List<Marker> tagged(GoogleMap map, Class<?> type) {
        List<Marker> found = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            if (type.isInstance(marker.getTag())) {
                found.add(marker);
            }
        }
        return found;
    }

    public static List<String> decalNames(GoogleMap map) {
        List<String> names = new ArrayList<>();
        for (Marker marker : tagged(map, Decal.class)) {
            names.add(((Decal) marker.getTag()).getName());
        }
        return names;
    }

    /** Starts SplashActivity, downloading from server, then the screen it opens. */
    public static <T extends Activity> T launch(PinsServer server) {
        prefs().edit().putString("advertisersUrl", server.getUrl()).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return start(nextStarted(splash));
    }

    /** The screen that activity opens, once its work on other threads has handed it back. */
    public static Intent nextStarted(final Activity activity) {
        try {
            idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            T activity = (T) Robolectric.buildActivity(type, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static GoogleMap map(Activity activity) {
        final GoogleMap[] map = new GoogleMap[1];
        ((MapView) activity.findViewById(R.id.mapview)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        idle();
        return map[0];
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the main thread run until done holds, for work that other threads hand back to it
     * (Picasso hands its images over in batches, 200 ms apart on the main thread's clock).
     */
    public static void idleUntil(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !done.call(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }
}
