/*
 * Declares the roles for decal selection: the fragment gets its presenter through its base type
 * and reports a tapped grid position, and the presenter supplies decal image IDs.
 */
package com.sylarex.tripout.decal;

import android.content.res.Resources;

import com.sylarex.tripout.common.BaseActivity;
import com.sylarex.tripout.common.BaseFragment;
import com.sylarex.tripout.common.BasePresenter;

import java.util.ArrayList;

/**
 * This specifies the contract between the view and the presenter.
 */
public interface DecalContract {
    interface Activity extends BaseActivity {

    }

    interface Fragment extends BaseFragment<DecalContract.Presenter> {

        void onSelectDecal(ArrayList<String> decalList, int position);
    }

    interface Presenter extends BasePresenter<DecalContract.Fragment> {

        /**
         * Each string holds a numeric drawable resource ID, which the adapter turns back into an
         * int with Integer.parseInt.
         */
        ArrayList<String> getDecals(Resources resources, String packageName);
    }
}
