/*
 * Inflates fragment_about as the whole about screen and keeps the presenter that AboutActivity
 * hands it.
 */
package com.sylarex.tripout.about;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sylarex.tripout.R;

/**
 * Shows what the app is for.
 */
public class AboutFragment extends Fragment implements AboutContract.Fragment {

    /**
     * Null until AboutActivity.onCreate calls setPresenter.
     */
    private AboutContract.Presenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_about, container, false);
    }

    @Override
    public void setPresenter(AboutContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
