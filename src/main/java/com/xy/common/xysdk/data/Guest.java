/*
 * Holds a guest account returned by one-key login, with Gson mapping the server's JSON names onto
 * readable fields.
 */
package com.xy.common.xysdk.data;

import com.google.gson.annotations.SerializedName;

/**
 * 游客账号数据
 */
public class Guest {
    @SerializedName("onekeyname")
    public String guestName;
    @SerializedName("onekeypass")
    public String guestPass;
    @SerializedName("isbang")
    public String isBind;

    public Guest(String guestName, String guestPass, String isBind) {
        this.guestName = guestName;
        this.guestPass = guestPass;
        this.isBind = isBind;
    }

    /**
     * isBind must be non-null; only the exact string "1" counts as bound.
     */
    public boolean isBind(){
        return isBind.equals("1");
    }
}
