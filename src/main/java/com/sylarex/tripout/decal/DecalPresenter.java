package com.sylarex.tripout.decal;

import android.content.res.Resources;

import com.sylarex.tripout.R;
import com.sylarex.tripout.common.BaseFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * This is the decal presenter.
 * It reads the decal images from android drawable resources and returns a list of all decal image ids.
 */
public class DecalPresenter implements DecalContract.Presenter {

    private DecalContract.Fragment fragment;

    @Override
    public BaseFragment getFragment() {
        return fragment;
    }

    @Override
    public void setFragment(DecalContract.Fragment fragment) {
        this.fragment = fragment;
    }

    //Get the list of decal images from android drawable resources
    @Override
    public ArrayList<String> getDecals(final Resources resources, final String packageName) {
        ArrayList<String> decalArray = new ArrayList<>();

        // Reflection lists every field of R.drawable. getFields returns them in no guaranteed
        // order, so the grid order is not fixed.
        Field[] drawables = R.drawable.class.getFields();
        for (Field f : drawables) {
            //If contains "decal_" -> resource is a decal
            if (f.getName().contains("decal_")) {
                // getIdentifier returns 0 when no resource matches the name.
                decalArray.add(Integer.toString(resources.getIdentifier(f.getName(), "drawable", packageName)));
            }
        }
        return decalArray;
    }
}
