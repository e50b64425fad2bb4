/*
 * Drives the SDK's login flows under Robolectric against the SdkServer that SdkTestBase starts
 * anew for each test. The game calls login, and the test launches each started XYLoginActivity or
 * dialog activity by hand. It then clicks their views and waits with idleUntil for the server's
 * answers to reach the main looper. Assertions read the game's user and callbacks, the requests
 * the server recorded (server.last gives the newest parameters sent to a path) and what
 * PreferenceUtils saved. XYLoginCenter is a singleton with a loginInProgress flag, so tests that
 * open the login a second time first reset that flag and game.user.
 */
package com.xy.common.xysdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ss.android.common.applog.AppLog;
import com.xy.common.xysdk.R;
import com.xy.common.xysdk.XYSdk;
import com.xy.common.xysdk.util.AesUtils;
import com.xy.common.xysdk.util.PreferenceUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import javax.crypto.Cipher;

import example.GameActivity;
import stub.SdkServer;

public class LoginTest extends SdkTestBase {

    /**
     * Asks the game to log in and builds the XYLoginActivity that call started; launchNext fails
     * the test if the next started activity has another class.
     */
    private XYLoginActivity openLogin(GameActivity game) {
        game.login();
        return launchNext(XYLoginActivity.class);
    }

    /**
     * The bind offer is started only after the guest login's server round trip, so this waits for
     * it instead of reading the started-for-result queue at once.
     */
    private ShadowActivity.IntentForResult clickGuest(XYLoginActivity login) throws Exception {
        login.findViewById(R.id.xyyou_btnGuestLogin).performClick();
        return bindOffer(login);
    }

    /**
     * Polls the login activity's started-for-result queue until an entry with request code 18
     * turns up. The one-element array lets the lambda pass the found entry back out. Each poll
     * takes the entry it reads off the queue, so an entry with another request code is dropped,
     * not kept for later.
     */
    private ShadowActivity.IntentForResult bindOffer(XYLoginActivity login) throws Exception {
        ShadowActivity.IntentForResult[] bind = new ShadowActivity.IntentForResult[1];
        idleUntil(() -> (bind[0] = shadowOf(login).getNextStartedActivityForResult()) != null && bind[0].requestCode == 18);
        return bind[0];
    }

    /**
     * Game id g7 goes to the config request. The AppLog id and name come from the server's answer,
     * while the channel does not.
     */
    @Test
    public void initFetchesConfigAndStartsAppLog() throws Exception {
        server.appLogId = "321";
        server.appLogName = "xygame";
        XYSdk.init(app, "g7", false);
        idleUntil(() -> XYPayCenter.instance().config != null);
        assertEquals("g7", XYPayCenter.instance().config.appId);
        assertEquals("1001", XYPayCenter.instance().config.resourceId);
        assertEquals("g7", server.last("/mgsdk/sdkconfig").get("gameid"));
        // The server holds the id as the text 321 and AppLog reports the int 321, so the SDK
        // parses it on the way.
        assertEquals(321, AppLog.appContext.getAid());
        assertEquals("xygame", AppLog.appContext.getAppName());
        // 77 is the AID meta-data that giveMetaData puts in the manifest, not a server value.
        assertEquals("77", AppLog.appContext.getChannel());
    }

    /**
     * A guest who declines binding still gets logged in. Back on the bind dialog returns its
     * result to the login activity, which logs the game in as the guest and saves the guest's name
     * and the guest loading flag.
     */
    @Test
    public void unboundGuestIsOfferedBindingAndCancelLogsIn() throws Exception {
        GameActivity game = startGame();
        XYLoginActivity login = openLogin(game);
        ShadowActivity.IntentForResult bind = clickGuest(login);
        assertEquals(18, bind.requestCode);
        assertEquals(2, bind.intent.getIntExtra("login_or_register", 0));
        // The guest name is the one the server received in the one-key request, so the later
        // nickname check ties the login to that request.
        String guestName = server.last("/mgsdk/account/onekeylogin").get("onekeyname");

        XYLoginDialogActivity dialog = launch(XYLoginDialogActivity.class, bind.intent);
        assertEquals("立即绑定", ((android.widget.TextView) dialog.findViewById(R.id.xyyou_btnAction)).getText().toString());
        dialog.onBackPressed();
        // The activities here were built by hand, so the dialog's result code is handed to the
        // login activity explicitly rather than delivered by Robolectric.
        shadowOf(login).receiveResult(bind.intent, shadowOf(dialog).getResultCode(), null);

        // The user id must be the guest_uid extra that the login activity put on the bind intent.
        assertEquals(bind.intent.getStringExtra("guest_uid"), game.user.id);
        assertEquals(guestName, game.user.nickName);
        assertTrue(login.isFinishing());
        assertEquals(guestName, PreferenceUtils.getLastGuestLogin(app));
        assertTrue(PreferenceUtils.getGuestLoading(app));
    }

    /**
     * Binding the guest to a typed name and password finishes the dialog with RESULT_OK and logs
     * the game in under the new name. It also sends the guest's uid to banguser. Once the login
     * activity gets that result, it saves the guest as bound with the text 1.
     */
    @Test
    public void bindingGuestLogsInAndMarksItBound() throws Exception {
        GameActivity game = startGame();
        XYLoginActivity login = openLogin(game);
        ShadowActivity.IntentForResult bind = clickGuest(login);
        String guestName = server.last("/mgsdk/account/onekeylogin").get("onekeyname");
        XYLoginDialogActivity dialog = launch(XYLoginDialogActivity.class, bind.intent);
        dialog.findViewById(R.id.xyyou_btnAction).performClick();
        type(dialog, "player9", "secret9");
        idleUntil(dialog::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        assertEquals("player9", game.user.nickName);
        assertEquals(bind.intent.getStringExtra("guest_uid"), server.last("/mgsdk/account/banguser").get("uid"));
        assertTrue(server.isGuestBound(guestName));
        shadowOf(login).receiveResult(bind.intent, Activity.RESULT_OK, null);
        assertEquals("1", PreferenceUtils.getLastGuestIsBind(app));
        assertTrue(login.isFinishing());

        // Reopened, the saved (now bound) guest logs in by itself.
        game.user = null;
        // Reset by hand together with game.user, so the second openLogin starts from the same
        // state as a first login.
        XYLoginCenter.instance().loginInProgress = false;
        XYLoginActivity again = openLogin(game);
        // With the saved guest marked bound, no click is needed: the new login activity finishes
        // by itself, and a new one-key request carries the same guest name.
        idleUntil(again::isFinishing);
        assertEquals(bind.intent.getStringExtra("guest_uid"), game.user.id);
        assertEquals(guestName, server.last("/mgsdk/account/onekeylogin").get("onekeyname"));
    }

    /**
     * A wrong password shows the error toast and leaves game.user null. The dialog stays open, so
     * the right password is typed into the same dialog. The appid 5001 in the login request is the
     * XOPENSDK_APPKEY meta-data.
     */
    @Test
    public void accountLoginRightAndWrongPassword() throws Exception {
        GameActivity game = startGame();
        server.addAccount("alice1", "pw1234");
        XYLoginActivity login = openLogin(game);
        XYLoginDialogActivity dialog = openDialog(login, R.id.xyyou_btnAccountLogin);

        type(dialog, "alice1", "wrong");
        idleUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(game.user);

        type(dialog, "alice1", "pw1234");
        idleUntil(dialog::isFinishing);
        assertEquals("alice1", game.user.nickName);
        assertEquals("alice1", PreferenceUtils.getLastAccountLogin(app));
        assertEquals("5001", server.last("/mgsdk/account/login").get("appid"));
    }

    @Test
    public void failedSavedAccountLoginsReachGameAsErrors() throws Exception {
        GameActivity game = startGame();
        accountLogin(game, "dave12", "pw1111");
        int before = game.callbacks.size();

        // An answer that can't be decrypted is an error, and the user logged in stays so.
        server.faultyLoginO = "not-aes";
        XYLoginCenter.instance().loginInProgress = false;
        openLogin(game);
        idleUntil(() -> game.callbacks.size() == before + 1);
        assertTrue(game.callbacks.get(before).startsWith("onLoginError "));
        assertEquals("dave12", XYLoginCenter.instance().getLoginUser().nickName);

        // A server that can't be reached is an error too.
        server.stop();
        XYLoginCenter.instance().loginInProgress = false;
        openLogin(game);
        // The wait is for before + 2: one error callback per failed reopen.
        idleUntil(() -> game.callbacks.size() == before + 2);
        assertTrue(game.callbacks.get(before + 1).startsWith("onLoginError "));
    }

    @Test
    public void emptyFieldsShowToastAndSendNothing() throws Exception {
        startGame();
        XYLoginDialogActivity dialog = launch(XYLoginDialogActivity.class, new Intent(app, XYLoginDialogActivity.class));
        int before = server.requests.size();
        type(dialog, " ", "pw");
        assertEquals("帐号密码不能为空", ShadowToast.getTextOfLatestToast());
        Thread.sleep(100);
        assertEquals(before, server.requests.size());
    }

    @Test
    public void registerNewNameAndTakenName() throws Exception {
        GameActivity game = startGame();
        server.addAccount("taken1", "pw");
        server.userFrom = "toutiao";
        XYLoginActivity login = openLogin(game);
        XYLoginDialogActivity dialog = openDialog(login, R.id.xyyou_btnRegister);

        type(dialog, "taken1", "pw2222");
        idleUntil(() -> "账号已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(game.user);

        type(dialog, "newbie", "pw2222");
        idleUntil(dialog::isFinishing);
        assertEquals("newbie", game.user.nickName);
        // A Toutiao user's register is reported to AppLog, then its unique id is cleared.
        assertTrue(AppLog.EVENTS.contains("user " + game.user.id));
        assertTrue(AppLog.EVENTS.contains("register register true"));
        // startSdk set this to null, so reading the empty string shows the SDK wrote it after
        // reporting the user.
        assertEquals("", AppLog.userUniqueId);
    }

    @Test
    public void reopeningAfterLoginLogsInBySavedAccount() throws Exception {
        GameActivity game = startGame();
        accountLogin(game, "bob123", "pw5555");
        game.user = null;
        XYLoginCenter.instance().loginInProgress = false;

        XYLoginActivity login = openLogin(game);
        idleUntil(() -> game.user != null);
        assertEquals("bob123", game.user.nickName);
        assertTrue(login.isFinishing());
    }

    @Test
    public void reopeningWithUnboundSavedGuestOffersBindingAgain() throws Exception {
        GameActivity game = startGame();
        XYLoginActivity login = openLogin(game);
        ShadowActivity.IntentForResult bind = clickGuest(login);
        shadowOf(login).receiveResult(bind.intent, Activity.RESULT_CANCELED, null);
        String guestId = game.user.id;
        game.user = null;
        XYLoginCenter.instance().loginInProgress = false;

        XYLoginActivity again = openLogin(game);
        // The saved guest is still unbound, so the bind offer comes again; no new guest is made.
        assertEquals(guestId, bindOffer(again).intent.getStringExtra("guest_uid"));
        // getkey is counted over both opens, so a count of 1 means the second open sent no getkey
        // request of its own.
        assertEquals(1, server.requests.stream().filter(r -> r.path.equals("/mgsdk/account/getkey")).count());
    }

    @Test
    public void loginScreenShowsVersionAndBackCancels() throws Exception {
        GameActivity game = startGame();
        XYLoginCenter.instance().xyLogin(game, game, R.drawable.xyyou_floating_xy);
        XYLoginActivity login = launchNext(XYLoginActivity.class);
        assertEquals("版本号V2.5", ((android.widget.TextView) login.findViewById(R.id.xyyou_versionName)).getText().toString());
        assertEquals(R.drawable.xyyou_floating_xy,
                shadowOf(((android.widget.ImageView) login.findViewById(R.id.xyyou_gamePic)).getDrawable()).getCreatedFromResId());
        login.onBackPressed();
        assertEquals("onLoginCancel", game.callbacks.get(game.callbacks.size() - 1));
    }

    @Test
    public void logoutAndSwitchAccount() throws Exception {
        GameActivity game = startGame();
        accountLogin(game, "carol1", "pw7777");
        XYLoginCenter.instance().logout(game);
        assertFalse(XYLoginCenter.instance().isLogined());
        assertEquals("onLogout", game.callbacks.get(game.callbacks.size() - 1));
        assertFalse(PreferenceUtils.getLoading(app));

        XYLoginCenter.instance().loginInProgress = false;
        XYLoginCenter.instance().switchAccount(game, game);
        assertEquals(XYLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void roleReportsReachServer() throws Exception {
        startGame();
        XYLoginCenter.instance().createRole(app, "u1", "g1", "s1", "r1", "Knight");
        XYLoginCenter.instance().playLog(app, "u1", "g1", "s2", "r1", "Knight");
        XYLoginCenter.instance().loginGame(app, "u1", "g1", "s3");
        idleUntil(() -> server.last("/h5/game/logingame") != null && server.last("/mgsdk/account/playlog") != null
                && server.last("/mgsdk/account/createRole") != null);
        Map<String, String> role = server.last("/mgsdk/account/createRole");
        assertEquals("Knight", role.get("role_name"));
        assertEquals("s1", role.get("sid"));
        assertEquals("s2", server.last("/mgsdk/account/playlog").get("sid"));
        assertEquals("g1", server.last("/h5/game/logingame").get("gid"));
        assertEquals("10001", server.last("/h5/game/logingame").get("gameid"));
    }

    @Test
    public void aesMatchesServerBothWays() throws Exception {
        String t = "1700000000";
        String cipher = AesUtils.encrypt("uid=1&name=张三", "", t);
        assertEquals("uid=1&name=张三", SdkServer.aes(Cipher.DECRYPT_MODE, cipher, "", t));
        String fromServer = SdkServer.aes(Cipher.ENCRYPT_MODE, "{\"uid\":\"9\"}", SdkServer.LOGIN_KEY, t);
        assertEquals("{\"uid\":\"9\"}", AesUtils.decrypt(fromServer, "YOUR_DECRYPT_KEY", t));
    }

    @Test
    public void savedLoginFlagsAreStoredAsText() {
        assertFalse(PreferenceUtils.getLoading(app));
        PreferenceUtils.setLoading(app, true);
        assertTrue(PreferenceUtils.getLoading(app));
        assertEquals("true", com.xy.common.xysdk.util.PrefsUtils.getString(app, "loading"));
        PreferenceUtils.setLoading(app, false);
        assertFalse(PreferenceUtils.getLoading(app));
    }
}
