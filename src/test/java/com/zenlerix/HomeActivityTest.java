/*
 * Drives the home screen under Robolectric and checks what it shows and what it saves. The first
 * test gives the window focus, then checks music playback, screen scale, the loaded questions, the
 * coin labels, the four central tabs, the hidden loader and the ad slots. The second toggles the
 * music and sound switches and follows each change into preferences, the media player, the switch
 * icons and the click sound. The third tries to buy the locked questions, first with too few coins
 * and then with enough. The soundPool helper reaches the sound manager's private pool by
 * reflection so the test can ask its shadow which sounds played.
 */
package com.zenlerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlerix.customComponents.ShopDialog;
import com.zenlerix.helpers.AdsHelper;
import com.zenlerix.helpers.BasicConst;
import com.zenlerix.helpers.PreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void startShowsQuestionsCoinsModesAndLeaderboardOnceTheLoaderIsGone() {
        HomeActivity home = App.startHome();
        // Focus is delivered by hand before any check, and the checks after it expect the loader
        // to be gone and the ads in place by this point.
        home.onWindowFocusChanged(true);

        assertTrue(Application.mediaPlayer.isPlaying());
        assertTrue(Application.scale > 0 && Application.WIDTH > 0);
        assertEquals(16, BasicConst.getInstance().questions.size());
        assertEquals("100", ((TextView) home.findViewById(R.id.coinsEarned)).getText().toString());
        assertEquals("50", ((TextView) home.findViewById(R.id.coinsForDailyReward)).getText().toString());
        ViewGroup central = home.findViewById(R.id.centralContainer);
        // endless mode, time mode, leaderboard, get more questions
        assertEquals(4, central.getChildCount());
        // getTag returns an Object, so this compares it with an autoboxed Integer 0, and a tag of
        // another numeric type would fail. The third test taps this same child.
        assertEquals(0, central.getChildAt(3).getTag());
        // The loader is found as the last child of the layout inside the window's content frame,
        // so a view added after it in that layout would be the one this check reads.
        ViewGroup root = home.findViewById(R.id.centralContainer).getRootView().findViewById(android.R.id.content);
        ViewGroup layout = (ViewGroup) root.getChildAt(0);
        View loader = layout.getChildAt(layout.getChildCount() - 1);
        assertEquals(View.GONE, loader.getVisibility());
        assertFalse(AdsHelper.isLoaderLoading);
        // Each ad container must hold exactly one child once loading is over.
        assertEquals(1, ((ViewGroup) home.findViewById(R.id.adView)).getChildCount());
        assertEquals(1, ((ViewGroup) home.findViewById(R.id.nativeContainer)).getChildCount());
    }

    @Test
    public void musicAndSoundSwitchesAreSavedAndFollowed() {
        HomeActivity home = App.startHome();
        ImageView music = home.findViewById(R.id.music);
        ImageView sound = home.findViewById(R.id.sound);

        // The first click turns music off. The preference is read with default true, so only a
        // stored false passes.
        music.performClick();
        assertFalse(PreferencesManager.getInstance(home).getBooleanValue(PreferencesManager.IS_MUSIC_ON, true));
        assertFalse(Application.mediaPlayer.isPlaying());
        assertEquals(R.drawable.music_off, shadowOf(music.getDrawable()).getCreatedFromResId());

        sound.performClick();
        assertFalse(PreferencesManager.getInstance(home).getBooleanValue(PreferencesManager.IS_SOUND_ON, true));
        assertEquals(R.drawable.sound_off, shadowOf(sound.getDrawable()).getCreatedFromResId());
        // The played list is cleared before the next click so that wasResourcePlayed sees only
        // what turning sound back on plays.
        ShadowSoundPool soundPool = soundPool(home);
        soundPool.clearPlayed();
        sound.performClick();
        // Read with default false this time, so only a stored true passes.
        assertTrue(PreferencesManager.getInstance(home).getBooleanValue(PreferencesManager.IS_SOUND_ON, false));
        assertTrue(soundPool.wasResourcePlayed(R.raw.click));

        // A second click on music must start the player again.
        music.performClick();
        assertTrue(Application.mediaPlayer.isPlaying());
    }

    @Test
    public void moreQuestionsAreUnlockedFromTheHomeTabForCoins() {
        HomeActivity home = App.startHome();
        home.onWindowFocusChanged(true);
        ViewGroup central = home.findViewById(R.id.centralContainer);
        View tab = central.getChildAt(3);

        // With the balance the first test shows (100), the purchase is refused: a toast appears,
        // the shop dialog opens and the flag stays unset.
        tab.performClick();
        assertEquals(home.getString(R.string.no_enough_coins_message), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShopDialog);
        assertFalse(PreferencesManager.getInstance(home).getBooleanValue(PreferencesManager.UNLOCK_ALL_QUESTIONS, false));

        // After the purchase 50 coins remain out of 200, so the questions cost 200 − 50 = 150, the
        // same price as in the shop test.
        App.setCoins(200);
        tab.performClick();
        assertTrue(PreferencesManager.getInstance(home).getBooleanValue(PreferencesManager.UNLOCK_ALL_QUESTIONS, false));
        assertEquals(50, App.coins());
        assertEquals(View.GONE, tab.getVisibility());
    }

    /**
     * Reads SoundManager's private field mSoundPool from its getInstance(home) instance and
     * returns the Robolectric shadow of that pool.
     */
    static ShadowSoundPool soundPool(HomeActivity home) {
        try {
            java.lang.reflect.Field field = com.zenlerix.helpers.SoundManager.class.getDeclaredField("mSoundPool");
            field.setAccessible(true);
            return Shadow.extract((SoundPool) field.get(com.zenlerix.helpers.SoundManager.getInstance(home)));
        } catch (ReflectiveOperationException e) {
            // If the field is renamed or removed, the reflective error is wrapped and the calling
            // test fails.
            throw new IllegalStateException(e);
        }
    }
}
