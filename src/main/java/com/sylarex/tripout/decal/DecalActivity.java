/*
 * Builds the decal picker screen on every create, reusing any support fragment already in the
 * content view, and shows messages as short toasts with no loading indicator.
 */
package com.sylarex.tripout.decal;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

/**
 * Hosts the decal picker: creates DecalFragment and DecalPresenter, hands each to the
 * other and shows the fragment.
 */
public class DecalActivity extends AppCompatActivity implements DecalContract.Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity gets its old fragment back from the fragment manager, so a new one
        // is added only when the lookup finds none.
        DecalFragment fragment = (DecalFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (fragment == null) {
            fragment = new DecalFragment();
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
        // The presenter is not kept across recreation; each create pairs a new one with the
        // current fragment.
        DecalPresenter presenter = new DecalPresenter();
        presenter.setFragment(fragment);
        fragment.setPresenter(presenter);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void showMessage(String title, String text) {
        // The title argument is dropped; only the text is shown.
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }
}
