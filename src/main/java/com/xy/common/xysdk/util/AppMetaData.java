/*
 * Resolves the app key and app id, first from SdkConfig and, only when that value is empty, from
 * the integer meta-data in the application's manifest.
 */
package com.xy.common.xysdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppMetaData {
    public static String getAppKey(Context context) throws PackageManager.NameNotFoundException {
        String key = SdkConfig.readAppKey(context);
        if(StringUtils.isEmpty(key)){
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // With no meta-data bundle the key becomes "0", and a missing entry also reads as 0
            // because Bundle.getInt falls back to 0, so this branch never returns an empty key.
            key = "" + (appInfo.metaData == null ? 0 : appInfo.metaData.getInt("XOPENSDK_APPKEY"));
        }
        return key;
    }
    public static String getAppId(Context context) throws PackageManager.NameNotFoundException {
        String key = SdkConfig.readAppId(context);
        if(StringUtils.isEmpty(key)){
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Unlike getAppKey, a missing bundle leaves key exactly as SdkConfig returned it, so
            // the result can still be empty.
            if(appInfo.metaData!=null){
                key = String.valueOf(appInfo.metaData.getInt("AID"));
            }
        }
        return key;
    }
}
