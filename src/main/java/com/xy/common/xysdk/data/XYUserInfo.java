/*
 * Holds the logged-in user's profile as parsed by Gson, accepting either of two JSON key names for
 * id, nickname, avatar and token.
 */
package com.xy.common.xysdk.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * 用户信息数据
 */
public class XYUserInfo {

    /**
     * Gson reads the alternate key when the primary one is absent, and writes only the primary key
     * when serializing.
     */
    @SerializedName(value = "id",alternate = "uid")
    public String id;
    @SerializedName(value = "nickname",alternate = "username")
    public String nickName;
    @SerializedName(value = "headimgurl",alternate = "headerimg")
    public String headImgUrl;
    @SerializedName("from")
    public String from;
    @SerializedName(value = "access_token",alternate = "token")
    public String token;
    @SerializedName("login_time")
    public String loginTime;
    @SerializedName("sex")
    public String sex;
    @SerializedName("type")
    public String type;
    @SerializedName("Isbang")
    public String isBind;
    @SerializedName("gold")
    public String gold;

    /**
     * from, type, isBind and gold are not set here and stay null until filled by parsing or
     * assignment.
     */
    public XYUserInfo(String id, String nickName, String sex, String headImgUrl, String loginTime, String token){
        this.id = id;
        this.nickName = nickName;
        this.sex = sex;
        this.headImgUrl = headImgUrl;
        this.loginTime = loginTime;
        this.token = token;
    }

    public boolean isTouTiao(){
        return !TextUtils.isEmpty(from) && TextUtils.equals("toutiao",from);
    }
}
