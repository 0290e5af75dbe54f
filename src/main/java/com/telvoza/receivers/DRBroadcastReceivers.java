/*
 * Keeps a reward deadline correct across phone restarts and fires its notification when the
 * deadline arrives. On shutdown it saves the wall-clock time and the milliseconds left until the
 * deadline. On boot it subtracts the time the phone was off from that remainder, rebases the
 * deadline on the restarted elapsed-realtime clock, restarts the alarm and restarts any running
 * countdown timer. When the app's own alarm action arrives, it fires the notification or
 * reschedules the alarm if it came early. The branches share preference keys, so a boot can only
 * reschedule after a shutdown has stored a nonzero shutdown time.
 */
package com.telvoza.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.telvoza.helpers.AlarmService;
import com.telvoza.helpers.TelvoZa;

import java.util.concurrent.TimeUnit;

public class DRBroadcastReceivers extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {

        TelvoZa.getInstance().displayLog(context, "DRBRoadcastReceiver", "onReceived akcija... " + intent.getAction());

        // The standard boot action and the HTC quickboot action are treated the same way.
        if (intent.getAction().equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED) || intent.getAction().equalsIgnoreCase("com.htc.intent.action.QUICKBOOT_POWERON")) {
            TelvoZa.getInstance().displayLog(context, "DRBRoadcastReceiver", "usao u boot copmleted");
            // Zero is the default, and it is also written back after each boot, so a boot with no
            // recorded shutdown reschedules nothing.
            long shutDownTime = TelvoZa.getInstance().getPref(context).getLong(TelvoZa.SHUTDOWN_TIME, 0);
            if(shutDownTime > 0) {
                // Wall-clock time is used because elapsedRealtime restarts from zero on reboot and
                // cannot measure the gap.
                long timeSpentDuringShutDown = System.currentTimeMillis() - shutDownTime;
                // This splits the value into whole minutes and leftover seconds, so 125000 ms
                // gives "2 min, 5 sec".
                String hms = String.format("%d min, %d sec",
                        TimeUnit.MILLISECONDS.toMinutes(timeSpentDuringShutDown),
                        TimeUnit.MILLISECONDS.toSeconds(timeSpentDuringShutDown) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeSpentDuringShutDown))
                );
                TelvoZa.getInstance().displayLog(context, "DRBRoadcastReceiver", "timeSpentDuringShutDown: " + hms);
                // A zero or negative gap means the wall clock moved backwards, and that case takes
                // the else branch.
                if (timeSpentDuringShutDown > 0) {
                    //proveri da li je dostupna nagrada
                    if (!TelvoZa.getInstance().getPref(context).getBoolean(TelvoZa.IS_DAILY_REWARD_AVAILABLE, false)) {
                        // This is the remaining duration saved by the shutdown branch.
                        long timeToRemainingFromShutDown = TelvoZa.getInstance().getPref(context).getLong(TelvoZa.TIME_TO_NOTIFICATION, 0);

                        // For example, 600000 ms left with 240000 ms spent off gives 360000 ms. If
                        // the phone was off longer than the remainder, the result is negative and
                        // the stored deadline lies in the past, so the early-fire check on the
                        // alarm action fails and the notification is fired.
                        long newDeadLineAlarm = timeToRemainingFromShutDown - timeSpentDuringShutDown;
                        //ovde znaci da nije dostupna nagrada treba da startuje alarm i odbije vreme koliko je bio ugasen
                        String hms2 = String.format("%d min, %d sec",
                                TimeUnit.MILLISECONDS.toMinutes(newDeadLineAlarm),
                                TimeUnit.MILLISECONDS.toSeconds(newDeadLineAlarm) -
                                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(newDeadLineAlarm))
                        );
                        TelvoZa.getInstance().displayLog(context, "DRBRoadcastReceiver", "newDeadLineAlarm: " + hms2);
                        // The remainder is added to the new boot's elapsedRealtime so the deadline
                        // uses the same clock base as the alarm-action check.
                        TelvoZa.getInstance().getPref(context).edit().putLong(TelvoZa.DEADLINE_ALARM, SystemClock.elapsedRealtime() + newDeadLineAlarm).apply();
                        TelvoZa.getInstance().startAlarmFromReceiver(context);
                        TelvoZa.getInstance().displayLog(context, "DRBRoadcastReceiver", "Startovan je servis koji se opaljuje na time tick");
                        resetCountDownTimer(context);//setuje se countDownTimer sa novim vremenom
                    }
                } else {
                    //zbog neobavestavanja da je vreme promenjeno, kaznjavam korisnika tako sto alarm setujem tako da radi kao da se nije ni gasilo
                    TelvoZa.getInstance().getPref(context).edit().putLong(TelvoZa.DEADLINE_ALARM, SystemClock.elapsedRealtime() + TelvoZa.getInstance().getPref(context).getLong(TelvoZa.TIME_TO_NOTIFICATION, 0)).apply();
                    TelvoZa.getInstance().startAlarmFromReceiver(context);
                    TelvoZa.getInstance().displayLog(context, "DRBRoadcastReceiver", "Startovan je servis koji se opaljuje na time tick, a kaznjen je zbog promene vremena");
                    resetCountDownTimer(context);//setuje se countDownTimer sa novim vremenom
                }
            }
            //resetovani shutdown time posle svega
            TelvoZa.getInstance().getPref(context).edit().putLong(TelvoZa.SHUTDOWN_TIME, 0).apply();

        } else if (intent.getAction().equalsIgnoreCase(Intent.ACTION_SHUTDOWN)) {
            //setuje se vreme kada je ugasen telefon
            TelvoZa.getInstance().getPref(context).edit().putLong(TelvoZa.SHUTDOWN_TIME, System.currentTimeMillis()).apply();
            //getuje se deadline koji obelezava vreme dostize nagrade iz preferences
            long dealLineAlarm = TelvoZa.getInstance().getPref(context).getLong(TelvoZa.DEADLINE_ALARM, 0);
            // A duration is stored instead of the deadline itself, because the deadline is an
            // elapsedRealtime value that means nothing after reboot. For example, a deadline of
            // 900000 with elapsedRealtime at 300000 stores 600000. If no deadline was ever set,
            // the default 0 makes this negative.
            TelvoZa.getInstance().getPref(context).edit().putLong(TelvoZa.TIME_TO_NOTIFICATION, dealLineAlarm - SystemClock.elapsedRealtime()).apply();
            //za logovanje
            long timeToNotification = dealLineAlarm - SystemClock.elapsedRealtime();
            String hms2 = String.format("%d min, %d sec",
                    TimeUnit.MILLISECONDS.toMinutes(timeToNotification),
                    TimeUnit.MILLISECONDS.toSeconds(timeToNotification) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeToNotification))
            );
            TelvoZa.getInstance().displayLog(context, "DRBRoadcastReceiver", "SHUT_DOWN timeToNotification:" + hms2);
        }
        //vreme isteklo, alarm aktiviran
        else if (intent.getAction().equalsIgnoreCase(context.getApplicationContext().getPackageName() + TelvoZa.OPALI_NOTIFIKACIJU_SUFIX)) {
            // The alarm is ignored while a daily reward is already marked available.
            if(!TelvoZa.getInstance().getPref(context.getApplicationContext()).getBoolean(TelvoZa.IS_DAILY_REWARD_AVAILABLE, false)) {
                long deadLineAlarm = TelvoZa.getInstance().getPref(context).getLong(TelvoZa.DEADLINE_ALARM, 0);
                if(deadLineAlarm > SystemClock.elapsedRealtime()) {  //alarm je okinuo pre stvarnog vremena, pa se ponovo zakazuje
                    long timeToNotification = deadLineAlarm - SystemClock.elapsedRealtime();
                    String hms2 = String.format("%d min, %d sec",
                            TimeUnit.MILLISECONDS.toMinutes(timeToNotification),
                            TimeUnit.MILLISECONDS.toSeconds(timeToNotification) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeToNotification))
                    );
                    TelvoZa.getInstance().displayLog(context, "DRBRoadcastReceiver", "SPECIJALAN SLUCAJ -> deadLineAlarm > SystemClock.elapsedRealtime(), novo vreme:" + hms2);
                    //stopira trenutak okidanja i kreira ponovo sa novim vremenom
                    AlarmService.stopAlarm(context, context.getApplicationContext().getPackageName() + TelvoZa.OPALI_NOTIFIKACIJU_SUFIX);
                    // The pending alarm is cancelled and then rescheduled for the same stored
                    // deadline, not a new one.
                    AlarmService.startAlarm(context, deadLineAlarm);
                }else {
                    // This runs when the deadline has been reached or passed. It also runs when
                    // DEADLINE_ALARM is unset, since its default of 0 is never greater than
                    // elapsedRealtime.
                    TelvoZa.getInstance().fireNotification(context);
                }
            }
        }
    }

    /**
     * Replaces a running countdown timer with a fresh one so it counts from the rescheduled
     * deadline.
     */
    void resetCountDownTimer(Context context)
    {
        // If no timer exists, nothing is cancelled or started, so a boot never creates a timer
        // that was not already running.
        if(TelvoZa.getInstance().rewardTimer != null) {
            TelvoZa.getInstance().rewardTimer.cancel();
            TelvoZa.getInstance().rewardTimer = null;
            TelvoZa.getInstance().startCountDownTimer(context);
        }
    }

}
