/*
 * Carries the SDK configuration the server returns, with Gson mapping short JSON keys such as sec
 * and h5 onto these fields.
 */
package com.xy.common.xysdk.data;

import com.google.gson.annotations.SerializedName;

/**
 * 用户配置数据
 */
public class XYConfig {
    @SerializedName("appid")
    public String appId;
    @SerializedName("h5")
    public String payUrl;
    @SerializedName("sec")
    public String secret;
    @SerializedName("tappid")
    public String appLogId;
    @SerializedName("tappname")
    public String appLogName;
    @SerializedName("resource_id")
    public String resourceId;
    @SerializedName("pay")
    public String payType;
    @SerializedName("weixin")
    public String wxpayType;
    @SerializedName("alipay")
    public String alipayType;

    /**
     * payType must be non-null; any value other than exactly "h5" yields false.
     */
    public boolean isH5Pay(){
        return payType.equals("h5");
    }
}
