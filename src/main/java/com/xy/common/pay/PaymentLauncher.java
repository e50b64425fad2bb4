/*
 * Starts a payment for the current activity. pay() gathers order and device fields, signs them
 * through SignUtils, and sends them to the payment server through PayService and RxLoader; the
 * server is a fixed debug address when debugMode is set. Each result that arrives in onNext is
 * routed by the action string to one of three client payment plugins. The fallback route,
 * payWithAlipay, builds an order query from a parameter map: joinParams makes the URL-encoded
 * body, buildSignParam signs the sorted raw pairs, and the combined query goes to PayTask on a new
 * thread.
 */
package com.xy.common.pay;

import android.app.Activity;
import android.util.Log;

import subscriber.NetworkSubscriber;

import com.alipay.sdk.app.PayTask;
import com.switfpass.pay.a.b_2;
import com.switfpass.pay.activity.PayPlugin;
import com.xy.common.pay.api.PayService;
import com.xy.common.pay.model.PaymentResult;
import com.xy.common.xysdk.network.NetworkCenter;
import com.xy.common.xysdk.network.RxLoader;
import com.xy.common.xysdk.util.DeviceUtils;
import com.xy.common.pay.util.SignUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaymentLauncher {

    /**
     * Can also be set through setDebugMode; read only when pay() picks the server URL, so a change
     * applies to later calls.
     */
    public static boolean debugMode = false;

    /**
     * Produces "key=value". With encode set, the value is URL-encoded as UTF-8, so key "a" and
     * value "x y" give "a=x+y". If encoding throws, the raw value is appended instead.
     */
    private static String buildParam(String key, String value, boolean encode) {
        StringBuilder builder = new StringBuilder();
        builder.append(key).append("=");
        if (encode) {
            try {
                builder.append(URLEncoder.encode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                builder.append(value);
            }
        } else {
            builder.append(value);
        }
        return builder.toString();
    }

    /**
     * Joins every entry as encoded "key=value" pairs separated by "&", in the map's iteration
     * order. The last key is added after the loop so no trailing "&" appears. An empty map
     * therefore throws IndexOutOfBoundsException at keys.get(-1).
     */
    private static String joinParams(Map<String, String> map) {
        List<String> keys = new ArrayList<String>(map.keySet());
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < keys.size() - 1; i++) {
            String key = keys.get(i);
            builder.append(buildParam(key, map.get(key), true)).append("&");
        }
        String key = keys.get(keys.size() - 1);
        builder.append(buildParam(key, map.get(key), true));
        return builder.toString();
    }

    /**
     * Unlike joinParams, values stay unencoded and keys are sorted, so {b=2, a=1} signs "a=1&b=2".
     * The signature is then URL-encoded and returned as "sign=...". If that encoding throws, the
     * result is "sign=" with an empty value.
     */
    private static String buildSignParam(Map<String, String> map, String RSA_PRIVATE, boolean rsa2) {
        List<String> keys = new ArrayList<String>(map.keySet());

        // key排序
        Collections.sort(keys);

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < keys.size() - 1; i++) {
            String key = keys.get(i);
            builder.append(buildParam(key, map.get(key), false)).append("&");
        }
        String key = keys.get(keys.size() - 1);
        builder.append(buildParam(key, map.get(key), false));

        String sign = SignUtils.sign(builder.toString(), RSA_PRIVATE, rsa2);
        String signParam = "";
        try {
            signParam = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        return "sign=" + signParam;
    }

    /**
     * The returned map is read by both joinParams and buildSignParam, so the query body and the
     * signature cover the same values, including the single timestamp taken here.
     */
    private static Map<String, String> buildPayParams(boolean rsa2, String name, String orderId, String notifyUrl, String totalAmount) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("app_id","");
        map.put("biz_content", "{\"timeout_express\":\"90m\",\"product_code\":\"QUICK_MSECURITY_PAY\",\"total_amount\":\"" + totalAmount + ""
                + orderId + "\"}");
        map.put("charset", "utf-8");
        map.put("method", "alipay.trade.app.pay");
        map.put("sign_type", rsa2 ? "RSA2" : "RSA");
        // Local time to the second, taken once per call.
        map.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis())));
        map.put("version", "1.0");
        new StringBuilder().append(notifyUrl + "&").append("kingnet_order_id=" + orderId);
        Log.d("", "notifUrl ========= " + notifyUrl);
        map.put("notify_url", notifyUrl);
        return map;
    }

    /**
     * The network call is asynchronous, so this returns before any payment screen starts.
     */
    public static void pay(final Activity activity, String url, final String action, final String openId, String openKey, String app_callback_url,
                         String app_order_id, String product_id, final String product_price, String app_key, String callbackUrl, String kn_vipapi_level,
                           String product_title, String qudao, String openuid, String extension) {

        PayService service = NetworkCenter.instance().createService(PayService.class);

        // When debugMode is set, the caller's url is ignored.
        String serverUrl = PaymentLauncher.debugMode ? "http://dev3.pay.example/index.php" : url;

        String packageName = activity.getPackageName();
        String imei = DeviceUtils.getImei(activity);
        // sign covers only the values put in this map, and the same values are also passed
        // separately to requestPayResult. openKey is stored under "openuid", and openuid under
        // "uid".
        Map<String, String> signParams = new HashMap<String, String>();
        signParams.put("app_callback_url", app_callback_url);
        signParams.put("", product_price);
        signParams.put("device_type", "android");
        signParams.put("product_name", product_title);
        signParams.put("", extension);
        signParams.put("app_key", app_key);
        signParams.put("openuid", openKey);
        signParams.put("product_id", product_id);
        signParams.put("package_name", packageName);
        signParams.put("resource_id", openId);
        signParams.put("imei", imei);
        signParams.put("app_order_id", app_order_id);
        signParams.put("action", action);
        signParams.put("app_callback_url", app_callback_url);
        signParams.put("callback_url", callbackUrl);
        signParams.put("wp_pid", kn_vipapi_level);
        signParams.put("game_type", qudao);
        signParams.put("uid", openuid);
        String sign = SignUtils.signParams(signParams);
        RxLoader.asyncNetworkSubscribe(service.requestPayResult(serverUrl, action, openId, app_callback_url, app_order_id, packageName, "android", product_id, openKey, product_price, imei, app_key, callbackUrl,
                        kn_vipapi_level, product_title, qudao, openuid, extension, sign),
                new NetworkSubscriber() {

                    // An empty action goes to PayPlugin with the token id. "heepaywechatappxyy"
                    // goes to the plugin below. Any other action goes to payWithAlipay with the
                    // server's order id and notify URL. result.payInfo is read only on the first
                    // two routes.
                    public void handleResult(final PaymentResult result) {
                        if (action.equals("") ) {
                            b_2 req=new b_2();
                            req.d(result.payInfo.tokenId);
                            req.a("pay.weixin.wappay");
                            PayPlugin.a(activity, req);
                        } else if (action.equals("heepaywechatappxyy")) {
                            // The four fields are joined with empty separators, so tokenId "t",
                            // agentId "1", billNo "b" and payType "p" give the single string
                            // "t1bp".
                            com.heepay.plugin.b.a_2.a(activity,
                                    result.payInfo.tokenId + "" + result.payInfo.agentId + "" + result.payInfo.billNo + "" + result.payInfo.payType);
                        } else {
                            Log.d("", "orderid ========= " + result.orderId);
                            // openId fills the appId parameter and product_price the amount.
                            payWithAlipay(activity, openId, result.orderId, result.notifyUrl, product_price);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    // Every emitted item is cast to PaymentResult; an item of another type throws
                    // ClassCastException here.
                    @Override
                    public void onNext(Object o) {
                        handleResult((PaymentResult) o);
                    }
                });
    }

    public static void setDebugMode(boolean value) {
        debugMode = value;
    }

    /**
     * The final query is the joinParams output, then "&", then the sign parameter. PayTask.payV2
     * blocks until the payment flow ends, so it runs on a new thread instead of the caller's, and
     * its return value is discarded.
     */
    private static void payWithAlipay(final Activity activity, final String appId, final String orderId, final String notifyUrl, final String amount) {
        String RSA2_PRIVATE = "";
        boolean rsa2 = RSA2_PRIVATE.length() > 0;
        Map<String, String> params = buildPayParams(rsa2, appId, orderId, notifyUrl, amount);
        String orderParam = joinParams(params); // 组装请求参数

        // The same rsa2 flag sets sign_type in the map and picks the key here, so the declared
        // type and the signature agree.
        String preSignStr = buildSignParam(params, rsa2 ? RSA2_PRIVATE : "", rsa2);

        final String query = orderParam + "&" + preSignStr;

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                alipay.payV2(query, true);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
