package com.sylarex.tripout.about;

import com.sylarex.tripout.common.BaseActivity;
import com.sylarex.tripout.common.BaseFragment;
import com.sylarex.tripout.common.BasePresenter;

/**
 * This specifies the contract between the view and the presenter.
 */

public interface AboutContract {

    /**
     * Presenter and Fragment name each other as type arguments, so each side of the about screen
     * is typed to its partner.
     */
    interface Presenter extends BasePresenter<AboutContract.Fragment> {
    }

	/**
	 * Fragment side of the about screen; it receives its presenter through setPresenter.
	 */
	interface Fragment extends BaseFragment<AboutContract.Presenter> {
	}

    /**
     * Adds nothing to BaseActivity; it only marks the activity that hosts the about screen.
     */
    interface Activity extends BaseActivity {
    }
}
