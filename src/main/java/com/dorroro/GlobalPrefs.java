/*
 * Wraps one private SharedPreferences file, "global-conf", with static getters and setters for
 * booleans and longs under caller-supplied keys.
 */
package com.dorroro;

import android.content.Context;
import android.content.SharedPreferences;

public class GlobalPrefs {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("global-conf", Context.MODE_PRIVATE);
    }

    public static void putLong(Context context, String key, long value) {
        // apply() updates the in-memory value at once and writes to disk in the background, so a
        // read straight after sees the new value.
        prefs(context).edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return prefs(context).getLong(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
