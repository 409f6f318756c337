/*
 * Reads and writes the app's user settings as typed key–value pairs in the private
 * SharedPreferences file "MY_SETTING". Every getter opens that file and returns a fixed default
 * when the key has never been written, for example "FFC800" for the color string, 100 for alpha
 * and true for autolaunch, showicon and showresettext. Every setter writes one key and calls
 * commit, which writes to storage synchronously on the calling thread, so a read straight after a
 * set sees the new value. disabletouchthrough and showresettext have getters but no setter in this
 * class, so nothing here moves them off their defaults.
 */
package com.norvato.bluelightfilter;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsStore {
    /**
     * Returns the color as a string of six hex digits by default, with no leading '#' and no alpha
     * part.
     */
    public static String getColorString(Context context) {
        SharedPreferences sp = context.getSharedPreferences("MY_SETTING", Context.MODE_PRIVATE);
        return sp.getString("colorstring", "FFC800");
    }

    /**
     * Stores the string as given; no format check happens here, so a malformed value is read back
     * unchanged by getColorString.
     */
    public static void setColorString(Context context, String value) {
        SharedPreferences sp = context.getSharedPreferences("MY_SETTING", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("colorstring", value);
        editor.commit();
    }

    /**
     * Defaults to 0 when unset; no range is enforced, so callers must keep it within whatever list
     * they index.
     */
    public static int getColorIndex(Context context) {
        SharedPreferences sp = context.getSharedPreferences("MY_SETTING", Context.MODE_PRIVATE);
        return sp.getInt("colorindex", 0);
    }

    public static void setColorIndex(Context context, int value) {
        SharedPreferences sp = context.getSharedPreferences("MY_SETTING", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("colorindex", value);
        editor.commit();
    }

    /**
     * Defaults to 100; any int is stored without clamping.
     */
    public static int getAlpha(Context context) {
        SharedPreferences sp = context.getSharedPreferences("MY_SETTING", Context.MODE_PRIVATE);
        return sp.getInt("alpha", 100);
    }

    public static void setAlpha(Context context, int value) {
        SharedPreferences sp = context.getSharedPreferences("MY_SETTING", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("alpha", value);
        editor.commit();
    }

    /**
     * Defaults to false until setHasSentBitly(true) has been committed.
     */
    public static boolean getHasSentBitly(Context context) {
        SharedPreferences sp = context.getSharedPreferences("MY_SETTING", Context.MODE_PRIVATE);
        return sp.getBoolean("hassentbitly", false);
    }

    public static void setHasSentBitly(Context context, boolean value) {
        SharedPreferences sp = context.getSharedPreferences("MY_SETTING", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("hassentbitly", value);
        editor.commit();
    }

    /**
     * Read-only here; it returns false unless some other writer has set the key.
     */
    public static boolean getDisableTouchThrough(Context context) {
        SharedPreferences sp = context.getSharedPreferences("MY_SETTING", Context.MODE_PRIVATE);
        return sp.getBoolean("disabletouchthrough", false);
    }

    /**
     * Read-only here; it returns true unless some other writer has set the key.
     */
    public static boolean getShowResetText(Context context) {
        SharedPreferences sp = context.getSharedPreferences("MY_SETTING", Context.MODE_PRIVATE);
        return sp.getBoolean("showresettext", true);
    }

    public static boolean getAutoLaunch(Context context) {
        SharedPreferences sp = context.getSharedPreferences("MY_SETTING", Context.MODE_PRIVATE);
        return sp.getBoolean("autolaunch", true);
    }

    public static void setAutoLaunch(Context context, boolean value) {
        SharedPreferences sp = context.getSharedPreferences("MY_SETTING", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("autolaunch", value);
        editor.commit();
    }

    public static boolean getShowIcon(Context context) {
        SharedPreferences sp = context.getSharedPreferences("MY_SETTING", Context.MODE_PRIVATE);
        return sp.getBoolean("showicon", true);
    }

    public static void setShowIcon(Context context, boolean value) {
        SharedPreferences sp = context.getSharedPreferences("MY_SETTING", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("showicon", value);
        editor.commit();
    }

    /**
     * Defaults to false, so a fresh install reads as no alarm status set.
     */
    public static boolean getAlarmStatus(Context context) {
        SharedPreferences sp = context.getSharedPreferences("MY_SETTING", Context.MODE_PRIVATE);
        return sp.getBoolean("alarmstatus", false);
    }

    public static void setAlarmStatus(Context context, boolean value) {
        SharedPreferences sp = context.getSharedPreferences("MY_SETTING", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("alarmstatus", value);
        editor.commit();
    }

    /**
     * The default is a non-null empty string, so callers get a String even before setUuid runs.
     */
    public static String getUuid(Context context) {
        SharedPreferences sp = context.getSharedPreferences("MY_SETTING", Context.MODE_PRIVATE);
        return sp.getString("uuid", "");
    }

    public static void setUuid(Context context, String value) {
        SharedPreferences sp = context.getSharedPreferences("MY_SETTING", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("uuid", value);
        editor.commit();
    }

    /**
     * Defaults to 0; counting up is done by callers reading this value and passing the new one to
     * setOpenTimeCount.
     */
    public static int getOpenTimeCount(Context context) {
        SharedPreferences sp = context.getSharedPreferences("MY_SETTING", Context.MODE_PRIVATE);
        return sp.getInt("opentimecount", 0);
    }

    public static void setOpenTimeCount(Context context, int value) {
        SharedPreferences sp = context.getSharedPreferences("MY_SETTING", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("opentimecount", value);
        editor.commit();
    }
}
