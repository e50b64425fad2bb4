/*
 * Shows one shared loading dialog while SDK requests are in flight, counting open requests in
 * depth. showEvent records the event in pendingList, raises depth and restarts a 30-second
 * timeout, then shows the dialog on the outermost parent of the top activity. Each dismissDialog
 * call lowers depth, and only the call that reaches zero dismisses the dialog and drops it. The
 * timeout and the back key both force depth to zero and dismiss at once, and back also moves the
 * pending events into savedList.
 */
package com.xy.common.xysdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.view.KeyEvent;

import java.util.ArrayList;

public class DialogManager {
    /**
     * getTopActivity prefers this activity while it is not finishing, otherwise the last entry of
     * activityStack, and returns null when neither is available.
     */
    public static  Activity topActivity = null;
    private static ArrayList<Activity> activityStack = null;
    private static CountDownTimer countdownTimer = null;
    private static CountDownTimer timeoutTimer = null;
    private static ArrayList<ApiPath> savedList = null;
    private static ArrayList<ApiPath> pendingList = null;
    private static int depth = 0;
    private static Dialog dialog = null;

    public static Activity getTopActivity(){
        Activity activity = null;
        if(topActivity!=null && !topActivity.isFinishing()){
            activity = topActivity;
        }else if(activityStack!=null && activityStack.size()>0){
            activity = activityStack.get(activityStack.size() - 1);
        }
        return activity;
    }


    /**
     * Consumes back, since the dialog is not cancelable; pending events are copied into a fresh or
     * cleared savedList, and pendingList is set to null so the next addPending starts a new list.
     */
    private static DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (savedList == null) {
                    savedList = new ArrayList<ApiPath>();
                }else {
                    savedList.clear();
                }
                if (pendingList != null && pendingList.size() > 0) {
                    savedList.addAll(pendingList);
                    pendingList.clear();
                }
                depth = 0;
                pendingList = null;
                dismissDialog();
                return true;
            } else {
                return false;
            }
        }
    };

    public static void showDialog(Activity activity) {
        try {
            // The dialog is built once and reused until dismissDialog nulls it; its owner is the
            // activity from that first call, so later calls passing other activities still show it
            // on that owner.
            if (dialog == null) {
                dialog = DialogUtils.createLoadingDialog(activity, "");
                dialog.setCancelable(false);
                dialog.setOwnerActivity(activity);
                dialog.setOnKeyListener(keyListener);
            }
            if (dialog != null && !dialog.isShowing()) {
                Activity ownerActivity = dialog.getOwnerActivity();
                // Showing on a finishing owner is skipped, and any exception from building or
                // showing is swallowed.
                if (ownerActivity != null && !ownerActivity.isFinishing()) {
                    dialog.show();
                }
            }
        } catch (Exception e) {
        }
    }

    public static void showEvent(ApiPath event) {
        Activity activity = getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Walk up to the outermost parent activity
        while (activity.getParent() != null) {
            activity = activity.getParent();
        }
        addPending(event);
        incrementDepth();
        showDialog(activity);
    }

    public static void resetTimeout() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        // Each call cancels the previous timer, so onFinish runs 30 seconds after the latest
        // incrementDepth, not after the first one.
        timeoutTimer = new CountDownTimer(30000, 30000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Forcing depth to zero makes the decrement in dismissDialog land at -1, which is
                // clamped back to 0, so the dialog closes however many requests were still open.
                depth = 0;
                dismissDialog();
            }
        };
        timeoutTimer.start();
    }

    public static void addPending(ApiPath name) {
        if (pendingList == null) {
            pendingList = new ArrayList<ApiPath>();
        }
        if (name != null) {
            pendingList.add(name);
        }
    }

    public static void dismissDialog() {
        decrementDepth();
        // Example: two showEvent calls give depth 2; the first dismissDialog leaves 1 and keeps
        // the dialog up, and the second reaches 0 and dismisses it. Calls past zero are clamped,
        // so depth does not stay negative.
        if (depth <= 0) {
            depth = 0;
            try {
                if (dialog != null) {
                    Activity ownerActivity = dialog.getOwnerActivity();
                    if (ownerActivity != null && !ownerActivity.isFinishing()) {
                        dialog.dismiss();
                    }
                }
                // Nulled even when the owner is finishing, so the next showDialog builds a new
                // dialog owned by the activity it is given.
                dialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private static void incrementDepth() {
        resetTimeout();
        depth++;
    }


    private static void decrementDepth() {
        depth--;
    }
}
