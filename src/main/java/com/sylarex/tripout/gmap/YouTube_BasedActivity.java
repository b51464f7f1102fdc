/*
 * Plays one YouTube video, identified by the "videoID" string extra of the launching intent.
 * onCreate reads that id and attaches a YouTubePlayerFragment over the whole content area if none
 * exists. It then initializes the fragment with a key read from string resources. On success the
 * video is cued; on failure a toast is shown.
 */
package com.sylarex.tripout.gmap;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.sylarex.tripout.R;

public class YouTube_BasedActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    /**
     * This is a string resource id, not the key itself; getString turns it into the key text.
     */
    private static final int API_KEY = R.string.google_maps_key;
    private String videoID;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_youtube_player_fragment);

        // getExtras returns null when the intent carries no extras, so launching without them
        // throws here.
        videoID = getIntent().getExtras().getString("videoID");

        // attach YouTube fragment at runtime
        FragmentManager fragmentManager = getFragmentManager();
        // Looking the fragment up by its class-name tag reuses the fragment restored after
        // recreation, instead of stacking a second player.
        String tag = YouTubePlayerFragment.class.getSimpleName();
        YouTubePlayerFragment frag = (YouTubePlayerFragment)
                fragmentManager.findFragmentByTag(tag);

        if (frag == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            frag = YouTubePlayerFragment.newInstance();
            transaction.add(android.R.id.content, frag, tag);
            transaction.commit();
        }

        frag.initialize(getString(API_KEY), new YouTubePlayer.OnInitializedListener() {

            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                                YouTubePlayer player, boolean wasRestored) {
                // cueVideo loads the video's thumbnail and waits for the user to press play; it
                // does not start playback.
                player.cueVideo(videoID);
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider,
                                                YouTubeInitializationResult errorReason) {
                Toast.makeText(YouTube_BasedActivity.this, "Error while initializing YouTubePlayer", Toast.LENGTH_SHORT).show();

            }
        });
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                        YouTubeInitializationResult errorReason) {
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                        YouTubePlayer player, boolean wasRestored) {
    }
}
