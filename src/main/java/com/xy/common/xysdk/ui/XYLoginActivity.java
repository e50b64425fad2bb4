/*
 * Login screen offering guest, register and account login, each ending with XYLoginCenter
 * recording the user and the screen finishing. Guest login takes two network steps:
 * fetchGuestAccount reuses a stored guest or asks the server for new guest credentials, then
 * guestLogin signs those credentials and exchanges them for an encrypted user record. Register and
 * account login hand off to XYLoginDialogActivity with request code 17, and an unbound guest is
 * sent there with code 18; onActivityResult finishes or saves the guest based on those codes.
 * onCreate starts an automatic login when stored flags show a previous login, and onDestroy clears
 * the center's in-progress flag.
 */
package com.xy.common.xysdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import subscriber.NetworkSubscriber;

import com.google.gson.Gson;
import com.xy.common.xysdk.api.AccountApi;
import com.xy.common.xysdk.data.EData;
import com.xy.common.xysdk.data.Guest;
import com.xy.common.xysdk.data.XYAccount;
import com.xy.common.xysdk.data.XYCommonResp;
import com.xy.common.xysdk.data.XYUserInfo;
import com.xy.common.xysdk.network.NetworkCenter;
import com.xy.common.xysdk.network.RxLoader;
import com.xy.common.xysdk.util.AesUtils;
import com.xy.common.xysdk.util.AppMetaData;
import com.xy.common.xysdk.util.PreferenceUtils;
import com.xy.common.xysdk.util.ResourceHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class XYLoginActivity extends Activity{
    /**
     * guest and userInfo live on the activity because the request-code-18 branch of
     * onActivityResult needs the values captured by guestLogin after the bind dialog returns.
     */
    private Guest guest = null;
    private XYUserInfo userInfo = null;

    private ImageView gamePic;
    private TextView versionName;
    private View guestLoginButton;
    private View registerButton;
    private View accountLoginButton;
    private FrameLayout loadingProgress; // 游戏加载进度图
    private LinearLayout buttonLayout;
    //region Bind button
    private void bindButtons() {
        // The shown version is fixed at 2.5, the same value sent as version=2.5 in every signed
        // request.
        versionName.setText(String.format("版本号V%s", "2.5"));

        // 游客登录
        guestLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay is shown before the first request; each callback in the guest chain
                // hides it again on error or on the final response.
                loadingProgress.setVisibility(View.VISIBLE);
                fetchGuestAccount();
            }
        });

        // 注册
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The register button passes login_or_register = 1 while account login passes no
                // extra, so the dialog's mode depends on that extra; both use request code 17, so
                // RESULT_OK from either closes this screen.
                Intent loginIntent = new Intent(XYLoginActivity.this, XYLoginDialogActivity.class)
                        .putExtra("login_or_register", 1);
                startActivityForResult(loginIntent, 17);
            }
        });

        // 账号登录
        accountLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent loginIntent = new Intent(XYLoginActivity.this, XYLoginDialogActivity.class);
                startActivityForResult(loginIntent, 17);
            }
        });
    }
    //endregion

    private void guestLogin(final Guest guest) {
        AccountApi api = NetworkCenter.instance().createService(AccountApi.class);

        // Timestamp in whole seconds as a string, e.g. 12345678 ms becomes "12345"; the same value
        // goes to sign and is sent as the request's first argument.
        final String formatTime = System.currentTimeMillis() / 1000 + ""; // timestamp
        String sign = "";
        try {
            // uid is empty unless a user is already held in memory by XYLoginCenter.
            String uid = XYLoginCenter.instance().isLogined() ? XYLoginCenter.instance().getLoginUser().id : "";
            final String gameId = XYPayCenter.instance().gameId;
            String appid = AppMetaData.getAppKey(this);
            String aid = AppMetaData.getAppId(this);
            String equip = PreferenceUtils.getIMEI(this);
            String macaddr = PreferenceUtils.getMacAddr(this);
            // Query-style record of the guest credentials plus app, device and game identifiers;
            // it is signed together with the timestamp and then URL-encoded as UTF-8.
            String record = "onekeyname=" + guest.guestName + "&onekeypass=" + guest.guestPass + "&appid=" + appid + "&aid=" + aid
                    + "&equip=" + equip + "&gameid=" + gameId +
                    "&uid=" + uid + "&version=2.5&macaddr=" + macaddr + "&etype=android";
            String newRecord = XYPayCenter.instance().sign(record, formatTime);
            // If either checked exception is thrown, sign stays empty and the request below is
            // still sent with it.
            sign = URLEncoder.encode(newRecord, "UTF-8");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // RxLoader delivers each emission to onNext, which casts it to XYCommonResp and forwards
        // it to onResponse.
        RxLoader.asyncNetworkSubscribe(api.oneKeyLogin(formatTime, sign, "android"), new NetworkSubscriber() {
            public void onResponse(XYCommonResp<EData> resp) {
                // The overlay is hidden on any response, successful or not, before the result is
                // examined.
                loadingProgress.setVisibility(View.GONE);
                if (resp.isSuccess()) {
                    EData eData = resp.result;
                    String userInfoStr = null;
                    try {
                        // The payload field o is decrypted together with field t; a decryption
                        // failure is routed to onError, which only logs, so no login happens.
                        userInfoStr = AesUtils.decrypt(eData.o, "YOUR_DECRYPT_KEY", eData.t);
                    } catch (Exception e) {
                        e.printStackTrace();
                        onError(e);
                        return;
                    }

                    userInfo = new Gson().fromJson(userInfoStr, XYUserInfo.class);
                    // Users flagged by isTouTiao get their id reported through setLogConfig with
                    // the onekeylogin type.
                    if (userInfo.isTouTiao()) {
                        XYLoginCenter.instance().setLogConfig(userInfo.id, "onekeylogin"); // 上传头条
                    }
                    if (!guest.isBind()) {
                        // 游客未绑定：先提示绑定，结果在 onActivityResult(18) 中处理
                        startActivityForResult(new Intent(XYLoginActivity.this, XYLoginDialogActivity.class)
                                .putExtra("login_or_register", 2).putExtra("guest_uid", userInfo.id), 18);
                        return;
                    }
                    // saveGuestLogin also sets both loading flags, so the next onCreate tries an
                    // automatic guest login with these credentials.
                    XYLoginCenter.instance().saveGuestLogin(XYLoginActivity.this, guest);
                    XYLoginCenter.instance().handleLoginSuccess(XYLoginActivity.this, userInfo);
                    finish();
                } else {
                    // On a server-side failure only the message is shown and the screen stays open
                    // for another attempt.
                    Toast.makeText(XYLoginActivity.this, resp.msg, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.d("guestLogin error", "" + e.getMessage());
                loadingProgress.setVisibility(View.GONE);
            }

            @Override
            public void onNext(Object o) {
                onResponse((XYCommonResp) o);
            }
        });
    }

    //region Guest api
    private void fetchGuestAccount() {
        // A stored guest name skips the credential request and goes straight to guestLogin with
        // the saved name, password and bind flag.
        if (XYLoginCenter.instance().hasGuestLogin(this)) {
            guest = XYLoginCenter.instance().getLastGuest(this);
            guestLogin(guest);
        } else {
            AccountApi api = NetworkCenter.instance().createService(AccountApi.class);

            final String formatTime = System.currentTimeMillis() / 1000 + ""; // timestamp
            String sign = "";
            try {
                String uid = XYLoginCenter.instance().isLogined() ? XYLoginCenter.instance().getLoginUser().id : "";
                String gameId = XYPayCenter.instance().gameId;
                String appid = AppMetaData.getAppKey(this);
                String aid = AppMetaData.getAppId(this);
                String equip = PreferenceUtils.getIMEI(this);
                String macaddr = PreferenceUtils.getMacAddr(this);
                // With no credentials yet, this record carries only device, app and game
                // identifiers, in a different field order from guestLogin's record.
                String record = "equip=" + equip + "&macaddr=" + macaddr + "&aid=" + aid + "&appid=" + appid + "&gameid=" + gameId +
                        "&uid=" + uid + "&version=2.5&etype=android";

                String newRecord = XYPayCenter.instance().sign(record, formatTime);
                sign = URLEncoder.encode(newRecord, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            RxLoader.asyncNetworkSubscribe(api.getKey(formatTime, sign, "android"), new NetworkSubscriber() {
                public void onResponse(XYCommonResp<EData> resp) {
                    if (resp.isSuccess()) {
                        EData eData = resp.result;
                        String guestStr = null;
                        try {
                            guestStr = AesUtils.decrypt(eData.o, "YOUR_DECRYPT_KEY", eData.t);
                        } catch (Exception e) {
                            e.printStackTrace();
                            onError(e);
                            return;
                        }

                        // The decrypted JSON becomes the new guest, kept in the field for
                        // onActivityResult; it reaches preferences only once guestLogin or the
                        // bind dialog result saves it.
                        guest = new Gson().fromJson(guestStr, Guest.class);

                        guestLogin(guest);
                    } else {
                        Toast.makeText(XYLoginActivity.this, resp.msg, Toast.LENGTH_LONG).show();
                        // This path hides the overlay itself because a successful response hands
                        // off to guestLogin instead of ending here.
                        loadingProgress.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    Log.d("getGuestAccount error", "" + e.getMessage());
                    loadingProgress.setVisibility(View.GONE);
                }

                @Override
                public void onNext(Object o) {
                    onResponse((XYCommonResp) o);
                }
            });
        }
    }
    //endregion

    //region Activity result
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 17 covers register and account login; only RESULT_OK closes the screen, any other
        // result leaves the buttons available.
        if (17 == requestCode && Activity.RESULT_OK == resultCode) {
            // Login Success
            finish();
        } else if (18 == requestCode) {
            // Cancelling the bind prompt still completes the guest login with the guest and
            // userInfo kept from guestLogin.
            if (Activity.RESULT_CANCELED == resultCode) {
                XYLoginCenter.instance().saveGuestLogin(this, guest);
                XYLoginCenter.instance().handleLoginSuccess(this, userInfo);
                finish();
            } else if (Activity.RESULT_OK == resultCode) {
                //游客升级
                guest.isBind = "1";
                // After the upgrade the guest is re-saved marked as bound; handleLoginSuccess is
                // not called on this path.
                XYLoginCenter.instance().saveGuestLogin(this, guest);
                finish();
            }
        }
    }
    //endregion

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Leaving with back reports a cancel to the game's callback after the activity starts
        // finishing.
        XYLoginCenter.instance().notifyLoginCancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceHelper.getResourceId(this, "layout", "xyyou_activity_xy_login"));

        // 0 means no custom picture; only a positive resource id replaces the layout's default
        // image.
        int xyLoginPic = 0;
        Intent intent = getIntent();
        if (intent != null) {
            xyLoginPic = intent.getIntExtra("game_pic_res", 0);
        }

        gamePic = findViewById(ResourceHelper.getResourceId(this, "id", "xyyou_gamePic"));
        versionName = findViewById(ResourceHelper.getResourceId(this, "id", "xyyou_versionName"));
        guestLoginButton = findViewById(ResourceHelper.getResourceId(this, "id", "xyyou_btnGuestLogin"));
        registerButton = findViewById(ResourceHelper.getResourceId(this, "id", "xyyou_btnRegister"));
        accountLoginButton = findViewById(ResourceHelper.getResourceId(this, "id", "xyyou_btnAccountLogin"));
        loadingProgress = findViewById(ResourceHelper.getResourceId(this, "id", "xyyou_loadingProgress"));
        buttonLayout = findViewById(ResourceHelper.getResourceId(this, "id", "xyyou_layoutButton"));

        if (xyLoginPic > 0) {
            gamePic.setImageResource(xyLoginPic);
        }

        // Buttons are bound before the automatic login check, whichever branch runs.
        bindButtons();

        // isLoading is set by saveGuestLogin or saveAccountLogin and cleared by logout, so auto
        // login happens only after a saved login with no logout since; isGuestLoading picks the
        // guest or the account branch.
        if (XYLoginCenter.instance().isLoading(this)) {
            if (XYLoginCenter.instance().isGuestLoading(this)) {
                Guest guest = XYLoginCenter.instance().getLastGuest(this);
                // An empty stored guest name skips auto login and leaves the buttons showing.
                if (!TextUtils.isEmpty(guest.guestName)) {
                    buttonLayout.setVisibility(View.INVISIBLE);
                    // Login auto
                    loadingProgress.setVisibility(View.VISIBLE);
                    //auto login
                    fetchGuestAccount();
                }
            } else {
                // This activity is passed both as context and as the activity accountLogin
                // finishes with RESULT_OK on success.
                XYAccount account = XYLoginCenter.instance().getLastAccount(this);
                if (!TextUtils.isEmpty(account.account)) {
                    buttonLayout.setVisibility(View.INVISIBLE);
                    // Login auto
                    loadingProgress.setVisibility(View.VISIBLE);
                    //auto login
                    XYLoginCenter.instance().accountLogin(XYLoginActivity.this, account.account, account.password, XYLoginActivity.this);
                }
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clearing the flag here lets the next xyLogin call open this screen again, however the
        // activity ended.
        XYLoginCenter.instance().loginInProgress = false;
    }
}
