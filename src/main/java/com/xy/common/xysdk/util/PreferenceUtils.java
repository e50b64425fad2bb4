/*
 * Gives named access to the SDK's saved login state. It covers the uid, the user's profile fields,
 * the token, the last account and guest credentials, the guest bind marker and two loading flags,
 * each under its own fixed key in PrefsUtils. String values pass straight through. Boolean flags
 * are stored as text through putFlag and read back through getFlag. The IMEI and MAC address are
 * not stored here but come from DeviceUtils on every call.
 */
package com.xy.common.xysdk.util;

import android.content.Context;

/**
 * The saved login state of the SDK, on PrefsUtils. Flags are stored as "true"/"false".
 */
public class PreferenceUtils {

    /**
     * String.valueOf turns a null Boolean into the text "null", which getFlag later reads as
     * false.
     */
    private static void putFlag(Context context, String key, Boolean value) {
        PrefsUtils.putString(context, key, String.valueOf(value));
    }

    private static Boolean getFlag(Context context, String key) {
        // Only the exact text "true" reads as true. A missing key, "false", "null" or "TRUE" all
        // give false, so the result is never null.
        return "true".equals(PrefsUtils.getString(context, key));
    }

    /**
     * Not saved: each call asks DeviceUtils again.
     */
    public static String getIMEI(Context context) {
        return DeviceUtils.getImei(context);
    }

    public static String getMacAddr(Context context) {
        return DeviceUtils.getMacAddress(context);
    }

    public static String getUid(Context context) {
        return PrefsUtils.getString(context, "uid");
    }

    public static void setUid(Context context, String value) {
        PrefsUtils.putString(context, "uid", value);
    }

    public static void setUserName(Context context, String value) {
        PrefsUtils.putString(context, "user_name", value);
    }

    public static void setUserImgUrl(Context context, String value) {
        PrefsUtils.putString(context, "user_img_url", value);
    }

    public static void setUserSex(Context context, String value) {
        PrefsUtils.putString(context, "user_sex", value);
    }

    public static void setUserLoginTime(Context context, String value) {
        PrefsUtils.putString(context, "user_login_time", value);
    }

    public static void setToken(Context context, String value) {
        PrefsUtils.putString(context, "token", value);
    }

    public static String getLastAccountLogin(Context context) {
        return PrefsUtils.getString(context, "last_account_login");
    }

    public static void setLastAccountLogin(Context context, String value) {
        PrefsUtils.putString(context, "last_account_login", value);
    }

    public static String getLastAccountPwd(Context context) {
        return PrefsUtils.getString(context, "last_account_pwd");
    }

    public static void setLastAccountPwd(Context context, String value) {
        PrefsUtils.putString(context, "last_account_pwd", value);
    }

    public static String getLastGuestLogin(Context context) {
        return PrefsUtils.getString(context, "last_guest_login");
    }

    public static void setLastGuestLogin(Context context, String value) {
        PrefsUtils.putString(context, "last_guest_login", value);
    }

    public static String getLastGuestPwd(Context context) {
        return PrefsUtils.getString(context, "last_guest_pwd");
    }

    public static void setLastGuestPwd(Context context, String value) {
        PrefsUtils.putString(context, "last_guest_pwd", value);
    }

    /**
     * Kept as free text rather than a flag, so it passes through unconverted and is not limited to
     * "true" or "false".
     */
    public static String getLastGuestIsBind(Context context) {
        return PrefsUtils.getString(context, "last_guest_is_bind");
    }

    public static void setLastGuestIsBind(Context context, String value) {
        PrefsUtils.putString(context, "last_guest_is_bind", value);
    }

    /**
     * Reads false until setLoading(true) has been stored.
     */
    public static Boolean getLoading(Context context) {
        return getFlag(context, "loading");
    }

    public static void setLoading(Context context, Boolean value) {
        putFlag(context, "loading", value);
    }

    public static Boolean getGuestLoading(Context context) {
        return getFlag(context, "guest_loading");
    }

    public static void setGuestLoading(Context context, Boolean value) {
        putFlag(context, "guest_loading", value);
    }
}
