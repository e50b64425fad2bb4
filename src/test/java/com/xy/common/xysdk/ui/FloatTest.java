/*
 * Checks the floating ball and the user centre around a logged-in game. It covers the ball's size
 * and position after login, its removal on pause, on the login screen and on logout, and its
 * teardown with the activity. It also tests the ball opening FloatActivity, that screen switching
 * accounts, the overlay permission request and result, and the circle crop. Most tests use
 * loggedInGame, which keeps the ActivityController in a field so later steps can pause, resume and
 * destroy the same activity.
 */
package com.xy.common.xysdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.xy.common.xysdk.R;
import com.xy.common.xysdk.XYSdk;
import com.xy.common.xysdk.transform.CircleCropTransform;
import com.xy.common.xysdk.util.DensityUtils;
import com.ys.floatingitem.FloatingItemManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import example.GameActivity;

public class FloatTest extends SdkTestBase {

    private ActivityController<GameActivity> controller;

    private GameActivity loggedInGame() throws Exception {
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity game = controller.get();
        // Waits until the pay centre holds its config, which is set asynchronously after the
        // activity's setup.
        idleUntil(() -> XYPayCenter.instance().config != null);
        accountLogin(game, "ball01", "pw0000");
        // Pausing and resuming fires onActivityResumed for the game, the lifecycle event on which
        // the floating item attaches after the login screens.
        controller.pause().resume();
        return game;
    }

    /** The floating ball, while it is in a window. */
    private ImageView ball(GameActivity game) {
        // The shadow window manager lists the views added to windows; the first ImageView among
        // them is taken as the ball, and none means the ball is not shown.
        ShadowWindowManagerImpl windows = Shadow.extract(game.getWindowManager());
        for (View view : windows.getViews()) {
            if (view instanceof ImageView) {
                return (ImageView) view;
            }
        }
        return null;
    }

    @Test
    public void ballShowsAfterLoginHidesOnPauseAndGoesOnDestroy() throws Exception {
        GameActivity game = loggedInGame();
        ImageView ball = ball(game);
        assertNotNull(ball);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) ball.getLayoutParams();
        assertEquals(DensityUtils.dip2px(game, 50), params.width);
        assertEquals(Gravity.LEFT | Gravity.BOTTOM, params.gravity);
        // The ball's y offset is 0.3 of the screen height, measured from the bottom edge: an
        // 800-pixel-high screen gives y = 240.
        assertEquals((int) (0.3f * game.getResources().getDisplayMetrics().heightPixels), params.y);

        controller.pause();
        // Pausing the game removes the ball from the window, and resuming puts it back.
        assertNull(ball(game));
        controller.resume();
        assertNotNull(ball(game));
        controller.pause().stop().destroy();
        // Destroying the game also clears the floating item singleton.
        assertNull(FloatingItemManager.get());
    }

    @Test
    public void ballIsNotShownBeforeLogin() throws Exception {
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        assertNull(ball(controller.get()));
    }

    @Test
    public void ballStaysOffLoginScreenAndLogoutHidesIt() throws Exception {
        GameActivity game = loggedInGame();
        // Cleared here so that the following login call goes on to start the login screen.
        XYLoginCenter.instance().loginInProgress = false;
        game.login();
        launchNext(XYLoginActivity.class);
        // While the login screen is started, the ball stays out of the window; resuming the game
        // brings it back.
        assertNull(ball(game));
        controller.resume();
        assertNotNull(ball(game));

        XYLoginCenter.instance().logout(game);
        assertNull(ball(game));
    }

    @Test
    public void ballClickOpensUserCentreWhichSwitchesAccount() throws Exception {
        GameActivity game = loggedInGame();
        ball(game).performClick();
        // Clicking the ball starts FloatActivity, which shows the logged-in account's name.
        FloatActivity centre = launchNext(FloatActivity.class);
        assertEquals("ball01", ((TextView) centre.findViewById(R.id.xyyou_userName)).getText().toString());

        XYLoginCenter.instance().loginInProgress = false;
        centre.findViewById(R.id.xyyou_btnAccountChange).performClick();
        // The switch reports onLogout to the game as its latest callback, leaves nobody logged in,
        // starts XYLoginActivity and finishes the user centre.
        assertEquals("onLogout", game.callbacks.get(game.callbacks.size() - 1));
        assertFalse(XYLoginCenter.instance().isLogined());
        assertEquals(XYLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(centre.isFinishing());
    }

    @Test
    public void overlayPermissionRequestAndResult() throws Exception {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        XYSdk.requestAlertWindowPermission(game);
        ShadowActivity.IntentForResult request = shadowOf(game).getNextStartedActivityForResult();
        // The request goes out for a result, with code 0x110, to the system overlay settings page
        // for this package.
        assertEquals(0x110, request.requestCode);
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", request.intent.getAction());
        assertEquals("package:" + game.getPackageName(), request.intent.getDataString());

        // The result check follows Settings.canDrawOverlays, so toggling the shadow value flips
        // it.
        ShadowSettings.setCanDrawOverlays(false);
        assertFalse(XYSdk.hasPermissionOnActivityResult(game));
        ShadowSettings.setCanDrawOverlays(true);
        assertTrue(XYSdk.hasPermissionOnActivityResult(game));
    }

    @Test
    public void circleCropGivesSquareOfShortSide() {
        // A 40x20 source is cropped to a 20x20 square, matching its shorter side.
        Bitmap source = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        Bitmap round = new CircleCropTransform(app)
                .transform(BitmapResource.obtain(source, new BitmapPoolAdapter()), 40, 20).get();
        assertEquals(20, round.getWidth());
        assertEquals(20, round.getHeight());
    }
}
