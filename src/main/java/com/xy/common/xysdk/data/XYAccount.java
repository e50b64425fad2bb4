/*
 * Plain holder pairing an account name with its password.
 */
package com.xy.common.xysdk.data;

/**
 * 账号数据
 */
public class XYAccount {
    public String account;
    public String password;

    public XYAccount(String account, String password) {
        this.account = account;
        this.password = password;
    }
}
