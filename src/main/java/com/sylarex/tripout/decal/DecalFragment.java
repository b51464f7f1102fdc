/*
 * Lets the user pick a decal from a grid and hands the choice back to the activity that launched
 * it. setPresenter must run before onActivityCreated, which asks the presenter for drawable IDs,
 * gives them to the grid adapter and finds the name and description fields. A tap builds a Decal
 * from the tapped ID, the typed text and the position passed in the launching intent. It stores
 * the Decal as JSON in default shared preferences under decalJson and finishes the activity with
 * RESULT_OK.
 */
package com.sylarex.tripout.decal;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.sylarex.tripout.R;
import com.sylarex.tripout.data.Decal;

import java.util.ArrayList;

/**
 * This is the decal selection fragment.
 * It initiates the grid view, implements the contract between View and Presenter and gets data from Presenter
 */
public class DecalFragment extends Fragment implements DecalContract.Fragment {

    private DecalContract.Presenter presenter;
    private EditText etDecalName;
    private EditText etDecalDescription;

    //Inflates the fragment layout
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_decal, container, false);
    }

    //Gets data from presenter and initiates the grid view
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final ArrayList<String> decalIDs = presenter.getDecals(getResources(), getActivity().getPackageName());
        final ImageAdapter adapter = new ImageAdapter(getActivity().getApplicationContext(), decalIDs);

        // Views are looked up in the hosting activity's layout rather than the fragment's own
        // view, so these IDs must exist there.
        etDecalName = getActivity().findViewById(R.id.etDecalName);
        etDecalDescription = getActivity().findViewById(R.id.etDecalDescription);

        GridView gridView = getActivity().findViewById(R.id.grid);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // decalIDs is the same list given to the adapter, so the tapped position indexes
                // the ID shown in that cell.
                onSelectDecal(decalIDs, position);
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void setPresenter(DecalContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSelectDecal(ArrayList<String> decalList, int position) {
        // Requires the launching intent to carry a decalPosition string; without extras or that
        // key, the call below throws a NullPointerException.
        Bundle extras = getActivity().getIntent().getExtras();
        Decal decal = new Decal();
        decal.setImageId(decalList.get(position));
        // Strips lowercase letters, colons, parentheses, slashes and spaces, keeping digits, dots,
        // minus signs, an exponent's E and the comma. For example, "lat/lng: (52.5,-1.25)"
        // becomes "52.5,-1.25".
        String latlng = extras.getString("decalPosition").replaceAll("[a-z:()/ ]", "");
        // Expects one comma: part 0 becomes the latitude and part 1 the longitude. A string
        // without a comma leaves only one part, and reading part 1 throws.
        String[] latlngparts = latlng.split(",");
        double lat = Double.parseDouble(latlngparts[0]);
        double lng = Double.parseDouble(latlngparts[1]);
        decal.setCoordinates(new LatLng(lat, lng));
        decal.setName(etDecalName.getText().toString());
        decal.setDescription(etDecalDescription.getText().toString());

        String decalString = new Gson().toJson(decal);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("decalJson", decalString);
        // The raw position string, not the stripped one, is stored next to the JSON.
        editor.putString("decalPosition", extras.getString("decalPosition"));
        editor.apply();
        // GMapPresenter.onNewDecal reads the decalJson value written here.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }
}
