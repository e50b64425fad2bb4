/*
 * Shows a view as a floating item by driving a Toast's internal TN object through reflection
 * rather than through Toast.show. setView stores the view on the toast and then hooks it, copying
 * the current width and height into TN's window params, so setSize must be called before setView
 * to take effect. show and remove then invoke TN's own show and hide methods.
 */
package com.ys.floatingitem;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

class ToastFloatingItem extends FloatingItem {

    private Toast toast;

    private Object toastTn;
    private Method showMethod;
    private Method hideMethod;
    private int width;
    private int height;

    ToastFloatingItem(Context context) {
        toast = new Toast(context);
    }

    // Reaches into the toast's internal TN object to show and hide it directly
    private void hookToast() {
        try {
            // Any reflective failure here is only printed and can leave showMethod or hideMethod
            // null; show and remove then throw inside their own try blocks and just print again.
            Field mTNField = toast.getClass().getDeclaredField("mTN");
            mTNField.setAccessible(true);

            toastTn = mTNField.get(toast);

            showMethod = toastTn.getClass().getMethod("show");
            hideMethod = toastTn.getClass().getMethod("hide");

            Field mParamsField = toastTn.getClass().getDeclaredField("mParams");
            mParamsField.setAccessible(true);
            WindowManager.LayoutParams mParams = (WindowManager.LayoutParams) mParamsField.get(toastTn);
            // Not focusable and not touch-modal, so key input stays with the app and touches
            // outside the view go to the windows behind it; window animations are turned off.
            mParams.flags =
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            mParams.width = width;
            mParams.height = height;
            mParams.windowAnimations = 0;

            Field mNextViewField = toastTn.getClass().getDeclaredField("mNextView");
            mNextViewField.setAccessible(true);

            // Hands the toast's view to TN through mNextView before TN's show is invoked.
            mNextViewField.set(toastTn, toast.getView());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        try {
            showMethod.invoke(toastTn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setSize(int width, int height) {
        // Only stored here; applied to the window params when setView runs hookToast.
        this.width = width;
        this.height = height;
    }

    @Override
    public void setPosition(int gravity, int x, int y) {
        // Applied to the Toast itself, not to the hooked window params.
        toast.setGravity(gravity, x, y);
    }

    @Override
    public void setView(View view) {
        toast.setView(view);
        hookToast();
    }

    @Override
    public void remove() {
        try {
            hideMethod.invoke(toastTn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
