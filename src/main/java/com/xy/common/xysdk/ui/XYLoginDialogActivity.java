/*
 * Shows a dialog that runs in one of three modes, chosen by the "login_or_register" intent extra:
 * 0 is account login, 1 is registration, and 2 is a prompt that opens into a form for binding a
 * guest account. switchMode reuses the same title, hint, switch and action views for every mode
 * and replaces their click listeners each time the mode changes. Login is handed to XYLoginCenter.
 * register and bindAccount sign their request, send it through AccountApi, decrypt the reply into
 * an XYUserInfo, record it as a login, store the credentials and finish with RESULT_OK. Back, the
 * close view and a tap on the outer layout all finish with RESULT_CANCELED.
 */
package com.xy.common.xysdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import subscriber.NetworkSubscriber;

import com.google.gson.Gson;
import com.xy.common.xysdk.api.AccountApi;
import com.xy.common.xysdk.data.EData;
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

public class XYLoginDialogActivity extends Activity {

    /**
     * Current mode: 0 login, 1 register, 2 bind prompt. onCreate reads it from the intent, and the
     * switch-button listeners flip it between 0 and 1 before rebuilding the form.
     */
    private int loginOrRegister = 0;
    private FrameLayout layoutDialog;
    private TextView dialogTitle;
    private EditText accountEdit;
    private EditText passwordEdit;
    private TextView switchButton;
    private TextView actionButton;
    private TextView messageView;
    private LinearLayout accountLayout;
    private LinearLayout passwordLayout;
    private View closeView;

    /**
     * Read from the "guest_uid" extra and used only in the string that bindAccount signs, where
     * null is sent as an empty value.
     */
    private String guestUid = null;

    /**
     * Each call replaces the listeners with setOnClickListener instead of adding to them, so
     * switching back and forth leaves one listener per button. Every view field must already be
     * bound, which is why onCreate calls this last.
     */
    private void switchMode(int loginOrRegister) {
        String title = "";
        String switchTxt = "";
        String actionTxt = "";
        switch (loginOrRegister) {
            case 0:
                title = getString(ResourceHelper.getResourceId(this, "string", "xyyou_xy_account_login"));
                switchTxt = getString(ResourceHelper.getResourceId(this, "string", "xyyou_account_register")) + ">>";
                actionTxt = getString(ResourceHelper.getResourceId(this, "string", "xyyou_login_now"));
                accountEdit.setHint(ResourceHelper.getResourceId(this, "string", "xyyou_hint_account_input_short"));
                passwordEdit.setHint(ResourceHelper.getResourceId(this, "string", "xyyou_hint_password_input_short"));
                // In login mode the switch link moves to mode 1 and rebuilds the whole form
                // through a recursive call.
                switchButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        XYLoginDialogActivity.this.loginOrRegister = 1;
                        XYLoginDialogActivity.this.switchMode(XYLoginDialogActivity.this.loginOrRegister);
                    }
                });
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String userName = accountEdit.getText().toString();
                        String password = passwordEdit.getText().toString();
                        // Trimming is used only for the emptiness test; the untrimmed text is what
                        // gets sent. For example, "  " is rejected, while " a" is sent with its
                        // leading space.
                        if (TextUtils.isEmpty(userName.trim()) || TextUtils.isEmpty(password.trim())) {
                            showToast("帐号密码不能为空");
                            return;
                        }
                        // The activity is passed both as the context and as the fourth argument,
                        // so what happens after the login attempt is left to XYLoginCenter.
                        XYLoginCenter.instance().accountLogin(XYLoginDialogActivity.this, userName, password, XYLoginDialogActivity.this);
                    }
                });
                break;
            case 1:
                // register
                title = getString(ResourceHelper.getResourceId(this, "string", "xyyou_account_register"));
                switchTxt = getString(ResourceHelper.getResourceId(this, "string", "xyyou_xy_account_login")) + ">>";
                actionTxt = getString(ResourceHelper.getResourceId(this, "string", "xyyou_register_now"));
                accountEdit.setHint(ResourceHelper.getResourceId(this, "string", "xyyou_hint_account_input"));
                passwordEdit.setHint(ResourceHelper.getResourceId(this, "string", "xyyou_hint_password_input"));
                switchButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        XYLoginDialogActivity.this.loginOrRegister = 0;
                        XYLoginDialogActivity.this.switchMode(XYLoginDialogActivity.this.loginOrRegister);
                    }
                });
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String userName = accountEdit.getText().toString();
                        String password = passwordEdit.getText().toString();
                        if (TextUtils.isEmpty(userName.trim()) || TextUtils.isEmpty(password.trim())) {
                            showToast("帐号密码不能为空");
                            return;
                        }
                        register(userName, password);
                    }
                });
                break;
            // Binding takes two taps: the first tap reveals the fields and swaps in the listener
            // that submits, and the second tap submits.
            case 2:
                // bind account
                title = getString(ResourceHelper.getResourceId(this, "string", "xyyou_bind_tips"));
                switchTxt = getString(ResourceHelper.getResourceId(this, "string", "xyyou_not_bind"));
                actionTxt = getString(ResourceHelper.getResourceId(this, "string", "xyyou_bind"));
                // No switch listener is set in this mode, so the button is hidden instead.
                switchButton.setVisibility(View.GONE);
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogTitle.setText(ResourceHelper.getResourceId(XYLoginDialogActivity.this, "string", "xyyou_account_bind"));
                        accountEdit.setHint(ResourceHelper.getResourceId(XYLoginDialogActivity.this, "string", "xyyou_hint_account_input"));
                        passwordEdit.setHint(ResourceHelper.getResourceId(XYLoginDialogActivity.this, "string", "xyyou_hint_password_input"));
                        actionButton.setText(ResourceHelper.getResourceId(XYLoginDialogActivity.this, "string", "xyyou_complete_bind"));
                        // Replacing the listener from inside its own onClick means the next tap
                        // calls bindAccount instead of laying out the form again.
                        actionButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String userName = accountEdit.getText().toString();
                                String password = passwordEdit.getText().toString();
                                if (TextUtils.isEmpty(userName.trim()) || TextUtils.isEmpty(password.trim())) {
                                    showToast("帐号密码不能为空");
                                    return;
                                }
                                bindAccount(userName, password);
                            }
                        });

                        messageView.setVisibility(View.GONE);
                        accountLayout.setVisibility(View.VISIBLE);
                        passwordLayout.setVisibility(View.VISIBLE);
                    }
                });
                // Starting state for mode 2: only the message is visible, and the account and
                // password rows stay hidden until the first tap.
                messageView.setVisibility(View.VISIBLE);
                accountLayout.setVisibility(View.GONE);
                passwordLayout.setVisibility(View.GONE);
                break;
        }
        dialogTitle.setText(title);
        // Only the bind-mode switch text is underlined through Html.fromHtml; the other modes set
        // plain text.
        if (loginOrRegister == 2) {
            switchButton.setText(Html.fromHtml("<u>" + switchTxt + "</u>"));
        } else {
            switchButton.setText(switchTxt);
        }
        actionButton.setText(actionTxt);
    }

    private void showToast(String tips) {
        Toast.makeText(this, tips, Toast.LENGTH_LONG).show();
    }

    /**
     * 正常的帐号密码注册
     */
    private void register(final String userName, final String password) {
        // Registers an account: builds a parameter string, encrypts it with XYPayCenter.sign keyed
        // by the timestamp, URL-encodes it and sends it with that timestamp.
        AccountApi accountApi = NetworkCenter.instance().createService(AccountApi.class);
        // Unix time in seconds. The same value goes into sign() and into the request.
        String timestamp = System.currentTimeMillis() / 1000 + "";
        String uid = "";
        String sign="";
        try {
            String appId = AppMetaData.getAppId(this);
            String appKey = AppMetaData.getAppKey(this);
            // The uid of the current user is included only if someone is already logged in;
            // otherwise it is sent empty.
            if(XYLoginCenter.instance().isLogined()){
                XYUserInfo user=XYLoginCenter.instance().getLoginUser();
                uid=user.id;
            }
            String gameId = XYPayCenter.instance().gameId;
            // If AppMetaData throws, sign keeps its initial value. If URL encoding throws, sign
            // keeps the unencoded result. In both cases the exception is only printed and the
            // request is still sent.
            String signStr = "username=" + userName + "&password=" + password + "&appid=" + appKey + "" + appId + "&equip=" + PreferenceUtils.getIMEI(this)
                    + "&gameid=" + gameId + "&uid=" + uid + "&version=2.5&etype=android";
            sign = XYPayCenter.instance().sign(signStr, timestamp);
            sign = URLEncoder.encode(sign, "UTF-8");

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The reply arrives asynchronously; the dialog stays open until onNext sees a successful
        // response.
        RxLoader.asyncNetworkSubscribe(accountApi.register(timestamp, sign, "android"), new NetworkSubscriber<XYCommonResp<EData>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Network errors are only logged, so the form stays up and the user can try again.
                Log.d("guestLogin error", "" + e.getMessage());
            }

            @Override
            public void onNext(XYCommonResp<EData> response) {
                if (response.isSuccess()) {
                    String data;
                    try {
                        // The reply payload is decrypted with the result's t value. If decryption
                        // fails, the exception goes to onError, which only logs it.
                        data = AesUtils.decrypt(response.result.o, "", response.result.t);
                    } catch (Exception e) {
                        e.printStackTrace();
                        onError(e);
                        return;
                    }
                    Gson gson = new Gson();
                    XYUserInfo user = gson.fromJson(data, XYUserInfo.class);

                    // A "register" event is passed to setLogConfig only for users whose
                    // isTouTiao() returns true.
                    if(user.isTouTiao()){
                        XYLoginCenter.instance().setLogConfig(user.id, "register");
                    }

                    // The login is recorded and the credentials saved before setResult and finish,
                    // so the caller's result arrives after both calls.
                    XYLoginCenter.instance().handleLoginSuccess(XYLoginDialogActivity.this, user);
                    XYLoginCenter.instance().saveAccountLogin(XYLoginDialogActivity.this, new XYAccount(userName, password));
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // On failure the server's message is shown and the form stays open for another
                    // try.
                    showToast(response.msg);
                }
            }
        });
    }

    /**
     * Follows the same path as register, but the signed string carries guestUid, the call goes to
     * bindUser, and no log event is reported.
     */
    private void bindAccount(final String userName, final String password) {
        AccountApi accountApi = NetworkCenter.instance().createService(AccountApi.class);

        String timestamp = System.currentTimeMillis() / 1000 + "";
        String sign = "";
        try {
            String appId = AppMetaData.getAppId(this);
            String appKey = AppMetaData.getAppKey(this);
            String gameId = XYPayCenter.instance().gameId;
            String signStr = "username=" + userName + "&password=" + password + "&uid=" + (guestUid==null?"":guestUid) +"&equip=" + PreferenceUtils.getIMEI(this) + ""
                    + appId + "&appid=" + appKey + "&gameid=" + gameId + "&version=2.5&etype=android";
            sign = XYPayCenter.instance().sign(signStr, timestamp);
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        RxLoader.asyncNetworkSubscribe(accountApi.bindUser(timestamp, sign, "android"), new NetworkSubscriber<XYCommonResp<EData>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.d("guestLogin error", "" + e.getMessage());
            }

            @Override
            public void onNext(XYCommonResp<EData> response) {
                if (response.isSuccess()) {
                    String data;
                    try {
                        data = AesUtils.decrypt(response.result.o, "", response.result.t);
                    } catch (Exception e) {
                        e.printStackTrace();
                        onError(e);
                        return;
                    }
                    Gson gson = new Gson();
                    XYUserInfo user = gson.fromJson(data, XYUserInfo.class);

                    XYLoginCenter.instance().handleLoginSuccess(XYLoginDialogActivity.this, user);
                    XYLoginCenter.instance().saveAccountLogin(XYLoginDialogActivity.this, new XYAccount(userName, password));
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showToast(response.msg);
                }

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back reports a cancel instead of leaving the result at its default.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getResourceId(this, "layout", "xyyou_dialog_login_register"));
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra falls back to mode 0, which is login.
            loginOrRegister = intent.getIntExtra("login_or_register", 0);
            guestUid = intent.getStringExtra("guest_uid");
        }

        layoutDialog = findViewById(ResourceHelper.getResourceId(this, "id", "xyyou_layoutDialog"));
        dialogTitle = findViewById(ResourceHelper.getResourceId(this, "id", "xyyou_dialogTitle"));
        accountEdit = findViewById(ResourceHelper.getResourceId(this, "id", "xyyou_accountEdit"));
        passwordEdit = findViewById(ResourceHelper.getResourceId(this, "id", "xyyou_passwordEdit"));
        switchButton = findViewById(ResourceHelper.getResourceId(this, "id", "xyyou_btnSwitch"));
        actionButton = findViewById(ResourceHelper.getResourceId(this, "id", "xyyou_btnAction"));
        messageView = findViewById(ResourceHelper.getResourceId(this, "id", "xyyou_dialogMessage"));
        accountLayout = findViewById(ResourceHelper.getResourceId(this, "id", "xyyou_layoutAccountEdit"));
        passwordLayout = findViewById(ResourceHelper.getResourceId(this, "id", "xyyou_layoutPasswordEdit"));
        // The lookup may return null, so the close listener is attached only when the view exists.
        closeView = findViewById(ResourceHelper.getResourceId(this, "", ""));
        // Gives the password field the account field's typeface so that both inputs render in the
        // same font.
        passwordEdit.setTypeface(accountEdit.getTypeface());
        if (closeView != null) {
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            });
        }
        // A tap on the outer dialog layout dismisses the dialog as a cancel.
        layoutDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        // The initial mode is built only after every view has been looked up, because switchMode
        // uses them all.
        switchMode(loginOrRegister);
    }


}
