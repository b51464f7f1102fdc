/*
 * Drives the main map screen. It hosts a MapView, and once the map is ready it asks the presenter
 * to draw the saved routes and decal markers, optionally adds advertiser markers, and follows GPS
 * fixes with a current-location marker. Touches on the sketching frame become route points that
 * the presenter draws when the finger lifts, but the frame consumes them only while the edit item
 * has locked the map. A long press opens DecalActivity and the save item opens SaveActivity;
 * onActivityResult hands their OK results back to the presenter, which redraws into gmap and the
 * shared markers list. Tapping a marker opens an advertiser dialog built from the marker's
 * Advertiser tag, or a decal dialog whose edits are written straight to the database; the
 * advertiser dialog can also be built from the starting intent's extras. gmap stays null until
 * onMapReady, and setPresenter has to run before then because the handlers call the presenter
 * without a null check.
 */
package com.sylarex.tripout.gmap;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.sylarex.tripout.R;
import com.sylarex.tripout.about.AboutActivity;
import com.sylarex.tripout.data.Advertiser;
import com.sylarex.tripout.data.Decal;
import com.sylarex.tripout.database.DataBaseHelper;
import com.sylarex.tripout.decal.DecalActivity;
import com.sylarex.tripout.save.SaveActivity;
import com.sylarex.tripout.tutorial.TutorialActivity;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GMapFragment extends Fragment implements GMapContract.Fragment, OnMapReadyCallback, GoogleMap.OnMarkerClickListener, GoogleMap.OnMarkerDragListener {
    /**
     * Request codes for startActivityForResult. onActivityResult routes DECAL_MENU to
     * returnFromDecalMenu and SAVE_MENU to returnFromSaveMenu, so the two values must stay
     * distinct. The tutorial is started with request code 0, which matches neither, so its result
     * is ignored.
     */
    private final int DECAL_MENU = 100, SAVE_MENU = 200;
    /**
     * Decides whether advertiser markers join the saved map. onMapReady and returnFromSaveMenu
     * load them only while it is checked, and its change listener, attached at the end of
     * onMapReady, clears and rebuilds the map on every flip.
     */
    CompoundButton toggleButton;
    /**
     * Adapter behind the search ListView, built over arrayList in addAdvertisers. The search
     * view's query listener filters it and attaches or detaches it as the query changes.
     */
    ListViewAdapter adapter;
    private ListView listView;
    private SearchView searchView;
    private MapView mapView;
    /**
     * Position of the newest GPS fix, written by the location listener each time it places the
     * current-location marker.
     */
    private LatLng latLng;
    /**
     * The marker showing the device position. Each location callback removes the previous one
     * before adding a new one, so fixes do not pile up on the map.
     */
    private Marker currentLocationMarker;
    /**
     * Null until onMapReady assigns it. shareMap and onSketch return early while it is still null;
     * the other users assume the map is ready.
     */
    private GoogleMap gmap;
    private EditText etDecalName, etDecalDescription;
    /**
     * Registered with a GPS listener in onMapReady, registered again when the advertiser toggle is
     * unchecked, and unregistered in onDestroy. The null check in onDestroy covers a fragment
     * destroyed before the map became ready.
     */
    private LocationManager locationManager;
    private LocationListener locationListener;
    /**
     * Action bar items captured in onCreateOptionsMenu. setMapLock shows undo and delete only
     * while sketching and swaps the edit icon, so it relies on the menu having been created first.
     */
    private MenuItem undo, delete, edit;
    /**
     * Points of the stroke being drawn, in touch order. onSketch appends one per move event and
     * empties the list once the stroke is handed to the presenter.
     */
    private final List<LatLng> routePoints = new ArrayList<>();
    /**
     * Polylines of the current map, shared with the presenter's drawRoute, loadMapFromDatabase,
     * deleteRoute and clearRoutes. The undo action treats the last element as the newest route and
     * removes it after deleteRoute has run.
     */
    private final List<Polyline> allRoutes = new ArrayList<>();
    /**
     * Passed to every loadMapFromDatabase call; no other code in this class reads or writes it.
     */
    private final List<LatLng> tempRoutePoints = new ArrayList<>();
    private GMapContract.Presenter presenter;
    private Decal decal;
    /**
     * Both hold the app's default SharedPreferences. sharedPreferences is fetched again before
     * most title updates that read "mapName". preferences supplies "mapId", stored as a long and
     * cast to int, for the sketch and route actions.
     */
    private SharedPreferences sharedPreferences, preferences;
    /**
     * mapLock is true while the map is locked for sketching, and it is the value the sketching
     * frame's touch listener returns. markersSmall records which icon size the zoom listener last
     * applied; because it starts at true, the first time zoom goes above 5 the icons switch to
     * full size.
     */
    private boolean mapLock = false, markersSmall = true;
    /**
     * Passed to requestLocationUpdates as the minimum interval in milliseconds. Together with
     * MIN_DIST, the minimum distance in metres, it gives at least 10000 ms and 50 m between GPS
     * updates.
     */
    private final long MIN_TIME = 10000;
    private final long MIN_DIST = 50;
    /**
     * Link values shared by both advertiser dialogs and addAdvertisers. The buttons in
     * displayAdvertiserDialog read these fields when tapped, not when the dialog opens, so
     * whichever code assigned them last decides what a tap opens.
     */
    private String websiteLink, youtubeURL, facebookURL, twitterURL, instagramURL, linkedInURL, pinterestURL, yelpURL, stayURL, addMoreURL, photoStreamURL, whatsappURL, isEbtActive;
    /**
     * Markers the presenter places for decals and advertisers. The list is created in onMapReady
     * before the first load, and the zoom listener walks it to resize icons, choosing the bitmap
     * source from each marker's tag.
     */
    private List<Marker> markers;
    private int dimensions;
    /**
     * Set while addAdvertisers reads the advertiser file, and written to the "advertiserTimestamp"
     * preference when the advertisers are rebuilt.
     */
    private Timestamp timestamp;
    /**
     * Advertisers shown in the search list, filled by the second parsing pass in addAdvertisers.
     */
    ArrayList<Advertiser> arrayList = new ArrayList<>();
    String[] title;
    String[] description;
    int[] icon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, because the framework adds the returned
        // view itself. The sketching frame is looked up in this view later through getView().
        return inflater.inflate(R.layout.fragment_gmap, container, false);
    }

    /**
     * Runs once the host activity exists. It asks for location permission, may open the tutorial,
     * starts the MapView and its asynchronous map load, installs the toolbar and options menu, and
     * wires the sketching frame.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Asks for fine and coarse location in two separate requests, both with request code 0.
        // The answer arrives asynchronously and is not handled in this class, which is why the GPS
        // registration in onMapReady catches SecurityException.
        ActivityCompat.requestPermissions(getActivity(), new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION
        }, 0);
        ActivityCompat.requestPermissions(getActivity(), new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION
        }, 0);

        super.onActivityCreated(savedInstanceState);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        // The tutorial opens while "firstStart" is missing or true. No code in this class writes
        // that flag.
        if (sharedPreferences.getBoolean("firstStart", true)) {
            Intent intent = new Intent(getActivity(), TutorialActivity.class);
            startActivity(intent);
        }
        mapView = getActivity().findViewById(R.id.mapview);
        // MapView needs its lifecycle calls forwarded by hand: onCreate here, then onResume,
        // onPause, onLowMemory, onSaveInstanceState and onDestroy below. getMapAsync delivers the
        // map later through onMapReady, and only after that is gmap usable.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);

        Toolbar myToolbar = getActivity().findViewById(R.id.my_toolbar);
        // The toolbar becomes the support action bar, and setHasOptionsMenu makes the framework
        // call onCreateOptionsMenu and onOptionsItemSelected for this fragment.
        myToolbar.setLogo(R.mipmap.ic_launcher);
        ((AppCompatActivity) getActivity()).setSupportActionBar(myToolbar);
        setHasOptionsMenu(true);

        toggleButton = getActivity().findViewById(R.id.toggleButton);
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        FrameLayout frameLayout = getView().findViewById(R.id.sketching_frame);
        // Every touch on the sketching frame reaches onSketch. The return value of mapLock decides
        // who gets the gesture: true consumes it, so the map underneath stays still while drawing;
        // false leaves the down event unconsumed, so the map beneath pans and zooms as usual.
        frameLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onSketch(event);
                return mapLock;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are acted on, so backing out of DecalActivity or SaveActivity
        // changes nothing on the map.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == DECAL_MENU)
                returnFromDecalMenu();
            if (requestCode == SAVE_MENU)
                returnFromSaveMenu();
        }
    }

    private void returnFromDecalMenu() {
        // The presenter adds the decal just created in DecalActivity to the map and the markers
        // list. The fragment then registers itself again as the marker click listener, so taps
        // keep opening the dialogs.
        presenter.onNewDecal((GMapActivity) getActivity(), gmap, getActivity().getApplicationContext(), markers);
        gmap.setOnMarkerClickListener(this);
    }

    private void returnFromSaveMenu() {
        // Runs after SaveActivity returns OK. The title is refreshed from "mapName", the map is
        // cleared, the camera is reset to the start view used in onMapReady, and the presenter
        // redraws the stored map. Advertiser markers come back only while the toggle is checked.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        getActivity().setTitle("   " + sharedPreferences.getString("mapName", null));
        // clear removes every polyline and marker, including the current-location marker, which
        // returns with the next GPS fix.
        gmap.clear();
        gmap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(37.0902, -95.7129), 3.5f));
        presenter.loadMapFromDatabase((GMapActivity) getActivity(), gmap, allRoutes, tempRoutePoints, getActivity().getApplicationContext(), markers);
        if (toggleButton.isChecked()) {
            presenter.loadAdvertisers((GMapActivity) getActivity(), getActivity().getApplicationContext(), gmap, markers);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwarded so the map resumes rendering. The title is refreshed because an activity the
        // user returns from may have changed "mapName"; with no "mapName" stored, string
        // concatenation shows the text null after the three spaces.
        mapView.onResume();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        getActivity().setTitle("   " + sharedPreferences.getString("mapName", null));
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    //Clears the cache directory - See method below
    @Override
    public void onDestroy() {
        try {
            // The whole cache directory, the directory itself included, is removed when the
            // fragment is destroyed. Any exception from this step is swallowed so that teardown
            // continues.
            deleteDir(getActivity().getCacheDir());
        } catch (Exception e) {
        }

        // Location updates stop with the screen; they start only once the map is ready.
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
        super.onDestroy();
        mapView.onDestroy();
    }

    //Recursively deletes a directory and everything in it
    private static boolean deleteDir(File dir) {
        // Works depth-first. A directory's children are deleted before the directory itself, and
        // the first child that cannot be deleted stops the walk with false, leaving the later
        // entries in place. For cache/a/b.txt the order is b.txt, then a, then cache. A null
        // argument returns false.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (String aChildren : children) {
                boolean success = deleteDir(new File(dir, aChildren));
                if (!success) {
                    return false;
                }
            }
        }
        // Reached for plain files and for directories whose children are all gone; File.delete
        // fails on a directory that still has entries.
        return dir != null && dir.delete();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        // The item's action view is cast to the support SearchView, so the menu resource has to
        // declare that class for the cast to succeed.
        android.support.v7.widget.SearchView searchView = (android.support.v7.widget.SearchView) searchItem.getActionView();

        searchView.setOnQueryTextListener(new android.support.v7.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting shows the list with the current filter. Returning false lets the
                // SearchView also carry out its default submit handling.
                listView.setAdapter(adapter);
                listView.setVisibility(View.VISIBLE);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Clearing the query detaches and hides the list and resets the adapter filter, so
                // the next query starts from the full list. Any other text filters the adapter and
                // shows the list. Returning true marks the change as handled.
                if (TextUtils.isEmpty(newText)) {
                    listView.setAdapter(null);
                    adapter.filter("");
                    listView.clearTextFilter();
                    listView.setVisibility(View.GONE);
                } else {
                    listView.setVisibility(View.VISIBLE);
                    adapter.filter(newText);
                    listView.setAdapter(adapter);
                }
                return true;
            }
        });
        // Kept for setMapLock, which shows or hides undo and delete and changes the edit icon.
        undo = menu.findItem(R.id.action_undo);
        delete = menu.findItem(R.id.action_delete);
        edit = menu.findItem(R.id.action_edit);
    }

    /**
     * Routes each action bar item: undo and delete act on the sketched routes, save and help start
     * activities, share takes a snapshot, and edit toggles sketch mode.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_undo:
                // Undo removes only the most recent route. The presenter's deleteRoute receives
                // the list with that route still in it, and then the list drops its last element.
                // With three routes drawn, deleteRoute sees size 3 and the list ends at size 2.
                if (!allRoutes.isEmpty()) {
                    // getLong falls back to 0 when no map id has been stored yet. The long is
                    // narrowed to int for the database calls.
                    final int mapId = (int) preferences.getLong("mapId", 0);
                    DataBaseHelper db = DataBaseHelper.getInstance(getActivity());
                    presenter.deleteRoute(allRoutes, db, mapId);
                    allRoutes.remove(allRoutes.size() - 1);
                } else {
                    Toast.makeText(getActivity().getApplicationContext(), "There are no routes on the current map", Toast.LENGTH_SHORT).show();
                }
                return true;

            case R.id.action_delete:
                final int id = (int) preferences.getLong("mapId", 0);
                DataBaseHelper db = DataBaseHelper.getInstance(getActivity());
                // Clearing is delegated entirely to the presenter, which receives allRoutes, the
                // map id and the database. An empty list only shows a toast.
                if (allRoutes.size() != 0) {
                    presenter.clearRoutes(allRoutes, id, db, getActivity());
                } else {
                    Toast.makeText(getActivity().getApplicationContext(), "There are no routes on the current map", Toast.LENGTH_SHORT).show();
                }
                return true;

            case R.id.action_save:
                // SaveActivity's OK result comes back through onActivityResult with SAVE_MENU and
                // reloads the map in returnFromSaveMenu.
                startActivityForResult(new Intent(getActivity(), SaveActivity.class), SAVE_MENU);
                return true;

            case R.id.action_share:
                shareMap();
                return true;

            case R.id.action_edit:
                // Toggles between sketching and normal map interaction; see setMapLock.
                setMapLock();
                return true;

            case R.id.action_help:
                // Uses request code 0, which onActivityResult does not match. The method then
                // returns the superclass handler's result rather than true.
                startActivityForResult(new Intent(getActivity(), TutorialActivity.class), 0);
                return super.onOptionsItemSelected(item);

            case R.id.action_about:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the MapView store its own state in the fragment's bundle; that state is handed back
        // through mapView.onCreate in onActivityCreated.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void setPresenter(GMapContract.Presenter presenter) {
        // Has to be called before the map becomes ready, because onMapReady and nearly every
        // handler call the presenter without a null check.
        this.presenter = presenter;
    }

    /**
     * Runs once the asynchronous map load completes. It may show the advertiser dialog from the
     * intent, starts GPS tracking, loads the stored map and advertisers, and installs the camera,
     * marker, long-press, drag and toggle listeners.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        //If the argument to extra is not null then show the advertiser dialog from the intent
        if (getActivity().getIntent().getStringExtra("1") != null) {
            // displayAdvertiserDialogFromIntent reads only intent extras and the presenter, never
            // gmap, so it can run before gmap is assigned below.
            displayAdvertiserDialogFromIntent();
        }
        // The title is set from "mapName" with three leading spaces, the same format used after
        // saving, on resume and when leaving sketch mode.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        getActivity().setTitle("   " + sharedPreferences.getString("mapName", null));
        gmap = googleMap;
        // Each fix replaces the current-location marker with one drawn from
        // R.drawable.currentlocation. It then moves the camera with moveCamera, which jumps to the
        // position without animation and keeps the current zoom.
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                try {
                    latLng = new LatLng(location.getLatitude(), location.getLongitude());

                    // The previous position's marker makes way for the new one.
                    if (currentLocationMarker != null) {
                        currentLocationMarker.remove();
                    }
                    currentLocationMarker = gmap.addMarker(new MarkerOptions()
                            .position(latLng)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.currentlocation))
                            .title("Current Location"));
                    gmap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        try {
            // Registers for GPS fixes only, at most every MIN_TIME and MIN_DIST apart. Without
            // location permission this throws SecurityException, which is printed and leaves no
            // listener registered. The only other registration attempt happens when the advertiser
            // toggle is unchecked.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME, MIN_DIST, locationListener);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        // Turns on the zoom buttons, the my-location button and the compass. The camera starts at
        // the fixed point and zoom 3.5 that returnFromSaveMenu also uses.
        gmap.getUiSettings().setZoomControlsEnabled(true);
        gmap.getUiSettings().setMyLocationButtonEnabled(true);
        gmap.getUiSettings().setCompassEnabled(true);
        gmap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(37.0902, -95.7129), 3.5f));

        // Created before loadMapFromDatabase and loadAdvertisers so the presenter has a list to
        // add markers to; the camera listener below iterates this same list.
        markers = new ArrayList<>();

        //Resizes the markers when the zoom level crosses 5
        gmap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
            @Override
            public void onCameraMove() {
                // Icons are rescaled only when zoom crosses 5, not on every move. At or below 5
                // they shrink to half of getDimensions; above 5 they return to full size. With
                // getDimensions at 120, zooming out to 4 sets each icon to 60 by 60, and zooming
                // in to 6 brings them back to 120 by 120.
                if (markersSmall == false && gmap.getCameraPosition().zoom <= 5.0) {
                    final int markerDimensions = presenter.getDimensions(getActivity().getApplicationContext()) / 2;
                    for (Marker marker : markers) {
                        // A marker without a tag is logged and keeps its current icon size.
                        if (marker.getTag() == null) {
                            System.out.println("NULL MARKER TAG");
                        } else if (marker.getTag().getClass() == Decal.class) {
                            Decal mDecal = (Decal) marker.getTag();
                            // A decal's image id is a drawable resource id kept as a string, so it
                            // is parsed and the resource is decoded again on each resize.
                            Bitmap decalIcon = BitmapFactory.decodeResource(getActivity().getResources(), Integer.parseInt(mDecal.getImageId()));
                            marker.setIcon(BitmapDescriptorFactory.fromBitmap(presenter.resize(decalIcon, markerDimensions, markerDimensions)));
                        } else {
                            Advertiser advertiser = (Advertiser) marker.getTag();
                            Bitmap advertiserIcon = advertiser.getBitmap();
                            marker.setIcon(BitmapDescriptorFactory.fromBitmap(presenter.resize(advertiserIcon, markerDimensions, markerDimensions)));
                        }
                        // The flag is flipped inside the loop. With no markers it keeps its old
                        // value, so the same zoom check runs again on every camera move.
                        markersSmall = true;
                    }
                } else if (markersSmall == true && gmap.getCameraPosition().zoom > 5.0) {
                    final int markerDimensions = presenter.getDimensions(getActivity().getApplicationContext());
                    for (Marker marker : markers) {
                        if (marker.getTag() == null) {
                            System.out.println("NULL MARKER TAG");
                        } else if (marker.getTag().getClass() == Decal.class) {
                            Decal mDecal = (Decal) marker.getTag();
                            Bitmap decalIcon = BitmapFactory.decodeResource(getActivity().getResources(), Integer.parseInt(mDecal.getImageId()));
                            marker.setIcon(BitmapDescriptorFactory.fromBitmap(presenter.resize(decalIcon, markerDimensions, markerDimensions)));
                        } else {
                            Advertiser advertiser = (Advertiser) marker.getTag();
                            Bitmap advertiserIcon = advertiser.getBitmap();
                            marker.setIcon(BitmapDescriptorFactory.fromBitmap(presenter.resize(advertiserIcon, markerDimensions, markerDimensions)));
                        }
                        markersSmall = false;
                    }
                }
            }
        });

        // Marker taps go to onMarkerClick in this class.
        gmap.setOnMarkerClickListener(this);
        gmap.setOnMarkerDragListener(this);
        // A long press opens DecalActivity with the pressed position, in LatLng.toString() form,
        // under "decalPosition". The new decal reaches the map through onActivityResult and
        // returnFromDecalMenu.
        gmap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                Intent intent = new Intent(getActivity(), DecalActivity.class);
                intent.putExtra("decalPosition", latLng.toString());
                startActivityForResult(intent, DECAL_MENU);
            }

        });

        // Draws the stored routes and decals for the current map into gmap, allRoutes and markers.
        presenter.loadMapFromDatabase((GMapActivity) getActivity(), gmap, allRoutes, tempRoutePoints, getActivity().getApplicationContext(), markers);


        gmap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
            // getInstance is called once, when the listener is built, and the same helper serves
            // every drag.
            final DataBaseHelper dataBaseHelper = DataBaseHelper.getInstance(getActivity());

            @Override
            public void onMarkerDragStart(Marker marker) {
            }

            @Override
            public void onMarkerDrag(Marker marker) {
            }

            @Override
            public void onMarkerDragEnd(Marker marker) {
                // After a drag the camera follows the marker. A Decal tag gets its new position
                // written to the database and copied into the Decal itself, so its directions
                // button and later dialogs use the moved position.
                gmap.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
                Decal updatedPosition = (Decal) marker.getTag();
                if (updatedPosition != null) {
                    dataBaseHelper.updateUserDecalPosition(updatedPosition.getId(), marker.getPosition().latitude, marker.getPosition().longitude);
                    updatedPosition.setCoordinates(new LatLng(marker.getPosition().latitude, marker.getPosition().longitude));
                }
                dataBaseHelper.close();
            }
        });
        //Reads the advertisers from the local json file
        addAdvertisers(getActivity().getApplicationContext());
        // Runs after addAdvertisers has refreshed the stored advertisers. The change listener is
        // attached only below, so neither branch here triggers it, and an unchecked toggle leaves
        // only the saved content on the map.
        if (toggleButton.isChecked()) {
            presenter.loadAdvertisers((GMapActivity) getActivity(), getActivity().getApplicationContext(), gmap, markers);
        } else {
            toggleButton.setChecked(false);
        }
        // On every flip the saved routes and decals are redrawn through the presenter, so only the
        // advertiser markers come and go.
        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                // Checked: the map is cleared and the saved map reloaded, then advertiser markers
                // are added on top.
                if (isChecked) {
                    // Clearing first keeps markers from being added twice, but it also removes the
                    // current-location marker until the next GPS fix.
                    gmap.clear();
                    presenter.loadMapFromDatabase((GMapActivity) getActivity(), gmap, allRoutes, tempRoutePoints, getActivity().getApplicationContext(), markers);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    presenter.loadAdvertisers((GMapActivity) getActivity(), getActivity().getApplicationContext(), gmap, markers);

                } else {
                    // Unchecked: the map is cleared and only the saved map is reloaded, so the
                    // advertiser markers disappear. A new location listener then replaces the
                    // registered one.
                    gmap.clear();
                    presenter.loadMapFromDatabase((GMapActivity) getActivity(), gmap, allRoutes, tempRoutePoints, getActivity().getApplicationContext(), markers);
                    // Only this branch refreshes the title from "mapName".
                    sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                    getActivity().setTitle("   " + sharedPreferences.getString("mapName", null));
                    gmap = googleMap;
                    // The old listener is unregistered before the new one is built and registered,
                    // so one GPS listener stays active. The replacement behaves like the one built
                    // in onMapReady.
                    locationManager.removeUpdates(locationListener);
                    locationListener = new LocationListener() {
                        @Override
                        public void onLocationChanged(Location location) {
                            try {
                                latLng = new LatLng(location.getLatitude(), location.getLongitude());

                                if (currentLocationMarker != null) {
                                    currentLocationMarker.remove();
                                }
                                currentLocationMarker = gmap.addMarker(new MarkerOptions()
                                        .position(latLng)
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.currentlocation))
                                        .title("Current Location"));
                                gmap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                            } catch (SecurityException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onStatusChanged(String provider, int status, Bundle extras) {


                        }

                        @Override
                        public void onProviderEnabled(String provider) {


                        }

                        @Override
                        public void onProviderDisabled(String provider) {
                        }
                    };
                    locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                    try {
                        // As in onMapReady, a SecurityException is printed and leaves no listener
                        // registered. If permission has been granted since onMapReady, this call
                        // is where GPS updates start.
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME, MIN_DIST, locationListener);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * Shares an image of the map as currently shown, through the system chooser.
     */
    private void shareMap() {
        // A share tap before onMapReady has no map to snapshot, so it does nothing.
        if (gmap == null) {
            return;
        }
        GoogleMap.SnapshotReadyCallback callback = new GoogleMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(Bitmap snapshot) {
                // The snapshot arrives asynchronously. The presenter writes the bitmap and then
                // supplies a content URI for it; when that URI is null, nothing is shared.
                presenter.saveShareBitmap(getActivity().getApplicationContext(), snapshot, getView());
                final Uri uri = presenter.fetchContentUri(getActivity().getApplicationContext());
                if (uri != null) {
                    final Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    // The read grant lets the chosen app open the content URI. The MIME type is
                    // taken from the ContentResolver, and a fixed invitation text travels with the
                    // image as EXTRA_TEXT.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(uri, getActivity().getApplicationContext().getContentResolver().getType(uri));
                    intent.putExtra(Intent.EXTRA_TEXT, "Come Explore!\n\nhttps://play.google.com/store/apps/details?id=com.sylarex.tripout");
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(Intent.createChooser(intent, "Share your map via"));
                }
            }
        };
        // The callback above runs once the map has been captured.
        gmap.snapshot(callback);
    }

    /**
     * onSketch is called for every touch on the sketching frame; the touch is only consumed while the map is "locked".
     * While the map is locked, users can make custom drawings on the map based on the MotionEvent actions. The actions
     * are ACTION_MOVE (when the user's finger is moving across the screen) and ACTION_UP (when the user lifts their
     * finger from the screen). A new coordinate point is added to the routePoints drawing array while the
     * user moves their finger across the screen, and that same array is rendered to the screen when the finger is lifted.
     *
     * @param event This is the motion recorded by the user when their finger moves across the screen.
     */
    private void onSketch(MotionEvent event) {
        // Touches before the map is ready have no map to draw on, as in shareMap.
        if (gmap == null) {
            return;
        }
        // The map id is read on every touch event, so a map switched through SaveActivity is
        // picked up by the next stroke.
        final int mapId = (int) preferences.getLong("mapId", 0);
        // Converts the touch from screen pixels to a map position with the current projection. The
        // coordinates are rounded first, so a touch at 120.6, 45.2 becomes the point 121, 45.
        LatLng latLng = gmap.getProjection().fromScreenLocation(new Point(Math.round(event.getX()), Math.round(event.getY())));
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Only the event's current position is recorded, one point per move event. A down
                // event adds nothing, so a stroke begins at the first move.
                routePoints.add(latLng);
                break;
            case MotionEvent.ACTION_UP:
                // On lift the presenter receives the stroke, the route list, the map and the map
                // id. The points are then cleared for the next stroke, so a tap with no move hands
                // over an empty list.
                presenter.drawRoute(gmap, routePoints, allRoutes, mapId, getActivity().getApplicationContext());
                routePoints.clear();
                break;
            // Any other action, including down, leaves the stroke as it is.
            default:
                break;
        }
    }

    //This is the method that allows/prevents map interaction
    private void setMapLock() {
        //setMapLock is being used to lock and unlock the map
        if (!mapLock) {
            //Lock the map for sketching
            gmap.getUiSettings().setAllGesturesEnabled(false);
            // Locking turns off every map gesture, so only the sketching frame, which now consumes
            // touches, responds to the finger. Undo and delete appear only in this state.
            undo.setVisible(true);
            delete.setVisible(true);
            edit.setIcon(R.mipmap.ic_edit_black_18dp);
            // The title shows the sketch state until unlocking restores the "mapName" title.
            getActivity().setTitle("   Sketch enabled");
            Toast.makeText(getActivity().getApplicationContext(), "Map locked", Toast.LENGTH_SHORT).show();
            mapLock = true;
        } else {
            //Unlock the map
            gmap.getUiSettings().setAllGesturesEnabled(true);
            // Unlocking gives gestures back to the map, hides undo and delete, and restores the
            // normal icon and title. With mapLock false, the sketching frame stops consuming
            // touches.
            undo.setVisible(false);
            delete.setVisible(false);
            edit.setIcon(R.mipmap.ic_edit_white_18dp);
            getActivity().setTitle("   " + sharedPreferences.getString("mapName", null));
            Toast.makeText(getActivity().getApplicationContext(), "Map unlocked", Toast.LENGTH_SHORT).show();
            mapLock = false;
        }
    }

    //Shows the advertiser dialog with the information passed in the activity's intent
    public void displayAdvertiserDialogFromIntent() {

        // The advertiser fields arrive as extras under numeric keys. The dialog is filled
        // the same way as displayAdvertiserDialog, but from these extras instead of a marker tag.
        Intent in = getActivity().getIntent();
        //Strings that will be pulled from the intent
        String name = in.getStringExtra("1");
        // The address, description and website are read here. The website is captured by the
        // website button's listener, which adds a scheme if it is missing.
        String address = in.getStringExtra("2");
        String description = in.getStringExtra("3");
        String website = in.getStringExtra("4");
        String facebookIntent = in.getStringExtra("5");
        String phoneIntent = in.getStringExtra("7");
        String logoIntent = in.getStringExtra("8");
        String videoIntent = in.getStringExtra("9");
        String offerTitleIntent = in.getStringExtra("10");
        String offerDescriptionIntent = in.getStringExtra("11");
        String twitterIntent = in.getStringExtra("12");
        String instagramIntent = in.getStringExtra("13");
        String linkedInIntent = in.getStringExtra("14");
        String pinterestIntent = in.getStringExtra("15");
        String yelpIntent = in.getStringExtra("16");
        String whatsappIntent = in.getStringExtra("17");
        String stayIntent = in.getStringExtra("18");
        String ebtIntent = in.getStringExtra("19");
        String imageInputStringIntent = in.getStringExtra("20");
        // Both coordinates default to 0 when their extras are absent, and the directions button
        // uses them as they are.
        final double latitudeIntent = in.getDoubleExtra("21", 0);
        final double longitudeIntent = in.getDoubleExtra("22", 0);

        // Side length passed to every Picasso resize in this dialog, so each icon and photo is
        // loaded as a square. The same presenter value sets the full marker size in the zoom
        // listener.
        final int wideBoxWidth = presenter.getDimensions(getActivity().getApplicationContext());

        // The dialog uses DialogTheme without a title, closes on a touch outside, and is shown
        // before its views are filled. The views exist once setContentView has run, so filling
        // them afterwards works.
        Dialog dialog = new Dialog(getActivity(), R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.activity_advertiser_dialog);
        dialog.setCanceledOnTouchOutside(true);

        // WRAP_CONTENT on both axes sizes the window to the layout rather than to the theme's
        // default width.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog.show();

        //Boxes that hold pictures and buttons
        ImageView ivLogo_Advertiser;
        ImageView ivImage4_Advertiser;

        //Text Views
        TextView tvName_Advertiser, tvAddress_Advertiser,
                tvDescription_Advertiser;

        //Image views
        ImageView ivDirections_Advertiser, ivWebsiteLink_Advertiser, ivPhoneCall_Advertiser, ivEBT, ivYoutubePlay,
                ivImage1_Advertiser, ivImage2_Advertiser, ivImage3_Advertiser,
                ivFacebook, ivTwitter, ivInstagram, ivLinkedIn, ivPinterest,
                ivWhatsapp, ivOffer, ivStay, ivAddMore, ivYelp;

        // The lookups run on the dialog, because these views live in the dialog's own layout and
        // not in the activity's.
        ivYoutubePlay = dialog.findViewById(R.id.ivYoutubePlay);
        ivEBT = dialog.findViewById(R.id.ivEBT);

        //Finding by id the advertiser_dialog items to be modified
        tvName_Advertiser = dialog.findViewById(R.id.tvName);
        tvAddress_Advertiser = dialog.findViewById(R.id.tvAddress);
        tvDescription_Advertiser = dialog.findViewById(R.id.tvDescription);
        ivImage1_Advertiser = dialog.findViewById(R.id.ivImage1);
        ivImage2_Advertiser = dialog.findViewById(R.id.ivImage2);
        ivImage3_Advertiser = dialog.findViewById(R.id.ivImage3);
        ivImage4_Advertiser = dialog.findViewById(R.id.ivImage4);
        ivLogo_Advertiser = dialog.findViewById(R.id.ivLogo);

        ivDirections_Advertiser = dialog.findViewById(R.id.ivDirectionsAdvertiser);
        ivWebsiteLink_Advertiser = dialog.findViewById(R.id.ivWebsiteLink);
        ivPhoneCall_Advertiser = dialog.findViewById(R.id.ivPhoneCall);
        ivFacebook = dialog.findViewById(R.id.ivFacebook);
        ivOffer = dialog.findViewById(R.id.ivOffer);
        ivTwitter = dialog.findViewById(R.id.ivTwitter);
        ivInstagram = dialog.findViewById(R.id.ivInstagram);
        ivLinkedIn = dialog.findViewById(R.id.ivLinkedIn);
        ivPinterest = dialog.findViewById(R.id.ivPinterest);
        ivYelp = dialog.findViewById(R.id.ivYelp);
        ivWhatsapp = dialog.findViewById(R.id.ivWhatsapp);
        ivStay = dialog.findViewById(R.id.ivStay);
        ivAddMore = dialog.findViewById(R.id.ivAddMore);

        // Lets the description scroll inside its box when the text is longer than the box.
        tvDescription_Advertiser.setMovementMethod(new ScrollingMovementMethod());

        //set normal links for social media
        facebookURL = facebookIntent;
        // The fields take this intent's values, but the click listeners below use final local
        // copies. The add-more button is the exception and reads addMoreURL itself.
        youtubeURL = videoIntent;
        twitterURL = twitterIntent;
        instagramURL = instagramIntent;
        linkedInURL = linkedInIntent;
        pinterestURL = pinterestIntent;
        yelpURL = yelpIntent;
        whatsappURL = whatsappIntent;
        stayURL = stayIntent;
        // With addMoreURL set to null, the checks below turn it into the sentinel, grey out the
        // add-more icon and blank the value, so the add-more button shows the unavailable toast.
        addMoreURL = null;
        photoStreamURL = imageInputStringIntent;

        //Picasso loads the icons resized to the box width
        Picasso.with(getActivity().getApplicationContext())
                .load(R.drawable.youtube_play)
                .resize(wideBoxWidth, wideBoxWidth)
                .into(ivYoutubePlay);
        //This is the offer link
        Picasso.with(getActivity().getApplicationContext())
                .load(R.drawable.tripout_offer)
                .resize(wideBoxWidth, wideBoxWidth)
                .into(ivOffer);

        //preventing null exception handling for images
        if (imageInputStringIntent == null) {
            // A missing photo list becomes the four-character text "null", which the photo check
            // further down treats as no photos.
            imageInputStringIntent = "null";
        }

        if (ebtIntent == null) {
            ebtIntent = "null";
        }

        // Three outcomes. A value containing "null", a missing extra included, leaves the EBT view
        // as laid out. A five-character value is blanked and also adds nothing. Any other value
        // loads the EBT icon.
        if (ebtIntent.contains("null")) {
            //do nothing
        } else if (ebtIntent.length() == 5) {
            ebtIntent = "";
        } else {
            Picasso.with(getActivity().getApplicationContext())
                    .load(R.drawable.ebt)
                    .resize(wideBoxWidth, wideBoxWidth)
                    .into(ivEBT);
        }
        //if URL does not exist for an item in the dialog it will be greyed out
        if (facebookIntent == null) {
            facebookIntent = "null";
        }

        // This pattern repeats for each link. A missing value becomes "null"; a four-character
        // value gets the greyed-out icon and is blanked to the empty string; anything else gets
        // the coloured icon. A blanked value makes that button's tap show the unavailable toast
        // instead of opening a link.
        if (facebookIntent.length() == 4) {
            Picasso.with(getActivity().getApplicationContext())
                    .load(R.drawable.greyedout_facebook)
                    .resize(wideBoxWidth, wideBoxWidth)
                    .into(ivFacebook);
            facebookIntent = "";
        } else {
            Picasso.with(getActivity().getApplicationContext())
                    .load(R.drawable.facebook)
                    .resize(wideBoxWidth, wideBoxWidth)
                    .into(ivFacebook);
        }

        // Same greyed-out rule as the first link above.
        if (twitterIntent == null) {
            twitterIntent = "null";
        }
        if (twitterIntent.length() == 4) {
            Picasso.with(getActivity().getApplicationContext())
                    .load(R.drawable.greyedout_twitter)
                    .resize(wideBoxWidth, wideBoxWidth)
                    .into(ivTwitter);
            twitterIntent = "";
        } else {
            Picasso.with(getActivity().getApplicationContext())
                    .load(R.drawable.twitter)
                    .resize(wideBoxWidth, wideBoxWidth)
                    .into(ivTwitter);
        }

        if (instagramIntent == null) {
            instagramIntent = "null";
        }
        if (instagramIntent.length() == 4) {
            Picasso.with(getActivity().getApplicationContext())
                    .load(R.drawable.greyedout_instagram)
                    .resize(wideBoxWidth, wideBoxWidth)
                    .into(ivInstagram);
            instagramIntent = "";
        } else {
            Picasso.with(getActivity().getApplicationContext())
                    .load(R.drawable.instagram)
                    .resize(wideBoxWidth, wideBoxWidth)
                    .into(ivInstagram);
        }

        if (linkedInIntent == null) {
            linkedInIntent = "null";
        }
        if (linkedInIntent.length() == 4) {
            Picasso.with(getActivity().getApplicationContext())
                    .load(R.drawable.greyedout_linkedin)
                    .resize(wideBoxWidth, wideBoxWidth)
                    .into(ivLinkedIn);
            linkedInIntent = "";
        } else {
            Picasso.with(getActivity().getApplicationContext())
                    .load(R.drawable.linkedin)
                    .resize(wideBoxWidth, wideBoxWidth)
                    .into(ivLinkedIn);
        }

        if (pinterestIntent == null) {
            pinterestIntent = "null";
        }
        if (pinterestIntent.length() == 4) {
            Picasso.with(getActivity().getApplicationContext())
                    .load(R.drawable.greyedout_pinterest)
                    .resize(wideBoxWidth, wideBoxWidth)
                    .into(ivPinterest);
            pinterestIntent = "";
        } else {
            Picasso.with(getActivity().getApplicationContext())
                    .load(R.drawable.pinterest)
                    .resize(wideBoxWidth, wideBoxWidth)
                    .into(ivPinterest);
        }

        if (yelpIntent == null) {
            yelpIntent = "null";
        }
        if (yelpIntent.length() == 4) {
            Picasso.with(getActivity().getApplicationContext())
                    .load(R.drawable.greyedout_yelp)
                    .resize(wideBoxWidth, wideBoxWidth)
                    .into(ivYelp);
            yelpIntent = "";
        } else {
            Picasso.with(getActivity().getApplicationContext())
                    .load(R.drawable.yelp)
                    .resize(wideBoxWidth, wideBoxWidth)
                    .into(ivYelp);
        }

        if (whatsappIntent == null) {
            whatsappIntent = "null";
        }
        if (whatsappIntent.length() == 4) {
            Picasso.with(getActivity().getApplicationContext())
                    .load(R.drawable.greyedout_whatsapp)
                    .resize(wideBoxWidth, wideBoxWidth)
                    .into(ivWhatsapp);
            whatsappIntent = "";
        } else {
            Picasso.with(getActivity().getApplicationContext())
                    .load(R.drawable.whatsapp)
                    .resize(wideBoxWidth, wideBoxWidth)
                    .into(ivWhatsapp);
        }

        if (stayIntent == null) {
            stayIntent = "null";
        }
        if (stayIntent.length() == 4) {
            Picasso.with(getActivity().getApplicationContext())
                    .load(R.drawable.greyedout_stay)
                    .resize(wideBoxWidth, wideBoxWidth)
                    .into(ivStay);
            stayIntent = "";
        } else {
            Picasso.with(getActivity().getApplicationContext())
                    .load(R.drawable.stay)
                    .resize(wideBoxWidth, wideBoxWidth)
                    .into(ivStay);
        }

        if (addMoreURL == null) {
            addMoreURL = "null";
        }
        if (addMoreURL.length() == 4) {
            Picasso.with(getActivity().getApplicationContext())
                    .load(R.drawable.greyedout_addmore)
                    .resize(wideBoxWidth, wideBoxWidth)
                    .into(ivAddMore);
            addMoreURL = "";
        } else {
            Picasso.with(getActivity().getApplicationContext())
                    .load(R.drawable.more_links)
                    .resize(wideBoxWidth, wideBoxWidth)
                    .into(ivAddMore);
        }

        //The logo
        Picasso.with(getActivity().getApplicationContext())
                .load(logoIntent)
                .resize(wideBoxWidth, wideBoxWidth)
                .placeholder(R.drawable.progress_animation)
                .centerInside()
                .into(ivLogo_Advertiser);

        // Photo URLs are comma-separated, with the trailing comma left by addAdvertisers. For
        // "a.jpg,b.jpg," split gives two entries: pass 0 puts a.jpg in the first box, and pass 1
        // puts a.jpg and b.jpg in the first two boxes. After the last pass, the first three URLs
        // fill the three boxes in order, and any further URLs are not shown.
        if (imageInputStringIntent.length() != 4) {
            String[] imageArray = imageInputStringIntent.split(",");

            for (int i = 0; i < imageArray.length; i++) {
                if (i == 0) {
                    Picasso.with(getActivity().getApplicationContext())
                            .load(imageArray[0])
                            .resize(wideBoxWidth, wideBoxWidth)
                            .placeholder(R.drawable.progress_animation)
                            .centerInside()
                            .into(ivImage1_Advertiser);
                }
                if (i == 1) {
                    Picasso.with(getActivity().getApplicationContext())
                            .load(imageArray[0])
                            .resize(wideBoxWidth, wideBoxWidth)
                            .placeholder(R.drawable.progress_animation)
                            .centerInside()
                            .into(ivImage1_Advertiser);
                    Picasso.with(getActivity().getApplicationContext())
                            .load(imageArray[1])
                            .resize(wideBoxWidth, wideBoxWidth)
                            .placeholder(R.drawable.progress_animation)
                            .centerInside()
                            .into(ivImage2_Advertiser);
                }
                if (i == 2) {
                    Picasso.with(getActivity().getApplicationContext())
                            .load(imageArray[0])
                            .resize(wideBoxWidth, wideBoxWidth)
                            .placeholder(R.drawable.progress_animation)
                            .centerInside()
                            .into(ivImage1_Advertiser);
                    Picasso.with(getActivity().getApplicationContext())
                            .load(imageArray[1])
                            .resize(wideBoxWidth, wideBoxWidth)
                            .placeholder(R.drawable.progress_animation)
                            .centerInside()
                            .into(ivImage2_Advertiser);
                    Picasso.with(getActivity().getApplicationContext())
                            .load(imageArray[2])
                            .resize(wideBoxWidth, wideBoxWidth)
                            .placeholder(R.drawable.progress_animation)
                            .centerInside()
                            .into(ivImage3_Advertiser);
                }
            }
        }


        // Name, address and description come straight from the extras; a missing extra leaves its
        // text view empty.
        tvName_Advertiser.setText(name);
        tvAddress_Advertiser.setText(address);
        tvDescription_Advertiser.setText(description);

        //check if facebook application is installed on device, if it is then we goto app otherwise we goto website.
        final PackageManager packageManager = getActivity().getApplicationContext().getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, and the
            // empty catch keeps the plain link.
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (facebookIntent != "" && versionCode >= 3002850) {
                facebookIntent = "fb://facewebmodal/f?href=" + facebookIntent;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }

        ivWebsiteLink_Advertiser.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //making sure url is in the proper form
                if (!website.startsWith("http://") && !website.startsWith("https://")) {
                    websiteLink = "http://" + website;
                } else {
                    websiteLink = website;
                }
                Intent internetLink = new Intent(Intent.ACTION_VIEW, Uri.parse(websiteLink));
                startActivity(internetLink);
            }
        });

        //To make the image dim when pressed by user
        ivWebsiteLink_Advertiser.setOnTouchListener(new View.OnTouchListener() {
            private Rect rect;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Press feedback used for each icon. A down event tints the icon black at alpha
                // 100 and records its bounds in parent coordinates, and lifting clears the tint.
                // On a move, the touch point, which is relative to the view, is shifted by the
                // view's left and top into parent coordinates; once it is outside the bounds, the
                // tint is cleared early. Returning false lets the click listener still receive the
                // tap.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ivWebsiteLink_Advertiser.setColorFilter(Color.argb(100, 0, 0, 0));
                    rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    ivWebsiteLink_Advertiser.setColorFilter(Color.argb(0, 0, 0, 0));
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                        ivWebsiteLink_Advertiser.setColorFilter(Color.argb(0, 0, 0, 0));
                    }
                }
                return false;
            }
        });

        // ACTION_DIAL opens the dialer with the number filled in and places no call, so no call
        // permission is involved. When no dialer exists, the ActivityNotFoundException is
        // swallowed.
        ivPhoneCall_Advertiser.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent call = new Intent(Intent.ACTION_DIAL);
                    call.setData(Uri.parse("tel:" + phoneIntent));
                    startActivity(call);
                } catch (ActivityNotFoundException activityException) {
                }
            }
        });
        // Same press feedback as the website icon.
        ivPhoneCall_Advertiser.setOnTouchListener(new View.OnTouchListener() {
            private Rect rect;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ivPhoneCall_Advertiser.setColorFilter(Color.argb(100, 0, 0, 0));
                    rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    ivPhoneCall_Advertiser.setColorFilter(Color.argb(0, 0, 0, 0));
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {

                    if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                        ivPhoneCall_Advertiser.setColorFilter(Color.argb(0, 0, 0, 0));
                    }
                }
                return false;
            }
        });

        ivDirections_Advertiser.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The destination is the extras' latitude and longitude, joined with a comma, in a
                // map directions link opened with ACTION_VIEW.
                Intent internetLink = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr=" + latitudeIntent + "," + longitudeIntent));
                startActivity(internetLink);
            }
        });

        ivYoutubePlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // YouTube_BasedActivity is started only when a video id could be taken from the
                // link.
                Intent myIntent = new Intent(getActivity(), YouTube_BasedActivity.class);

                // Only the two prefixes checked here yield a video id. A link in any other form
                // shows the same toast as the marker dialog's missing video.
                if (videoIntent.startsWith("https://www.youtube.com/watch?v=")) {
                    // replace removes the prefix wherever it occurs. The rest of the link is
                    // handed to YouTube_BasedActivity as "videoID".
                    myIntent.putExtra("videoID", videoIntent.replace("https://www.youtube.com/watch?v=", ""));
                } else if (videoIntent.startsWith("https://youtu.be/")) {
                    myIntent.putExtra("videoID", videoIntent.replace("https://youtu.be/", ""));
                } else {
                    Toast.makeText(getActivity().getApplicationContext(), "Links are not avaible at the moment", Toast.LENGTH_LONG).show();
                    return;
                }
                startActivity(myIntent);
            }
        });
        ivYoutubePlay.setOnTouchListener(new View.OnTouchListener() {
            private Rect rect;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ivYoutubePlay.setColorFilter(Color.argb(100, 0, 0, 0));
                    rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    ivYoutubePlay.setColorFilter(Color.argb(0, 0, 0, 0));
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {

                    if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                        ivYoutubePlay.setColorFilter(Color.argb(0, 0, 0, 0));
                    }
                }
                return false;
            }
        });

        // Copied to a final local because the variable was reassigned above, and an anonymous
        // class can capture only effectively final locals. The copy holds the blanked or
        // app-wrapped value.
        final String finalFacebookIntent = facebookIntent;
        ivFacebook.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A non-empty value is opened with ACTION_VIEW, and the empty value left for a
                // missing link shows the unavailable toast instead. The same check guards each
                // link button below.
                if (!finalFacebookIntent.equals(null) && !finalFacebookIntent.equals("") && !finalFacebookIntent.isEmpty()) {
                    Intent internetLink = new Intent(Intent.ACTION_VIEW, Uri.parse(finalFacebookIntent));
                    startActivity(internetLink);
                } else {
                    Toast.makeText(getActivity().getApplicationContext(), "Links are not avaible at the moment", Toast.LENGTH_LONG).show();
                }
            }
        });
        ivFacebook.setOnTouchListener(new View.OnTouchListener() {
            private Rect rect;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ivFacebook.setColorFilter(Color.argb(100, 0, 0, 0));
                    rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    ivFacebook.setColorFilter(Color.argb(0, 0, 0, 0));
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {

                    if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                        ivFacebook.setColorFilter(Color.argb(0, 0, 0, 0));
                    }
                }
                return false;
            }
        });

        // Final copy for the listener, as with the first link; the copies that follow exist for
        // the same reason.
        final String finalTwitterIntent = twitterIntent;
        ivTwitter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!finalTwitterIntent.equals(null) && !finalTwitterIntent.equals("") && !finalTwitterIntent.isEmpty()) {
                    Intent internetLink = new Intent(Intent.ACTION_VIEW, Uri.parse(finalTwitterIntent));
                    startActivity(internetLink);
                } else {
                    Toast.makeText(getActivity().getApplicationContext(), "Links are not avaible at the moment", Toast.LENGTH_LONG).show();
                }
            }
        });
        ivTwitter.setOnTouchListener(new View.OnTouchListener() {
            private Rect rect;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ivTwitter.setColorFilter(Color.argb(100, 0, 0, 0));
                    rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    ivTwitter.setColorFilter(Color.argb(0, 0, 0, 0));
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {

                    if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                        ivTwitter.setColorFilter(Color.argb(0, 0, 0, 0));
                    }
                }
                return false;
            }
        });

        final String finalInstagramIntent = instagramIntent;
        ivInstagram.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!finalInstagramIntent.equals(null) && !finalInstagramIntent.equals("") && !finalInstagramIntent.isEmpty()) {
                    Intent internetLink = new Intent(Intent.ACTION_VIEW, Uri.parse(finalInstagramIntent));
                    startActivity(internetLink);
                } else {
                    Toast.makeText(getActivity().getApplicationContext(), "Links are not avaible at the moment", Toast.LENGTH_LONG).show();
                }
            }
        });
        ivInstagram.setOnTouchListener(new View.OnTouchListener() {
            private Rect rect;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ivInstagram.setColorFilter(Color.argb(100, 0, 0, 0));
                    rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    ivInstagram.setColorFilter(Color.argb(0, 0, 0, 0));
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {

                    if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                        ivInstagram.setColorFilter(Color.argb(0, 0, 0, 0));
                    }
                }
                return false;
            }
        });

        final String finalLinkedInIntent = linkedInIntent;
        ivLinkedIn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!finalLinkedInIntent.equals(null) && !finalLinkedInIntent.equals("") && !finalLinkedInIntent.isEmpty()) {
                    Intent internetLink = new Intent(Intent.ACTION_VIEW, Uri.parse(finalLinkedInIntent));
                    startActivity(internetLink);
                } else {
                    Toast.makeText(getActivity().getApplicationContext(), "Links are not avaible at the moment", Toast.LENGTH_LONG).show();
                }
            }
        });
        ivLinkedIn.setOnTouchListener(new View.OnTouchListener() {
            private Rect rect;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ivLinkedIn.setColorFilter(Color.argb(100, 0, 0, 0));
                    rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    ivLinkedIn.setColorFilter(Color.argb(0, 0, 0, 0));
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {

                    if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                        ivLinkedIn.setColorFilter(Color.argb(0, 0, 0, 0));
                    }
                }
                return false;
            }
        });

        final String finalWhatsappIntent = whatsappIntent;
        ivWhatsapp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!finalWhatsappIntent.equals(null) && !finalWhatsappIntent.equals("") && !finalWhatsappIntent.isEmpty()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The stored value is placed straight after the phone parameter of a chat link
                    // opened with ACTION_VIEW.
                    intent.setData(Uri.parse("https://api.whatsapp.com/send?phone=" + finalWhatsappIntent));
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity().getApplicationContext(), "Links are not avaible at the moment", Toast.LENGTH_LONG).show();
                }
            }
        });
        ivWhatsapp.setOnTouchListener(new View.OnTouchListener() {
            private Rect rect;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ivWhatsapp.setColorFilter(Color.argb(100, 0, 0, 0));
                    rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    ivWhatsapp.setColorFilter(Color.argb(0, 0, 0, 0));
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {

                    if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                        ivWhatsapp.setColorFilter(Color.argb(0, 0, 0, 0));
                    }
                }
                return false;
            }
        });

        final String finalPinterestIntent = pinterestIntent;
        ivPinterest.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!finalPinterestIntent.equals(null) && !finalPinterestIntent.equals("") && !finalPinterestIntent.isEmpty()) {
                    Intent internetLink = new Intent(Intent.ACTION_VIEW, Uri.parse(finalPinterestIntent));
                    startActivity(internetLink);
                } else {
                    Toast.makeText(getActivity().getApplicationContext(), "Links are not avaible at the moment", Toast.LENGTH_LONG).show();
                }
            }
        });
        ivPinterest.setOnTouchListener(new View.OnTouchListener() {
            private Rect rect;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ivPinterest.setColorFilter(Color.argb(100, 0, 0, 0));
                    rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    ivPinterest.setColorFilter(Color.argb(0, 0, 0, 0));
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {

                    if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                        ivPinterest.setColorFilter(Color.argb(0, 0, 0, 0));
                    }
                }
                return false;
            }
        });

        final String finalStayIntent = stayIntent;
        ivStay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!finalStayIntent.equals(null) && !finalStayIntent.equals("") && !finalStayIntent.isEmpty()) {
                    Intent internetLink = new Intent(Intent.ACTION_VIEW, Uri.parse(finalStayIntent));
                    startActivity(internetLink);
                } else {
                    Toast.makeText(getActivity().getApplicationContext(), "Links are not avaible at the moment", Toast.LENGTH_LONG).show();
                }
            }
        });
        ivStay.setOnTouchListener(new View.OnTouchListener() {
            private Rect rect;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ivStay.setColorFilter(Color.argb(100, 0, 0, 0));
                    rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    ivStay.setColorFilter(Color.argb(0, 0, 0, 0));
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {

                    if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                        ivStay.setColorFilter(Color.argb(0, 0, 0, 0));
                    }
                }
                return false;
            }
        });

        ivAddMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the field at tap time rather than a final copy. The checks above have left
                // it as the empty string, so the tap shows the toast.
                if (!addMoreURL.equals(null) && !addMoreURL.equals("") && !addMoreURL.isEmpty()) {
                    Intent internetLink = new Intent(Intent.ACTION_VIEW, Uri.parse(addMoreURL));
                    startActivity(internetLink);
                } else {
                    Toast.makeText(getActivity().getApplicationContext(), "Links are not avaible at the moment", Toast.LENGTH_LONG).show();
                }
            }
        });

        ivAddMore.setOnTouchListener(new View.OnTouchListener() {
            private Rect rect;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ivAddMore.setColorFilter(Color.argb(100, 0, 0, 0));
                    rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    ivAddMore.setColorFilter(Color.argb(0, 0, 0, 0));
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {

                    if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                        ivAddMore.setColorFilter(Color.argb(0, 0, 0, 0));
                    }
                }
                return false;
            }
        });

        final String finalYelpIntent = yelpIntent;
        ivYelp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!finalYelpIntent.equals(null) && !finalYelpIntent.equals("") && !finalYelpIntent.isEmpty()) {
                    Intent internetLink = new Intent(Intent.ACTION_VIEW, Uri.parse(finalYelpIntent));
                    startActivity(internetLink);
                } else {
                    Toast.makeText(getActivity().getApplicationContext(), "Links are not avaible at the moment", Toast.LENGTH_LONG).show();
                }
            }
        });
        ivYelp.setOnTouchListener(new View.OnTouchListener() {
            private Rect rect;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ivYelp.setColorFilter(Color.argb(100, 0, 0, 0));
                    rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    ivYelp.setColorFilter(Color.argb(0, 0, 0, 0));
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {

                    if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                        ivYelp.setColorFilter(Color.argb(0, 0, 0, 0));
                    }
                }
                return false;
            }
        });
        ivOffer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The offer opens in a second, untitled dialog on top of the advertiser dialog,
                // filled from the offer extras. LinkMovementMethod makes links in the offer text
                // tappable, and the close button dismisses only this second dialog.
                final Dialog bottomSheetDialog = new Dialog(getActivity());
                bottomSheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                bottomSheetDialog.setContentView(R.layout.activity_decal_offer);

                TextView tvOfferTitle_DecalOffer = bottomSheetDialog.findViewById(R.id.tvOfferTitle);
                TextView tvOfferDescription_DecalOffer = bottomSheetDialog.findViewById(R.id.tvOffer);
                Button btnClose_DecalOffer = bottomSheetDialog.findViewById(R.id.btnClose);

                tvOfferTitle_DecalOffer.setText(offerTitleIntent);
                tvOfferDescription_DecalOffer.setText(offerDescriptionIntent);

                tvOfferDescription_DecalOffer.setMovementMethod(LinkMovementMethod.getInstance());
                bottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                bottomSheetDialog.show();
                btnClose_DecalOffer.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        bottomSheetDialog.dismiss();
                    }
                });
            }
        });
        ivOffer.setOnTouchListener(new View.OnTouchListener() {
            private Rect rect;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ivOffer.setColorFilter(Color.argb(100, 0, 0, 0));
                    rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    ivOffer.setColorFilter(Color.argb(0, 0, 0, 0));
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {

                    if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                        ivOffer.setColorFilter(Color.argb(0, 0, 0, 0));
                    }
                }
                return false;
            }
        });
    }

    /**
     * Same layout and wiring as displayAdvertiserDialogFromIntent, but the data comes from the
     * Advertiser stored as the marker's tag. When the tag is null, the dialog still opens, with
     * nothing filled in and no click handlers.
     */
    public void displayAdvertiserDialog(Marker marker) {
        //marker, this is the marker object we are returning from the onMarkerClick boolean.
        Advertiser advertiser = (Advertiser) marker.getTag();
        //variable called wideBoxWidth is an int which in getDimensions  in the presenter
        final int wideBoxWidth = presenter.getDimensions(getActivity().getApplicationContext());

        Dialog dialog = new Dialog(getActivity(), R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.activity_advertiser_dialog);
        dialog.setCanceledOnTouchOutside(true);

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();

        //Boxes that hold pictures and buttons
        ImageView ivLogo_Advertiser;
        ImageView ivImage4_Advertiser;

        //Text Views
        TextView tvName_Advertiser, tvAddress_Advertiser,
                tvDescription_Advertiser;

        //Image views
        ImageView ivDirections_Advertiser, ivWebsiteLink_Advertiser, ivPhoneCall_Advertiser, ivEBT, ivYoutubePlay,
                ivImage1_Advertiser, ivImage2_Advertiser, ivImage3_Advertiser,
                ivFacebook, ivTwitter, ivInstagram, ivLinkedIn, ivPinterest,
                ivWhatsapp, ivOffer, ivStay, ivAddMore, ivYelp;

        // These lookups match the intent version one for one, since both dialogs use the same
        // layout.
        ivYoutubePlay = dialog.findViewById(R.id.ivYoutubePlay);
        ivEBT = dialog.findViewById(R.id.ivEBT);

        //Relates to Advertiser Object
        tvName_Advertiser = dialog.findViewById(R.id.tvName);
        tvAddress_Advertiser = dialog.findViewById(R.id.tvAddress);
        tvDescription_Advertiser = dialog.findViewById(R.id.tvDescription);
        ivImage1_Advertiser = dialog.findViewById(R.id.ivImage1);
        ivImage2_Advertiser = dialog.findViewById(R.id.ivImage2);
        ivImage3_Advertiser = dialog.findViewById(R.id.ivImage3);
        ivImage4_Advertiser = dialog.findViewById(R.id.ivImage4);
        ivLogo_Advertiser = dialog.findViewById(R.id.ivLogo);

        ivDirections_Advertiser = dialog.findViewById(R.id.ivDirectionsAdvertiser);
        ivWebsiteLink_Advertiser = dialog.findViewById(R.id.ivWebsiteLink);
        ivPhoneCall_Advertiser = dialog.findViewById(R.id.ivPhoneCall);
        ivFacebook = dialog.findViewById(R.id.ivFacebook);
        ivOffer = dialog.findViewById(R.id.ivOffer);
        ivTwitter = dialog.findViewById(R.id.ivTwitter);
        ivInstagram = dialog.findViewById(R.id.ivInstagram);
        ivLinkedIn = dialog.findViewById(R.id.ivLinkedIn);
        ivPinterest = dialog.findViewById(R.id.ivPinterest);
        ivYelp = dialog.findViewById(R.id.ivYelp);
        ivWhatsapp = dialog.findViewById(R.id.ivWhatsapp);
        ivStay = dialog.findViewById(R.id.ivStay);
        ivAddMore = dialog.findViewById(R.id.ivAddMore);

        tvDescription_Advertiser.setMovementMethod(new ScrollingMovementMethod());
        //set normal links for social media
        if (advertiser != null) {
            // The tag was cast without a type check; onMarkerClick sends only markers whose tag
            // class is Advertiser here. Everything from this point on, each click listener
            // included, is set up only for a non-null tag, and the link fields are overwritten
            // with this advertiser's values.
            facebookURL = advertiser.getFacebook();
            twitterURL = advertiser.getTwitter();
            youtubeURL = advertiser.getVideoUrl();
            instagramURL = advertiser.getInstagram();
            linkedInURL = advertiser.getLinkedIn();
            pinterestURL = advertiser.getPinterest();
            yelpURL = advertiser.getYelp();
            whatsappURL = advertiser.getWhatsApp();
            stayURL = advertiser.getStay();
            addMoreURL = null;
            // Stored in isEbtActive and run through the same three-way EBT rule as the intent
            // version.
            isEbtActive = advertiser.getEbt();
            photoStreamURL = advertiser.getPhotoStream();


            // The play and offer icons load here whatever the advertiser's video or offer fields
            // contain.
            Picasso.with(getActivity().getApplicationContext())
                    .load(R.drawable.youtube_play)
                    .resize(wideBoxWidth, wideBoxWidth)
                    .into(ivYoutubePlay);
            Picasso.with(getActivity().getApplicationContext())
                    .load(R.drawable.tripout_offer)
                    .resize(wideBoxWidth, wideBoxWidth)
                    .into(ivOffer);
            //preventing null exception handling for images
            if (photoStreamURL == null) {
                photoStreamURL = "null";
            }

            if (isEbtActive == null) {
                isEbtActive = "null";
            }

            if (isEbtActive.contains("null")) {
                //do nothing
            } else if (isEbtActive.length() == 5) {
                isEbtActive = "";
            } else {
                Picasso.with(getActivity().getApplicationContext())
                        .load(R.drawable.ebt)
                        .resize(wideBoxWidth, wideBoxWidth)
                        .into(ivEBT);
            }
            //A missing link is shown greyed out

            if (facebookURL == null) {
                facebookURL = "null";
            }

            // Same greyed-out rule as the intent version. The blanked field is what the button's
            // listener later finds empty.
            if (facebookURL.length() == 4) {
                Picasso.with(getActivity().getApplicationContext())
                        .load(R.drawable.greyedout_facebook)
                        .resize(wideBoxWidth, wideBoxWidth)
                        .into(ivFacebook);
                facebookURL = "";
            } else {
                Picasso.with(getActivity().getApplicationContext())
                        .load(R.drawable.facebook)
                        .resize(wideBoxWidth, wideBoxWidth)
                        .into(ivFacebook);
            }

            if (twitterURL == null) {
                twitterURL = "null";
            }
            if (twitterURL.length() == 4) {
                Picasso.with(getActivity().getApplicationContext())
                        .load(R.drawable.greyedout_twitter)
                        .resize(wideBoxWidth, wideBoxWidth)
                        .into(ivTwitter);
                twitterURL = "";
            } else {
                Picasso.with(getActivity().getApplicationContext())
                        .load(R.drawable.twitter)
                        .resize(wideBoxWidth, wideBoxWidth)
                        .into(ivTwitter);
            }

            if (instagramURL == null) {
                instagramURL = "null";
            }
            if (instagramURL.length() == 4) {
                Picasso.with(getActivity().getApplicationContext())
                        .load(R.drawable.greyedout_instagram)
                        .resize(wideBoxWidth, wideBoxWidth)
                        .into(ivInstagram);
                instagramURL = "";
            } else {
                Picasso.with(getActivity().getApplicationContext())
                        .load(R.drawable.instagram)
                        .resize(wideBoxWidth, wideBoxWidth)
                        .into(ivInstagram);
            }


            if (linkedInURL == null) {
                linkedInURL = "null";
            }
            if (linkedInURL.length() == 4) {
                Picasso.with(getActivity().getApplicationContext())
                        .load(R.drawable.greyedout_linkedin)
                        .resize(wideBoxWidth, wideBoxWidth)
                        .into(ivLinkedIn);
                linkedInURL = "";
            } else {
                Picasso.with(getActivity().getApplicationContext())
                        .load(R.drawable.linkedin)
                        .resize(wideBoxWidth, wideBoxWidth)
                        .into(ivLinkedIn);
            }

            if (pinterestURL == null) {
                pinterestURL = "null";
            }
            if (pinterestURL.length() == 4) {
                Picasso.with(getActivity().getApplicationContext())
                        .load(R.drawable.greyedout_pinterest)
                        .resize(wideBoxWidth, wideBoxWidth)
                        .into(ivPinterest);
                pinterestURL = "";
            } else {
                Picasso.with(getActivity().getApplicationContext())
                        .load(R.drawable.pinterest)
                        .resize(wideBoxWidth, wideBoxWidth)
                        .into(ivPinterest);
            }

            if (yelpURL == null) {
                yelpURL = "null";
            }
            if (yelpURL.length() == 4) {
                Picasso.with(getActivity().getApplicationContext())
                        .load(R.drawable.greyedout_yelp)
                        .resize(wideBoxWidth, wideBoxWidth)
                        .into(ivYelp);
                yelpURL = "";
            } else {
                Picasso.with(getActivity().getApplicationContext())
                        .load(R.drawable.yelp)
                        .resize(wideBoxWidth, wideBoxWidth)
                        .into(ivYelp);
            }

            if (whatsappURL == null) {
                whatsappURL = "null";
            }
            if (whatsappURL.length() == 4) {
                Picasso.with(getActivity().getApplicationContext())
                        .load(R.drawable.greyedout_whatsapp)
                        .resize(wideBoxWidth, wideBoxWidth)
                        .into(ivWhatsapp);
                whatsappURL = "";
            } else {
                Picasso.with(getActivity().getApplicationContext())
                        .load(R.drawable.whatsapp)
                        .resize(wideBoxWidth, wideBoxWidth)
                        .into(ivWhatsapp);
            }

            if (stayURL == null) {
                stayURL = "null";
            }
            if (stayURL.length() == 4) {
                Picasso.with(getActivity().getApplicationContext())
                        .load(R.drawable.greyedout_stay)
                        .resize(wideBoxWidth, wideBoxWidth)
                        .into(ivStay);
                stayURL = "";
            } else {
                Picasso.with(getActivity().getApplicationContext())
                        .load(R.drawable.stay)
                        .resize(wideBoxWidth, wideBoxWidth)
                        .into(ivStay);
            }

            if (addMoreURL == null) {
                addMoreURL = "null";
            }
            if (addMoreURL.length() == 4) {
                Picasso.with(getActivity().getApplicationContext())
                        .load(R.drawable.greyedout_addmore)
                        .resize(wideBoxWidth, wideBoxWidth)
                        .into(ivAddMore);
                addMoreURL = "";
            } else {
                Picasso.with(getActivity().getApplicationContext())
                        .load(R.drawable.more_links)
                        .resize(wideBoxWidth, wideBoxWidth)
                        .into(ivAddMore);
                // Both branches leave addMoreURL as the empty string, so the add-more button
                // always shows the unavailable toast.
                addMoreURL = "";
            }

            //The logo
            Picasso.with(getActivity().getApplicationContext())
                    .load(advertiser.getLogoName())
                    .resize(wideBoxWidth, wideBoxWidth)
                    .placeholder(R.drawable.progress_animation)
                    .centerInside()
                    .into(ivLogo_Advertiser);

            // The same photo handling as in displayAdvertiserDialogFromIntent: the "null" sentinel
            // means no photos, and at most three URLs are shown.
            if (photoStreamURL.length() != 4) {
                String[] imageArray = photoStreamURL.split(",");

                for (int i = 0; i < imageArray.length; i++) {
                    if (i == 0) {
                        Picasso.with(getActivity().getApplicationContext())
                                .load(imageArray[0])
                                .resize(wideBoxWidth, wideBoxWidth)
                                .placeholder(R.drawable.progress_animation)
                                .centerInside()
                                .into(ivImage1_Advertiser);
                    }
                    if (i == 1) {
                        Picasso.with(getActivity().getApplicationContext())
                                .load(imageArray[0])
                                .resize(wideBoxWidth, wideBoxWidth)
                                .placeholder(R.drawable.progress_animation)
                                .centerInside()
                                .into(ivImage1_Advertiser);
                        Picasso.with(getActivity().getApplicationContext())
                                .load(imageArray[1])
                                .resize(wideBoxWidth, wideBoxWidth)
                                .placeholder(R.drawable.progress_animation)
                                .centerInside()
                                .into(ivImage2_Advertiser);
                    }
                    if (i == 2) {
                        Picasso.with(getActivity().getApplicationContext())
                                .load(imageArray[0])
                                .resize(wideBoxWidth, wideBoxWidth)
                                .placeholder(R.drawable.progress_animation)
                                .centerInside()
                                .into(ivImage1_Advertiser);
                        Picasso.with(getActivity().getApplicationContext())
                                .load(imageArray[1])
                                .resize(wideBoxWidth, wideBoxWidth)
                                .placeholder(R.drawable.progress_animation)
                                .centerInside()
                                .into(ivImage2_Advertiser);
                        Picasso.with(getActivity().getApplicationContext())
                                .load(imageArray[2])
                                .resize(wideBoxWidth, wideBoxWidth)
                                .placeholder(R.drawable.progress_animation)
                                .centerInside()
                                .into(ivImage3_Advertiser);
                    }
                }
            }

            // The texts come from the tagged advertiser rather than from intent extras.
            tvName_Advertiser.setText(advertiser.getName());
            tvAddress_Advertiser.setText(advertiser.getAddress());
            tvDescription_Advertiser.setText(advertiser.getDescription());

            //check if facebook application is installed on device, if it is then we goto app otherwise we goto website.
            final PackageManager packageManager = getActivity().getApplicationContext().getPackageManager();
            try {
                int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
                // The same app check as in displayAdvertiserDialogFromIntent: only an installed app
                // at or above that versionCode gets the wrapped link.
                if (facebookURL != "" && versionCode >= 3002850) {
                    facebookURL = "fb://facewebmodal/f?href=" + facebookURL;
                }
            } catch (PackageManager.NameNotFoundException e) {
            }

            ivWebsiteLink_Advertiser.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    //making sure url is in the proper form
                    if (!advertiser.getUrl().startsWith("http://") && !advertiser.getUrl().startsWith("https://")) {
                        websiteLink = "http://" + advertiser.getUrl();
                    } else {
                        websiteLink = advertiser.getUrl();
                    }
                    Intent internetLink = new Intent(Intent.ACTION_VIEW, Uri.parse(websiteLink));
                    startActivity(internetLink);
                }
            });

            //To make the image dim when pressed by user
            ivWebsiteLink_Advertiser.setOnTouchListener(new View.OnTouchListener() {
                private Rect rect;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        ivWebsiteLink_Advertiser.setColorFilter(Color.argb(100, 0, 0, 0));
                        rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        ivWebsiteLink_Advertiser.setColorFilter(Color.argb(0, 0, 0, 0));
                    }
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                            ivWebsiteLink_Advertiser.setColorFilter(Color.argb(0, 0, 0, 0));
                        }
                    }
                    return false;
                }
            });

            ivPhoneCall_Advertiser.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent call = new Intent(Intent.ACTION_DIAL);
                        // Dials the number held by the tagged advertiser at tap time.
                        call.setData(Uri.parse("tel:" + advertiser.getPhone()));
                        startActivity(call);
                    } catch (ActivityNotFoundException activityException) {
                    }
                }
            });
            ivPhoneCall_Advertiser.setOnTouchListener(new View.OnTouchListener() {
                private Rect rect;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        ivPhoneCall_Advertiser.setColorFilter(Color.argb(100, 0, 0, 0));
                        rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        ivPhoneCall_Advertiser.setColorFilter(Color.argb(0, 0, 0, 0));
                    }
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                            ivPhoneCall_Advertiser.setColorFilter(Color.argb(0, 0, 0, 0));
                        }
                    }
                    return false;
                }
            });
            ivDirections_Advertiser.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Directions use the advertiser's stored coordinates at tap time.
                    Intent internetLink = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr=" + advertiser.getCoordinates().latitude + "," + advertiser.getCoordinates().longitude));
                    startActivity(internetLink);
                }
            });
            // This version also gives the directions icon the press feedback.
            ivDirections_Advertiser.setOnTouchListener(new View.OnTouchListener() {
                private Rect rect;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        ivDirections_Advertiser.setColorFilter(Color.argb(100, 0, 0, 0));
                        rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        ivDirections_Advertiser.setColorFilter(Color.argb(0, 0, 0, 0));
                    }
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                            ivDirections_Advertiser.setColorFilter(Color.argb(0, 0, 0, 0));
                        }
                    }
                    return false;
                }
            });


            ivYoutubePlay.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    // This opens the stored video link directly in whichever app handles it,
                    // unlike displayAdvertiserDialogFromIntent, which passes a video id to
                    // YouTube_BasedActivity.
                    if (!youtubeURL.equals(null) && !youtubeURL.equals("") && !youtubeURL.isEmpty()) {
                        Intent internetLink = new Intent(Intent.ACTION_VIEW, Uri.parse(youtubeURL));
                        startActivity(internetLink);
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), "Links are not avaible at the moment", Toast.LENGTH_LONG).show();
                    }
                }
            });
            ivYoutubePlay.setOnTouchListener(new View.OnTouchListener() {
                private Rect rect;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        ivYoutubePlay.setColorFilter(Color.argb(100, 0, 0, 0));
                        rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        ivYoutubePlay.setColorFilter(Color.argb(0, 0, 0, 0));
                    }
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                            ivYoutubePlay.setColorFilter(Color.argb(0, 0, 0, 0));
                        }
                    }
                    return false;
                }
            });

            ivFacebook.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // facebookURL may now hold the app-wrapped form from the check above; an empty
                    // value means the link was missing.
                    if (!facebookURL.equals(null) && !facebookURL.equals("") && !facebookURL.isEmpty()) {
                        Intent internetLink = new Intent(Intent.ACTION_VIEW, Uri.parse(facebookURL));
                        startActivity(internetLink);
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), "Links are not avaible at the moment", Toast.LENGTH_LONG).show();
                    }
                }
            });
            ivFacebook.setOnTouchListener(new View.OnTouchListener() {
                private Rect rect;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        ivFacebook.setColorFilter(Color.argb(100, 0, 0, 0));
                        rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        ivFacebook.setColorFilter(Color.argb(0, 0, 0, 0));
                    }
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {

                        if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                            ivFacebook.setColorFilter(Color.argb(0, 0, 0, 0));
                        }
                    }
                    return false;
                }
            });

            ivTwitter.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!twitterURL.equals(null) && !twitterURL.equals("") && !twitterURL.isEmpty()) {
                        Intent internetLink = new Intent(Intent.ACTION_VIEW, Uri.parse(twitterURL));
                        startActivity(internetLink);
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), "Links are not avaible at the moment", Toast.LENGTH_LONG).show();
                    }
                }
            });
            ivTwitter.setOnTouchListener(new View.OnTouchListener() {
                private Rect rect;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        ivTwitter.setColorFilter(Color.argb(100, 0, 0, 0));
                        rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        ivTwitter.setColorFilter(Color.argb(0, 0, 0, 0));
                    }
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {

                        if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                            ivTwitter.setColorFilter(Color.argb(0, 0, 0, 0));
                        }
                    }
                    return false;
                }
            });

            ivInstagram.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!instagramURL.equals(null) && !instagramURL.equals("") && !instagramURL.isEmpty()) {
                        Intent internetLink = new Intent(Intent.ACTION_VIEW, Uri.parse(instagramURL));
                        startActivity(internetLink);
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), "Links are not avaible at the moment", Toast.LENGTH_LONG).show();
                    }
                }
            });
            ivInstagram.setOnTouchListener(new View.OnTouchListener() {
                private Rect rect;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        ivInstagram.setColorFilter(Color.argb(100, 0, 0, 0));
                        rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        ivInstagram.setColorFilter(Color.argb(0, 0, 0, 0));
                    }
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {

                        if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                            ivInstagram.setColorFilter(Color.argb(0, 0, 0, 0));
                        }
                    }
                    return false;
                }
            });

            ivLinkedIn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!linkedInURL.equals(null) && !linkedInURL.equals("") && !linkedInURL.isEmpty()) {
                        Intent internetLink = new Intent(Intent.ACTION_VIEW, Uri.parse(linkedInURL));
                        startActivity(internetLink);
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), "Links are not avaible at the moment", Toast.LENGTH_LONG).show();
                    }
                }
            });
            ivLinkedIn.setOnTouchListener(new View.OnTouchListener() {
                private Rect rect;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        ivLinkedIn.setColorFilter(Color.argb(100, 0, 0, 0));
                        rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        ivLinkedIn.setColorFilter(Color.argb(0, 0, 0, 0));
                    }
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {

                        if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                            ivLinkedIn.setColorFilter(Color.argb(0, 0, 0, 0));
                        }
                    }
                    return false;
                }
            });

            ivWhatsapp.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whatsappURL field decides whether the button works, but the number
                    // placed in the link comes from getWhatsApp on the tagged advertiser.
                    if (!whatsappURL.equals(null) && !whatsappURL.equals("") && !whatsappURL.isEmpty()) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://api.whatsapp.com/send?phone=" + advertiser.getWhatsApp()));
                        startActivity(intent);
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), "Links are not avaible at the moment", Toast.LENGTH_LONG).show();
                    }
                }
            });
            ivWhatsapp.setOnTouchListener(new View.OnTouchListener() {
                private Rect rect;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        ivWhatsapp.setColorFilter(Color.argb(100, 0, 0, 0));
                        rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        ivWhatsapp.setColorFilter(Color.argb(0, 0, 0, 0));
                    }
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {

                        if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                            ivWhatsapp.setColorFilter(Color.argb(0, 0, 0, 0));
                        }
                    }
                    return false;
                }
            });

            ivPinterest.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!pinterestURL.equals(null) && !pinterestURL.equals("") && !pinterestURL.isEmpty()) {
                        Intent internetLink = new Intent(Intent.ACTION_VIEW, Uri.parse(pinterestURL));
                        startActivity(internetLink);
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), "Links are not avaible at the moment", Toast.LENGTH_LONG).show();
                    }
                }
            });
            ivPinterest.setOnTouchListener(new View.OnTouchListener() {
                private Rect rect;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        ivPinterest.setColorFilter(Color.argb(100, 0, 0, 0));
                        rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        ivPinterest.setColorFilter(Color.argb(0, 0, 0, 0));
                    }
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {

                        if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                            ivPinterest.setColorFilter(Color.argb(0, 0, 0, 0));
                        }
                    }
                    return false;
                }
            });

            ivStay.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!stayURL.equals(null) && !stayURL.equals("") && !stayURL.isEmpty()) {
                        Intent internetLink = new Intent(Intent.ACTION_VIEW, Uri.parse(stayURL));
                        startActivity(internetLink);
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), "Links are not avaible at the moment", Toast.LENGTH_LONG).show();
                    }
                }
            });
            ivStay.setOnTouchListener(new View.OnTouchListener() {
                private Rect rect;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        ivStay.setColorFilter(Color.argb(100, 0, 0, 0));
                        rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        ivStay.setColorFilter(Color.argb(0, 0, 0, 0));
                    }
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {

                        if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                            ivStay.setColorFilter(Color.argb(0, 0, 0, 0));
                        }
                    }
                    return false;
                }
            });

            ivAddMore.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!addMoreURL.equals(null) && !addMoreURL.equals("") && !addMoreURL.isEmpty()) {
                        Intent internetLink = new Intent(Intent.ACTION_VIEW, Uri.parse(addMoreURL));
                        startActivity(internetLink);
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), "Links are not avaible at the moment", Toast.LENGTH_LONG).show();
                    }
                }
            });

            ivAddMore.setOnTouchListener(new View.OnTouchListener() {
                private Rect rect;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        ivAddMore.setColorFilter(Color.argb(100, 0, 0, 0));
                        rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        ivAddMore.setColorFilter(Color.argb(0, 0, 0, 0));
                    }
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {

                        if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                            ivAddMore.setColorFilter(Color.argb(0, 0, 0, 0));
                        }
                    }
                    return false;
                }
            });

            ivYelp.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!yelpURL.equals(null) && !yelpURL.equals("") && !yelpURL.isEmpty()) {
                        Intent internetLink = new Intent(Intent.ACTION_VIEW, Uri.parse(yelpURL));
                        startActivity(internetLink);
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), "Links are not avaible at the moment", Toast.LENGTH_LONG).show();
                    }
                }
            });
            ivYelp.setOnTouchListener(new View.OnTouchListener() {
                private Rect rect;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        ivYelp.setColorFilter(Color.argb(100, 0, 0, 0));
                        rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        ivYelp.setColorFilter(Color.argb(0, 0, 0, 0));
                    }
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {

                        if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                            ivYelp.setColorFilter(Color.argb(0, 0, 0, 0));
                        }
                    }
                    return false;
                }
            });
            ivOffer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same offer dialog as the intent version, with the title and text taken from
                    // the advertiser object.
                    final Dialog bottomSheetDialog = new Dialog(getActivity());
                    bottomSheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    bottomSheetDialog.setContentView(R.layout.activity_decal_offer);

                    TextView tvOfferTitle_DecalOffer = bottomSheetDialog.findViewById(R.id.tvOfferTitle);
                    TextView tvOfferDescription_DecalOffer = bottomSheetDialog.findViewById(R.id.tvOffer);
                    Button btnClose_DecalOffer = bottomSheetDialog.findViewById(R.id.btnClose);

                    tvOfferTitle_DecalOffer.setText(advertiser.getOfferTitle());
                    tvOfferDescription_DecalOffer.setText(advertiser.getOfferDescription());

                    tvOfferDescription_DecalOffer.setMovementMethod(LinkMovementMethod.getInstance());
                    bottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    bottomSheetDialog.show();
                    btnClose_DecalOffer.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            bottomSheetDialog.dismiss();
                        }
                    });
                }
            });
            ivOffer.setOnTouchListener(new View.OnTouchListener() {
                private Rect rect;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        ivOffer.setColorFilter(Color.argb(100, 0, 0, 0));
                        rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        ivOffer.setColorFilter(Color.argb(0, 0, 0, 0));
                    }
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {

                        if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                            ivOffer.setColorFilter(Color.argb(0, 0, 0, 0));
                        }
                    }
                    return false;
                }
            });

        }
    }

    /**
     * Opens an editable dialog for a decal marker: the name and description are saved as they are
     * typed, and buttons open directions or delete the decal.
     */
    private void displayDecalDialog(final Marker marker) {
        // The tag is kept in the decal field, which the directions listener reads when tapped. It
        // is assumed to be a Decal, since onMarkerClick sends only non-advertiser markers here.
        decal = (Decal) marker.getTag();
        Dialog bottomSheetDialog = new Dialog(getActivity());
        bottomSheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        bottomSheetDialog.setContentView(R.layout.activity_decal_dialog);

        // Sized to its content and shown before the fields are looked up and filled.
        bottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomSheetDialog.show();

        etDecalName = bottomSheetDialog.findViewById(R.id.etDecalName);
        etDecalDescription = bottomSheetDialog.findViewById(R.id.etDecalDescription);
        ImageView ivDirections = bottomSheetDialog.findViewById(R.id.ivDirections);
        ImageView ivDeleteDecal = bottomSheetDialog.findViewById(R.id.ivDeleteDecal);
        ImageView ivDecal = bottomSheetDialog.findViewById(R.id.ivDecal);

        // The texts are set before the TextWatchers are attached below, so filling them does not
        // trigger a database write.
        etDecalName.setText(decal.getName());
        etDecalDescription.setText(decal.getDescription());
        // The image id is a drawable resource id stored as a string.
        ivDecal.setImageResource(Integer.parseInt(decal.getImageId()));

        //Allows for each EditText item to clickable and editable
        etDecalName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cursor appears once the field is tapped, showing that the text can be
                // edited.
                etDecalName.setCursorVisible(true);
            }
        });
        etDecalDescription.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                etDecalDescription.setCursorVisible(true);
            }
        });
        // Saves on every change. After each edit, the whole current name is written to the
        // database under the decal's id and copied into the Decal tag, so later dialogs show the
        // new name. getInstance runs once, when the watcher is built.
        etDecalName.addTextChangedListener(new TextWatcher() {
            final DataBaseHelper dataBaseHelper = DataBaseHelper.getInstance(getActivity());

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                Decal updatedName = (Decal) marker.getTag();
                if (updatedName != null) {
                    dataBaseHelper.updateDecalName(updatedName.getId(), etDecalName.getText().toString());
                    updatedName.setName(etDecalName.getText().toString());
                }
                dataBaseHelper.close();
            }
        });
        // The same save-on-every-edit behaviour for the description.
        etDecalDescription.addTextChangedListener(new TextWatcher() {
            final DataBaseHelper dataBaseHelper = DataBaseHelper.getInstance(getActivity());

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                Decal updatedDescription = (Decal) marker.getTag();
                if (updatedDescription != null) {
                    dataBaseHelper.updateDecalDescription(updatedDescription.getId(), etDecalDescription.getText().toString());
                    updatedDescription.setDescription(etDecalDescription.getText().toString());
                }
                dataBaseHelper.close();
            }
        });

        ivDirections.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the decal field when tapped, with coordinates that a drag may have
                // updated.
                Intent internetLink = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr=" + decal.getCoordinates().latitude + "," + decal.getCoordinates().longitude));
                startActivity(internetLink);
            }
        });

        ivDirections.setOnTouchListener(new View.OnTouchListener() {
            private Rect rect;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ivDirections.setColorFilter(Color.argb(100, 0, 0, 0));
                    rect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    ivDirections.setColorFilter(Color.argb(0, 0, 0, 0));
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {

                    if (!rect.contains(view.getLeft() + (int) event.getX(), view.getTop() + (int) event.getY())) {
                        ivDirections.setColorFilter(Color.argb(0, 0, 0, 0));
                    }
                }
                return false;
            }
        });

        // Deleting closes the dialog, removes the decal's row by id, and then removes the marker
        // from the map. The Decal comes from the marker's tag, the same one the dialog was filled
        // from.
        ivDeleteDecal.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                DataBaseHelper dataBaseHelper = DataBaseHelper.getInstance(getActivity());
                Decal deletedDecal = (Decal) marker.getTag();
                bottomSheetDialog.dismiss();
                dataBaseHelper.removeDecal(deletedDecal.getId());
                dataBaseHelper.close();
                marker.remove();
            }
        });
        // Same press feedback as the other icons.
        ivDeleteDecal.setOnTouchListener(new View.OnTouchListener() {
            private Rect rect;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ivDeleteDecal.setColorFilter(Color.argb(100, 0, 0, 0));
                    rect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    ivDeleteDecal.setColorFilter(Color.argb(0, 0, 0, 0));
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {

                    if (!rect.contains(view.getLeft() + (int) event.getX(), view.getTop() + (int) event.getY())) {
                        ivDeleteDecal.setColorFilter(Color.argb(0, 0, 0, 0));
                    }
                }
                return false;
            }
        });
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Markers titled "Current Location" only show a toast. Any other marker opens a dialog
        // chosen by its tag's class: exactly Advertiser gives the advertiser dialog, and anything
        // else gives the decal dialog.
        if (marker.getTitle() == "Current Location") {
            Toast.makeText(getActivity().getApplicationContext(), "Current Location", Toast.LENGTH_SHORT).show();


        } else if ("Current Location".equals(marker.getTitle())) {
            Toast.makeText(getActivity().getApplicationContext(), "Current Location", Toast.LENGTH_SHORT).show();
        } else if (marker.getTag().getClass() == Advertiser.class) {
            displayAdvertiserDialog(marker);
        } else {
            displayDecalDialog(marker);
        }
        // Returning false keeps the map's default tap behaviour, which centres the camera on the
        // marker and opens its info window if it has one.
        return false;
    }

    public void onMarkerClick(View v) {

    }

    @Override
    public void onMarkerDrag(Marker marker) {

    }

    @Override
    public void onMarkerDragEnd(Marker marker) {

    }

    @Override
    public void onMarkerDragStart(Marker marker) {

    }

    /**
     * Reads the advertiser file from app storage. When its first line differs from the stored
     * stamp, or no stamp exists, it replaces the advertisers in the database and fills the search
     * list from the same JSON.
     */
    private void addAdvertisers(Context context) {
        // Set before the file is read, so the search list is empty rather than unset when there
        // is no file or no advertiser in it.
        listView = getActivity().findViewById(R.id.listView);
        adapter = new ListViewAdapter(getActivity().getApplicationContext(), arrayList);
        try {

            // Get the text file from files
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // Holds the value recorded at the last rebuild; "firstInstance" is the default when
            // nothing has been stored.
            String advertisersTimestamp = preferences.getString("advertiserTimestamp", "firstInstance");

            //Open BufferedReader based into advertisers.json
            File jsonPath = new File(context.getFilesDir(), "json");
            // The file is advertisers.json in the json folder under getFilesDir(). If it is
            // missing, FileReader throws and the IOException branch at the end shows a toast,
            // leaving the database and the search list untouched.
            File file = new File(jsonPath, "advertisers.json");

            BufferedReader reader = new BufferedReader(new FileReader(file));
            DataBaseHelper db = DataBaseHelper.getInstance(context);

            //Create Timestamp Object
            String ts = reader.readLine();
            // Only the first line read above matters below: it is both the value compared with the
            // stored preference and the JSON array that gets parsed.
            try {
                // When the line contains a dot, trailing zeros and then a trailing dot are
                // removed, so "12.500" becomes "12.5" and "3.000" becomes "3". A line without a
                // dot is kept as read.
                if (ts.contains(".")) {
                    ts = ts.replaceAll("0*$", "").replaceAll("\\.$", "");
                }
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss.SSS", Locale.US);
                Date date = sdf.parse("2018-08-29 11:15:32.841");
                timestamp = new Timestamp(date.getTime());
            } catch (Exception e) {
                e.printStackTrace();
            }

            String inputString;

            //Reads the rest of the file line by line
            StringBuilder stringBuilder = new StringBuilder();

            while ((inputString = reader.readLine()) != null) {
                stringBuilder.append(inputString);
                stringBuilder.append('\n');
            }
            reader.close();

            // The database and the search list are rebuilt only when nothing has been stored under
            // "advertiserTimestamp" yet, or when the stored value differs from ts, the file's
            // first line. Otherwise both parsing passes are skipped, and the search list keeps
            // arrayList as it was.
            if (advertisersTimestamp.equals("firstInstance") || (!advertisersTimestamp.equals(ts))) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("advertiserTimestamp", String.valueOf(timestamp));
                editor.apply();
                //drop all advertisers if they exist
                Cursor advertisers = db.getAllAdvertisers();
                // The cursor only tests whether a result came back. It is closed at once, and the
                // advertisers table is cleared only when the cursor is non-null.
                if (advertisers != null) {
                    advertisers.close();
                    db.clearAdvertisers();
                }
                //Parse the first line as JSON and store each advertiser in the database
                try {
                    // A JSONException anywhere in this pass, such as a missing required key, stops
                    // the loop. Advertisers already added stay in the database, and the rest are
                    // skipped.
                    JSONArray advertisersArray = new JSONArray(ts);
                    for (int i = 0; i < advertisersArray.length(); i++) {
                        JSONObject currentJSONObject = advertisersArray.getJSONObject(i);

                        // The constructor values are placeholders; the name and the other fields
                        // are set from the JSON below.
                        Advertiser advertiser = new Advertiser("Test", "Test", 0);

                        if (currentJSONObject.has("company_data")) {
                            try {
                                // Photo URLs sit in the photo_stream array inside company_data. If
                                // either is absent or of another type, the JSONException is
                                // swallowed and the advertiser gets no photo stream.
                                JSONObject company_dataJSONObject = currentJSONObject.getJSONObject("company_data");
                                JSONArray photostreamJSONArray = company_dataJSONObject.getJSONArray("photo_stream");
                                String photoStream = "";
                                if (photostreamJSONArray.length() != 0) {
                                    for (int photoStreamIndex = 0; photoStreamIndex < photostreamJSONArray.length(); photoStreamIndex++) {
                                        // Each photo URL gets a trailing comma, so
                                        // ["a.jpg","b.jpg"] becomes "a.jpg,b.jpg,". The dialog's
                                        // split(",") drops the trailing empty piece and still
                                        // yields two images. An empty array leaves the
                                        // photo stream unset.
                                        photoStream += photostreamJSONArray.get(photoStreamIndex) + ",";
                                    }
                                    advertiser.setPhotoStream(photoStream);
                                }

                            } catch (JSONException e) {
                                //do nothing
                            }
                        }

                        // These keys are required: getString throws JSONException when one is
                        // missing, which ends this pass.
                        advertiser.setName(currentJSONObject.getString("name"));
                        advertiser.setDescription(currentJSONObject.getString("description"));
                        advertiser.setUrl(currentJSONObject.getString("website_link"));
                        advertiser.setVideoUrl(currentJSONObject.getString("video"));
                        advertiser.setPhone(currentJSONObject.getString("phone_number"));
                        advertiser.setAddress(currentJSONObject.getString("address"));

                        // Optional link keys. When a key is present, its value is set on the
                        // advertiser. When it is absent, the advertiser's own value is left
                        // untouched and the matching fragment field is set to null instead.
                        if (currentJSONObject.has("facebook_link")) {
                            advertiser.setFacebook(currentJSONObject.getString("facebook_link"));
                        } else {
                            facebookURL = null;
                        }
                        if (currentJSONObject.has("twitter_link")) {
                            advertiser.setTwitter(currentJSONObject.getString("twitter_link"));
                        } else {
                            twitterURL = null;
                        }

                        if (currentJSONObject.has("instagram_link")) {
                            advertiser.setInstagram(currentJSONObject.getString("instagram_link"));
                        } else {
                            instagramURL = null;
                        }
                        if (currentJSONObject.has("linked_in_link")) {
                            advertiser.setLinkedIn(currentJSONObject.getString("linked_in_link"));
                        } else {
                            linkedInURL = null;
                        }
                        if (currentJSONObject.has("pintrest_link")) {
                            advertiser.setPinterest(currentJSONObject.getString("pintrest_link"));
                        } else {
                            pinterestURL = null;
                        }
                        if (currentJSONObject.has("yelp_link")) {
                            advertiser.setYelp(currentJSONObject.getString("yelp_link"));
                        } else {
                            yelpURL = null;
                        }
                        if (currentJSONObject.has("whats_app_link")) {
                            advertiser.setWhatsApp(currentJSONObject.getString("whats_app_link"));
                        } else {
                            whatsappURL = null;
                        }
                        if (currentJSONObject.has("stay_link")) {
                            advertiser.setStay(currentJSONObject.getString("stay_link"));
                        } else {
                            stayURL = null;
                        }
                        if (currentJSONObject.has("is_ebt")) {
                            advertiser.setEbt(currentJSONObject.getString("is_ebt"));
                        } else {
                            isEbtActive = null;
                        }

                        // Offer title, offer text and logo are also required keys.
                        advertiser.setOfferTitle(currentJSONObject.getString("offer_title"));
                        advertiser.setOfferDescription(currentJSONObject.getString("offer_description"));
                        advertiser.setLogoName(currentJSONObject.getString("image"));
                        // Coordinates are read as strings and parsed to doubles. A value that is
                        // not a number throws NumberFormatException, which is neither a
                        // JSONException nor an IOException, so it propagates to the caller.
                        advertiser.setCoordinates(new LatLng(Double.parseDouble(currentJSONObject.getString("latitude")),
                                Double.parseDouble(currentJSONObject.getString("longitude"))));
                        db.addAdvertiser(advertiser);
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                }
                //Parse the same JSON again to fill the search list
                try {
                    // A second pass over the same text, with the same parsing rules, fills
                    // arrayList for the search list instead of the database. A failure here stops
                    // only this pass.
                    JSONArray advertisersArray = new JSONArray(ts);
                    for (int i = 0; i < advertisersArray.length(); i++) {
                        JSONObject currentJSONObject = advertisersArray.getJSONObject(i);

                        Advertiser advertiser = new Advertiser("Test", "Test", 0);

                        if (currentJSONObject.has("company_data")) {
                            try {
                                JSONObject company_dataJSONObject = currentJSONObject.getJSONObject("company_data");
                                JSONArray photostreamJSONArray = company_dataJSONObject.getJSONArray("photo_stream");

                                String photoStream = "";
                                if (photostreamJSONArray.length() != 0) {
                                    for (int photoStreamIndex = 0; photoStreamIndex < photostreamJSONArray.length(); photoStreamIndex++) {
                                        photoStream += photostreamJSONArray.get(photoStreamIndex) + ",";
                                    }
                                    advertiser.setPhotoStream(photoStream);
                                }
                            } catch (JSONException e) {
                                //do nothing
                            }
                        }

                        advertiser.setName(currentJSONObject.getString("name"));
                        advertiser.setDescription(currentJSONObject.getString("description"));
                        advertiser.setUrl(currentJSONObject.getString("website_link"));
                        advertiser.setVideoUrl(currentJSONObject.getString("video"));
                        advertiser.setPhone(currentJSONObject.getString("phone_number"));
                        advertiser.setAddress(currentJSONObject.getString("address"));

                        if (currentJSONObject.has("facebook_link")) {
                            advertiser.setFacebook(currentJSONObject.getString("facebook_link"));
                        } else {
                            facebookURL = null;
                        }
                        if (currentJSONObject.has("twitter_link")) {
                            advertiser.setTwitter(currentJSONObject.getString("twitter_link"));
                        } else {
                            twitterURL = null;
                        }

                        if (currentJSONObject.has("instagram_link")) {
                            advertiser.setInstagram(currentJSONObject.getString("instagram_link"));
                        } else {
                            instagramURL = null;
                        }
                        if (currentJSONObject.has("linked_in_link")) {
                            advertiser.setLinkedIn(currentJSONObject.getString("linked_in_link"));
                        } else {
                            linkedInURL = null;
                        }
                        if (currentJSONObject.has("pintrest_link")) {
                            advertiser.setPinterest(currentJSONObject.getString("pintrest_link"));
                        } else {
                            pinterestURL = null;
                        }
                        if (currentJSONObject.has("yelp_link")) {
                            advertiser.setYelp(currentJSONObject.getString("yelp_link"));
                        } else {
                            yelpURL = null;
                        }
                        if (currentJSONObject.has("whats_app_link")) {
                            advertiser.setWhatsApp(currentJSONObject.getString("whats_app_link"));
                        } else {
                            whatsappURL = null;
                        }
                        if (currentJSONObject.has("stay_link")) {
                            advertiser.setStay(currentJSONObject.getString("stay_link"));
                        } else {
                            stayURL = null;
                        }
                        if (currentJSONObject.has("is_ebt")) {
                            advertiser.setEbt(currentJSONObject.getString("is_ebt"));
                        } else {
                            isEbtActive = null;
                        }

                        advertiser.setOfferTitle(currentJSONObject.getString("offer_title"));
                        advertiser.setOfferDescription(currentJSONObject.getString("offer_description"));
                        advertiser.setLogoName(currentJSONObject.getString("image"));
                        advertiser.setCoordinates(new LatLng(Double.parseDouble(currentJSONObject.getString("latitude")),
                                Double.parseDouble(currentJSONObject.getString("longitude"))));

                        arrayList.add(advertiser);

                        // A new adapter over arrayList replaces the previous one after each
                        // addition. The search listener reads the adapter field when the user
                        // types, so it uses the last one built.
                        adapter = new ListViewAdapter(getActivity().getApplicationContext(), arrayList);
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            // Reached when the file cannot be opened or read. A short toast and a debug log are
            // shown, and the stored advertisers stay as they were.
            Toast.makeText(context, "Error reading remote file", Toast.LENGTH_SHORT).show();
            Log.d("Error reading", "Error reading remote file");
            e.printStackTrace();
        }
    }
}
