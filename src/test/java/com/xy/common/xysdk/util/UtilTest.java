/*
 * Tests SDK helpers without a test server: lifecycle forwarding to AppLog, the loading dialog in
 * DialogManager, the APK downloader, meta-data reading, and the preference and resource helpers.
 * setUp gives the app the meta-data from SdkTestBase.giveMetaData, ints 5001 and 77, which the
 * meta-data test reads back as text. Every test works directly on the Robolectric application and
 * the main looper, which it idles by hand where timing matters.
 */
package com.xy.common.xysdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.ss.android.common.applog.AppLog;
import com.xy.common.xysdk.R;
import com.xy.common.xysdk.XYSdk;
import com.xy.common.xysdk.ui.SdkTestBase;
import com.xy.common.xysdk.update.ApkDownloader;
import com.xy.common.xysdk.update.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SdkTestBase.giveMetaData(app);
    }

    @Test
    public void lifecycleReachesAppLog() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        AppLog.EVENTS.clear();
        XYSdk.onResume(game);
        XYSdk.onPause(game);
        assertEquals("resume Activity", AppLog.EVENTS.get(0));
        assertEquals("pause Activity", AppLog.EVENTS.get(1));
    }

    @Test
    public void loadingDialogCountsShowsAndClosesOnBack() {
        DialogManager.topActivity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogManager.showEvent(ApiPath.EVENT_LOGIN);
        DialogManager.showEvent(ApiPath.EVENT_PWD_REG);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        DialogManager.dismissDialog();
        assertTrue(dialog.isShowing());
        DialogManager.dismissDialog();
        assertFalse(dialog.isShowing());

        DialogManager.showEvent(ApiPath.EVENT_LOGIN);
        DialogManager.showEvent(ApiPath.EVENT_LOGIN);
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second.isShowing());
        second.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(second.isShowing());

        // Left open, the dialog closes itself after 30 s.
        DialogManager.showEvent(ApiPath.EVENT_LOGIN);
        Dialog third = ShadowDialog.getLatestDialog();
        // At 29 s the dialog is still up. 2 more seconds, 31 s in all, passes its 30 s limit and
        // it closes.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(29));
        assertTrue(third.isShowing());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertFalse(third.isShowing());
    }

    @Test
    public void apkDownloadIsEnqueuedAndCompletionClearsId() {
        ApkDownloader downloader = new ApkDownloader(app, "https://cdn.example/game/v2/game-2.0.apk", "Game", "update", "2.0");
        downloader.startDownload();
        long id = PreferenceHelper.getLong(app, "apkDownloadId");
        ShadowDownloadManager downloads = Shadow.extract(app.getSystemService(Context.DOWNLOAD_SERVICE));
        DownloadManager.Request request = downloads.getRequest(id);
        assertTrue(shadowOf(request).getDestination().toString().endsWith("apkDownloads/game-2.0.apk"));
        assertEquals("game-2.0.apk", downloader.fileName);

        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(-1, PreferenceHelper.getLong(app, "apkDownloadId"));
    }

    @Test
    public void appMetaDataReadsHostMetaData() throws Exception {
        assertEquals("5001", AppMetaData.getAppKey(app));
        assertEquals("77", AppMetaData.getAppId(app));
    }

    @Test
    public void utilitiesAGameMayCall() {
        PrefsUtils.putString(app, "k", "v");
        assertEquals("v", PrefsUtils.getString(app, "k"));
        PrefsUtils.remove(app, "k");
        assertEquals("", PrefsUtils.getString(app, "k"));

        assertEquals(-1, PreferenceHelper.getLong(app, "id"));
        PreferenceHelper.putLong(app, "id", 42);
        assertEquals(42, PreferenceHelper.getLong(app, "id"));

        assertEquals(R.layout.xyyou_activity_xy_login, ResourceHelper.getResourceId(app, "layout", "xyyou_activity_xy_login"));
        assertEquals(R.id.xyyou_btnGuestLogin, ResourceHelper.getResourceId(app, "id", "xyyou_btnGuestLogin"));
        assertEquals(0, ResourceHelper.getResourceId(app, "id", "no_such_view"));

        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        assertEquals("860000000000001", PreferenceUtils.getIMEI(app));
        assertEquals(DeviceUtils.getMacAddress(app), PreferenceUtils.getMacAddr(app));
    }
}
