package com.sylarex.tripout.splash;

import android.content.Intent;

import com.sylarex.tripout.AppRun;
import com.sylarex.tripout.gmap.GMapActivity;
import com.sylarex.tripout.tutorial.TutorialActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Scanner;

import pins.PinsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private PinsServer server;

    @Before
    public void setUp() throws Exception {
        AppRun.reset();
        server = AppRun.startPins();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void firstStartOpensTheTutorialEvenWhenTheServerIsDown() {
        server.stop();
        AppRun.prefs().edit().putString("advertisersUrl", server.getUrl()).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void launchDownloadsTheAdvertisersThenOpensTheMap() throws Exception {
        AppRun.madeFirstMap("Road trip");
        GMapActivity map = AppRun.launch(server);

        String served;
        try (InputStream in = new URL(server.getUrl()).openStream()) {
            served = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        File json = new File(map.getFilesDir(), "json/advertisers.json");
        assertTrue(served.startsWith("[{\"name\":\"Blue Harbor Diner\""));
        assertEquals(served, new String(Files.readAllBytes(json.toPath()), StandardCharsets.UTF_8));
    }
}
