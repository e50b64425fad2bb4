/*
 * Stand-in for the AppLog analytics SDK (the real one reports to its own server). It sends
 * nothing: it keeps the app context it was given, the user's unique id and the events it was
 * sent, and logs them.
 */
package com.ss.android.common.applog;

import android.content.Context;
import android.util.Log;

import com.ss.android.common.AppContext;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppLog {

    public static AppContext appContext;
    public static String userUniqueId;
    public static final List<String> EVENTS = new CopyOnWriteArrayList<String>();

    public static void event(String event) {
        EVENTS.add(event);
        Log.i("AppLog", event);
    }

    public static void init(Context context, AppContext app) {
        appContext = app;
        event("init " + app.getAppName() + " " + app.getChannel() + " " + app.getAid());
    }

    public static void onResume(Context context) {
        event("resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        event("pause " + context.getClass().getSimpleName());
    }

    public static void setUserUniqueID(String id) {
        userUniqueId = id;
        event("user " + id);
    }
}
