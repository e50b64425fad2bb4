/*
 * Stand-in for the AppLog analytics SDK's EventUtils: the events go to the AppLog stand-in.
 */
package com.ss.android.common.lib;

import com.ss.android.common.applog.AppLog;

public class EventUtils {
    public static void setRegister(String type, boolean success) {
        AppLog.event("register " + type + " " + success);
    }
}
