/*
 * Builds a loading dialog in code, without a layout resource. It is a horizontal row of a spinner
 * and a message, padded by 16dp converted through DensityUtils. The dialog is returned unshown,
 * and the caller shows and dismisses it.
 */
package com.xy.common.xysdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class DialogUtils {
    /**
     * A plain loading dialog: a spinner and the message beside it.
     */
    public static Dialog createLoadingDialog(Activity activity, String message) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        int padding = DensityUtils.dip2px(activity, 16);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(activity));
        TextView messageView = new TextView(activity);
        messageView.setText(message);
        messageView.setPadding(padding, 0, 0, 0);
        layout.addView(messageView);

        Dialog dialog = new Dialog(activity);
        // Window features must be requested before setContentView, or Android throws, so the title
        // is removed first.
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        return dialog;
    }
}
