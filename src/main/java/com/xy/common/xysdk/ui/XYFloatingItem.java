/*
 * Shows a draggable-style floating button through FloatingItemManager and wraps it in static
 * helpers. create builds a square image button once and wires its click to open FloatActivity with
 * an ActivityAnimator transition from the tapped view. Every other helper first asks
 * FloatingItemManager.get() for the current item and does nothing when it returns null, so calls
 * made before create or after destroy are ignored. The login screen, the login dialog and the
 * float screen itself are passed to the manager's activity filter.
 */
package com.xy.common.xysdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;

import com.xy.common.xysdk.util.DensityUtils;
import com.xy.common.xysdk.util.ResourceHelper;
import com.ys.floatingitem.FloatingItemListener;
import com.ys.floatingitem.FloatingItemManager;
import com.ys.fluctuation.anim.ActivityAnimator;

/**
 * describe：悬浮球类
 */
public class XYFloatingItem {

    /**
     * A new intent is built on each click, aimed at FloatActivity from whichever activity create
     * received.
     */
    private static Intent createFloatIntent(Context context) {
        return new Intent(context, FloatActivity.class);
    }

    /**
     * 悬浮球
     * @param context 上下文
     * @param onClickListener 悬浮球点击事件
     */
    protected static void addFloatingItem(Context context, View.OnClickListener onClickListener) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(ResourceHelper.getResourceId(context, "drawable", "xyyou_floating_xy"));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // 50 dp is converted to pixels for the current screen density and used for both width and
        // height, so the button stays square on every screen.
        int widthHeight = DensityUtils.dip2px(context, 50.0F);
        FloatingItemManager.with(context)//实例化
                .setView(imageView)//设置悬浮物图片
                .setWidth(widthHeight)
                .setHeight(widthHeight)
                .setHorizontalPosition(0, 0.0f)//横向位置
                .setVerticalPosition(1, 0.3f)//纵向偏移百分比
                .setLayer(3)//悬浮球所在layer
                .setAnimation(500L, new BounceInterpolator())//悬浮球的加载动画
                .setActivityFilter(false, XYLoginActivity.class, XYLoginDialogActivity.class, FloatActivity.class)//登录相关界面的过滤设置
                .setDebug(false)
                .setClickListener(onClickListener)//悬浮球点击事件
                .build();//显示悬浮球
    }

    private static void startFloatActivity(Activity activity, View button){
        ActivityAnimator.startActivity(activity, createFloatIntent(activity), button);
    }

    /**
     * 创建
     */
    public static void create(Activity activity) {
        // The null check stops repeated create calls from building a second item; the activity
        // captured by the click listener is the one passed to the first successful call.
        if (get() == null) {
            addFloatingItem(activity, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startFloatActivity(activity, v);
                }
            });
        }
    }

    /**
     * 销毁
     */
    public static void destroy() {
        // The manager's static destroy is only reached once an item exists, so calling this twice
        // is harmless.
        if (get() != null) {
            FloatingItemManager.destroy();
        }
    }

    /**
     * 隐藏
     */
    public static void disappear() {
        if (get() != null) {
            get().onHide();
        }
    }

    /**
     * 显示
     */
    public static void display() {
        if (get() != null) {
            get().onShow();
        }
    }

    /**
     * 获取悬浮球接口
     */
    public static FloatingItemListener get() {
        return FloatingItemManager.get();
    }
}
