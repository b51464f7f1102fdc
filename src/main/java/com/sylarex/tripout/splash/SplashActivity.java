/*
 * At launch, reads the default shared preferences, starts a background download of a JSON document
 * into json/advertisers.json under the app's internal files directory, and records whether this is
 * the first start. When the download task ends, it opens the tutorial on a first start or the map
 * screen otherwise, then closes itself. Reading firstStart after execute() is fine because
 * onPostExecute is posted to the main thread and cannot run until onCreate returns.
 */
package com.sylarex.tripout.splash;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

import com.sylarex.tripout.gmap.GMapActivity;
import com.sylarex.tripout.tutorial.TutorialActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class SplashActivity extends AppCompatActivity {
    /**
     * True when the "firstStart" preference is missing or true; TutorialActivity writes it as
     * false once a map is created.
     */
    private boolean firstStart;
    private static final String advertisers_url = "https://pins-api.example/pins/";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // The "advertisersUrl" setting points the download at another server; it defaults to
        // advertisers_url.
        new DownloadAdvertiserJSON().execute(sharedPreferences.getString("advertisersUrl", advertisers_url));
        firstStart = sharedPreferences.getBoolean("firstStart", true);
    }

    private class DownloadAdvertiserJSON extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                // mkdirs creates the json directory when missing and does nothing when it already
                // exists.
                File path = new File(getApplicationContext().getFilesDir(), "json");
                path.mkdirs();

                URL url = new URL(f_url[0]);

                URLConnection connection = url.openConnection();
                connection.connect();

                //for progress
                int lengthOfFile = connection.getContentLength();

                // Download it
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                // Any existing advertisers.json is overwritten on each launch.
                FileOutputStream output = new FileOutputStream(path + "/advertisers.json");

                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // Reports the percentage read so far, e.g. 512 of 2048 bytes gives 25.
                    publishProgress("" + (int) ((total * 100) / lengthOfFile));
                    output.write(data, 0, count);
                }

                // Clean up
                output.flush();
                output.close();
                input.close();

            } catch (Exception ignored) {
            }
            // Any exception above is swallowed, so the task always returns null and onPostExecute
            // still runs and leaves the splash screen.
            return null;
        }

        // Runs on the main thread once doInBackground has returned, whether the download
        // succeeded or threw, so the splash screen is left after the download without blocking
        // the main thread while it runs.
        @Override
        protected void onPostExecute(String file_url) {
            try {
                // Both branches call finish() so Back does not return to the splash screen.
                if (firstStart) {
                    Intent tutActivity = new Intent(SplashActivity.this, TutorialActivity.class);
                    startActivity(tutActivity);
                    finish();
                } else {
                    Intent gMapActivity = new Intent(SplashActivity.this, GMapActivity.class);
                    startActivity(gMapActivity);
                    finish();
                }
            } catch (Exception e) {
            }
        }
    }
}
