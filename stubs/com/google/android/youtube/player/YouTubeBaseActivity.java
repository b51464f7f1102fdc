// Stand-in for the YouTube Android Player API (see README), which no registry serves: the
// activity that a player fragment is hosted in.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
