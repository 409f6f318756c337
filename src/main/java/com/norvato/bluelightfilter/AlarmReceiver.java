/*
 * Applies FilterService's default filter when the daily alarm broadcast arrives.
 */
package com.norvato.bluelightfilter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the daily 6:00 alarm that SettingActivity and StartMyServiceAtBootReceiver schedule.
 * Like MyBroadcastReceiver, it is dropped while the service isn't running.
 */
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Reading the static instance once into a local keeps the null check and the call on the
        // same object.
        FilterService filterService = FilterService.instance;
        if ("ALARM_ADJUST_INTENSITY".equals(intent.getAction()) && filterService != null) {
            filterService.applyDefaultFilter();
        }
    }
}
