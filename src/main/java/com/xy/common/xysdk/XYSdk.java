/*
 * Static entry points that a host game calls at startup and from its activity lifecycle. init sets
 * debug flags on networking and payment, then sets up the login and pay centers. The lifecycle
 * methods create, show, hide and destroy the floating item, and onResume shows it only when a user
 * is logged in. Analytics calls are wrapped so that any exception they throw is swallowed.
 * requestAlertWindowPermission opens the overlay-permission settings, and
 * hasPermissionOnActivityResult re-checks the permission afterwards.
 */
package com.xy.common.xysdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.xy.common.pay.PaymentLauncher;
import com.xy.common.analytics.AppLogHelper;
import com.xy.common.xysdk.network.NetworkCenter;
import com.xy.common.xysdk.ui.XYFloatingItem;
import com.xy.common.xysdk.ui.XYLoginCenter;
import com.xy.common.xysdk.ui.XYPayCenter;
import com.ys.floatingitem.PermissionHelper;

public class XYSdk {

    /**
     * Request code 0x110 (272) is passed to startActivityForResult, so the host's onActivityResult
     * can recognise the return from the settings screen.
     */
    public static final int REQUEST_ALERT_WINDOW_PERMISSION = 0x110;

    public static boolean hasPermissionOnActivityResult(Context context) {
        return PermissionHelper.hasAlertWindowPermission(context);
    }

    public static void init(Context context, String appId) {
        init(context, appId, false);
    }

    public static void init(Context context, String appId, boolean isDebug) {
        NetworkCenter.instance().isDebug = isDebug;
        PaymentLauncher.setDebugMode(isDebug);
        // The returned instance is not used; the call only makes sure the login center exists
        // before the pay center is configured.
        XYLoginCenter.instance();
        XYPayCenter.instance().initConfig(context, appId);
    }

    public static void onCreate(Activity activity) {
        XYFloatingItem.create(activity);
    }

    public static void onDestroy(Activity activity) {
        XYFloatingItem.destroy();
    }

    public static void onPause(Activity activity) {
        XYFloatingItem.disappear();
        try {
            AppLogHelper.onPause(activity);
        } catch (Exception e) {

        }
    }

    public static void onResume(Activity activity) {
        if (XYLoginCenter.instance().isLogined()) {
            // The old item is destroyed before a new one is created for the resuming activity, so
            // two items are never shown at once.
            XYFloatingItem.destroy();
            XYFloatingItem.create(activity);
            XYFloatingItem.display();
        }
        try {
            AppLogHelper.onResume(activity);
        } catch (Exception e) {

        }
    }

    public static void requestAlertWindowPermission(Activity activity) {
        try {
            // Below API 23 nothing happens, and no toast is shown.
            if (Build.VERSION.SDK_INT >= 23) {//6.0才用动态权限
                Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                activity.startActivityForResult(intent, REQUEST_ALERT_WINDOW_PERMISSION);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The toast is shown only when building or starting the settings intent throws.
            Toast.makeText(activity, "无法直接打开授权界面，请手动设置悬浮球权限", Toast.LENGTH_LONG).show();
        }
    }

}
