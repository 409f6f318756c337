/*
 * Routes notification broadcasts to the running FilterService through its static instance: the
 * switch action toggles the overlay, and the adjust action steps the intensity up or down.
 */
package com.norvato.bluelightfilter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class MyBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        FilterService filterService = FilterService.instance;
        if (intent.getAction().equals("ACTION_SWTICH_FILTER")) {
            if (filterService != null) {
                filterService.toggleFilter();
            }
        } else if (intent.getAction().equals("ADJUST_INTENSITY")) {
            Bundle extras = intent.getExtras();
            // The broadcast is ignored when the extras or the intensity key are missing or no
            // service is running; values other than add and minus do nothing.
            if (extras != null && extras.containsKey("intensity") && filterService != null) {
                String intensity = extras.getString("intensity");
                if (intensity.equals("add")) {
                    filterService.increaseIntensity();
                } else if (intensity.equals("minus")) {
                    filterService.decreaseIntensity();
                }
            }
        }
    }
}
