package com.xy.common.xysdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.heepay.plugin.b.a_2;
import com.ss.android.common.applog.AppLog;
import com.switfpass.pay.activity.PayPlugin;
import com.xy.common.xysdk.network.NetworkCenter;
import com.ys.floatingitem.FloatingItemManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import example.GameActivity;
import stub.SdkServer;

/**
 * Each test gets a new stub server, the SDK's singletons anew and the game's meta-data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    protected SdkServer server;
    protected Application app;

    /** Points the SDK at a new stub server and gives the host app its meta-data. */
    public static SdkServer startSdk(Application app) throws Exception {
        SdkServer server = new SdkServer();
        for (Class<?> type : new Class<?>[]{XYLoginCenter.class, XYPayCenter.class, NetworkCenter.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        FloatingItemManager.destroy();
        NetworkCenter.instance().baseUrl = server.url();
        giveMetaData(app);
        PayTask.ORDERS.clear();
        PayPlugin.REQUESTS.clear();
        a_2.PAYMENTS.clear();
        AppLog.EVENTS.clear();
        AppLog.appContext = null;
        AppLog.userUniqueId = null;
        return server;
    }

    /** The host app's meta-data, as a game's manifest gives it. */
    public static void giveMetaData(Application app) {
        Bundle meta = new Bundle();
        meta.putInt("XOPENSDK_APPKEY", 5001);
        meta.putInt("AID", 77);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
    }

    /** Runs the main looper until the condition holds, while the server and io threads answer. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** Builds and resumes the activity that was started last, after checking its class. */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = startSdk(app);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected GameActivity startGame() throws Exception {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        idleUntil(() -> XYPayCenter.instance().config != null);
        return game;
    }

    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    protected <T extends Activity> T launchNext(Class<T> type) {
        return launch(type, nextStarted());
    }

    /** Logs in through the account dialog, as a player who types name and password. */
    protected void accountLogin(GameActivity game, String name, String password) throws Exception {
        server.addAccount(name, password);
        game.login();
        XYLoginActivity login = launchNext(XYLoginActivity.class);
        XYLoginDialogActivity dialog = openDialog(login, com.xy.common.xysdk.R.id.xyyou_btnAccountLogin);
        type(dialog, name, password);
        idleUntil(() -> game.user != null);
        while (nextStarted() != null) {
            // the screens of the login are done with
        }
    }

    /** Clicks a login screen button and opens the account dialog it starts. */
    protected static XYLoginDialogActivity openDialog(XYLoginActivity login, int button) {
        login.findViewById(button).performClick();
        return launch(XYLoginDialogActivity.class, shadowOf(login).getNextStartedActivityForResult().intent);
    }

    protected static void type(Activity dialog, String name, String password) {
        ((android.widget.EditText) dialog.findViewById(com.xy.common.xysdk.R.id.xyyou_accountEdit)).setText(name);
        ((android.widget.EditText) dialog.findViewById(com.xy.common.xysdk.R.id.xyyou_passwordEdit)).setText(password);
        dialog.findViewById(com.xy.common.xysdk.R.id.xyyou_btnAction).performClick();
    }
}
