// Stand-in for the Google Maps SDK (see README): a marker icon, a bitmap or a drawable resource.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    final Bitmap bitmap;
    final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    /** The icon's bitmap, or null for a resource icon. Not in the real API: it lets a run see the icon. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
