/*
 * Follows the app from its launcher as a single Robolectric test and prints a line per step. Each
 * screen is reached by taking the intent the previous screen started and building it with
 * AppRun.start, so the route depends on what the app decides to open, not on classes named here.
 * After the screens, it reads back the advertisers the launch stored in the local database.
 */
package com.sylarex.tripout;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;

import com.sylarex.tripout.database.DataBaseHelper;
import com.sylarex.tripout.tutorial.TutorialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import pins.PinsServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command. It serves the advertisers from this machine (stubs/pins), points
 * the app's "advertisersUrl" setting there, starts the launcher activity that the manifest names,
 * the way a phone would, and follows the screens it opens, printing what it sees.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        PinsServer server = AppRun.startPins();
        Application app = RuntimeEnvironment.getApplication();
        // Written before any activity is built, since the splash screen uses this setting for its
        // download.
        AppRun.prefs().edit().putString("advertisersUrl", server.getUrl()).commit();
        System.out.println("pins replacement serving at " + server.getUrl());

        // getLaunchIntentForPackage resolves the launcher activity from the manifest, so the first
        // screen is whatever the manifest names.
        Activity screen = AppRun.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Runs the main looper until the first screen has started another one, failing after ten
        // seconds if it never does.
        Intent next = AppRun.nextStarted(screen);
        System.out.println("started " + screen.getLocalClassName() + ", which opened " + next.getComponent().getShortClassName());
        screen = AppRun.start(next);
        // A fresh Robolectric application has no earlier map, so the next screen can be the
        // tutorial; any other screen skips this branch.
        if (screen instanceof TutorialActivity) {
            // The skip button's id comes from the AppIntro library's own R class, not the app's.
            screen.findViewById(com.github.paolorotolo.appintro.R.id.skip).performClick();
            // Skipping raises the dialog that asks for the first map's name, taken here as the
            // latest dialog shown.
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.etMapName)).setText("My trip");
            dialog.findViewById(R.id.btnCreateMap).performClick();
            System.out.println("skipped the tutorial and named the first map \"My trip\"");
            // Creating the map starts the next screen, which is read from the tutorial's shadow
            // and built.
            screen = AppRun.start(shadowOf(screen).getNextStartedActivity());
        }
        System.out.println("showing " + screen.getLocalClassName() + ", title \"" + screen.getTitle().toString().trim() + "\"");

        Cursor advertisers = DataBaseHelper.getInstance(app).getAllAdvertisers();
        System.out.println(advertisers.getCount() + " advertisers downloaded and parsed:");
        while (advertisers.moveToNext()) {
            // Columns are read by position, 1 and 6, so reordering the advertisers table changes
            // what is printed.
            System.out.println("  " + advertisers.getString(1) + ", " + advertisers.getString(6));
        }
        advertisers.close();
        server.stop();
    }
}
