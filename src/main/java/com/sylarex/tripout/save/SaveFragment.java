/*
 * Screen for managing saved maps: it lists stored map names and lets the user create, load, delete
 * or rename one through dialogs and toasts, while the presenter does the storage work. The name
 * selected in the list is kept in selectedMapName, which load, delete and edit all read. Creating
 * or loading a map writes "mapId" and "mapName" to the default shared preferences, sets RESULT_OK
 * and finishes the activity, so the caller learns the current map from those preferences. Deleting
 * or renaming refreshes the list in place.
 */
package com.sylarex.tripout.save;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylarex.tripout.R;
import com.sylarex.tripout.data.GMap;
import com.sylarex.tripout.database.DataBaseHelper;

import java.util.List;

public class SaveFragment extends Fragment implements SaveContract.Fragment {

    private ListView lvMaps;
    private EditText etMapName;
    private Button btnCreateMap, btnCancel;
    private SaveContract.Presenter presenter;
    /**
     * Set by tapping a list row and cleared after a delete or a rename; load and edit also fill it
     * in when the list holds exactly one map.
     */
    private String selectedMapName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_save, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are looked up through the activity's hierarchy, so these ids must be unique there.
        lvMaps = getActivity().findViewById(R.id.lvMaps);
        Button btnCreateNewMap = getActivity().findViewById(R.id.btnCreateNewMap);
        Button btnLoadMap = getActivity().findViewById(R.id.btnLoad);
        Button btnDeleteMaps = getActivity().findViewById(R.id.btnDelete);
        Button btnEditMap = getActivity().findViewById(R.id.btnEditMap);

        // The presenter must already be set through setPresenter at this point, because
        // populateMapList calls it straight away.
        populateMapList();

        btnCreateNewMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNewMapClick();
            }
        });

        // A tap only records the row's name; nothing is loaded until a button is pressed.
        lvMaps.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                selectedMapName = lvMaps.getItemAtPosition(position).toString();
            }
        });

        btnLoadMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoadMap();
            }
        });

        btnDeleteMaps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeleteMap();
            }
        });

        btnEditMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEditMap();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setPresenter(SaveContract.Presenter presenter) {
        this.presenter = presenter;
    }

    private void populateMapList() {
        // Names appear in the order the presenter reads them; an empty list leaves an empty view.
        List<String> mapsList = presenter.populateMaps(getActivity().getApplicationContext());

        ArrayAdapter adapter = new ArrayAdapter<>(getActivity(), R.layout.save_list, mapsList);

        lvMaps.setAdapter(adapter);

    }

    private void onNewMapClick() {

        final Dialog mapNameDialog = new Dialog(getActivity());
        mapNameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mapNameDialog.setContentView(R.layout.activity_mapname_dialog);

        etMapName = mapNameDialog.findViewById(R.id.etMapName);
        btnCreateMap = mapNameDialog.findViewById(R.id.btnCreateMap);
        btnCancel = mapNameDialog.findViewById(R.id.btnCancel);
        // WRAP_CONTENT sizes the dialog window to fit its layout.
        mapNameDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mapNameDialog.show();

        btnCreateMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Duplicates are checked first, using the trimmed text and an exact,
                // case-sensitive match, and the empty-name check comes after.
                if (presenter.checkMapName(getActivity().getApplicationContext(), etMapName.getText().toString().trim())) {
                    Toast.makeText(getActivity(), "This map name already exists", Toast.LENGTH_SHORT).show();
                } else {

                    if (etMapName.getText().toString().trim().length() > 0) {

                        GMap mapData = new GMap();
                        mapData.setName(etMapName.getText().toString().trim());
                        // The returned row id becomes "mapId" and the trimmed text becomes
                        // "mapName"; this is how the activity that started this one finds the new
                        // map after RESULT_OK.
                        long mapId = presenter.saveMap(getActivity().getApplicationContext(), mapData);
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit();
                        editor.putLong("mapId", mapId);
                        editor.putString("mapName", etMapName.getText().toString().trim());
                        editor.apply();
                        mapNameDialog.dismiss();
                        // setResult comes before finish so that the starting activity receives
                        // RESULT_OK.
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    } else {
                        Toast.makeText(getActivity(), "Please enter a map name", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Cancel only closes the dialog; no name is checked or saved.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mapNameDialog.dismiss();
            }
        });

    }

    private void onLoadMap() {
        // With exactly one map listed, that map is chosen without a tap; with more, the user must
        // have tapped one.
        if (lvMaps.getAdapter().getCount() == 1) {
            selectedMapName = lvMaps.getAdapter().getItem(0).toString();
        }
        if (selectedMapName != null) {
            DataBaseHelper dataBaseHelper = DataBaseHelper.getInstance(getActivity());

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit();
            // The id is looked up by name at load time and stored next to the name in preferences.
            editor.putLong("mapId", dataBaseHelper.getMapId(selectedMapName));
            editor.putString("mapName", selectedMapName);
            editor.apply();
            // The helper is closed after use, matching the presenter's pattern of opening the
            // shared helper for each operation.
            dataBaseHelper.close();
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        } else {
            Toast.makeText(getActivity(), "Select a map to be loaded", Toast.LENGTH_SHORT).show();
        }


    }

    private void onDeleteMap() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        // There are three cases: nothing is selected; the selected map is the one recorded as
        // current in preferences; or deletion goes ahead after confirmation in a dialog.
        if (selectedMapName == null) {
            Toast.makeText(getActivity(), "Select a map to be deleted", Toast.LENGTH_SHORT).show();
        } else if (selectedMapName.equals(sharedPreferences.getString("mapName", null))) {
            Toast.makeText(getActivity(), "You can't delete the map that you are currently on", Toast.LENGTH_SHORT).show();
        } else {

            if (selectedMapName != null) {


                final Dialog deleteDialog = new Dialog(getActivity());
                deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                deleteDialog.setContentView(R.layout.activity_verify_delete_map);
                TextView tvDeleteMaps = deleteDialog.findViewById(R.id.tvDeleteMaps);
                Button btnYes = deleteDialog.findViewById(R.id.btnYes);
                Button btnNo = deleteDialog.findViewById(R.id.btnNo);
                tvDeleteMaps.setText(R.string.deleteMap);
                deleteDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                deleteDialog.show();
                btnYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // After deletion the selection is cleared and the list is reloaded, so the
                        // removed name cannot be acted on again.
                        presenter.deleteMap(getActivity().getApplicationContext(), selectedMapName);
                        selectedMapName = null;
                        populateMapList();
                        deleteDialog.dismiss();
                    }
                });

                btnNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog.dismiss();
                    }
                });

            }
        }
    }

    private void onEditMap() {
        final Dialog editDialog = new Dialog(getActivity());
        editDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Renaming reuses the create dialog's layout, so its confirm button performs the rename
        // here.
        editDialog.setContentView(R.layout.activity_mapname_dialog);

        etMapName = editDialog.findViewById(R.id.etMapName);
        btnCreateMap = editDialog.findViewById(R.id.btnCreateMap);
        btnCancel = editDialog.findViewById(R.id.btnCancel);
        editDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        // The same single-map rule as loading applies: a lone entry is selected automatically.
        if (lvMaps.getAdapter().getCount() == 1) {
            selectedMapName = lvMaps.getAdapter().getItem(0).toString();
        }
        if (selectedMapName == null) {
            Toast.makeText(getActivity(), "Select a map to be edited", Toast.LENGTH_SHORT).show();
        } else {
            editDialog.show();

            btnCreateMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The new name faces the same duplicate and empty checks as creation; renaming
                    // a map to its current name counts as a duplicate.
                    if (presenter.checkMapName(getActivity().getApplicationContext(), etMapName.getText().toString().trim())) {
                        Toast.makeText(getActivity(), "This map name already exists", Toast.LENGTH_SHORT).show();
                    } else {

                        if (etMapName.getText().toString().trim().length() > 0) {

                            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            presenter.editMapName(getActivity().getApplicationContext(), selectedMapName, etMapName.getText().toString().trim());

                            // If the renamed map is the current one, the stored "mapName" is
                            // updated to the new text so that it still matches; "mapId" is left as
                            // it is.
                            if (selectedMapName.equals(sharedPreferences.getString("mapName", null))) {
                                editor.putString("mapName", etMapName.getText().toString().trim());
                                editor.apply();
                            }
                            selectedMapName = null;
                            // Clearing the selection and reloading removes the old name from the
                            // list.
                            populateMapList();
                            editDialog.dismiss();

                        } else {
                            Toast.makeText(getActivity(), "Please enter a map name", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editDialog.dismiss();
                }
            });
        }
    }

}
