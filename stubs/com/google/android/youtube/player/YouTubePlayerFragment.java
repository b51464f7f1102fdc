// Stand-in for the YouTube Android Player API (see README). The real fragment plays through the
// YouTube app; this one is the player itself: it keeps the cued video id and shows it as text.
package com.google.android.youtube.player;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class YouTubePlayerFragment extends Fragment implements YouTubePlayer.Provider, YouTubePlayer {
    private String videoId;
    private TextView screen;

    public static YouTubePlayerFragment newInstance() {
        return new YouTubePlayerFragment();
    }

    /** Calls the listener back on the main thread with this fragment as the player. */
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerFragment.this, YouTubePlayerFragment.this, false);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        screen = new TextView(inflater.getContext());
        // The player screen is black, so the id is shown in white.
        screen.setTextColor(Color.WHITE);
        screen.setText(videoId);
        return screen;
    }

    @Override
    public void cueVideo(String videoId) {
        this.videoId = videoId;
        if (screen != null) {
            screen.setText(videoId);
        }
    }
}
