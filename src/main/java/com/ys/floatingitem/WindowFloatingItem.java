/*
 * Shows a view as a floating item by adding it to a WindowManager with non-focusable, non-modal
 * layout params. show picks the window type by platform version and permission: an application
 * window for an activity context, else an overlay or phone window when the alert-window permission
 * is held, a permission request on versions before M, or a toast window where no permission is
 * required. setSize, setPosition and setView only fill the params and the view, so they must come
 * before show, while setX and updatePosition move an already added view in place.
 */
package com.ys.floatingitem;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

class WindowFloatingItem extends FloatingItem {

    private final Context context;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams layoutParams;
    private int x;
    private int y;
    private View view;

    WindowFloatingItem(Context context) {
        this.context = context;
        // The activity's own window manager is needed for the TYPE_APPLICATION attempt in
        // addWindowView; other contexts use the system service.
        if (this.context instanceof Activity) {
            this.windowManager = ((Activity) this.context).getWindowManager();
        } else {
            this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        this.layoutParams = new WindowManager.LayoutParams();
        layoutParams.format = PixelFormat.RGBA_8888;
        // No-limits lets the view extend past the screen edges, and watch-outside-touch reports
        // touches that land outside it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        layoutParams.windowAnimations = 0;

    }

    @Override
    void setAlpha(float alpha) {
        // Requires setView first, since the stored view is used directly.
        view.setAlpha(alpha);
    }

    @Override
    void setX(int x) {
        // Keeps the cached x in step with the params so getX reflects the move; y is left as it
        // was.
        layoutParams.x = this.x = x;

        try {
            windowManager.updateViewLayout(view, layoutParams);
        } catch (Exception e) {
            LogUtils.log("TYPE_PHONE.updateXY 失败");
        }
    }

    /**
     * Tries an application window first, only for an activity context; if that throws, success
     * stays false and an overlay (O and later) or phone window is tried when permission is held.
     * Each failure calls remove, whose own exception is swallowed, and with no activity and no
     * permission nothing is shown.
     */
    private void addWindowView() {
        boolean success = false;
        if (context instanceof Activity) {
            try {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
                windowManager.addView(view, layoutParams);
                success = true;
            } catch (Exception e) {
                remove();
                LogUtils.log("TYPE_APPLICATION 失败");
            }
        }
        if (!success && PermissionHelper.hasAlertWindowPermission(context)) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                }
                windowManager.addView(view, layoutParams);
            } catch (Exception e) {
                remove();
                LogUtils.log("TYPE_PHONE or TYPE_APPLICATION_OVERLAY 失败");
            }
        }
    }

    @Override
    public void show() {
        // From N_MR1 up, addWindowView always decides; below that, a required permission leads to
        // addWindowView on M and later or to an asynchronous request on older versions, where the
        // view is added in onGranted. For example, API 23 with permission required and an activity
        // context gets an application window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            addWindowView();
        } else {
            if (PermissionHelper.isRequired()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    addWindowView();
                } else {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                    PermissionHelper.request(context, new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            try {
                                windowManager.addView(view, layoutParams);
                            } catch (Exception e) {
                                remove();
                                LogUtils.log("TYPE_PHONE 失败");
                            }
                        }

                        @Override
                        public void onDenied() {

                        }
                    });
                }
            } else {
                try {
                    // No permission required: a toast window is added directly.
                    layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                    windowManager.addView(view, layoutParams);
                } catch (Exception e) {
                    remove();
                    LogUtils.log("TYPE_TOAST 失败");

                }
            }
        }
    }

    @Override
    public void setSize(int width, int height) {
        // Takes effect on the next addView or updateViewLayout; nothing is pushed to an attached
        // window here.
        layoutParams.width = width;
        layoutParams.height = height;


    }

    @Override
    public void setPosition(int gravity, int x, int y) {
        layoutParams.gravity = gravity;
        layoutParams.x = this.x = x;
        layoutParams.y = this.y = y;
    }

    @Override
    public void setView(View view) {
        this.view = view;
    }

    @Override
    public void remove() {
        try {
            // Removing a view that was never added throws, and that is swallowed, so remove can be
            // called before show or repeated without effect.
            windowManager.removeView(view);
        } catch (Exception e) {

        }
    }

    @Override
    public void updatePosition(int x, int y) {
        // Cached and param coordinates change together; if the view is not attached,
        // updateViewLayout throws and the move is only logged.
        layoutParams.x = this.x = x;
        layoutParams.y = this.y = y;
        try {
            windowManager.updateViewLayout(view, layoutParams);
        } catch (Exception e) {
            LogUtils.log("TYPE_PHONE.updateXY 失败");

        }
    }

    @Override
    int getX() {
        return x;
    }

    @Override
    int getY() {
        return y;
    }
}
