package com.sylarex.tripout.common;

/**
 * Basic presenter interface used to be implemented by all presenters.
 */

public interface BasePresenter<T> {

    /**
     * Returns the raw base type, so callers must cast to reach screen-specific methods.
     */
    BaseFragment getFragment();
    void setFragment(T fragment);

}
