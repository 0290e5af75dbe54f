/*
 * Runs a repeating reward cycle. It stores a deadline on the elapsed-realtime clock in private
 * SharedPreferences, arms an AlarmService wake-up for it, and counts down in process with a
 * CountDownTimer whose ticks go to registered DRObserver screens. fireNotification shows a
 * notification built from the stored title, text, icon, action and sound, and marks the reward as
 * waiting. It then either starts the next cycle or leaves that to rewardCollected. An optional
 * remaining-rewards count limits how many cycles start on their own, and all of this state is held
 * by the one instance and its preferences.
 */
package com.telvoza.helpers;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;

import com.telvoza.receivers.DRBroadcastReceivers;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Random;

public class TelvoZa implements DRSubject{
    /**
     * Created lazily by getInstance; the static helpers below also reach state through it.
     */
    private static TelvoZa sInstance;
    public static final String CHANNEL_ONE_ID = "com.telvoza.one";
    public static final String CHANNEL_ONE_NAME = "Channel One";
    /**
     * Absolute SystemClock.elapsedRealtime() value in ms at which the reward is due; 0 means no
     * deadline is pending.
     */
    public static final String DEADLINE_ALARM ="deadline_alarm";
    /**
     * Cycles still allowed to start on their own; -1 means no count was set, and 0 means the count
     * ran out, so initTelvoZa then does nothing.
     */
    public static final String REST_REWARDS ="rest_rewards";
    /**
     * Length of one cycle in ms; isTelvoZaInitialized treats a value above 0 as set up.
     */
    public static final String INITIAL_DR_TIME ="initial_reward_time";
    /**
     * True from fireNotification until rewardCollected or cancelTelvoZa; while it is true, no new
     * deadline or timer is started.
     */
    public static final String IS_DAILY_REWARD_AVAILABLE ="isDailyRewardAvailable";
    public static final String SHUTDOWN_TIME = "shutdown_time";
    public static final String TIME_TO_NOTIFICATION = "time_to_notification";
    public static final String ICON_RESOURCE_ID = "iconResourceId";
    public static final String CONTENT_TITLE = "contentTitle";
    public static final String CONTENT_TEXT = "contentText";
    public static final String ACTION_TITLE = "actionTitle";
    public static final String SOUND_RESOURCE_ID = "soundResourceID";
    /**
     * Appended to the package name to form the broadcast action used to arm, find and cancel the
     * alarm.
     */
    public static final String OPALI_NOTIFIKACIJU_SUFIX = "opali_notifikaciju";
    /**
     * Bound on the first getPref call and reused for every later Context.
     */
    private SharedPreferences pref;

    /**
     * Last countdown value, replayed to each observer on register; 0 before the first tick of a
     * cycle.
     */
    public long lastTickedMilliSeconds = 0;
    /**
     * Non-null only while a countdown runs; startCountDownTimer will not start a second one.
     */
    public CountDownTimer rewardTimer;
    /**
     * Holds only Activity, Fragment or Dialog objects; register casts each one to DRObserver.
     */
    private List<DRObserver> observers = new ArrayList<>();

    public static NotificationManager notificationManager;

    /**
     * synchronized keeps two threads from each creating an instance on first use.
     */
    public static synchronized TelvoZa getInstance() {
        if (sInstance == null) {
            sInstance = new TelvoZa();
        }
        return sInstance;
    }

    /**
     * The file name is the package name followed by DRPref, e.g. com.example.appDRPref.
     */
    public SharedPreferences getPref(Context context) {
        if (pref == null){
            pref = context.getSharedPreferences(context.getPackageName() + "DRPref", Context.MODE_PRIVATE);
        }
        return pref;
    }

    /**
     * Always records finalTick as the cycle length. A new deadline of now plus finalTick is set
     * only when none is stored and the reward is not waiting; e.g. elapsedRealtime 5,000,000 and
     * finalTick 86,400,000 give 91,400,000. An existing deadline is kept, so repeated calls do not
     * push it back. The countdown then starts against whatever deadline is stored.
     */
    public void startAlarmFromAnApp(Context context, long finalTick){
        TelvoZa.getInstance().getPref(context).edit().putLong(INITIAL_DR_TIME, finalTick).apply();
        if (TelvoZa.getInstance().getPref(context).getLong(TelvoZa.DEADLINE_ALARM, 0) == 0 && !getPref(context).getBoolean(IS_DAILY_REWARD_AVAILABLE, false)){
            getPref(context).edit().putBoolean(IS_DAILY_REWARD_AVAILABLE, false).apply();
            long newAlarmTime = SystemClock.elapsedRealtime() + finalTick;
            // Any alarm for this action is cancelled before the new time is armed.
            AlarmService.stopAlarm(context, context.getApplicationContext().getPackageName() + OPALI_NOTIFIKACIJU_SUFIX);
            AlarmService.startAlarm(context, newAlarmTime);
            // Saved after the alarm is armed; pref was filled by the getPref calls above.
            pref.edit().putLong(DEADLINE_ALARM, newAlarmTime).apply();
        }
        if (!getPref(context).getBoolean(IS_DAILY_REWARD_AVAILABLE, false)){
            startCountDownTimer(context) ;
        }
    }

    /**
     * Re-arms the alarm from the stored deadline unless the reward is already waiting.
     */
    public void startAlarmFromReceiver(Context context){
        if (!getPref(context).getBoolean(IS_DAILY_REWARD_AVAILABLE, false)){
            long deadline  = TelvoZa.getInstance().getPref(context).getLong(TelvoZa.DEADLINE_ALARM, 0);
            // Defaults to 24 h, 86,400,000 ms, when no cycle length was stored.
            long intialDRTime  = TelvoZa.getInstance().getPref(context).getLong(TelvoZa.INITIAL_DR_TIME, 24*60*60*1000);
            // A deadline larger than the cycle length is replaced by that length and saved. For
            // example, a stored 91,400,000 with an 86,400,000 length becomes 86,400,000, which as
            // an elapsed-realtime value is 24 h after boot.
            if (deadline > intialDRTime){
                TelvoZa.getInstance().displayLog(context, "DRAlarmService", "extreman slucaj neregularnog pozivanja evenata, vrxcamo na inicijalno vreme: " + intialDRTime);
                TelvoZa.getInstance().getPref(context).edit().putLong(TelvoZa.DEADLINE_ALARM, intialDRTime).apply();
                deadline  = intialDRTime;
            }
            // A deadline already past, including a stored 0, skips the alarm and sends the fire
            // broadcast at once.
            if (deadline > SystemClock.elapsedRealtime()){
                AlarmService.stopAlarm(context, context.getApplicationContext().getPackageName() + OPALI_NOTIFIKACIJU_SUFIX);
                AlarmService.startAlarm(context, deadline);
            } else {
                TelvoZa.getInstance().displayLog(context, "TELVOZA", "opaljuje notifikaciju iz receivera jer je vec proslo vreme");
                Intent intent = new Intent(context, DRBroadcastReceivers.class);
                intent.setAction(context.getApplicationContext().getPackageName() + OPALI_NOTIFIKACIJU_SUFIX);
                context.sendBroadcast(intent);
            }
        }
    }

    @Override
    public void register(Object object) {
        Objects.requireNonNull(object, "Null Observer");
        if (lastTickedMilliSeconds >= 0){
            ((DRObserver) object).onTimeTick(lastTickedMilliSeconds);
        }
        if (object instanceof Activity){
            if (!observers.contains(object))
                observers.add((DRObserver) object);
            if (isDailyRewardAvailable(((Activity) object))) {
                ((DRObserver) object).onTimeFinish();
                NotificationManager notificationManager = (NotificationManager) ((Activity) object).getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancelAll();
            }
        } else if (object instanceof Fragment){
            if (!observers.contains(object))
                observers.add((DRObserver) object);
            if (isDailyRewardAvailable(((Fragment) object).getActivity())) {
                ((DRObserver) object).onTimeFinish();
                NotificationManager notificationManager = (NotificationManager) ((Fragment) object).getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancelAll();
            }
        } else if (object instanceof Dialog){
            if (!observers.contains(object))
                observers.add((DRObserver) object);
            if (isDailyRewardAvailable(((Dialog) object).getContext())) {
                ((DRObserver) object).onTimeFinish();
                NotificationManager notificationManager = (NotificationManager) ((Dialog) object).getContext().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancelAll();
            }
        }
    }

    @Override
    public void unregister(Object object) {
        observers.remove(object);
    }

    /**
     * Time left is the stored deadline minus now. With no deadline (0) or a past one it is not
     * positive, so observers get onTimeFinish at once instead of a timer. For example, deadline
     * 91,400,000 at elapsedRealtime 91,390,000 runs a 10,000 ms timer that ticks each second.
     */
    public void startCountDownTimer(Context context) {
        if (rewardTimer == null) {
            // Reset so that a screen registering before the first tick gets 0, not a value left
            // from an earlier cycle.
            lastTickedMilliSeconds = 0;
            long time = getPref(context).getLong(TelvoZa.DEADLINE_ALARM, 0) - SystemClock.elapsedRealtime();
            if (time > 0) {
                rewardTimer = new CountDownTimer(time, 1000) {

                    public void onTick(long millisUntilFinished) {
                        lastTickedMilliSeconds = millisUntilFinished;
                        if (observers != null) {
                            for (DRObserver obs : observers) {
                                if (obs != null)
                                    obs.onTimeTick(millisUntilFinished);
                            }
                        }
                    }

                    // Only clears the field so a later call can start a new timer; onTimeFinish is
                    // sent from rewardTimeFinished, not here.
                    public void onFinish() {
                        rewardTimer = null;
                    }
                };
                rewardTimer.start();
            } else {
                rewardTimeFinished();
            }
        }
    }

    /**
     * Reached from startCountDownTimer when no time is left, and from fireNotification.
     */
    public void rewardTimeFinished() {
        for (DRObserver obs : observers) {
            if (obs != null)
                obs.onTimeFinish();
        }
    }

    /**
     * Kept in preferences so the values are still there when showNotification runs in a later
     * process.
     */
    public void setNotificationComponents(Context context, int iconResource, String contentTitle, String contentText, String actionTitle, int soundResourceID){
        getPref(context).edit().putInt(ICON_RESOURCE_ID, iconResource).putString(CONTENT_TITLE, contentTitle).putString(CONTENT_TEXT, contentText)
                .putString(ACTION_TITLE, actionTitle).putInt(SOUND_RESOURCE_ID, soundResourceID).apply();
    }

    /**
     * A stored count of 0 means the counted cycles are used up, and the whole call is skipped.
     * restRewards is saved only while the stored value is -1, so later calls keep the running
     * count. For example, init with 3 stores 3, fireNotification lowers it to 2, and a further
     * init with 3 leaves 2. A restRewards of 0 or less leaves -1.
     */
    public void initTelvoZa(Context context, int restRewards, long firstRewardTime, int iconResource, String contentTitle, String contentText, String actionTitle, int soundResourceID){
        // Binds the cached preferences to this context if none are cached yet.
        getInstance().getPref(context);
        int actualRest = getInstance().getPref(context).getInt(TelvoZa.REST_REWARDS, -1);
        if (actualRest != 0){
            if (restRewards > 0 && actualRest == -1){
                getInstance().getPref(context).edit().putInt(TelvoZa.REST_REWARDS, restRewards).apply();
            }
            getInstance().startAlarmFromAnApp(context, firstRewardTime);
            setNotificationComponents(context, iconResource, contentTitle, contentText, actionTitle, soundResourceID);
        }
    }

    /**
     * -1 when no count was set or after cancelTelvoZa.
     */
    public int getNumberOfRestRewards(Context context){
        return getInstance().getPref(context).getInt(TelvoZa.REST_REWARDS, -1);
    }

    public boolean isTelvoZaInitialized(Context context){
        SharedPreferences pref = getInstance().getPref(context);
        return pref.getLong(TelvoZa.INITIAL_DR_TIME, 0) > 0;
    }

    /**
     * Puts every key back to its default, so isTelvoZaInitialized returns false and a later
     * initTelvoZa behaves as on first run. It also cancels all of the app's notifications, not
     * only the reward one.
     */
    public void cancelTelvoZa(Context context){
        if (rewardTimer!= null){
            rewardTimer.cancel();
        }
        rewardTimer = null;
        AlarmService.stopAlarm(context, context.getApplicationContext().getPackageName() + OPALI_NOTIFIKACIJU_SUFIX);
        getPref(context).edit().putLong(DEADLINE_ALARM, 0).apply();
        getPref(context).edit().putInt(REST_REWARDS, -1).apply();
        getPref(context).edit().putLong(INITIAL_DR_TIME, 0).apply();
        getPref(context).edit().putBoolean(IS_DAILY_REWARD_AVAILABLE, false).apply();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    /**
     * Pairs with onStop; the object must also implement DRObserver, since register casts it.
     */
    public void onResume(Object object) {
        register(object);
    }

    public void onStop(Object object) {
        unregister(object);
    }

    /**
     * The flag must be cleared first, because startAlarmFromAnApp sets a new deadline only while
     * the flag is false and the stored deadline is 0, which fireNotification leaves it at. When no
     * count is set (-1), the reward notification still showing is cancelled.
     */
    public void rewardCollected(Context context, long initialTime){
        getPref(context).edit().putBoolean(IS_DAILY_REWARD_AVAILABLE, false).apply();
        TelvoZa.getInstance().displayLog(context, "DRUpdate", "IS_DAILY_REWARD_AVAILABLE je false");
        startAlarmFromAnApp(context, initialTime);
        if (getInstance().getPref(context).getInt(TelvoZa.REST_REWARDS, -1) == -1){
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
        }
    }

    /**
     * Cancels all of this app's notifications, whatever their ids, since showNotification uses
     * random ids.
     */
    public void cancelCurrentNotification(Context context){
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancelAll();
    }

    public boolean isDailyRewardAvailable(Context context){
        return getPref(context).getBoolean(TelvoZa.IS_DAILY_REWARD_AVAILABLE, false);
    }

    public void displayLog(Context context, String tag, String log){
        // Logs only for builds not installed from Google Play
        if (!checkFromGooglePlay(context)){
            Log.i(tag, log);
        }
    }

    /**
     * Appends a line in the form "HH:mm:ss  text" to a file in the external storage root named
     * after the package; on an I/O error the stack trace is printed and the line is dropped.
     */
    public void appendLog(Context context, String text){
        File sdCard = Environment.getExternalStorageDirectory();
        File logFile = new File(sdCard, context.getPackageName() + "_TelvoZaLog.txt");
        if (!logFile.exists()){
            try{
                logFile.createNewFile();
            }
            catch (IOException e){
                e.printStackTrace();
            }
        }
        try{
            BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
            Date date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            String value = sdf.format(date);
            buf.append(value + "  " + text);
            buf.newLine();
            buf.close();
        }
        catch (IOException e){
            e.printStackTrace();
        }
    }

    /**
     * Compares the installer package name with the Play Store's; null, e.g. for an app installed
     * by adb, counts as not from Play, while any exception counts as from Play and so also
     * silences displayLog.
     */
    public static boolean checkFromGooglePlay(Context context) {
        try {
            String installer = context.getPackageManager()
                    .getInstallerPackageName(context.getPackageName());
            return installer != null && installer.startsWith("com.android.vending");
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Runs only while the reward is not already waiting, so a second broadcast in the same cycle
     * shows nothing. The flag is set and the deadline cleared before the count is handled.
     * startAlarmFromAnApp, reached through rewardCollected, sets a new deadline only when the
     * stored one is 0.
     */
    public void fireNotification(Context context) {
        if (!getInstance().getPref(context.getApplicationContext()).getBoolean(TelvoZa.IS_DAILY_REWARD_AVAILABLE, false)){
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.cancelAll();
            showNotification(context.getApplicationContext());
            getInstance().displayLog(context, "DRUpdate", "Notifikacija");
            getInstance().getPref(context.getApplicationContext()).edit().putBoolean(TelvoZa.IS_DAILY_REWARD_AVAILABLE, true).apply();
            getInstance().displayLog(context, "DRUpdate", "IS_DAILY_REWARD_AVAILABLE je true");
            getInstance().displayLog(context, "DRUpdate", context.getApplicationContext() == null ? "CONTEXT JE NULL" : "NIJE NULL");
            AlarmService.stopAlarm(context, context.getApplicationContext().getPackageName() + OPALI_NOTIFIKACIJU_SUFIX);
            getInstance().getPref(context).edit().putLong(DEADLINE_ALARM, 0).apply();
            // Traced cases: -1 is left alone, and the reward waits for rewardCollected. 3 becomes
            // 2, is saved, and the next cycle starts at once with INITIAL_DR_TIME (24 h if unset).
            // 1 becomes 0, is saved, and no further cycle starts. A stored 0 becomes -1 locally,
            // is not saved, and stays 0.
            int currentRest = getInstance().getPref(context).getInt(REST_REWARDS, -1);
            if (currentRest == -1){
                rewardTimeFinished();
            } else {
                currentRest -= 1;
                if (currentRest > -1){
                    getInstance().getPref(context).edit().putInt(REST_REWARDS, currentRest).apply();
                    if (currentRest > 0){
                        getInstance().rewardCollected(context, getInstance().getPref(context).getLong(INITIAL_DR_TIME, 24*60*60*1000));
                    }
                }
                // Observers get onTimeFinish even when rewardCollected has just cleared the flag
                // and started the next countdown.
                rewardTimeFinished();
            }
        }
    }

    /**
     * Builds the notification from the values stored by setNotificationComponents. Tapping it or
     * its action button opens the app's launch activity in a new, cleared task.
     */
    public static void showNotification(Context context) {
        Intent launchIntent = context.getApplicationContext().getPackageManager().getLaunchIntentForPackage(context.getApplicationContext().getPackageName());
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // API 26 and up require a channel before notifying; both branches otherwise build the
        // notification the same way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channelOne = new NotificationChannel(CHANNEL_ONE_ID, CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_HIGH);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channelOne);

            Notification.Builder builder = new Notification.Builder(context, CHANNEL_ONE_ID)
                    .setContentTitle(TelvoZa.getInstance().getPref(context).getString(CONTENT_TITLE, ""))
                    .setContentText(TelvoZa.getInstance().getPref(context).getString(CONTENT_TEXT, ""))
                    .setAutoCancel(true);
            try{
                // Sound is added only from 10:00 up to 21:59 local time; at hour 9 or hour 22 this
                // step sets none.
                if (!(Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 10 || Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 22)){
                    int soundResource = TelvoZa.getInstance().getPref(context).getInt(SOUND_RESOURCE_ID, 0);
                    if (soundResource > 0){
                        String path="android.resource://" + context.getPackageName() + "/" + soundResource;
                        builder.setSound(Uri.parse(path));
                    }
                }
            }
            catch (Exception e){
                e.printStackTrace();
                TelvoZa.getInstance().displayLog(context, "DRUpdateService", "Problem sa zvukom notifikacije, usao u catch");
            }

            int iconResource = TelvoZa.getInstance().getPref(context).getInt(ICON_RESOURCE_ID, 0);
            // getResourceEntryName throws for an id not in this build, and the launcher icon's id
            // then takes its place and is saved for later calls. A stored 0 skips both the small
            // icon and the action button.
            if (iconResource > 0){
                try {
                    context.getResources().getResourceEntryName(iconResource);
                }
                catch (Exception e){
                    iconResource = context.getResources().getIdentifier("ic_launcher", "drawable", context.getPackageName());
                    TelvoZa.getInstance().getPref(context).edit().putInt(ICON_RESOURCE_ID, iconResource).apply();
                }
                builder.setSmallIcon(iconResource);
                builder.addAction(iconResource, TelvoZa.getInstance().getPref(context).getString(ACTION_TITLE, ""), pendingIntent);
            }
            // Sets the sound again whenever an id is stored, with no hour check, so on this branch
            // the 10:00 to 21:59 window does not limit it.
            if (TelvoZa.getInstance().getPref(context).getInt(SOUND_RESOURCE_ID, 0) > 0){
                String path="android.resource://" + context.getPackageName() + "/" + TelvoZa.getInstance().getPref(context).getInt(SOUND_RESOURCE_ID, 0);
                builder.setSound(Uri.parse(path));
            }
            builder.setContentIntent(pendingIntent);

            // The id is drawn from 0 to 4512, so a new notification rarely replaces an older one;
            // old ones are removed with cancelAll instead.
            mNotificationManager.notify(new Random().nextInt(4513), builder.build());
        }
        else {
            // Releases below API 26 build the same content with the compat builder and no channel.
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(context)
                            .setContentTitle(TelvoZa.getInstance().getPref(context).getString(CONTENT_TITLE, ""))
                            .setContentText(TelvoZa.getInstance().getPref(context).getString(CONTENT_TEXT, ""))
                            .setAutoCancel(true);
            try{
                if (!(Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 10 || Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 22)){
                    int soundResource = TelvoZa.getInstance().getPref(context).getInt(SOUND_RESOURCE_ID, 0);
                    if (soundResource > 0){
                        String path="android.resource://" + context.getPackageName() + "/" + soundResource;
                        mBuilder.setSound(Uri.parse(path));
                    }
                }
            }
            catch (Exception e){
                e.printStackTrace();
                TelvoZa.getInstance().displayLog(context, "DRUpdateService", "Problem sa zvukom notifikacije, usao u catch");
            }
            int iconResource = TelvoZa.getInstance().getPref(context).getInt(ICON_RESOURCE_ID, 0);
            if (iconResource > 0){
                try {
                    context.getResources().getResourceEntryName(iconResource);
                }
                catch (Exception e){
                    iconResource = context.getResources().getIdentifier("ic_launcher", "drawable", context.getPackageName());
                    TelvoZa.getInstance().getPref(context).edit().putInt(ICON_RESOURCE_ID, iconResource).apply();
                }
                mBuilder.setSmallIcon(iconResource);
                mBuilder.addAction(iconResource, TelvoZa.getInstance().getPref(context).getString(ACTION_TITLE, ""), pendingIntent);
            }
            // Unlike the channel branch, this second sound step keeps the hour window.
            if (TelvoZa.getInstance().getPref(context).getInt(SOUND_RESOURCE_ID, 0) > 0 && !(Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 10 || Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 22)){
                String path="android.resource://" + context.getPackageName() + "/" + TelvoZa.getInstance().getPref(context).getInt(SOUND_RESOURCE_ID, 0);
                mBuilder.setSound(Uri.parse(path));
            }
            mBuilder.setContentIntent(pendingIntent);

            mNotificationManager.notify(new Random().nextInt(4513), mBuilder.build());
        }

    }
}
