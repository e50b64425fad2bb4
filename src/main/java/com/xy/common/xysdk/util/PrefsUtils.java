/*
 * Wraps one named SharedPreferences file for string reads, writes, removal and clearing, and
 * separately checks whether any network is connected. Every preference method opens the same file
 * name in multi-process mode and writes with commit, so each write completes synchronously on the
 * calling thread.
 */
package com.xy.common.xysdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class PrefsUtils {
    public static String getString(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.xy.chuanqilaile", Context.MODE_MULTI_PROCESS);
        // Missing keys read as an empty string, so a stored empty value and an absent key look the
        // same to callers.
        return sharedPreferences.getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.xy.chuanqilaile", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // commit returns a success flag, which is ignored here and in the other writers.
        editor.commit();
    }

    // 检测网络
    public static boolean isNetworkConnected(Context context) {
        boolean result = false;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity manager is only logged, and the result stays false.
        if (cm == null) {
            Log.w("Utils", "couldn't get connectivity manager");
        } else {
            NetworkInfo[] networkInfos = cm.getAllNetworkInfo();
            if (networkInfos != null) {
                // Stops at the first network in the CONNECTED state; connecting or suspended
                // networks do not count.
                for (int i = 0; i < networkInfos.length; i++) {
                    if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    public static void clear(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.xy.chuanqilaile", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();
    }

    public static void remove(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.xy.chuanqilaile", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        editor.commit();
    }

}
