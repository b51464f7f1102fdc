package com.sylarex.tripout.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Basic view interface used to be implemented by all fragments.
 */

public interface BaseFragment<T> {

	void setPresenter(T presenter);

	/**
	 * Same signatures as the Android fragment callbacks, so a fragment subclass meets them with
	 * its usual overrides.
	 */
	View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
	void onActivityCreated(Bundle savedInstanceState);
	void onSaveInstanceState(Bundle savedInstanceState);

}
