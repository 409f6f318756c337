/*
 * Runs after the device finishes booting. It starts FilterService if auto-launch is saved, and
 * re-arms the daily 6:00 intensity broadcast if the alarm setting is on, using the same intent and
 * timing as the settings screen.
 */
package com.norvato.bluelightfilter;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

@SuppressLint("WrongConstant")
public class StartMyServiceAtBootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Other broadcast actions are ignored.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            if (SettingsStore.getAutoLaunch(context)) {
                Intent serviceIntent = new Intent(context, FilterService.class);
                context.startService(serviceIntent);
            }
            if (SettingsStore.getAlarmStatus(context)) {
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                Intent alarmIntent = new Intent(context, AlarmReceiver.class);
                alarmIntent.setAction("ALARM_ADJUST_INTENSITY");
                // Request code 217 and the action match the settings screen's alarm, so both build
                // the same broadcast.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 217,
                        alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                Calendar startCalendar = Calendar.getInstance();
                startCalendar.setTimeInMillis(System.currentTimeMillis());
                long now = startCalendar.getTimeInMillis();
                startCalendar.set(Calendar.HOUR_OF_DAY, 6);
                startCalendar.set(Calendar.MINUTE, 0);
                // A boot at 14:30 schedules tomorrow 06:00, and a boot at 05:10 schedules today
                // 06:00; seconds carry over from the boot time.
                if (now > startCalendar.getTimeInMillis()) {
                    startCalendar.add(Calendar.DATE, 1);
                }
                alarmManager.setInexactRepeating(AlarmManager.RTC,
                        startCalendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
            }
        }
    }
}
