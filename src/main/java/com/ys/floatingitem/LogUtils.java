/*
 * Switches the floating item's logging; messages reach Log.d under the tag FloatingItem only after
 * setDebug(true).
 */
package com.ys.floatingitem;

import android.util.Log;

class LogUtils {

    private static boolean debug = false;

    static void setDebug(boolean value) {
        debug = value;
    }

    static void log(String message) {
        if (debug) {
            Log.d("FloatingItem", message);
        }
    }
}
