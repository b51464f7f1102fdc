/*
 * Checks that the about item in the map screen's toolbar menu opens AboutActivity, and that the
 * about screen's fragment, presenter and text are wired together. The app is launched through the
 * splash screen with a first map already recorded, so it reaches the map screen rather than the
 * tutorial.
 */
package com.sylarex.tripout.about;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylarex.tripout.AppRun;
import com.sylarex.tripout.R;
import com.sylarex.tripout.gmap.GMapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import pins.PinsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void aboutFromTheMenuShowsTheAboutScreen() throws Exception {
        // Clears the database and Picasso singletons left over from an earlier test's application.
        AppRun.reset();
        PinsServer server = AppRun.startPins();
        // Marks the first start as done, so the launch lands on GMapActivity, the type this
        // variable needs.
        AppRun.madeFirstMap("Road trip");
        GMapActivity map = AppRun.launch(server);
        // The about screen needs nothing from the server, so it is stopped once the map screen is
        // up.
        server.stop();
        ((Toolbar) map.findViewById(R.id.my_toolbar)).getMenu().performIdentifierAction(R.id.action_about, 0);
        Intent about = shadowOf(map).getNextStartedActivity();

        AboutActivity screen = AppRun.start(about);
        AboutFragment fragment = (AboutFragment) screen.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(fragment.isVisible());
        // Reads the private field by reflection to prove the presenter holds this very fragment.
        AboutPresenter presenter = ReflectionHelpers.getField(fragment, "presenter");
        assertSame(fragment, presenter.getFragment());
        // Takes child index 1 of the layout root as the text view, so reordering fragment_about
        // breaks this check.
        TextView text = (TextView) ((ViewGroup) fragment.getView()).getChildAt(1);
        assertEquals(screen.getString(R.string.about_text), text.getText().toString());
    }
}
