/*
 * Robolectric tests cover the tutorial's two ways of ending. When launch ends on it because no
 * first map was made, Skip opens a name dialog that refuses an empty name and can be cancelled
 * without leaving. A valid name is stored trimmed in prefs with its database id, firstStart is
 * cleared and the map screen starts; a later splash then goes straight to the map. Opened from the
 * map screen's Help item, Skip just finishes with RESULT_OK and shows no dialog.
 */
package com.sylarex.tripout.tutorial;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;

import com.sylarex.tripout.AppRun;
import com.sylarex.tripout.R;
import com.sylarex.tripout.database.DataBaseHelper;
import com.sylarex.tripout.gmap.GMapActivity;
import com.sylarex.tripout.splash.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pins.PinsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest {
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
    public void aFirstStartNamesTheFirstMapAndLaterStartsOpenTheMap() {
        // No first map was made in setUp, so launch ends on the tutorial instead of the map
        // screen.
        TutorialActivity tutorial = AppRun.launch(server);
        ViewPager slides = tutorial.findViewById(com.github.paolorotolo.appintro.R.id.view_pager);
        assertEquals(5, slides.getAdapter().getCount());

        tutorial.findViewById(com.github.paolorotolo.appintro.R.id.skip).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnCreateMap).performClick();
        assertEquals("Please enter a map name", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.btnCancel).performClick();
        // Cancel closes the dialog without finishing the tutorial, so Skip can open it again.
        assertFalse(dialog.isShowing());
        assertFalse(tutorial.isFinishing());

        tutorial.findViewById(com.github.paolorotolo.appintro.R.id.skip).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etMapName)).setText(" First trip ");
        dialog.findViewById(R.id.btnCreateMap).performClick();
        assertEquals(GMapActivity.class.getName(), shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
        long id = AppRun.prefs().getLong("mapId", 0);
        assertEquals(id, DataBaseHelper.getInstance(tutorial).getMapId("First trip"));
        assertEquals("First trip", AppRun.prefs().getString("mapName", null));
        assertFalse(AppRun.prefs().getBoolean("firstStart", true));

        // A new splash, now that firstStart is false, goes straight to the map screen.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(GMapActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void helpOpensTheTutorialWhichJustCloses() {
        // Making a first map lets launch end on the map screen, where Help is chosen.
        AppRun.madeFirstMap("Road trip");
        GMapActivity map = AppRun.launch(server);
        ((Toolbar) map.findViewById(R.id.my_toolbar)).getMenu().performIdentifierAction(R.id.action_help, 0);
        Intent help = shadowOf(map).getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), help.getComponent().getClassName());

        // Drops the dialogs recorded so far, so the null check below sees only what Skip shows
        // here.
        ShadowDialog.reset();
        TutorialActivity tutorial = AppRun.start(help);
        tutorial.findViewById(com.github.paolorotolo.appintro.R.id.skip).performClick();
        assertTrue(tutorial.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(tutorial).getResultCode());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
