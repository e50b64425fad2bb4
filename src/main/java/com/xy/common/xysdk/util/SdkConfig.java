package com.xy.common.xysdk.util;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the game's optional assets/xysdk.properties; its XOPENSDK_APPKEY and AID win over the
 * manifest meta-data of the same names. Without the file, or the key, the value is "".
 */
public class SdkConfig {

    private static String read(Context context, String key) {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open("xysdk.properties")) {
            properties.load(in);
        } catch (Exception e) {
            return "";
        }
        return properties.getProperty(key, "").trim();
    }

    public static String readAppKey(Context context) {
        return read(context, "XOPENSDK_APPKEY");
    }

    public static String readAppId(Context context) {
        return read(context, "AID");
    }
}
