/*
 * Walks a shop dialog, opened from the home screen's coin counter, through its three purchases
 * while following the coin balance. The video brings the balance to 120. The questions unlock is
 * refused at 120, since it costs 150. After the daily reward is made available, the footer claims
 * it for 50, bringing the balance to 170. The unlock then succeeds and leaves 20, hides its row
 * and updates the home label.
 */
package com.zenlerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.telvoza.helpers.TelvoZa;
import com.zenlerix.customComponents.ShopDialog;
import com.zenlerix.helpers.PreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShopDialogTest {

    @Test
    public void shopSellsAVideoTheDailyRewardAndAllQuestions() {
        HomeActivity home = App.startHome();
        PreferencesManager prefs = PreferencesManager.getInstance(home);
        home.findViewById(R.id.coinsEarnedContainer).performClick();
        ShopDialog shop = (ShopDialog) ShadowDialog.getLatestDialog();

        shop.findViewById(R.id.watchVideoContainer).performClick();
        App.idle(100);
        // The balance after the video is 120 coins.
        assertEquals(120, prefs.getIntValue(PreferencesManager.COINS_EARNED, 0));

        shop.findViewById(R.id.unlockQuestionsContainer).performClick();
        // 120 coins are fewer than the 150 the questions cost, so the shop refuses with a toast.
        assertEquals(home.getString(R.string.no_enough_coins_message), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getBooleanValue(PreferencesManager.UNLOCK_ALL_QUESTIONS, false));

        // The daily reward is made claimable first. The footer tap then adds 50 (120 → 170) and
        // uses the reward up.
        TelvoZa.getInstance().fireNotification(home);
        shop.findViewById(R.id.footer).performClick();
        assertEquals(170, prefs.getIntValue(PreferencesManager.COINS_EARNED, 0));
        assertFalse(TelvoZa.getInstance().isDailyRewardAvailable(home));

        shop.findViewById(R.id.unlockQuestionsContainer).performClick();
        assertTrue(prefs.getBooleanValue(PreferencesManager.UNLOCK_ALL_QUESTIONS, false));
        // 170 − 150 = 20 coins remain.
        assertEquals(20, prefs.getIntValue(PreferencesManager.COINS_EARNED, 0));
        assertEquals(View.GONE, shop.findViewById(R.id.unlockQuestionsContainer).getVisibility());
        // The home screen's coin label must follow the purchase made in the dialog.
        assertEquals("20", ((android.widget.TextView) home.findViewById(R.id.coinsEarned)).getText().toString());
    }
}
