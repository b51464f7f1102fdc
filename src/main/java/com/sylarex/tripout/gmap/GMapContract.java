package com.sylarex.tripout.gmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.sylarex.tripout.common.BaseActivity;
import com.sylarex.tripout.common.BaseFragment;
import com.sylarex.tripout.common.BasePresenter;
import com.sylarex.tripout.database.DataBaseHelper;

import java.util.List;

/**
 * This interface is to specify contracts between View and Presenter.
 */
public interface GMapContract {

    interface Activity extends BaseActivity {

    }

    interface Fragment extends BaseFragment<GMapContract.Presenter> {

        /**
         * Same signature as GoogleMap.OnMarkerClickListener; under that listener, returning true
         * consumes the click and skips the default camera move and info window.
         */
        boolean onMarkerClick(Marker marker);
    }

    /**
     * In GMapPresenter, the route, decal, loading and advertiser methods close the DataBaseHelper
     * they use. Sizes from getDimensions and resize are in pixels. saveShareBitmap writes the file
     * that fetchContentUri points to, so it must run first.
     */
    interface Presenter extends BasePresenter<GMapContract.Fragment> {

        /**
         * Saves the bitmap
         */
        void saveShareBitmap(Context context, Bitmap map, View mapFragment);

        /**
         * Get the bitmap URI
         */
        Uri fetchContentUri(Context context);

        /**
         * Draws line on map
         */
        void drawRoute(GoogleMap map, List<LatLng> routePoints, List<Polyline> polylines, int mapId, Context context);

        /**
         * Delete the route
         */
        void deleteRoute(List<Polyline> polylines, DataBaseHelper databaseHelper,int mapId);

        /**
         * Deletes all the routes
         */
        void clearRoutes(List<Polyline> polylines, int mapId, DataBaseHelper databaseHelper, android.app.Activity activity);

        /**
         * This method loads the map from database
         */
        void loadMapFromDatabase(GMapActivity activity, GoogleMap map, List<Polyline> polylines, List<LatLng> routePoints, Context context, List<Marker> markerList);

        /**
         * Saves the new decal and places it on the map
         */
        void onNewDecal(GMapActivity activity, GoogleMap map, Context context,List<Marker> markerList);

        /**
         * Load all the advertisers
         */
        void loadAdvertisers(GMapActivity activity, Context context, GoogleMap map, List<Marker> markerList);

        /**
         * Calculates dimensions of the decal
         */
        int getDimensions(Context mContext);

        /**
         * Resizes the bitmap
         */
        Bitmap resize(Bitmap image, int maxWidth, int maxHeight);
    }
}
