/*
 * Robolectric tests of the daily reward that TelvoZa keeps: the first alarm set from
 * elapsedRealtime, its ringing and notification, collection in the shop, shutdown and boot, a
 * limited number of rewards, and cancelling. The tests move ShadowSystemClock forward and fire the
 * scheduled alarm by hand, then check the alarm, the notification count and the home screen's
 * countdown.
 */
package com.zenlerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.telvoza.helpers.AlarmService;
import com.telvoza.helpers.TelvoZa;
import com.telvoza.receivers.DRBroadcastReceivers;
import com.zenlerix.customComponents.ShopDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DailyRewardTest {

    /**
     * One day in milliseconds, 86,400,000, computed as a long.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The next scheduled alarm, or null when none is left.
     */
    private static ShadowAlarmManager.ScheduledAlarm alarm() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
    }

    private static int notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).size();
    }

    /**
     * A scheduled alarm does not fire when the clock moves on, so the test sends its PendingIntent
     * itself and then lets the main looper run the work it posts.
     */
    private static void ring() throws PendingIntent.CanceledException {
        alarm().operation.send();
        App.idle(10);
    }

    /**
     * Calls the receiver directly with an intent that holds only the action, with no real
     * broadcast.
     */
    private static void broadcast(String action) {
        new DRBroadcastReceivers().onReceive(app(), new Intent(action));
    }

    @Test
    public void rewardCountsDownRingsAndIsCollectedForTheNextWait() throws Exception {
        // Starting the app must schedule the first alarm one DAY ahead, within a second, and show
        // the countdown.
        HomeActivity home = App.startHome();
        long deadline = SystemClock.elapsedRealtime() + DAY;
        assertTrue(Math.abs(alarm().getTriggerAtMs() - deadline) < 1000);
        assertEquals(View.VISIBLE, home.findViewById(R.id.timeLeft).getVisibility());
        assertEquals("23:59", ((TextView) home.findViewById(R.id.timeLeft)).getText().toString());

        // Moving exactly one DAY reaches the deadline, so the ring must make the reward due, post
        // one notification and hide the countdown.
        ShadowSystemClock.advanceBy(Duration.ofMillis(DAY));
        ring();
        assertTrue(TelvoZa.getInstance().isDailyRewardAvailable(home));
        assertEquals(1, notifications());
        assertEquals(View.GONE, home.findViewById(R.id.timeLeft).getVisibility());

        // The reward is collected through the shop's footer, which must leave 150 coins and set
        // the next alarm a full DAY from the new clock time.
        home.findViewById(R.id.dailyRewardContainer).performClick();
        ShopDialog shop = (ShopDialog) ShadowDialog.getLatestDialog();
        shop.findViewById(R.id.footer).performClick();
        assertEquals(150, App.coins());
        assertFalse(TelvoZa.getInstance().isDailyRewardAvailable(home));
        assertTrue(Math.abs(alarm().getTriggerAtMs() - (SystemClock.elapsedRealtime() + DAY)) < 1000);
    }

    @Test
    public void anEarlyAlarmIsSetAgainForTheDeadline() throws Exception {
        App.startHome();
        long deadline = alarm().getTriggerAtMs();
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        ring();
        assertFalse(TelvoZa.getInstance().isDailyRewardAvailable(app()));
        assertEquals(0, notifications());
        assertEquals(deadline, alarm().getTriggerAtMs());
    }

    @Test
    public void shutdownAndBootKeepTheDeadline() {
        App.startHome();
        long deadline = alarm().getTriggerAtMs();
        ShadowSystemClock.advanceBy(Duration.ofHours(2));
        broadcast(Intent.ACTION_SHUTDOWN);
        ShadowSystemClock.advanceBy(Duration.ofHours(3));
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        // within the receiver's clamp of a deadline to one reward time, which a real boot's clock never meets
        assertTrue(Math.abs(alarm().getTriggerAtMs() - deadline) < 1000);
        // After 2 hours before shutdown and 3 more before boot, 24 − 2 − 3 leaves 19 hours, so the
        // stored deadline must lie more than 18 hours ahead.
        assertTrue(TelvoZa.getInstance().getPref(app()).getLong(TelvoZa.DEADLINE_ALARM, 0) > SystemClock.elapsedRealtime() + 18 * 60 * 60 * 1000L);
    }

    @Test
    public void restRewardsRunOutAndCancelStopsIt() throws Exception {
        // Starts TelvoZa without the home screen, so the count of two rewards and the DAY wait
        // come only from this call.
        TelvoZa telvoZa = TelvoZa.getInstance();
        assertFalse(telvoZa.isTelvoZaInitialized(app()));
        telvoZa.initTelvoZa(app(), 2, DAY, R.drawable.ic_launcher, "title", "text", "action", 0);
        assertTrue(telvoZa.isTelvoZaInitialized(app()));
        assertEquals(2, telvoZa.getNumberOfRestRewards(app()));

        ShadowSystemClock.advanceBy(Duration.ofMillis(DAY));
        ring();
        // Each ring at the deadline uses up one reward; after the last one, no alarm is scheduled.
        assertEquals(1, telvoZa.getNumberOfRestRewards(app()));
        ShadowSystemClock.advanceBy(Duration.ofMillis(DAY));
        ring();
        assertEquals(0, telvoZa.getNumberOfRestRewards(app()));
        assertEquals(null, alarm());

        telvoZa.cancelTelvoZa(app());
        assertFalse(telvoZa.isTelvoZaInitialized(app()));
        assertFalse(telvoZa.isDailyRewardAvailable(app()));
    }

    @Test
    public void cancelStopsTheAlarmOfAnEndedProcess() {
        App.startHome();
        // a new process holds no pending intent of the alarm that the old one set
        AlarmService.mAlarmSender = null;
        // With the static sender cleared, cancel must still leave no alarm scheduled.
        TelvoZa.getInstance().cancelTelvoZa(app());
        assertEquals(null, alarm());
    }
}
