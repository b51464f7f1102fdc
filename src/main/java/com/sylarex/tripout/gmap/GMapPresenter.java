/*
 * Does the map screen's work with the Google Maps API, the database helper and shared preferences.
 * It draws, stores and deletes red dashed route polylines, places decal and advertiser markers,
 * and writes a shareable PNG of the map into the cache. deleteRoute and loadMapFromDatabase treat
 * findNextGroupNumber as one past the last used route group, with groups counted from 1. Callers
 * own the polyline and marker lists and pass them in, and each method adds or removes the map
 * objects it handles. Picasso keeps only weak references to Target objects, so the targets field
 * keeps advertiser logo targets reachable while they load.
 */
package com.sylarex.tripout.gmap;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Dash;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.sylarex.tripout.R;
import com.sylarex.tripout.common.BaseFragment;
import com.sylarex.tripout.data.Advertiser;
import com.sylarex.tripout.data.Decal;
import com.sylarex.tripout.data.Route;
import com.sylarex.tripout.database.DataBaseHelper;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class implements the GMapContract presenter and communicates with the Database.
 */
public class GMapPresenter implements GMapContract.Presenter {
    /**
     * A 20-pixel gap followed by a 20-pixel dash, repeated along every route polyline drawn here.
     */
    private static final List<PatternItem> PATTERN_POLYLINE = Arrays.asList(new Gap(20), new Dash(20));
    private GMapContract.Fragment fragment;

    /**
     * The most recently added decal marker; each decal placement overwrites it.
     */
    private Marker marker;

    //Store Picasso targets
    private List<Target> targets;

    @Override
    public BaseFragment getFragment() {
        return fragment;
    }

    @Override
    public void setFragment(GMapContract.Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void saveShareBitmap(Context context, Bitmap map, View mapFragment) {
        try {
            // The output is always images/image.png in the cache folder and is overwritten on each
            // call; fetchContentUri returns a URI for this same path.
            File cachePath = new File(context.getCacheDir(), "images");
            cachePath.mkdirs();
            FileOutputStream stream = new FileOutputStream(cachePath + "/image.png");

            // The view's drawing cache is read only for its size and pixel config; the pixels
            // drawn come from the map bitmap passed in.
            mapFragment.setDrawingCacheEnabled(true);
            Bitmap bitmap = mapFragment.getDrawingCache();
            Bitmap share = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
            Canvas canvas = new Canvas(share);

            // Add logo to shared image
            Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_share);
            // The logo is scaled to one fifth on each side, so a 500x250 decoded logo becomes
            // 100x50.
            Bitmap resizedLogo = Bitmap.createScaledBitmap(logo, logo.getWidth() / 5, logo.getHeight() / 5, true);

            canvas.drawBitmap(map, new Matrix(), null);
            // The logo's top-left corner is set 200 pixels in from the right and bottom edges; a
            // 1080x1920 canvas puts it at 880,1720.
            canvas.drawBitmap(resizedLogo, canvas.getWidth() - 200, canvas.getHeight() - 200, null);

            // The quality argument has no effect for PNG, which is lossless.
            share.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Uri fetchContentUri(Context context) {
        File cachePath = new File(context.getCacheDir(), "images");
        File imageFile = new File(cachePath, "image.png");
        // The authority must match a FileProvider declared in the manifest whose paths cover this
        // cache folder, or getUriForFile throws IllegalArgumentException.
        return FileProvider.getUriForFile(context, "com.sylarex.tripout.fileprovider", imageFile);
    }

    //Draws lines between the route points on the map and saves the route.
    @Override
    public void drawRoute(GoogleMap map, List<LatLng> routePoints, List<Polyline> polylines, int mapId, Context context) {
        DataBaseHelper db = DataBaseHelper.getInstance(context);
        // Density is rounded before doubling, so 2.625 gives 3 and a 6-pixel line, and 1.5 rounds
        // to 2 and gives 4.
        int width = Math.round(context.getResources().getDisplayMetrics().density) * 2;

        // An empty route adds nothing to the database or the map, but the helper is still closed.
        if (routePoints.size() != 0) {

            PolylineOptions options = new PolylineOptions()
                    .addAll(routePoints)
                    .color(Color.RED)
                    .width(width)
                    .pattern(PATTERN_POLYLINE)
                    .jointType(JointType.DEFAULT);
            // The route takes the next free group number for this map, so each call with points
            // stores one new group.
            int groupNum = db.findNextGroupNumber(mapId);
            Route route = new Route();
            route.setPoints(routePoints);
            route.setGroupNum(groupNum);
            route.setMapId(mapId);

            db.addRoute(route);

            // The polyline is appended last so that the final list entry always belongs to the
            // newest group, which deleteRoute relies on.
            polylines.add(map.addPolyline(options));
        }
        db.close();
    }

    //Deletes the last drawn route from the maps and from the database.
    @Override
    public void deleteRoute(List<Polyline> polylines, DataBaseHelper db, int mapId) {
        // Expects a non-empty polylines list in draw order: the group below the next free number
        // is deleted from the database, then the last polyline is removed from the map.
        int nextGroupNum = db.findNextGroupNumber(mapId);
        db.deleteRoute(nextGroupNum - 1, mapId); //Last used route group
        db.close();
        // The polyline is removed from the map but stays in the list.
        polylines.get(polylines.size() - 1).remove();
    }

    //Deletes all routes from the map.
    @Override
    public void clearRoutes(List<Polyline> polylines, int mapId, DataBaseHelper db, Activity activity) {
        // Nothing is deleted until the user confirms; the method returns as soon as the dialog is
        // shown.
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_verify_delete_dialog);
        TextView tvDeleteRoutes = dialog.findViewById(R.id.tvDeleteRoutes);
        Button btnYes = dialog.findViewById(R.id.btnYes);
        Button btnNo = dialog.findViewById(R.id.btnNo);
        tvDeleteRoutes.setText(R.string.deleteAllRoutes);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Database rows go first, then each polyline leaves the map, and the list is
                // emptied so later draws start from nothing.
                db.removeRoutesOfMap(mapId); //Remove all routes from database
                db.close();
                dialog.dismiss();
                for (int i = 0; i < polylines.size(); i++) {
                    polylines.get(i).remove();
                }
                polylines.clear();
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling keeps every route in the database and on the map.
                dialog.dismiss();
            }
        });

    }

    //Loads the decals and routes of the selected map from the database and draws them on the map
    @Override
    public void loadMapFromDatabase(GMapActivity activity, GoogleMap map, List<Polyline> polylines, List<LatLng> routePoints, Context context, List<Marker> markerList) {
        DataBaseHelper db = DataBaseHelper.getInstance(activity);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
        // Decals loaded here use half the density-based size, so a density-3 screen gets 120
        // instead of 240.
        int dimension = getDimensions(context) / 2;
        int width;
        // Replaces the targets list, dropping any targets held from an earlier load.
        targets = new ArrayList<>();
        // Every load starts from empty lists, since the caller clears the map before reloading.
        polylines.clear();
        markerList.clear();

        Cursor cursor = db.getAllDecals();
        if (cursor != null) {
            // The selected map ID is stored as a long, defaults to 0 and is narrowed to int for
            // the column comparisons.
            int markerMapId = (int) settings.getLong("mapId", 0);
            //Load Decals
            while (cursor.moveToNext()) { //Iterate through the cursor rows
                // Column 6 holds the decal's map ID, so rows for other maps are skipped; columns 0
                // to 5 are the id, image ID, name, description, latitude and longitude.
                if (markerMapId == cursor.getInt(6)) {
                    Decal decal = new Decal();
                    decal.setId(cursor.getInt(0));
                    decal.setImageId(cursor.getString(1));
                    decal.setName(cursor.getString(2));
                    decal.setDescription(cursor.getString(3));
                    decal.setCoordinates(new LatLng(cursor.getDouble(4), cursor.getDouble(5)));
                    // The stored image ID is a drawable resource ID written as a decimal string,
                    // as the decal picker saves it.
                    Bitmap retImage = BitmapFactory.decodeResource(activity.getResources(), Integer.parseInt(decal.getImageId()));
                    marker = map.addMarker(new MarkerOptions().position(decal.getCoordinates()).
                            icon(BitmapDescriptorFactory.fromBitmap(resize(retImage, dimension, dimension))).
                            anchor(0.5f, 0.5f).
                            draggable(true));
                    // The Decal tag lets marker handlers get the data behind a marker.
                    marker.setTag(decal);
                    markerList.add(marker);
                }
            }
            cursor.close();
            //Load Routes
            int maxGroupNum = db.findNextGroupNumber(markerMapId);
            width = Math.round(context.getResources().getDisplayMetrics().density) * 2;
            // Groups 1 to maxGroupNum - 1 each become one polyline; a next number of 4 draws
            // groups 1, 2 and 3.
            for (int i = 1; i < maxGroupNum; i++) {
                //Load specific Route group
                cursor = db.getAllRoutes();
                routePoints.clear();
                while (cursor.moveToNext()) {
                    if (cursor.getInt(4) == i && cursor.getInt(5) == markerMapId) { // check for group number
                        routePoints.add(new LatLng(cursor.getDouble(1), cursor.getDouble(2)));
                    }
                }
                // A group with no matching rows still adds an empty polyline, so list position i -
                // 1 stays tied to group i.
                PolylineOptions options = new PolylineOptions()
                        .addAll(routePoints)
                        .color(Color.RED)
                        .width(width)
                        .pattern(PATTERN_POLYLINE)
                        .jointType(JointType.ROUND);
                polylines.add(map.addPolyline(options));
                cursor.close();
            }
            // The helper is closed only when getAllDecals returned a cursor.
            db.close();
        }
    }

    //Saves the latest decal from preferences and places its marker on the map
    @Override
    public void onNewDecal(GMapActivity activity, GoogleMap map, Context context, List<Marker> markerList) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
        DataBaseHelper db = DataBaseHelper.getInstance(activity);
        int dimension = getDimensions(context); //Register decal size

        // A camera zoom of 5 or less halves the size, so 160 on a density-2 screen becomes 80.
        if (map.getCameraPosition().zoom <= 5.0) { //Decrease the size when there is a zoom out.
            dimension = dimension / 2;
        }

        Cursor c = db.getAllMaps();
        // Kept when it exists: it still holds the targets of advertiser logos being loaded.
        if (targets == null) {
            targets = new ArrayList<>();
        }
        int selectedMapId = 0;
        while (c.moveToNext()) {
            // Matches the map name saved in preferences. If several maps share that name, the last
            // row wins, and with no match the ID stays 0.
            if (c.getString(1).equals(settings.getString("mapName", null))) { //Get the map id of the selected map name from the settings
                selectedMapId = c.getInt(0);
            }
        }
        c.close();

        //Get latest decal Item
        String decalString = settings.getString("decalJson", null);
        // Requires decalJson in preferences: Gson returns null for a null string, and the next
        // line then throws.
        Decal decal = new Gson().fromJson(decalString, Decal.class);
        decal.setMapId(selectedMapId); //Set map on which the decal is added
        // The ID assigned by the database replaces any ID from the JSON, so the marker tag points
        // to the stored row.
        int decalId = db.addDecal(decal); //Save Decal item to database
        db.close();
        decal.setId(decalId);

        Bitmap retImage = BitmapFactory.decodeResource(activity.getResources(), Integer.parseInt(decal.getImageId()));

        marker = map.addMarker(new MarkerOptions().position(decal.getCoordinates()).
                icon(BitmapDescriptorFactory.fromBitmap(resize(retImage, dimension, dimension))).
                anchor(0.5f, 0.5f).
                draggable(true));
        marker.setTag(decal);
        markerList.add(marker);
    }

    @Override
    public void loadAdvertisers(GMapActivity activity, Context context, GoogleMap map, List<Marker> markerList) {
        DataBaseHelper db = DataBaseHelper.getInstance(activity);
        Cursor c = db.getAllAdvertisers();
        int dimension = getDimensions(context) / 2; //Half the size of a decal
        while (c.moveToNext()) {
            // Columns 1 to 21 fill the advertiser; column 0 is not read.
            Advertiser deal = new Advertiser("Test", "Test", 0);
            deal.setName(c.getString(1));
            deal.setDescription(c.getString(2));
            deal.setUrl(c.getString(3));
            deal.setVideoUrl(c.getString(4));
            deal.setPhone(c.getString(5));
            deal.setAddress(c.getString(6));
            deal.setLogoName(c.getString(7));
            deal.setCoordinates(new LatLng(c.getDouble(8), c.getDouble(9)));
            deal.setFacebook(c.getString(10));
            deal.setTwitter(c.getString(11));
            deal.setOfferTitle(c.getString(12));
            deal.setOfferDescription(c.getString(13));
            deal.setLinkedIn(c.getString(14));
            deal.setPinterest(c.getString(15));
            deal.setYelp(c.getString(16));
            deal.setWhatsApp(c.getString(17));
            deal.setStay(c.getString(18));
            deal.setInstagram(c.getString(19));
            deal.setEbt(c.getString(20));
            deal.setPhotoStream(c.getString(21));

            // Each advertiser marker is created hidden at its coordinates, then passed to a
            // PicassoMarker target together with the map, the advertiser and the marker list.
            Marker marker = map.addMarker(new MarkerOptions().position(deal.getCoordinates()).visible(false));
            PicassoMarker target = new PicassoMarker(marker, map, deal.getCoordinates(), deal, markerList, context);
            // targets must already exist, so loadMapFromDatabase or onNewDecal has to run before
            // this method.
            targets.add(target);
            // A logo saved in the files folder as the advertiser's name plus .png is used in place
            // of the remote logo. Both loads skip Picasso's memory and disk caches and fit the
            // image inside a square of half the decal size.
            String path = context.getFilesDir() + "/" + deal.getName() + ".png";
            File imageFile = new File(path);
            if (imageFile.exists()) {
                Picasso.with(context)
                        .load(imageFile)
                        .networkPolicy(NetworkPolicy.NO_CACHE)
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .resize(dimension, dimension)
                        .centerInside()
                        .into(target);
            } else {
                Picasso.with(context)
                        .load(deal.getLogoName())
                        .networkPolicy(NetworkPolicy.NO_CACHE)
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .resize(dimension, dimension)
                        .centerInside()
                        .into(target);
            }
        }
        c.close();
        db.close();
    }

    @Override
    public int getDimensions(Context mContext) {
        //Calculate size of the marker based on device density
        int markerWidth = 0;
        double density = mContext.getResources().getDisplayMetrics().density;
        // Density buckets map to sizes: 4.0 gives 320, 3.0 gives 240, 2.0 gives 160, 1.5 gives
        // 120, 1.0 gives 80 and anything lower gives 60. A density of 2.625 falls to 160.
        if (density >= 4.0) {
            markerWidth = 320;
        }
        else if (density >= 3.0) {
            markerWidth = 240;
        }
        else if (density >= 2.0) {
            markerWidth = 160;
        }
        else if (density >= 1.5) {
            markerWidth = 120;
        }
        else if (density >= 1.0) {
            markerWidth = 80;
        }
        else {
            markerWidth = 60;
        }
        return markerWidth;
    }

    //Resizes the bitmap image to fit the marker size
    @Override
    public Bitmap resize(Bitmap image, int maxWidth, int maxHeight) {
        // A zero or negative bound returns the original bitmap unscaled.
        if (maxHeight > 0 && maxWidth > 0) {
            int width = image.getWidth();
            int height = image.getHeight();
            float ratioBitmap = (float) width / (float) height;
            float ratioMax = (float) maxWidth / (float) maxHeight;

            int finalWidth = maxWidth;
            int finalHeight = maxHeight;
            // Bounds with a wider ratio than the image keep the height and scale the width.
            // Otherwise the width is kept and the height follows the bitmap ratio, so a 200x100
            // image into 80x80 gives 80x40 and a 100x200 image gives 40x80.
            if (ratioMax > ratioBitmap) {
                finalWidth = (int) ((float) maxHeight * ratioBitmap);
            } else {
                finalHeight = (int) ((float) maxWidth / ratioBitmap);
            }
            // The int casts round down, so a 3x2 image fitted into 80x80 becomes 80x53.
            return Bitmap.createScaledBitmap(image, finalWidth, finalHeight, true);
        } else {
            return image;
        }
    }
}
