/*
 * Robolectric tests check where the splash screen goes next and how it treats the advertisers
 * download from the URL kept in prefs under advertisersUrl. With the pins server stopped, the
 * tutorial still opens. Against a deliberately slow local server, nothing is started until the
 * reply comes. After a normal launch, the served body is found saved as json/advertisers.json
 * under the files directory.
 */
package com.sylarex.tripout.splash;

import android.content.Intent;

import com.sun.net.httpserver.HttpServer;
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
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import pins.PinsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
        // The server is stopped before its URL is stored, so the download has nothing to connect
        // to.
        server.stop();
        AppRun.prefs().edit().putString("advertisersUrl", server.getUrl()).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        Intent next = AppRun.nextStarted(splash);
        assertEquals(TutorialActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void theSplashWaitsForASlowDownloadWithoutBlockingTheScreen() throws Exception {
        final CountDownLatch answer = new CountDownLatch(1);
        // Port 0 lets the system choose a free loopback port, which is read back through
        // getAddress() below.
        HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        slow.createContext("/", exchange -> {
            try {
                // Holds the reply until the test counts the latch down or five seconds pass,
                // keeping the download pending while the splash is checked.
                answer.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("[]".getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        slow.start();
        AppRun.prefs().edit().putString("advertisersUrl", "http://127.0.0.1:" + slow.getAddress().getPort() + "/").commit();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // setup() has returned while the reply is held, and peek leaves any Intent queued; null
        // shows the splash has not moved on yet.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        answer.countDown();
        assertEquals(TutorialActivity.class.getName(), AppRun.nextStarted(splash).getComponent().getClassName());
        slow.stop(0);
    }

    @Test
    public void launchDownloadsTheAdvertisersThenOpensTheMap() throws Exception {
        AppRun.madeFirstMap("Road trip");
        GMapActivity map = AppRun.launch(server);

        String served;
        try (InputStream in = new URL(server.getUrl()).openStream()) {
            // The \\A delimiter makes next() return the whole stream as one token.
            served = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        File json = new File(map.getFilesDir(), "json/advertisers.json");
        assertTrue(served.startsWith("[{\"name\":\"Blue Harbor Diner\""));
        assertEquals(served, new String(Files.readAllBytes(json.toPath()), StandardCharsets.UTF_8));
    }
}
