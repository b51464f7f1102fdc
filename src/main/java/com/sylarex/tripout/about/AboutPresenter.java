/*
 * Holds the about screen's view for its presenter: setFragment stores it, getFragment hands it
 * back, and it stays null until set.
 */
package com.sylarex.tripout.about;

import com.sylarex.tripout.common.BaseFragment;

/**
 * Holds the fragment of the about screen.
 */

public class AboutPresenter implements AboutContract.Presenter {

    private AboutContract.Fragment fragment;

    @Override
    public BaseFragment getFragment() {
        return fragment;
    }

    @Override
    public void setFragment(AboutContract.Fragment fragment) {
        this.fragment = fragment;
    }
}
