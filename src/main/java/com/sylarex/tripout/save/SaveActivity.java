/*
 * Builds the saved maps screen on every create, reusing any support fragment already in the
 * content view, and reports messages as short toasts, with empty loading hooks.
 */
package com.sylarex.tripout.save;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

/**
 * Hosts the saved maps screen: creates SaveFragment and SavePresenter, hands each to the
 * other and shows the fragment.
 */
public class SaveActivity extends AppCompatActivity implements SaveContract.Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lookup keeps recreation from stacking a second fragment, because the fragment
        // manager restores the old one first.
        SaveFragment fragment = (SaveFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (fragment == null) {
            fragment = new SaveFragment();
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
        // A new presenter on every create, handed to the fragment so that it never refers to a
        // presenter from a destroyed activity.
        SavePresenter presenter = new SavePresenter();
        presenter.setFragment(fragment);
        fragment.setPresenter(presenter);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void showMessage(String title, String text) {
        // Only the text reaches the toast; the title is ignored.
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }
}
