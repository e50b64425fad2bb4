/*
 * Holds the SDK configuration and drives payments as a single shared instance. initConfig fetches
 * and decrypts an XYConfig, and configLatch lets startPayDialog wait until that fetch ends with a
 * result or an error. startPayDialog stores the order details in fields and opens
 * XYPayDialogActivity. The channel the user picks there comes back through payWithChannel, which
 * calls pay with the stored fields. pay fetches the config if it is still missing, and createOrder
 * then either gets an order id from PayService and hands it to PaymentLauncher or, for H5 pay,
 * opens a URL built by openPayUrl.
 */
package com.xy.common.xysdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import subscriber.NetworkSubscriber;

import com.google.gson.Gson;
import com.xy.common.analytics.AppLogHelper;
import com.xy.common.pay.PaymentLauncher;
import com.xy.common.pay.api.PayService;
import com.xy.common.pay.model.ApiResponse;
import com.xy.common.pay.model.OrderData;
import com.xy.common.xysdk.api.AccountApi;
import com.xy.common.pay.util.SignUtils;
import com.xy.common.xysdk.data.EData;
import com.xy.common.xysdk.data.XYCommonResp;
import com.xy.common.xysdk.data.XYConfig;
import com.xy.common.xysdk.network.NetworkCenter;
import com.xy.common.xysdk.network.RxLoader;
import com.xy.common.xysdk.util.AesUtils;
import com.xy.common.xysdk.util.AppMetaData;
import com.xy.common.xysdk.util.PreferenceUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.CountDownLatch;

/**
 * 支付中心，用于处理支付
 */
public class XYPayCenter {

    /**
     * Channel values that XYPayDialogActivity passes in; createOrder and openPayUrl turn
     * TYPE_WECHAT into "weixin".
     */
    public static final String TYPE_WECHAT = "wechat";
    public static final String TYPE_ALIPAY = "alipay";

    /**
     * Created on the first instance() call, with no locking.
     */
    private static XYPayCenter instance;

    private String payStatus = "";
    private String remark = "";
    private String payChannel = "";
    private String apiVersion = "0";

    /**
     * Order fields written by startPayDialog and read back by payWithChannel. Each new
     * startPayDialog overwrites them.
     */
    protected Activity activity;
    protected XYPayCallback payCallback;
    protected String appUserName;
    protected String openUid;
    protected String productId;
    protected String money;
    protected String productName;
    protected String appOrderId;
    protected String extraData;
    protected String serverId;
    protected String sign;

    /**
     * Stays null until initConfig starts a fetch. Both onNext and onError count it down, so
     * waiters are released even when the fetch fails.
     */
    protected CountDownLatch configLatch = null;
    protected final AccountApi accountApi;
    /**
     * Stays null until a fetch parses. Once set, initConfig returns early and pay goes straight to
     * createOrder.
     */
    protected XYConfig config = null;

    private XYPayCenter() {
        accountApi = NetworkCenter.instance().createService(AccountApi.class);
    }

    /**
     * Set only in initConfig, where appChannel comes from AppMetaData.getAppId and appId from
     * getAppKey. If initConfig never ran, both are null and appear as "null" in pay's signed
     * string.
     */
    private String appId;
    private String appChannel;
    /**
     * Set by initConfig even when the config is already cached. XYLoginDialogActivity also reads
     * it for its signed strings.
     */
    protected String gameId = "";


    private void reportAppLog(Context context) {
        // AppLogHelper is started only when the config names both an app-log name and an id.
        // Integer.valueOf throws NumberFormatException if the id is not numeric.
        if(config==null
                || TextUtils.isEmpty(config.appLogName)
                || TextUtils.isEmpty(config.appLogId)){
            return;
        }
        AppLogHelper.init(context, config.appLogName, appChannel, Integer.valueOf(config.appLogId));
    }

    public static XYPayCenter instance() {
        if (instance == null) {
            instance = new XYPayCenter();
        }
        return instance;
    }

    /**
     * 签名
     */
    protected String sign(String str, String timeStamp) {
        // If encryption fails, the exception is printed and the initial empty result is returned,
        // so callers go on and send that value.
        String result = "";
        try {
            result = AesUtils.encrypt(str, "", timeStamp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    protected void pay(Activity activity, XYPayCallback callback, String payChannel
            , String appUserName
            , String openUid
            , String productId
            , String money
            , String productName
            , String appOrderId
            , String extraData
            , String serverId, String sign) {
        // With the config cached, the order is created at once with the caller's openUid and
        // version 14.
        if (config != null) {
            createOrder(config, activity, callback, payChannel, appUserName, openUid, productId, config.resourceId, money, productName, gameId, appOrderId, extraData, 14, serverId, sign);
            return;
        }
        // Without a config, the config is fetched first, signed with the stored uid and device id.
        // On success, that stored uid takes the openUid position in createOrder.
        String uid = PreferenceUtils.getUid(activity.getApplicationContext());

        String phoneId = PreferenceUtils.getIMEI(activity.getApplicationContext());//设备唯一标识(IMEI)
        String version = "14";
        String etype = "android";
        String str = "uid=" + uid + "&" +
                "" + appChannel + "&" +
                "appid=" + appId + "&" +
                "equip=" + phoneId + "&" +
                "version=" + version + "&" +
                "gameid=" + gameId + "&" +
                "etype=" + etype;
        String timeStamp = (System.currentTimeMillis() / 1000) + "";
        String configSign = "";
        try {
            configSign = URLEncoder.encode(sign(str, timeStamp), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        RxLoader.asyncNetworkSubscribe(accountApi.getSdkConfig(timeStamp, configSign, version, "android"), new NetworkSubscriber<XYCommonResp<EData>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.d("getConfig", "" + e.getMessage());
                // A failed config fetch is reported to the callback, if there is one, and no order
                // is created.
                if (callback != null)
                    callback.onPayError(e.getMessage());
            }

            @Override
            public void onNext(XYCommonResp<EData> response) {
                String data;
                try {
                    data = AesUtils.decrypt(response.result.o, "", response.result.t);
                } catch (Exception e) {
                    e.printStackTrace();
                    data = null;
                }
                Log.d("AESUtil.Decrypt.result", data);
                Gson gson = new Gson();
                // The parsed config is stored in the shared field, so later payments skip this
                // fetch.
                config = gson.fromJson(data, XYConfig.class);
                reportAppLog(activity);
                createOrder(config, activity, callback, payChannel, appUserName, uid, productId, config.resourceId, money, productName, gameId, appOrderId, extraData, 14, serverId, sign);

            }
        });
    }

    /**
     * 跳转到支付页面
     *
     * @param payChannel 支付方式
     */

    protected void openPayUrl(Activity activity, XYPayCallback callback, String payChannel, String appUserName, String openUid,
                              String productId, String resourceId, String money, String productName, String gameId
            , String appOrderId, String extraData, int version) {
        String from = "";
        // Only the two channel constants are accepted. Any other value goes to onPayError and
        // nothing is opened.
        if (TextUtils.equals(payChannel, TYPE_ALIPAY)) {
            from = "";
        } else if (TextUtils.equals(payChannel, TYPE_WECHAT)) {
            from = "weixin";
        } else {
            callback.onPayError("不支持的支付类型");
            return;
        }
        // The signature is computed by SignUtils over openUid, appUserName, extraData, appOrderId
        // and productName, joined in that order.
        String signStr = openUid + appUserName + extraData + appOrderId + productName + "";
        String signMd5 = SignUtils.sign(signStr);
        // A null payUrl is treated as empty, so the built string then starts at the query part.
        String payUrl = this.config.payUrl == null ? "" : this.config.payUrl;
        StringBuilder sb = new StringBuilder(payUrl);
        // The query parameters are appended in a fixed order and are not URL-encoded here.
        sb.append("?nowap=yes")
                .append("&app_id=").append(gameId)
                .append("&uid=").append(openUid)
                .append("&app_user_name=").append(productId)
                .append("").append(appOrderId)
                .append("&openuid=").append(productName)
                .append("&product_id=").append(money)
                .append("&money=").append(appUserName)
                .append("&resource_id=").append(resourceId)
                .append("&app_order_id=").append(extraData)
                .append("&sign=").append(signMd5)
                .append("&version=").append(version)
                .append("&from=").append(from);
        payUrl = sb.toString();
        Log.d("real pay url:", payUrl);
        // ACTION_VIEW passes the URL to whichever app handles it. startActivity throws
        // ActivityNotFoundException if no app does.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(payUrl));
        activity.startActivity(intent);
    }


    /**
     * @param payType 支付方式
     */
    protected void payWithChannel(Activity activity, String payType) {
        // The payment uses the activity and callback stored by startPayDialog; the activity passed
        // in, the picker dialog, is only finished.
        pay(this.activity, this.payCallback, payType, this.appUserName, this.openUid, this.productId, this.money, this.productName, this.appOrderId, this.extraData, this.serverId, this.sign);
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * 生成订单
     */
    protected void createOrder(XYConfig theConfig, Activity activity, XYPayCallback callback, String payChannel, String appUserName
            , String openUid
            , String productId
            , String resourceId
            , String money
            , String productName
            , String gameId
            , String appOrderId
            , String extraData
            , int version
            , String serverId, String sign) {
        // Non-H5 configs request an order id and launch native payment; H5 configs open the pay
        // URL instead.
        if (!theConfig.isH5Pay()) {
            PayService payService = NetworkCenter.instance().createService(PayService.class);
            String appChannel = "";
            // Any channel other than wechat sends the same appChannel value as alipay.
            if (TextUtils.equals(payChannel, TYPE_ALIPAY)) {
                appChannel = "";
            } else if (TextUtils.equals(payChannel, TYPE_WECHAT)) {
                appChannel = "weixin";
            }
            String signString = openUid + appUserName + extraData + appOrderId + productName + "";
            signString = SignUtils.sign(signString);
            RxLoader.asyncNetworkSubscribe(payService.requestOrderId(gameId, appChannel, openUid, productId, appOrderId, productName, money, appUserName, extraData, "android", signString), new NetworkSubscriber<ApiResponse<OrderData>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // Errors from the order request are only logged; the callback is not told
                    // here.
                    Log.d("createXYOrder", "" + e.getMessage());
                }

                @Override
                public void onNext(ApiResponse<OrderData> orderDataApiResponse) {
                    if (orderDataApiResponse.isSuccess()) {
                        OrderData orderData = orderDataApiResponse.data;
                        // resourceId is read from the shared config rather than from the
                        // parameter. The caller's sign is forwarded together with the server's
                        // payInfo, paySign and payExtra.
                        PaymentLauncher.pay(activity, orderData.payType, orderData.orderId, config.resourceId, productName
                                , serverId
                                , extraData
                                , money
                                , appUserName, sign, orderData.payInfo
                                , orderData.paySign
                                , orderData.payExtra, XYPayCenter.this.gameId, openUid, appOrderId);
                    } else {
                        Toast.makeText(activity, "", Toast.LENGTH_LONG).show();
                        if (callback != null) {
                            callback.onPayError("");
                        }
                    }
                }
            });
        } else {
            openPayUrl(activity, callback, payChannel, appUserName, openUid, productId, resourceId, money, productName, gameId, appOrderId, extraData, version);
        }
    }


    /**
     * 获取游戏sdk相关配置
     */
    public void initConfig(Context context, String gameId) {

        // gameId is stored before the early return, so a repeat call can update it even when the
        // config is cached.
        this.gameId = gameId;
        if (config != null) return;
        // A new latch is created for each fetch; startPayDialog blocks on it.
        configLatch = new CountDownLatch(1);
        String uid = "";
        String phoneId = "";
        String signStr = "";
        String sign = "";
        String version = "14";
        String timeStamp = System.currentTimeMillis() / 1000 + "";
        try {
            appChannel = AppMetaData.getAppId(context);
            appId = AppMetaData.getAppKey(context);
            uid = PreferenceUtils.getUid(context);
            phoneId = PreferenceUtils.getIMEI(context);//设备唯一标识(IMEI)
            String etype = "android";//设备类型
            signStr = "uid=" + uid + "" + appChannel + "&appid=" + appId + "&equip=" + phoneId + "&version=" + version + "&gameid=" + gameId + "&etype=" + etype;
            sign = sign(signStr, timeStamp);
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        RxLoader.asyncNetworkSubscribe(accountApi.getSdkConfig(timeStamp, sign, version, "android"), new NetworkSubscriber<XYCommonResp<EData>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Counting down on error as well means startPayDialog does not wait forever after
                // a failed fetch.
                Log.d("getConfig", "" + e.getMessage());
                if (configLatch != null) {
                    configLatch.countDown();
                }
            }

            @Override
            public void onNext(XYCommonResp<EData> response) {
                String data;
                try {
                    data = AesUtils.decrypt(response.result.o, "", response.result.t);
                } catch (Exception e) {
                    e.printStackTrace();
                    data = null;
                }
                Gson gson = new Gson();
                config = gson.fromJson(data, XYConfig.class);

                // App logging is started only once the config has arrived, because it needs the
                // app-log fields.
                reportAppLog(context);

                if (configLatch != null) {
                    configLatch.countDown();
                }
            }
        });
    }

    public void startPayDialog(Activity activity, XYPayCallback callback, String appUserName
            , String openUid
            , String productId
            , String money
            , String productName
            , String appOrderId
            , String extraData
            , String serverId, String sign) {
        // With no logged-in user the request is refused before any order state is touched.
        if (!XYLoginCenter.instance().isLogined()) {
            if (callback != null) {
                callback.onPayError("还未登录任何用户");
            }
            return;
        }
        try {
            // Blocks the calling thread until initConfig's fetch delivers a result or an error;
            // after that the latch stays at zero and await returns at once. If initConfig never
            // ran, there is no wait. An interruption is printed and the payment goes ahead.
            if (configLatch != null)
                configLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Stored so that payWithChannel can rebuild the pay call after the user picks a channel.
        this.activity = activity;
        this.payCallback = callback;
        this.appUserName = appUserName;
        this.openUid = openUid;
        this.productId = productId;
        this.money = money;
        this.productName = productName;
        this.appOrderId = appOrderId;
        this.extraData = extraData;
        this.serverId = serverId;
        this.sign = sign;
        Intent intent = new Intent(activity, XYPayDialogActivity.class);
        activity.startActivity(intent);
    }
}
