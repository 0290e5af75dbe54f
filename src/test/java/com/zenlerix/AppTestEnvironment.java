/*
 * Robolectric calls onSetupApplicationState before each test's application starts. It makes every
 * fake media player report a fixed length, then clears static singleton fields by reflection, so
 * each singleton is built again for the new application instead of keeping the previous test's
 * state.
 */
package com.zenlerix;

import com.telvoza.helpers.TelvoZa;
import com.zenlerix.helpers.AdsHelper;
import com.zenlerix.helpers.BasicConst;
import com.zenlerix.helpers.PreferencesManager;
import com.zenlerix.helpers.SoundManager;
import com.zenlerix.helpers.WGCenter;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

/**
 * Before each test's application starts: tells Robolectric's fake media player how long the sounds last,
 * and forgets the app's singletons that the previous test's application filled.
 */
public class AppTestEnvironment implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        // Every data source gets a length of 3,600,000 ms, which is one hour, and no preparation
        // delay.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        forget(PreferencesManager.class, "instance");
        forget(BasicConst.class, "ourInstance");
        forget(SoundManager.class, "soundManager");
        forget(WGCenter.class, "ourInstance");
        forget(TelvoZa.class, "sInstance");
        forget(AdsHelper.class, "instance");
    }

    /**
     * Sets the named static field to null; a field that is missing or renamed throws
     * IllegalStateException, so setup fails outright instead of keeping an old instance.
     */
    private static void forget(Class<?> type, String field) {
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
