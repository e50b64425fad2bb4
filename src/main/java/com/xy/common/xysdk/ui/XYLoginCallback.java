/*
 * Callback through which the login flow reports success with the user, an error message, logout,
 * or cancellation.
 */
package com.xy.common.xysdk.ui;

import com.xy.common.xysdk.data.XYUserInfo;

public interface XYLoginCallback {
    /**
     * 登录成功
     */
    void onLoginSuccess(XYUserInfo userInfo);

    /**
     * 登录错误
     */
    void onLoginError(String errorMessage);

    /**
     * 用户登出
     */
    void onLogout();

    /**
     * 用户取消登录
     */
    void onLoginCancel();
}
