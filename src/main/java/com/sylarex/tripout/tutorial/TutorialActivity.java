/*
 * Shows five intro slides through the AppIntro library, and on Skip or Done asks for a first map
 * name in a dialog. Creating a map stores it in the database, saves its id and name in the default
 * preferences and sets "firstStart" to false, then opens the map screen. If "firstStart" is
 * already false, the activity finishes with RESULT_OK and shows no dialog. The dialog, its text
 * field and the preferences are kept in fields so the button listeners can reach them.
 */
package com.sylarex.tripout.tutorial;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.github.paolorotolo.appintro.AppIntro;
import com.github.paolorotolo.appintro.AppIntroFragment;
import com.sylarex.tripout.R;
import com.sylarex.tripout.data.GMap;
import com.sylarex.tripout.database.DataBaseHelper;
import com.sylarex.tripout.gmap.GMapActivity;

public class TutorialActivity extends AppIntro {
    private Dialog dialog;
    private EditText etMapName;
    private SharedPreferences sharedPreferences;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The first slide passes two colors beyond the background, used for its text.
        addSlide(AppIntroFragment.newInstance("", "Road trip companion application", R.drawable.tripout_logo,  ContextCompat.getColor(this, R.color.white),ContextCompat.getColor(this, R.color.colorPrimaryDark),ContextCompat.getColor(this, R.color.colorPrimaryDark)));
        addSlide(AppIntroFragment.newInstance("", "Touch and hold a spot on the map to mark points of interest", R.mipmap.ic_touch_app_white_48dp, ContextCompat.getColor(this, R.color.brandDarkBlue)));
        addSlide(AppIntroFragment.newInstance("", "Enable the drawing tool to lock the map, then trace your route",R.mipmap.ic_edit_white_48dp, ContextCompat.getColor(this, R.color.brandGreen)));
        addSlide(AppIntroFragment.newInstance("", "Save your customized maps", R.mipmap.ic_save_white_48dp, ContextCompat.getColor(this, R.color.brandLightBlue)));
        addSlide(AppIntroFragment.newInstance("", "Share a screenshot of your trip with family and friends", R.mipmap.ic_share_white_48dp, ContextCompat.getColor(this, R.color.colorPrimaryDark)));
        setBarColor(getResources().getColor(R.color.colorPrimaryDark));

        setVibrate(true);
        setVibrateIntensity(30);
        setColorTransitionsEnabled(true);
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        getMapName();
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        getMapName();
    }

    /**
     * Builds a fresh dialog on each Skip or Done, so pressing either again after Cancel shows a
     * new one.
     */
    private void getMapName(){
        dialog = new Dialog(TutorialActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_mapname_dialog);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        etMapName = dialog.findViewById(R.id.etMapName);
        Button btnCreateMap = dialog.findViewById(R.id.btnCreateMap);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A missing "firstStart" key counts as a first start because of the true default.
        if (sharedPreferences.getBoolean("firstStart", true)) {
            dialog.show();
        } else {
            setResult(RESULT_OK);
            finish();
        }
        btnCreateMap.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //Create a new map using the entered name
                if (etMapName.getText().toString().trim().length() > 0) {
                    GMap mMap = new GMap();
                    mMap.setName(etMapName.getText().toString().trim());
                    DataBaseHelper db = DataBaseHelper.getInstance(getBaseContext());
                    // The row id returned by addMap is saved below as "mapId" together with the
                    // trimmed name.
                    long id = db.addMap(mMap);
                    db.close();
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putLong("mapId", id);
                    // Clearing the flag makes later launches skip this dialog and go straight from
                    // the splash to the map screen.
                    editor.putBoolean("firstStart", false);
                    editor.putString("mapName", mMap.getName());
                    // apply() writes the preferences in the background without blocking the click.
                    editor.apply();
                    dialog.dismiss();
                    Intent gMapActivity = new Intent(TutorialActivity.this, GMapActivity.class);
                    startActivity(gMapActivity);
                    // Finishing removes the tutorial from the back stack, so Back from the map
                    // does not return here.
                    finish();
                } else {
                    Toast.makeText(TutorialActivity.this, "Please enter a map name", Toast.LENGTH_LONG).show();
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only closes the dialog; the user stays on the tutorial and no map or preference
                // is written.
                dialog.dismiss();
            }
        });
    }
}
