package com.ys.floatingitem;

import android.animation.TimeInterpolator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;

import java.util.Arrays;
import java.util.List;

/**
 * The one floating item of the app. with(context) builds it; get() returns it, and destroy()
 * takes it down. It is in a window while it is shown (onShow) and the resumed activity is not
 * filtered out (onAttach / onDetach, from the activity lifecycle).
 */
public class FloatingItemManager extends FloatingItemListener implements Application.ActivityLifecycleCallbacks {

    private static FloatingItemManager sInstance;

    private final Builder builder;
    private final Application application;
    private final FloatingItem item;
    private boolean shown = false;
    private boolean attached = true;
    private boolean added = false;

    private FloatingItemManager(Builder builder) {
        this.builder = builder;
        Context context = builder.context;
        // An activity's own window needs no permission; otherwise an overlay needs it, and a toast
        // window is the way around.
        item = context instanceof Activity || PermissionHelper.hasAlertWindowPermission(context)
                ? new WindowFloatingItem(context) : new ToastFloatingItem(context);
        onLayout();
        item.setView(builder.view);
        if (context instanceof Activity) {
            attached = !builder.isFiltered((Activity) context);
        }
        application = (Application) context.getApplicationContext();
        application.registerActivityLifecycleCallbacks(this);
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static FloatingItemListener get() {
        return sInstance;
    }

    public static void destroy() {
        if (sInstance != null) {
            sInstance.onHide();
            sInstance.application.unregisterActivityLifecycleCallbacks(sInstance);
            sInstance = null;
        }
    }

    @Override
    public void onShow() {
        shown = true;
        update();
    }

    @Override
    public void onHide() {
        shown = false;
        update();
    }

    @Override
    void onLayout() {
        DisplayMetrics metrics = builder.context.getResources().getDisplayMetrics();
        item.setSize(builder.width, builder.height);
        item.setPosition(builder.horizontalGravity | builder.verticalGravity,
                (int) (builder.horizontalShare * metrics.widthPixels),
                (int) (builder.verticalShare * metrics.heightPixels));
    }

    @Override
    void onAttach() {
        attached = true;
        update();
    }

    @Override
    void onDetach() {
        attached = false;
        update();
    }

    private void update() {
        boolean visible = shown && attached;
        if (visible == added) {
            return;
        }
        added = visible;
        LogUtils.log(visible ? "show" : "remove");
        if (!visible) {
            item.remove();
            return;
        }
        item.show();
        if (builder.animationDuration > 0) {
            builder.view.setScaleX(0f);
            builder.view.setScaleY(0f);
            builder.view.animate().scaleX(1f).scaleY(1f)
                    .setDuration(builder.animationDuration)
                    .setInterpolator(builder.interpolator)
                    .start();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (builder.isFiltered(activity)) {
            onDetach();
        } else {
            onAttach();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    public static class Builder {
        private final Context context;
        private View view;
        private int width;
        private int height;
        private int horizontalGravity = Gravity.LEFT;
        private float horizontalShare;
        private int verticalGravity = Gravity.TOP;
        private float verticalShare;
        private long animationDuration;
        private TimeInterpolator interpolator;
        private boolean showOnListed;
        private List<Class<?>> activities = Arrays.asList();

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        /**
         * @param fromEdge 0 counts from the left edge, 1 from the right
         * @param share    the distance from that edge, as a share of the screen's width
         */
        public Builder setHorizontalPosition(int fromEdge, float share) {
            horizontalGravity = fromEdge == 0 ? Gravity.LEFT : Gravity.RIGHT;
            horizontalShare = share;
            return this;
        }

        /**
         * @param fromEdge 0 counts from the top edge, 1 from the bottom
         * @param share    the distance from that edge, as a share of the screen's height
         */
        public Builder setVerticalPosition(int fromEdge, float share) {
            verticalGravity = fromEdge == 0 ? Gravity.TOP : Gravity.BOTTOM;
            verticalShare = share;
            return this;
        }

        /**
         * The item's layer above its window, as the view's elevation.
         */
        public Builder setLayer(int layer) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                view.setElevation(layer);
            }
            return this;
        }

        /**
         * The grow-in animation played each time the item is shown.
         */
        public Builder setAnimation(long duration, TimeInterpolator interpolator) {
            this.animationDuration = duration;
            this.interpolator = interpolator;
            return this;
        }

        /**
         * @param showOnListed false keeps the item off the listed activities, true shows it on
         *                     them alone
         */
        public Builder setActivityFilter(boolean showOnListed, Class<?>... activities) {
            this.showOnListed = showOnListed;
            this.activities = Arrays.asList(activities);
            return this;
        }

        public Builder setDebug(boolean debug) {
            LogUtils.setDebug(debug);
            return this;
        }

        public Builder setClickListener(View.OnClickListener listener) {
            view.setOnClickListener(listener);
            return this;
        }

        private boolean isFiltered(Activity activity) {
            return activities.contains(activity.getClass()) != showOnListed;
        }

        public FloatingItemListener build() {
            destroy();
            sInstance = new FloatingItemManager(this);
            return sInstance;
        }
    }
}
