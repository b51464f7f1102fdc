/*
 * Builds the map screen on every create, reusing any fragment already in the content view, and
 * shows messages as short toasts while the loading hooks do nothing.
 */
package com.sylarex.tripout.gmap;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

/**
 * Hosts the map screen: creates GMapFragment and GMapPresenter, hands each to the
 * other and shows the fragment.
 */
public class GMapActivity extends AppCompatActivity implements GMapContract.Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the platform fragment manager, not the support one, so GMapFragment has to be an
        // android.app.Fragment for this cast and add.
        GMapFragment fragment = (GMapFragment) getFragmentManager().findFragmentById(android.R.id.content);
        if (fragment == null) {
            fragment = new GMapFragment();
            getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
        // Each create pairs a fresh presenter with the fragment, whether that fragment was just
        // made or restored.
        GMapPresenter presenter = new GMapPresenter();
        presenter.setFragment(fragment);
        fragment.setPresenter(presenter);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void showMessage(String title, String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }
}
