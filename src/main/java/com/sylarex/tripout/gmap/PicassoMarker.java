/*
 * A Picasso Target that turns a downloaded advertiser logo into a map marker. When the bitmap
 * arrives, onBitmapLoaded adds a centred marker at the stored coordinates and tags it with the
 * advertiser. It then saves the bitmap to app-private storage unless a file by that name exists,
 * and appends the marker to the shared markers list.
 */
package com.sylarex.tripout.gmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.sylarex.tripout.data.Advertiser;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

class PicassoMarker implements Target {
    private final GoogleMap gMap;
    private final List<Marker> markers;
    private final LatLng coordinates;
    private final Advertiser advertiser;
    private final Context context;
    private Marker mMarker;

    PicassoMarker(Marker marker, GoogleMap googleMap, LatLng latLng, Advertiser advertiser, List<Marker> markers, Context context) {
        mMarker = marker;
        gMap = googleMap;
        coordinates = latLng;
        this.advertiser = advertiser;
        this.markers = markers;
        this.context = context;
    }

    /**
     * Equality and hash both come from the wrapped marker, so mMarker must be non-null whenever
     * Picasso compares or hashes this target.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof PicassoMarker) {
            Marker otherMarker = ((PicassoMarker) o).mMarker;
            return mMarker.equals(otherMarker);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return mMarker.hashCode();
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        String fileName = "ERROR";
        if (advertiser != null) {
            fileName = advertiser.getName() + ".png";
            // This replaces mMarker with the new marker, so equals and hashCode give different
            // results after a load; the anchor of 0.5, 0.5 centres the icon on the point.
            mMarker = gMap.addMarker(new MarkerOptions().position(coordinates).icon(BitmapDescriptorFactory.fromBitmap(bitmap)).anchor(0.5f, 0.5f));
            advertiser.setBitmap(bitmap);
            mMarker.setTag(advertiser);
        }
        // The file name is the advertiser's name plus ".png", or "ERROR" when there is no
        // advertiser; a file that already exists is kept, not overwritten.
        String filePath = context.getFilesDir() + "/" + fileName;
        if (!(new File(filePath).exists()))//if image does not exist then store it
        {
            try {
                FileOutputStream fos = context.openFileOutput(fileName,
                        Context.MODE_PRIVATE);
                // PNG is lossless, so the quality value of 100 has no effect; write errors are
                // only printed.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // When there is no advertiser, this adds the marker that was given to the constructor.
        markers.add(mMarker);
    }

    /**
     * A failed load adds no marker and writes no file.
     */
    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }
}
