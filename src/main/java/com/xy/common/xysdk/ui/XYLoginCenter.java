/*
 * Process-wide login state and server calls, reached through a lazily created singleton. It holds
 * the logged-in user in memory, mirrors the user's profile and the last guest or account
 * credentials into PreferenceUtils, and keeps the loading flags that let XYLoginActivity log in
 * automatically. xyLogin opens the login screen at most once at a time and stores the callback
 * that later success, error, logout and cancel events go to. accountLogin, createRole and playLog
 * sign a query-style record with XYPayCenter and send it through AccountApi, while loginGame sends
 * plain parameters. logout clears memory and stored profile, resets the flags and hides the
 * floating button.
 */
package com.xy.common.xysdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import subscriber.NetworkSubscriber;

import com.google.gson.Gson;
import com.xy.common.analytics.AppLogHelper;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class XYLoginCenter {

    /**
     * Single shared center, created by instance() on first use.
     */
    private static XYLoginCenter sInstance;

    private String cachedGameId = "";
    /**
     * Set only by handleLoginSuccess and cleared by logout; it is not restored from preferences,
     * so isLogined is false in a new process until a login succeeds.
     */
    private XYUserInfo loginUser = null;
    /**
     * True from xyLogin opening the login screen until XYLoginActivity.onDestroy resets it; while
     * true, further xyLogin calls do nothing.
     */
    protected boolean loginInProgress = false;
    /**
     * Callback from the last xyLogin that opened the screen; it stays set after login, so later
     * logout and error events still reach it.
     */
    protected XYLoginCallback loginCallback = null;

    private XYLoginCenter() {

    }

    public static XYLoginCenter instance() {
        if (sInstance == null) {
            sInstance = new XYLoginCenter();
        }

        return sInstance;
    }

    /**
     * Reads the last saved account name and password; the login screen treats an empty name as no
     * saved account.
     */
    protected XYAccount getLastAccount(Context context) {
        String uname = PreferenceUtils.getLastAccountLogin(context);
        String pwd = PreferenceUtils.getLastAccountPwd(context);
        return new XYAccount(uname, pwd);
    }

    /**
     * isBind is kept as the stored string and handed to Guest unchanged.
     */
    protected Guest getLastGuest(Context context) {
        String uname = PreferenceUtils.getLastGuestLogin(context);
        String pwd = PreferenceUtils.getLastGuestPwd(context);
        String isBind = PreferenceUtils.getLastGuestIsBind(context);
        return new Guest(uname, pwd, isBind);
    }

    /**
     * Besides the credentials this turns on both loading flags, marking the next login screen
     * start for an automatic guest login.
     */
    protected void saveGuestLogin(Context context, Guest guest) {
        PreferenceUtils.setLastGuestLogin(context, guest.guestName);
        PreferenceUtils.setLastGuestPwd(context, guest.guestPass);
        PreferenceUtils.setLastGuestIsBind(context, guest.isBind);
        setLoading(context, true);
        setGuestLoading(context, true);
    }

    /**
     * Sets only the general loading flag; the guest loading flag keeps whatever value it had.
     */
    protected void saveAccountLogin(Context context, XYAccount account) {
        PreferenceUtils.setLastAccountLogin(context, account.account);
        PreferenceUtils.setLastAccountPwd(context, account.password);
        setLoading(context, true);
    }

    /**
     * Blanks the same six profile keys saveUserInfo writes; stored guest and account credentials
     * are kept.
     */
    protected void clearUserInfo(Context context) {
        PreferenceUtils.setUid(context, "");
        PreferenceUtils.setUserName(context, "");
        PreferenceUtils.setUserImgUrl(context, "");
        PreferenceUtils.setUserSex(context, "");
        PreferenceUtils.setUserLoginTime(context, "");
        PreferenceUtils.setToken(context, "");
    }

    protected void saveUserInfo(Context context, XYUserInfo userInfo) {
        PreferenceUtils.setUid(context, userInfo.id);
        PreferenceUtils.setUserName(context, userInfo.nickName);
        PreferenceUtils.setUserImgUrl(context, userInfo.headImgUrl);
        PreferenceUtils.setUserSex(context, userInfo.sex);
        PreferenceUtils.setUserLoginTime(context, userInfo.loginTime);
        PreferenceUtils.setToken(context, userInfo.token);
    }

    protected void setLoading(Context context, Boolean isLoading) {
        PreferenceUtils.setLoading(context, isLoading);
    }

    protected void setGuestLoading(Context context, Boolean isLoading) {
        PreferenceUtils.setGuestLoading(context, isLoading);
    }

    protected Boolean isLoading(Context context) {
        return PreferenceUtils.getLoading(context);
    }

    protected Boolean isGuestLoading(Context context) {
        return PreferenceUtils.getGuestLoading(context);
    }

    protected void notifyLoginCancel() {
        if (null != loginCallback)
            loginCallback.onLoginCancel();
    }

    /**
     * loginUser is set and stored before the callback fires, so a callback reading getLoginUser
     * sees the new user.
     */
    protected void handleLoginSuccess(Context context, XYUserInfo userInfo) {
        loginUser = userInfo;
        saveUserInfo(context, userInfo);
        if (null != loginCallback)
            loginCallback.onLoginSuccess(userInfo);
    }

    protected void accountLogin(Context context, String username, String password, Activity activity) {
        AccountApi api = NetworkCenter.instance().createService(AccountApi.class);

        final String formatTime = System.currentTimeMillis() / 1000 + ""; // timestamp
        String encodeRecord = "";

        try {
            // uid carries the current user's id when one is held in memory and is empty otherwise.
            String uid = isLogined() ? getLoginUser().id : "";
            String gameId = XYPayCenter.instance().gameId;
            String appid = AppMetaData.getAppKey(context);
            String aid = AppMetaData.getAppId(context);
            String equip = PreferenceUtils.getIMEI(context);
            String record = "username=" + username + "&password=" + password + "&appid=" + appid + "&aid=" + aid + "&equip="
                    + equip + "&gameid=" + gameId +
                    "&uid=" + uid + "&version=2.5&etype=android";
            String newRecord = XYPayCenter.instance().sign(record, formatTime);
            // On either checked exception encodeRecord stays empty and the request is still sent.
            encodeRecord = URLEncoder.encode(newRecord, "UTF-8");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        RxLoader.asyncNetworkSubscribe(api.login(formatTime, encodeRecord, "android"), new NetworkSubscriber() {
            public void onResponse(XYCommonResp<EData> resp) {
                if (resp.isSuccess()) {
                    EData eData = resp.result;

                    String userInfoStr = null;
                    try {
                        userInfoStr = AesUtils.decrypt(eData.o, "YOUR_DECRYPT_KEY", eData.t);
                    } catch (Exception e) {
                        e.printStackTrace();
                        onError(e);
                        return;
                    }

                    XYUserInfo userInfo = new Gson().fromJson(userInfoStr, XYUserInfo.class);

                    // handleLoginSuccess runs before the credentials are saved, so the callback
                    // fires first; saveAccountLogin then sets the loading flag for the next
                    // automatic login.
                    XYLoginCenter.instance().handleLoginSuccess(context, userInfo);
                    XYLoginCenter.instance().saveAccountLogin(context, new XYAccount(username, password));

                    // With a null activity nothing is finished and failure messages show no toast.
                    if (activity != null) {
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    }
                } else {
                    if (activity != null) {
                        Toast.makeText(activity, resp.msg, Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.d("guestLogin error", "" + e.getMessage());
                // Only transport and decryption errors reach the callback; an unsuccessful server
                // response only shows a toast.
                if (null != loginCallback)
                    loginCallback.onLoginError(e.getMessage());
            }

            @Override
            public void onNext(Object o) {
                onResponse((XYCommonResp) o);
            }
        });
    }

    protected void setLogConfig(String userId, String regisType) {
        AppLogHelper.setUserUniqueId(userId); // 设置用户Id，使用统计整体上报的数据可以以用户id为单位进行关联
        AppLogHelper.setRegisterState(regisType, true); // 注册上报(type指定应用内使用的登录类型,success 代表是否登录成功)
    }

    protected boolean hasGuestLogin(Context context) {
        // A guest counts as saved when its stored name is non-empty; the password is not checked.
        return !TextUtils.isEmpty(PreferenceUtils.getLastGuestLogin(context));
    }

    /**
     * 上报创建角色
     */
    public void createRole(Context context, String uid, String gid, String sid, String roleId, String roleName) {
        AccountApi api = NetworkCenter.instance().createService(AccountApi.class);
        final String formatTime = System.currentTimeMillis() / 1000 + ""; // timestamp
        String encodeRecord = "";

        try {
            String gameId = XYPayCenter.instance().gameId;
            String aid = AppMetaData.getAppId(context);
            String appid = AppMetaData.getAppKey(context);
            String equip = PreferenceUtils.getIMEI(context);
            // createRole and playLog build the same record from their arguments and differ only in
            // the AccountApi endpoint they call.
            String record = "uid=" + uid + "&gid=" + gid + "&sid=" + sid + "&role_id=" + roleId + "&role_name=" + roleName + "&appid=" + appid + "&aid=" + aid
                    + "&gameid=" + gameId + "&version=2.5&equip=" + equip + "&etype=android";
            encodeRecord = XYPayCenter.instance().sign(record, formatTime);
            encodeRecord = URLEncoder.encode(encodeRecord, "UTF-8");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        RxLoader.asyncNetworkSubscribe(api.createRole(formatTime, encodeRecord, "android"), new NetworkSubscriber() {
            public void onResponse(XYCommonResp<EData> resp) {
                // Every response is only logged, whatever its status; nothing reaches the
                // callback.
                Log.d("createRole error", "errNo = " + resp.errNo + ", msg = " + resp.msg);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.d("createRole error", "" + e.getMessage());
            }

            @Override
            public void onNext(Object o) {
                onResponse((XYCommonResp) o);
            }
        });
    }

    /**
     * 上报游戏日志
     *
     * @param context 上下文
     */
    public void playLog(Context context, String uid, String gid, String sid, String roleId, String roleName) {
        AccountApi api = NetworkCenter.instance().createService(AccountApi.class);
        final String formatTime = System.currentTimeMillis() / 1000 + ""; // timestamp
        String encodeRecord = "";

        try {

            String gameId = XYPayCenter.instance().gameId;
            String aid = AppMetaData.getAppId(context);
            String appid = AppMetaData.getAppKey(context);
            String equip = PreferenceUtils.getIMEI(context);
            String record = "uid=" + uid + "&gid=" + gid + "&sid=" + sid + "&role_id=" + roleId + "&role_name=" + roleName + "&appid=" + appid + "&aid=" + aid
                    + "&gameid=" + gameId + "&version=2.5&equip=" + equip + "&etype=android";
            encodeRecord = XYPayCenter.instance().sign(record, formatTime);
            encodeRecord = URLEncoder.encode(encodeRecord, "UTF-8");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        RxLoader.asyncNetworkSubscribe(api.playLog(formatTime, encodeRecord, "android"), new NetworkSubscriber() {
            public void onResponse(XYCommonResp<EData> resp) {
                // As with createRole, every response is only logged.
                Log.d("playLog error", "errNo = " + resp.errNo + ", msg = " + resp.msg);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.d("playLog error", "" + e.getMessage());
            }

            @Override
            public void onNext(Object o) {
                onResponse((XYCommonResp) o);
            }
        });
    }

    /**
     * 登录方法
     */
    public void xyLogin(Context context, XYLoginCallback xyLoginCallback) {
        // picRes 0 keeps the login screen's default picture.
        xyLogin(context, xyLoginCallback, 0);
    }

    /**
     * 登录方法
     *
     * @param context         上下文
     * @param xyLoginCallback 回调
     * @param picRes          登录屏资源图片
     */
    public void xyLogin(Context context, XYLoginCallback xyLoginCallback, int picRes) {
        // A call while the screen is already open is ignored, including the callback it carries.
        if (!loginInProgress) {
            loginInProgress = true;
            loginCallback = xyLoginCallback;
            // FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as the application, start
            // the screen.
            context.startActivity(new Intent(context, XYLoginActivity.class)
                    .putExtra("game_pic_res", picRes)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * 切换账号
     */
    public void switchAccount(Context context, XYLoginCallback xyLoginCallback) {
        switchAccount(context, xyLoginCallback, 0);
    }

    /**
     * 切换账号
     *
     * @param context         上下文
     * @param xyLoginCallback 回调
     * @param picRes          登录屏资源图片
     */
    public void switchAccount(Context context, XYLoginCallback xyLoginCallback, int picRes) {
        // logout runs first and notifies the old callback with onLogout; the new callback is
        // stored only if no login screen is already open.
        logout(context);
        xyLogin(context, xyLoginCallback, picRes);
    }

    public void loginGame(Context context, String uid, String gid, String sid) {
        AccountApi api = NetworkCenter.instance().createService(AccountApi.class);

        String aid = "";
        String appKey = "";
        try {
            aid = AppMetaData.getAppId(context);
            appKey = AppMetaData.getAppKey(context);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Fields go out as separate unsigned parameters with version fixed at "2.5"; if
        // NameNotFoundException is thrown, whichever of aid and appKey was not yet read stays
        // empty.
        RxLoader.asyncNetworkSubscribe(api.loginGame(uid, gid, sid, aid, PreferenceUtils.getIMEI(context),
                appKey, XYPayCenter.instance().gameId, "2.5", "android"), new NetworkSubscriber() {
            public void onResponse(XYCommonResp<EData> resp) {
                Log.d("loginGame error", "errNo = " + resp.errNo + ", msg = " + resp.msg);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Log.d("loginGame error", "" + e.getMessage());
            }

            @Override
            public void onNext(Object o) {
                onResponse((XYCommonResp) o);
            }
        });
    }

    public XYUserInfo getLoginUser() {
        return loginUser;
    }

    public boolean isLogined() {
        return null != loginUser;
    }

    /**
     * 登出
     */
    public void logout(Context context) {
        // The floating button is hidden rather than destroyed, so display can show it again.
        if (XYFloatingItem.get() != null) {
            XYFloatingItem.get().onHide();
        }
        clearUserInfo(context);
        loginUser = null;
        // Clearing both loading flags stops XYLoginActivity from logging in automatically on its
        // next start.
        setLoading(context, false);
        setGuestLoading(context, false);
        if (null != loginCallback) {
            loginCallback.onLogout();
        }
    }
}
