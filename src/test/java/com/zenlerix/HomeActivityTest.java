package com.zenlerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlerix.helpers.BasicConst;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void startsWithQuestionsCoinsModesAndLeaderboard() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(BasicConst.getInstance().questions.size() > 0);
        assertEquals("100", ((TextView) home.findViewById(R.id.coinsEarned)).getText().toString());
        LinearLayout central = home.findViewById(R.id.centralContainer);
        assertEquals(3, central.getChildCount());
    }
}
