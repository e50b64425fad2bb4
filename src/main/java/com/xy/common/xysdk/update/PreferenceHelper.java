/*
 * Reads and writes long values in one private SharedPreferences file, which ApkDownloader uses to
 * keep its download id between calls.
 */
package com.xy.common.xysdk.update;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {
    /**
     * Every method reads this field at call time, so changing it switches all of them to another
     * file.
     */
    public static String PREFS_NAME = "VersionUpdate";

    /**
     * Returns -1 when the key is absent, the value ApkDownloader treats as no pending download.
     */
    public static long getLong(Context context, String key) {
        return getLongOrDefault(context, key, -1);
    }

    /**
     * commit writes synchronously and returns whether the write succeeded.
     */
    public static boolean putLong(Context context, String key, long value) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    public static long getLongOrDefault(Context context, String key, long defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getLong(key, defaultValue);
    }

    public static boolean remove(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        return editor.commit();
    }
}
