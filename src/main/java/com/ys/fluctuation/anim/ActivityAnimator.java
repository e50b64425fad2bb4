/*
 * Starts an activity with a scale-up transition, so the new screen grows out of the given view.
 */
package com.ys.fluctuation.anim;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.view.View;

public class ActivityAnimator {
    /**
     * Starts the activity growing out of the given view.
     */
    public static void startActivity(Activity activity, Intent intent, View view) {
        // The start rectangle is the whole view, from 0,0 at its full size.
        ActivityOptions options = ActivityOptions.makeScaleUpAnimation(view, 0, 0, view.getWidth(), view.getHeight());
        activity.startActivity(intent, options.toBundle());
    }
}
