/*
 * Schedules and cancels one wake-up broadcast to DRBroadcastReceivers on the elapsed-realtime
 * clock. startAlarm keeps its PendingIntent in a static field so that stopAlarm can cancel it
 * later; when that field is empty, stopAlarm looks the intent up again by its action.
 */
package com.telvoza.helpers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import com.telvoza.receivers.DRBroadcastReceivers;

public class AlarmService {

    /**
     * Shared by both methods; startAlarm overwrites it and stopAlarm clears it after cancelling.
     */
    public static PendingIntent mAlarmSender;
    public static AlarmManager am;


    public static void startAlarm(Context context, long triggerTime){
        // triggerTime is an absolute elapsedRealtime value, so now plus 3,600,000 logs 60 minutes.
        TelvoZa.getInstance().displayLog(context, "DRAlarmService", "minutes to fire notification" + (triggerTime - SystemClock.elapsedRealtime()) / (1000 * 60));
        Intent alarmReceiver = new Intent(context, DRBroadcastReceivers.class);
        alarmReceiver.setAction(context.getApplicationContext().getPackageName() + TelvoZa.OPALI_NOTIFIKACIJU_SUFIX);
        // Request code 0 and the fixed action make this the same intent that stopAlarm looks up.
        mAlarmSender = PendingIntent.getBroadcast(context, 0, alarmReceiver, 0);
        am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // From API 19 the system may batch alarms set with set, so setExact is used there to keep
        // the requested time.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            am.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTime , mAlarmSender);
        } else {
            am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTime , mAlarmSender);
        }
    }

    /**
     * Cancels the stored PendingIntent if there is one. FLAG_NO_CREATE returns null rather than
     * creating an intent when none exists, so nothing is cancelled then. Both fields end null
     * either way.
     */
    public static void stopAlarm(Context context, String action){
        TelvoZa.getInstance().displayLog(context, "DRAlarmService", "Stopirana akcija  " + action);
        am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (mAlarmSender == null) {
            // the alarm of an earlier process: its pending intent is found by the same action
            mAlarmSender = PendingIntent.getBroadcast(context, 0, new Intent(context, DRBroadcastReceivers.class).setAction(action), PendingIntent.FLAG_NO_CREATE);
        }
        if (mAlarmSender != null) {
            am.cancel(mAlarmSender);
        }
        mAlarmSender = null;
        am = null;
    }
}
