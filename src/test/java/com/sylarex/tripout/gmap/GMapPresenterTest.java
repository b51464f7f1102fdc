/*
 * Tests two GMapPresenter helpers directly, with no activity or fragment: fitting a bitmap inside
 * a bounding box, and the marker size for the screen density.
 */
package com.sylarex.tripout.gmap;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/** The marker sizing rules that zooming the map rests on. */
@RunWith(RobolectricTestRunner.class)
public class GMapPresenterTest {
    private final GMapPresenter presenter = new GMapPresenter();

    @Test
    public void resizeKeepsTheImageRatioAndIgnoresEmptyBounds() {
        Bitmap wide = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);

        // Scales by the smaller ratio, min(80/200, 80/100) = 0.4, so 200x100 becomes 80x40.
        Bitmap square = presenter.resize(wide, 80, 80);
        assertEquals(80, square.getWidth());
        assertEquals(40, square.getHeight());
        // min(90/200, 30/100) = 0.3 gives 60x30; this time the height is the limit.
        Bitmap flat = presenter.resize(wide, 90, 30);
        assertEquals(60, flat.getWidth());
        assertEquals(30, flat.getHeight());
        // A zero bound returns the very same bitmap rather than a scaled copy.
        assertSame(wide, presenter.resize(wide, 0, 80));
    }

    @Test
    public void markerSizeFollowsTheScreenDensity() {
        // 80 at Robolectric's default density of 1; the xxhdpi factor of 3 makes it 240.
        assertEquals(80, presenter.getDimensions(RuntimeEnvironment.getApplication()));
        RuntimeEnvironment.setQualifiers("xxhdpi");
        assertEquals(240, presenter.getDimensions(RuntimeEnvironment.getApplication()));
    }
}
