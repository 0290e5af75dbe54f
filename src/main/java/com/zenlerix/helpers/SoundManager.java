/*
 * Plays short sound effects from resources through one shared SoundPool. init must run before
 * loadSounds, because loading uses the pool it builds. loadSounds records each resource id
 * together with the sample id the pool returns. playSounds looks those records up, starts playback
 * and keeps each returned stream id. A sound-on flag gates all playback. When a requested sound
 * has no record, a toast naming the resource may be shown, depending on checkFromGooglePlay, which
 * looks at network state and the installer package.
 */
package com.zenlerix.helpers;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.Toast;

import java.util.ArrayList;

public class SoundManager {
    private SoundPool mSoundPool;
    private float leftVolume;
    private float rightVolume;
    private boolean isSoundOn = true;
    private Context context;

    private ArrayList<Sound> listOfSounds;

    /**
     * Installer package name found by the last checkFromGooglePlay call that got that far; null
     * when none is reported.
     */
    public static String storeName;

    private static SoundManager soundManager;

    private SoundManager(Context context) {
        this.context = context;
        this.listOfSounds = new ArrayList<>();
    }

    public static SoundManager getInstance(Context context) {
        if (soundManager == null) {
            // The first caller's context is kept, and contexts from later calls are ignored.
            soundManager = new SoundManager(context);
        }

        return soundManager;
    }

    public void init(int maxNumOfSounds) {
        buildSoundPool(maxNumOfSounds);
    }

    private SoundPool buildSoundPool(int maxNumOfSounds) {
        // The pool is created once; later calls return the existing one and ignore the new stream
        // limit.
        if (this.mSoundPool == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AudioAttributes audioAttrib = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_GAME)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build();

                SoundPool.Builder builder= new SoundPool.Builder();
                builder.setMaxStreams(maxNumOfSounds).setAudioAttributes(audioAttrib);
                this.mSoundPool = builder.build();

                // With audio attributes the output follows the system stream volume, so the
                // per-sound volume stays at full.
                rightVolume = leftVolume = 1f;
            } else {
                AudioManager mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                int streamVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
                // Older versions scale by the current music volume, fixed at build time: 7 of 15
                // gives about 0.47 for both channels.
                rightVolume = leftVolume = ((float) streamVolume) / mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

                this.mSoundPool = new SoundPool(maxNumOfSounds, AudioManager.STREAM_MUSIC, 0);
            }

            this.mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                }
            });
        }
        return mSoundPool;
    }

    public void loadSounds(int ...arrIdSound) {
        for (int index = 0; index < arrIdSound.length; index++) {
            int resID = arrIdSound[index];
            // Loading is skipped for a resource that already has a record with a non-negative
            // sample id.
            if (!isSoundLoaded(resID)) {
                soundManager.listOfSounds.add(new Sound(resID, soundManager.mSoundPool.load(soundManager.context, resID, 1)));
            }
        }
    }

    public void setSoundState(boolean isOn) {
        this.isSoundOn = isOn;
    }

    private boolean isSoundLoaded(int resID) {
        Sound sound = getSoundByResID(resID);
        if (sound != null && sound.soundID > -1)
            return true;
        return false;
    }

    /**
     * Always returns false, which playSounds then takes as its overall result. The toast, showing
     * the resource's resolved value string, appears only when checkFromGooglePlay returns false.
     */
    private boolean soundNotLoaded(int resID) {
        if (!checkFromGooglePlay(context)) {
            TypedValue type = new TypedValue();
            context.getResources().getValue(resID, type, true);
            Toast.makeText(context,
                    TextUtils.concat(Html.fromHtml("<big>Ton<br/>****<big>"),
                            type.string.toString(),
                            Html.fromHtml("****<br><big><b>nije loadovan</b></big>")),
                    Toast.LENGTH_LONG).show();
        }
        return false;
    }

    /**
     * Returns false if any requested sound had no record, and true otherwise. It also returns true
     * when sound is off, since nothing is checked then. Each sound plays once at priority 1, with
     * no loop and at normal rate.
     */
    public boolean playSounds(int ...arrIdSound) {
        boolean result = true;
        if (isSoundOn) {
            for (int indexSound = 0; indexSound < arrIdSound.length; indexSound++) {
                int soundId = arrIdSound[indexSound];
                if (isSoundLoaded(soundId)) {
                    Sound sound = getSoundByResID(soundId);
                    sound.streamID.add(mSoundPool.play(sound.soundID, leftVolume, rightVolume, 1, 0, 1f));
                } else {
                    result = soundNotLoaded(soundId);
                }
            }
        }
        return result;
    }

    /**
     * Linear search by resource id; returns null when nothing matches.
     */
    private Sound getSoundByResID(int resID) {
        if (soundManager.listOfSounds != null && soundManager.listOfSounds.size() > 0) {
            for (int i = 0; i < soundManager.listOfSounds.size(); i++) {
                if (soundManager.listOfSounds.get(i).resID == resID) {
                    return soundManager.listOfSounds.get(i);
                }
            }
        }
        return null;
    }

    /**
     * soundID is the pool's sample id, and streamID collects the id of each playback started for
     * this sound.
     */
    class Sound {
        int resID;
        int soundID;
        ArrayList<Integer> streamID;

        Sound(int resID, int soundID) {
            this.resID = resID;
            this.soundID = soundID;
            this.streamID = new ArrayList<>();
        }
    }

    /**
     * Returns true when there is no active network or the lookup throws. Returns false when no
     * installer is reported. Otherwise returns whether the installer name starts with the Play
     * Store package.
     */
    public static boolean checkFromGooglePlay(Context context) {
        if (!isNetworkConnected(context))
            return true;

        try {
            PackageManager packMan = context.getPackageManager();
            String str = packMan.getInstallerPackageName(context
                    .getPackageName());

            storeName = str;

            if (storeName == null)
                return false;

            if (str.startsWith("com.android.vending")) { // Google Play installer
                return true;
            } else {
                return false;
            }
        } catch (Exception localException) {
            return true;
        }
    }

    private static boolean isNetworkConnected(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network info is treated as being offline.
        return cm.getActiveNetworkInfo() != null;
    }

}
