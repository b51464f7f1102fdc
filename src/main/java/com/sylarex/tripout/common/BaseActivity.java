package com.sylarex.tripout.common;

import android.os.Bundle;

/**
 * Basic view interface used to be implemented by all activities.
 */

public interface BaseActivity {

	void onCreate(Bundle savedInstanceState);
	void onSaveInstanceState(Bundle outState);
	Object onRetainCustomNonConfigurationInstance();

	/**
	 * Activities display messages and a loading indicator through these calls instead of
	 * presenters reaching into views.
	 */
	void showMessage(String title, String text);
	void showLoading();
	void hideLoading();

}
