/*
 * Ties the save screen's fragment and presenter together: the presenter performs map storage
 * operations, each taking a Context, and returns plain values for the fragment to show.
 */
package com.sylarex.tripout.save;

import android.content.Context;

import com.sylarex.tripout.common.BaseActivity;
import com.sylarex.tripout.common.BaseFragment;
import com.sylarex.tripout.common.BasePresenter;
import com.sylarex.tripout.data.GMap;

import java.util.List;

public interface SaveContract {
    interface Presenter extends BasePresenter<Fragment> {
        long saveMap(Context context, GMap mapData);

        void deleteMap(Context context, String mapName);

        List<String> populateMaps(Context context);

        /**
         * Returns true when a stored map already has exactly this name.
         */
        boolean checkMapName(Context context, String name);

        void editMapName(Context context, String editName, String newName);

    }

    interface Fragment extends BaseFragment<Presenter> {
    }

    interface Activity extends BaseActivity {
    }
}
