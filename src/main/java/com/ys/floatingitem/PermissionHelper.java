package com.ys.floatingitem;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * The overlay (SYSTEM_ALERT_WINDOW) permission. Before M it is granted at install.
 */
public class PermissionHelper {

    public static boolean hasAlertWindowPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /**
     * From KitKat on, an overlay window may be refused, so its permission is checked before it is
     * added; below that a toast window is used.
     */
    static boolean isRequired() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    static void request(Context context, PermissionCallback callback) {
        if (hasAlertWindowPermission(context)) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }
}
