/*
 * Performs the save screen's storage work through DataBaseHelper: each storage method gets the
 * shared helper instance, does its one operation and closes the helper before returning. Map names
 * are read from column 1 of the getAllMaps cursor.
 */
package com.sylarex.tripout.save;

import android.content.Context;
import android.database.Cursor;

import com.sylarex.tripout.common.BaseFragment;
import com.sylarex.tripout.data.GMap;
import com.sylarex.tripout.database.DataBaseHelper;

import java.util.ArrayList;
import java.util.List;

public class SavePresenter implements SaveContract.Presenter{

    private SaveContract.Fragment fragment;

    @Override
    public BaseFragment getFragment() {
        return fragment;
    }

    @Override
    public void setFragment(SaveContract.Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public long saveMap(Context context, GMap mapData) {
        DataBaseHelper dataBaseHelper = DataBaseHelper.getInstance(context);
        // Returns the row id from addMap, which the fragment stores as "mapId".
        long rowID = dataBaseHelper.addMap(mapData);
        dataBaseHelper.close();
        return rowID;
    }

    @Override
    public void deleteMap(Context context, String mapName) {
        DataBaseHelper dataBaseHelper = DataBaseHelper.getInstance(context);
        // The id is read by name before the map row is removed, and is then used to remove that
        // map's decals.
        int mapId = dataBaseHelper.getMapId(mapName);
        dataBaseHelper.removeMap(mapName);
        dataBaseHelper.removeDecalsOfMap(mapId);
        dataBaseHelper.close();
    }

    @Override
    public List<String> populateMaps(Context context) {
        DataBaseHelper dataBaseHelper = DataBaseHelper.getInstance(context);
        List<String> mapsList = new ArrayList<>();
        Cursor currentMaps = dataBaseHelper.getAllMaps();
        // moveToNext starts from before the first row, so an empty table yields an empty list.
        while (currentMaps.moveToNext()) {
            mapsList.add(currentMaps.getString(1));
        }
        currentMaps.close();
        dataBaseHelper.close();
        return mapsList;
    }

    @Override
    public boolean checkMapName(Context context, String name) {
        DataBaseHelper dataBaseHelper = DataBaseHelper.getInstance(context);
        Cursor currentMaps = dataBaseHelper.getAllMaps();
        while (currentMaps.moveToNext()) {
            // The comparison is exact and case-sensitive, so "Home" and "home" count as different
            // names; the cursor and the helper are also closed on this early return.
            if(currentMaps.getString(1).equals(name))
            {
                currentMaps.close();
                dataBaseHelper.close();
                return true;
            }
        }
        currentMaps.close();
        dataBaseHelper.close();
        return false;
    }

    @Override
    public void editMapName(Context context, String editName, String newName) {
        DataBaseHelper dataBaseHelper = DataBaseHelper.getInstance(context);
        dataBaseHelper.editMapName(editName, newName);
        dataBaseHelper.close();
    }
}
