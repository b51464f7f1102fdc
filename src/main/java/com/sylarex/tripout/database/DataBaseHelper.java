/*
 * Keeps the app's SQLite file with four tables, maps, decals, routes and advertisers, and offers
 * insert, query, update and delete helpers over them. Decals and routes point at a map through
 * their map id columns, and a route is stored as one row per point, grouped by group number within
 * a map. Write helpers open the database, act and close it. The getAll methods return an open
 * Cursor that the caller reads by column position and must close. Callers reach it through
 * getInstance, which keeps one helper built on the application context.
 */
package com.sylarex.tripout.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.android.gms.maps.model.LatLng;
import com.sylarex.tripout.data.Advertiser;
import com.sylarex.tripout.data.Decal;
import com.sylarex.tripout.data.GMap;
import com.sylarex.tripout.data.Route;

/**
 * SQLiteOpenHelper calls onCreate the first time the file is opened and onUpgrade when
 * DATABASE_VERSION is higher than the version stored in the file.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

    // Singleton instance
    private static DataBaseHelper instance;
    /**
     * Builds the single helper lazily on the first call. The application context keeps it from
     * holding an activity alive, and later calls ignore their context argument and return the same
     * object.
     */
    public static DataBaseHelper getInstance(Context context){
        if (instance == null) instance = new DataBaseHelper(context.getApplicationContext());
        return instance;
    }

    // Database name and version
    private static final String DATABASE_NAME = "tripOut.db";
    /**
     * Raising this makes onUpgrade run on the next open, which drops and rebuilds every table, so
     * all stored maps, decals, routes and advertisers are lost.
     */
    private static final int DATABASE_VERSION = 1;

    // Table names
    private static final String TABLE_MAPS = "maps";
    private static final String TABLE_DECALS = "decals";
    private static final String TABLE_ROUTES = "routes";
    private static final String TABLE_ADVERTISERS = "advertisers";

    // Tables columns
    private static final String COLUMN_MAP_ID = "map_ID";
    private static final String COLUMN_MAP_NAME = "map_name";

    private static final String COLUMN_DECAL_ID = "decal_ID";
    private static final String COLUMN_DECAL_IMAGE_ID = "decal_image_ID";
    private static final String COLUMN_DECAL_NAME = "decal_name";
    private static final String COLUMN_DECAL_DESCRIPTION = "decal_description";
    private static final String COLUMN_DECAL_LATITUDE = "decal_latitude";
    private static final String COLUMN_DECAL_LONGITUDE = "decal_longitude";
    private static final String COLUMN_DECAL_MAP_ID = "decal_map_ID";

    private static final String COLUMN_ADVERTISER_ID = "advertiser_ID";
    private static final String COLUMN_ADVERTISER_NAME = "advertiser_name";
    private static final String COLUMN_ADVERTISER_DESCRIPTION = "advertiser_description";
    private static final String COLUMN_ADVERTISER_URL = "advertiser_URL";
    private static final String COLUMN_ADVERTISER_VIDEO_URL = "advertiser_video_URL";
    private static final String COLUMN_ADVERTISER_PHONE = "advertiser_phone";
    private static final String COLUMN_ADVERTISER_ADDRESS = "advertiser_address";
    private static final String COLUMN_ADVERTISER_LOGO_NAME = "advertiser_logo_name";
    private static final String COLUMN_ADVERTISER_LATITUDE = "advertiser_latitude";
    private static final String COLUMN_ADVERTISER_LONGITUDE = "advertiser_longitude";

    private static final String COLUMN_ADVERTISER_FACEBOOK = "advertiser_facebook";
    private static final String COLUMN_ADVERTISER_INSTAGRAM = "advertiser_instagram";
    private static final String COLUMN_ADVERTISER_LINKEDIN = "advertiser_linkedin";
    private static final String COLUMN_ADVERTISER_PINTEREST = "advertiser_pinterest";
    private static final String COLUMN_ADVERTISER_TWITTER = "advertiser_twitter";
    private static final String COLUMN_ADVERTISER_WHATSAPP = "advertiser_whatsapp";
    private static final String COLUMN_ADVERTISER_YELP = "advertiser_yelp";
    private static final String COLUMN_ADVERTISER_OFFER_TITLE = "advertiser_offer_title";
    private static final String COLUMN_ADVERTISER_OFFER_DESCRIPTION = "advertiser_offer_description";
    private static final String COLUMN_ADVERTISER_STAY = "advertiser_stay";
    private static final String COLUMN_ADVERTISER_EBT = "advertiser_ebt";
    private static final String COLUMN_ADVERTISER_PHOTO_STREAM = "advertiser_photo_stream";


    private static final String COLUMN_ROUTE_ID = "route_ID";
    private static final String COLUMN_ROUTE_LATITUDE = "route_latitude";
    private static final String COLUMN_ROUTE_LONGITUDE = "route_longitude";
    private static final String COLUMN_ROUTE_SEQUENCE_NUMBER = "route_sequence_number";
    private static final String COLUMN_ROUTE_GROUP_NUMBER = "route_group_number";
    private static final String COLUMN_ROUTE_MAP_ID = "route_map_ID";

    /**
     * Constructor.
     *
     * @param context:	current context's generalization
     */
    private DataBaseHelper(Context context) {
        // A null cursor factory gives the platform's default cursors, and the file is only opened
        // by the first getWritableDatabase call, not here.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Called when the database is created for the first time.
     * Builds all the tables.
     *
     * @param database: new database
     */
    @Override
    public void onCreate(SQLiteDatabase database) {

        // Map ids come from AUTOINCREMENT, so the first map gets 1 and ids are not reused after
        // deletion; getMapId relies on 0 never being a real id.
        String CREATE_TABLE_MAPS = "CREATE TABLE " + TABLE_MAPS
                + "(" + COLUMN_MAP_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_MAP_NAME + " TEXT );";

        // This column order fixes positions in getAllDecals cursors: id 0, image id 1, name 2,
        // description 3, latitude 4, longitude 5, map id 6.
        String CREATE_TABLE_DECALS = "CREATE TABLE " + TABLE_DECALS
                + "("
                + COLUMN_DECAL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_DECAL_IMAGE_ID + " TEXT, "
                + COLUMN_DECAL_NAME + " TEXT, "
                + COLUMN_DECAL_DESCRIPTION + " TEXT, "
                + COLUMN_DECAL_LATITUDE + " DOUBLE, "
                + COLUMN_DECAL_LONGITUDE + " DOUBLE, "
                + COLUMN_DECAL_MAP_ID + " INTEGER, "
                + "FOREIGN KEY ("+ COLUMN_DECAL_MAP_ID + ") REFERENCES " + TABLE_MAPS + "("+ COLUMN_MAP_ID + ")"
                + ");";

        // Each row is one point, and positions in getAllRoutes cursors are id 0, latitude 1,
        // longitude 2, sequence 3, group 4, map id 5, which findNextGroupNumber reads directly.
        String CREATE_TABLE_ROUTES = "CREATE TABLE " + TABLE_ROUTES
                + "("
                + COLUMN_ROUTE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_ROUTE_LATITUDE + " DOUBLE, "
                + COLUMN_ROUTE_LONGITUDE + " DOUBLE, "
                + COLUMN_ROUTE_SEQUENCE_NUMBER + " INTEGER, "
                + COLUMN_ROUTE_GROUP_NUMBER + " INTEGER, "
                + COLUMN_ROUTE_MAP_ID + " INTEGER, "
                + "FOREIGN KEY ("+ COLUMN_ROUTE_MAP_ID + ") REFERENCES " + TABLE_MAPS + "("+ COLUMN_MAP_ID +")"
                + ");";

        // Advertisers carry no map id, so one table serves all maps. Cursor positions follow this
        // column order, not the order of the constants above: for example facebook is 10, twitter
        // 11 and photo stream 21.
        String CREATE_TABLE_ADVERTISERS = "CREATE TABLE " + TABLE_ADVERTISERS
                + "("
                + COLUMN_ADVERTISER_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_ADVERTISER_NAME + " TEXT, "
                + COLUMN_ADVERTISER_DESCRIPTION + " TEXT, "
                + COLUMN_ADVERTISER_URL + " TEXT, "
                + COLUMN_ADVERTISER_VIDEO_URL + " TEXT, "
                + COLUMN_ADVERTISER_PHONE + " TEXT, "
                + COLUMN_ADVERTISER_ADDRESS + " TEXT, "
                + COLUMN_ADVERTISER_LOGO_NAME + " TEXT, "
                + COLUMN_ADVERTISER_LATITUDE + " DOUBLE, "
                + COLUMN_ADVERTISER_LONGITUDE + " DOUBLE, "
                + COLUMN_ADVERTISER_FACEBOOK + " TEXT, "
                + COLUMN_ADVERTISER_TWITTER + " TEXT, "
                + COLUMN_ADVERTISER_OFFER_TITLE + " TEXT, "
                + COLUMN_ADVERTISER_OFFER_DESCRIPTION + " TEXT, "
                + COLUMN_ADVERTISER_LINKEDIN + " TEXT, "
                + COLUMN_ADVERTISER_PINTEREST + " TEXT, "
                + COLUMN_ADVERTISER_YELP + " TEXT, "
                + COLUMN_ADVERTISER_WHATSAPP + " TEXT, "
                + COLUMN_ADVERTISER_STAY + " TEXT, "
                + COLUMN_ADVERTISER_INSTAGRAM + " TEXT, "
                + COLUMN_ADVERTISER_EBT + " TEXT, "
                + COLUMN_ADVERTISER_PHOTO_STREAM + " TEXT "

                + ");";

        database.execSQL(CREATE_TABLE_MAPS);
        database.execSQL(CREATE_TABLE_DECALS);
        database.execSQL(CREATE_TABLE_ROUTES);
        database.execSQL(CREATE_TABLE_ADVERTISERS);
    }


    /**
     * Called when the database is upgraded.
     * Drops all the tables and builds them again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        String DROP_ROUTES = "DROP TABLE IF EXISTS " + TABLE_ROUTES;
        String DROP_DECALS = "DROP TABLE IF EXISTS "
                + TABLE_DECALS;
        String DROP_MAPS = "DROP TABLE IF EXISTS " + TABLE_MAPS;
        String DROP_ADVERTISERS = "DROP TABLE IF EXISTS " + TABLE_ADVERTISERS;

        // Routes and decals are dropped before maps, the table their map id columns reference;
        // advertisers have no such link.
        db.execSQL(DROP_ROUTES);
        db.execSQL(DROP_DECALS);
        db.execSQL(DROP_MAPS);
        db.execSQL(DROP_ADVERTISERS);

        // Rebuilding through onCreate gives the same empty schema that a fresh install gets.
        onCreate(db);
    }

    /**
     * Add a map to the local database
     */
    public long addMap(GMap map){
        // Only the name is stored. The GMap's id, decals, routes and advertisers are not written
        // here, and the row id comes from AUTOINCREMENT.
        ContentValues values = new ContentValues();

        values.put(COLUMN_MAP_NAME, map.getName());

        //add all data to the data table
        SQLiteDatabase db = this.getWritableDatabase();
        // insert returns the new row id, or -1 when the insert fails, and addMap returns that
        // value unchanged.
        long id = db.insert(TABLE_MAPS, null, values);
        db.close();

        return id;
    }

    /**
     * Query the database for all maps that have already been created
     */
    public Cursor getAllMaps(){
        // The database stays open because the returned cursor still reads from it; columns are map
        // id at 0 and name at 1, and the caller must close the cursor.
        SQLiteDatabase db = this.getWritableDatabase();
        return db.rawQuery("SELECT * FROM " + TABLE_MAPS, null);
    }

    /**
     * Add a decal to the local database and return the highest decal id.
     */
    public int addDecal(Decal decal){

        ContentValues values = new ContentValues();

        values.put(COLUMN_DECAL_IMAGE_ID, decal.getImageId());
        values.put(COLUMN_DECAL_NAME, decal.getName());
        values.put(COLUMN_DECAL_DESCRIPTION, decal.getDescription());
        // getCoordinates must be non-null; its LatLng is split into separate latitude and
        // longitude columns.
        values.put(COLUMN_DECAL_LATITUDE, decal.getCoordinates().latitude);
        values.put(COLUMN_DECAL_LONGITUDE, decal.getCoordinates().longitude);
        values.put(COLUMN_DECAL_MAP_ID, decal.getMapId());

        //add all data to the data table
        SQLiteDatabase db = this.getWritableDatabase();
        long id = db.insert(TABLE_DECALS, null, values);
        // The insert's own return value is replaced: sorting ids in descending order and taking
        // the first row gives the largest decal id, which with AUTOINCREMENT is the row just
        // inserted. Example: ids 1, 2 and 5 exist, the new row gets 6, and 6 is returned.
        Cursor cursor = db.rawQuery("SELECT " + COLUMN_DECAL_ID + " FROM " + TABLE_DECALS + " ORDER BY " + COLUMN_DECAL_ID + " DESC ", null);
        cursor.moveToFirst();
        id = cursor.getInt(0);
        cursor.close();
        db.close();

        return (int) id;
    }

    /**
     * Query the database for all decal.
     */
    public Cursor getAllDecals(){
        // Open cursor over every decal of every map, with columns in onCreate order; the reader
        // picks out a map's decals by column 6 and must close the cursor.
        SQLiteDatabase db = this.getWritableDatabase();
        return db.rawQuery("SELECT * FROM " + TABLE_DECALS, null);
    }

    /**
     * Returns the id of the map specified by the provided name
     */
    public int getMapId(String mapName){
        // Reads the whole maps table and compares names in Java, column 1 holding the name and
        // column 0 the id.
        Cursor c = getAllMaps();
        // Stays 0 when no name matches; AUTOINCREMENT ids start at 1, so 0 never names a real map.
        int mapId = 0;

        // The scan does not stop at a match, so if two maps share a name, the id of the last one
        // read is returned.
        while(c.moveToNext()){
            if(c.getString(1).equals(mapName)){
                mapId = c.getInt(0);
            }
        }

        c.close();

        return mapId;
    }

    /**
     * Remove a specified map from the database.
     *
     * @param mapName
     */
    public void removeMap(String mapName){
        SQLiteDatabase db = this.getWritableDatabase();

        // Deletes every map row with that name, since names are not unique in the schema. Only the
        // maps table is touched; decals and routes are removed by map id through removeDecalsOfMap
        // and removeRoutesOfMap.
        db.delete(TABLE_MAPS, COLUMN_MAP_NAME +"=?", new String[]{mapName});

        db.close();
    }

    /**
     * Remove all decals of a specified map from the database.
     *
     * @param mapId
     */
    public void removeDecalsOfMap(int mapId){
        SQLiteDatabase db = this.getWritableDatabase();

        // The int is bound as a string, and the INTEGER affinity of the column makes SQLite
        // compare it as a number; a map with no decals deletes nothing.
        db.delete(TABLE_DECALS, COLUMN_DECAL_MAP_ID +"=?", new String[]{Integer.toString(mapId)});

        db.close();
    }

    /**
     * Delete a decal provided by its id
     * @param id
     *
     */
    public void removeDecal(int id){
        SQLiteDatabase db = this.getWritableDatabase();

        // Deletes at most one row because decal ids are the primary key; an unknown id changes
        // nothing.
        db.delete(TABLE_DECALS, COLUMN_DECAL_ID + "=?", new String[]{Integer.toString(id)});

        db.close();
    }

    /**
     * Updates the name of a Decal provided by its id and the new name.
     * @param id
     * @param newDecalName
     */
    public void updateDecalName(int id, String newDecalName){
        ContentValues values = new ContentValues();
        values.put(COLUMN_DECAL_NAME, newDecalName);

        SQLiteDatabase db = this.getWritableDatabase();
        // Only the name column changes; an id with no row updates nothing and raises no error.
        db.update(TABLE_DECALS, values, COLUMN_DECAL_ID + "=?", new String[]{Integer.toString(id)});

        db.close();
    }
    /**
     * Updates the description of the decal provided by its id
     * @param id
     * @param newDecalDescription
     */
    public void updateDecalDescription(int id, String newDecalDescription) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_DECAL_DESCRIPTION, newDecalDescription);

        SQLiteDatabase db = this.getWritableDatabase();
        // Same pattern as updateDecalName, touching only the description column.
        db.update(TABLE_DECALS, values, COLUMN_DECAL_ID + "=?",new String[]{Integer.toString(id)});

        db.close();
    }

    /**
     * Updates the position of a user-created decal.
     * @param id
     * @param newLat
     * @param newLon
     */
    public void updateUserDecalPosition(int id, Double newLat, Double newLon){
        ContentValues values = new ContentValues();
        // A null Double is stored as SQL NULL in that column rather than failing.
        values.put(COLUMN_DECAL_LATITUDE, newLat);
        values.put(COLUMN_DECAL_LONGITUDE, newLon);

        SQLiteDatabase db = this.getWritableDatabase();
        db.update(TABLE_DECALS, values, COLUMN_DECAL_ID + "=?", new String[]{Integer.toString(id)});

        db.close();
    }


    // Routes -----------------------------------------------------------------------------------

    /**
     * Query the database for all routes.
     */
    public Cursor getAllRoutes(){
        // Open cursor over the points of all routes in all maps, in no guaranteed order. A route's
        // points are found by map id and group number and put in order by sequence number, and the
        // caller must close the cursor.
        SQLiteDatabase db = this.getWritableDatabase();
        return db.rawQuery("SELECT * FROM " + TABLE_ROUTES, null);
    }

    /**
     * Looks for and returns next group number.
     * @param id
     */
    public int findNextGroupNumber(int id){
        // Here id is a map id. The loop scans the whole table and reads the group from column 4
        // and the map id from column 5; a map with no routes yields 1.
        Cursor c = getAllRoutes();
        int groupNumber=1;

        while(c.moveToNext()){
            // One above the highest group read, whatever the order rows are read in: groups read
            // as 3, 1, 2 give 4.
            if(c.getInt(4)>=groupNumber && c.getInt(5)==id)
                groupNumber = c.getInt(4) + 1;
        }

        c.close();
        return groupNumber;
    }

    /**
     * Add a route to the local database.
     * @param route
     */
    public void addRoute(Route route){
        // One writable handle serves all point inserts and is closed once after the loop.
        SQLiteDatabase db = this.getWritableDatabase();

        // Each point becomes its own row, so a route with no points writes nothing; getPoints must
        // be non-null.
        for(int i=0; i<route.getPoints().size(); i++) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_ROUTE_MAP_ID, route.getMapId());
            // The group number comes from the Route unchanged; findNextGroupNumber supplies one
            // not yet used in that map.
            values.put(COLUMN_ROUTE_GROUP_NUMBER, route.getGroupNum());
            values.put(COLUMN_ROUTE_LATITUDE, route.getPoints().get(i).latitude);
            values.put(COLUMN_ROUTE_LONGITUDE, route.getPoints().get(i).longitude);
            // Sequence numbers come from list position starting at 1, not from getSequenceNum:
            // three points get 1, 2 and 3.
            values.put(COLUMN_ROUTE_SEQUENCE_NUMBER, i+1);
            db.insert(TABLE_ROUTES, null, values);
        }
        db.close();
    }

    /**
     * Delete the whole route mapped by its group number in the given map.
     * @param groupNum
     * @param mapId
     */
    public void deleteRoute(int groupNum, int mapId){
        SQLiteDatabase db = this.getWritableDatabase();

        // Group numbers restart in every map, so the map id picks the route.
        db.delete(TABLE_ROUTES, COLUMN_ROUTE_GROUP_NUMBER + "=? AND " + COLUMN_ROUTE_MAP_ID + "=?", new String[]{Integer.toString(groupNum), Integer.toString(mapId)});

        db.close();
    }

    /**
     * Removes all routes of a specified map.
     * @param id
     */
    public void removeRoutesOfMap(int id){
        SQLiteDatabase db = this.getWritableDatabase();

        // Deletes every point of every route group in that map.
        db.delete(TABLE_ROUTES, COLUMN_ROUTE_MAP_ID + "=?", new String[]{Integer.toString(id)});

        db.close();
    }

    // Advertisers ------------------------------------------------------------------------------

    /**
     * Delete all advertisers in the database.
     */
    public void clearAdvertisers(){
        SQLiteDatabase db = this.getWritableDatabase();
        // Unlike the other deletes, this empties the whole table through raw SQL. AUTOINCREMENT
        // still remembers the highest id used, so new advertisers continue from there.
        db.execSQL("DELETE FROM " + TABLE_ADVERTISERS);
        db.close();
    }

    /**
     * Add an advertiser.
     * @param advertiser
     */
    public void addAdvertiser(Advertiser advertiser){
        // Each advertiser field goes into its own column; getCoordinates must be non-null because
        // its latitude and longitude are read directly.
        ContentValues values = new ContentValues();

        values.put(COLUMN_ADVERTISER_NAME, advertiser.getName());
        values.put(COLUMN_ADVERTISER_DESCRIPTION, advertiser.getDescription());
        values.put(COLUMN_ADVERTISER_URL, advertiser.getUrl());
        values.put(COLUMN_ADVERTISER_VIDEO_URL, advertiser.getVideoUrl());
        values.put(COLUMN_ADVERTISER_PHONE, advertiser.getPhone());
        values.put(COLUMN_ADVERTISER_ADDRESS, advertiser.getAddress());
        values.put(COLUMN_ADVERTISER_LOGO_NAME, advertiser.getLogoName());
        values.put(COLUMN_ADVERTISER_LATITUDE,  advertiser.getCoordinates().latitude);
        values.put(COLUMN_ADVERTISER_LONGITUDE, advertiser.getCoordinates().longitude);

        values.put(COLUMN_ADVERTISER_FACEBOOK, advertiser.getFacebook());
        values.put(COLUMN_ADVERTISER_TWITTER, advertiser.getTwitter());
        values.put(COLUMN_ADVERTISER_OFFER_TITLE, advertiser.getOfferTitle());
        values.put(COLUMN_ADVERTISER_OFFER_DESCRIPTION, advertiser.getOfferDescription());
        values.put(COLUMN_ADVERTISER_LINKEDIN, advertiser.getLinkedIn());
        values.put(COLUMN_ADVERTISER_PINTEREST, advertiser.getPinterest());
        values.put(COLUMN_ADVERTISER_YELP, advertiser.getYelp());
        values.put(COLUMN_ADVERTISER_WHATSAPP, advertiser.getWhatsApp());
        values.put(COLUMN_ADVERTISER_STAY, advertiser.getStay());
        values.put(COLUMN_ADVERTISER_INSTAGRAM, advertiser.getInstagram());
        values.put(COLUMN_ADVERTISER_EBT, advertiser.getEbt());
        values.put(COLUMN_ADVERTISER_PHOTO_STREAM, advertiser.getPhotoStream());



        //add to the advertisers table
        SQLiteDatabase db = this.getWritableDatabase();
        // The returned row id is discarded, so the advertiser is only found again through
        // getAllAdvertisers.
        db.insert(TABLE_ADVERTISERS, null, values);

        db.close();
    }

    /**
     * Query all advertisers.
     */
    public Cursor getAllAdvertisers(){
        // Open cursor over all advertisers, with positions from onCreate such as name at 1 and
        // photo stream at 21; the caller must close it.
        SQLiteDatabase db = this.getWritableDatabase();
        return db.rawQuery("SELECT * FROM " + TABLE_ADVERTISERS, null);
    }

    /**
     * Update the name of a map.
     * @param name
     * @param newName
     */
    public void editMapName(String name, String newName) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_MAP_NAME, newName);

        SQLiteDatabase db = this.getWritableDatabase();

        // Renames every map whose name equals the old one, and no match updates nothing; getMapId
        // and removeMap then find the map by its new name.
        db.update(TABLE_MAPS, values, COLUMN_MAP_NAME + "=?", new String[]{name});
        db.close();
    }

}
