/*
 * Static wrappers that forward app lifecycle, startup and user-id calls to AppLog, plus one
 * registration event to EventUtils. Nothing is stored here; init passes its three values to AppLog
 * through an anonymous AppContext. onResume and onPause simply relay to AppLog.
 */
package com.xy.common.analytics;

import android.content.Context;

import com.ss.android.common.AppContext;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.lib.EventUtils;

/**
 * The type App log helper. AppLog 统计的封装
 */
public class AppLogHelper {

    public static void onResume(Context context) {
        AppLog.onResume(context);
    }

    public static void init(Context context, final String appName, final String channel, final int aid) {
        // The anonymous AppContext captures the final parameters, so each getter returns the
        // values given to this call.
        AppLog.init(context, new AppContext() {
            @Override
            public String getAppName() {
                return appName;
            }

            @Override
            public String getChannel() {
                return channel;
            }

            @Override
            public int getAid() {
                return aid;
            }
        });
    }

    public static void setUserUniqueId(String uuid) {
        AppLog.setUserUniqueID(uuid);
    }

    /**
     * 注册事件统计，并清空用户唯一ID
     *
     * @param account 用户账号
     * @param isNew   是否是新用户
     */
    public static void setRegisterState(String account, boolean isNew) {
        EventUtils.setRegister(account, isNew);
        // The unique id is reset only after the registration event has been recorded.
        AppLog.setUserUniqueID("");
    }

    public static void onPause(Context context) {
        AppLog.onPause(context);
    }
}
