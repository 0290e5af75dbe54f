/*
 * Ties the shared background music player in Application to the activity lifecycle: the music
 * stops on pause when Application.isPause is set, and it restarts on resume when the music
 * preference is on.
 */
package com.zenlerix;

import android.media.MediaPlayer;
import android.os.Bundle;

import com.zenlerix.helpers.PreferencesManager;

public class MasterActivity extends BasicActivity {


    public static float scale;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public void musicOnPause() {
        if (Application.isPause) {
            if (Application.mediaPlayer != null) {
                Application.mediaPlayer.stop();
            }
        }

    }

    @Override
    public void onPause() {
        musicOnPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        musicOnResume();

        super.onResume();
    }

    public void musicOnResume() {
        // isPause is set on every resume, so the next onPause stops the music unless other code
        // clears the flag in between.
        Application.isPause = true;

        if (Application.mediaPlayer != null) {
            if (!Application.mediaPlayer.isPlaying()) {
                if (PreferencesManager.getInstance(getApplicationContext()).getBooleanValue(PreferencesManager.IS_MUSIC_ON, true)) {
                    // A stopped MediaPlayer cannot start again without being prepared, so the old
                    // player is released and a new looping bg_music player is created. The music
                    // preference defaults to on.
                    Application.mediaPlayer.release();
                    Application.mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.bg_music);
                    Application.mediaPlayer.setLooping(true);
                    Application.mediaPlayer.setVolume(100, 100);
                    Application.mediaPlayer.start();
                }
            }

        }

    }

}
