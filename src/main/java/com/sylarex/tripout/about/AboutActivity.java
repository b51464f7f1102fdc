/*
 * Sets up the about screen on every create and routes messages to short toasts, while the loading
 * hooks do nothing.
 */
package com.sylarex.tripout.about;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

/**
 * Hosts the about screen: creates AboutFragment and AboutPresenter, hands each to the
 * other and shows the fragment.
 */
public class AboutActivity extends AppCompatActivity implements AboutContract.Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation such as a rotation, the fragment manager has already restored its
        // fragment, so adding another here would stack a second copy on the content view.
        AboutFragment fragment = (AboutFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (fragment == null) {
            fragment = new AboutFragment();
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
        // A new presenter is made on every create, even when the fragment was reused, so a
        // restored fragment is given a presenter from the current activity.
        AboutPresenter presenter = new AboutPresenter();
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
