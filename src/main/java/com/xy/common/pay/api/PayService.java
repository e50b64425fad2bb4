/*
 * Retrofit interface with two GET calls that return RxJava Observables. requestOrderId uses a
 * fixed path, while requestPayResult sends to a full URL given on each call. Every other argument
 * is sent as a query parameter, and Retrofit leaves out any parameter whose value is null. Neither
 * request is sent until the returned Observable is subscribed. Some Java parameter names differ
 * from their keys, so the annotation decides what the server receives.
 */
package com.xy.common.pay.api;

import rx.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

import com.xy.common.pay.model.ApiResponse;
import com.xy.common.pay.model.OrderData;
import com.xy.common.pay.model.PaymentResult;

public interface PayService {

    /**
     * The leading slash makes Retrofit resolve this path from the host root of the base URL,
     * dropping any path segment the base URL has.
     */
    @GET("/mgsdk/pay/returnOrderId")
    Observable<ApiResponse<OrderData>> requestOrderId(@Query("app_id")String appId,
                                                @Query("from") String from,
                                                @Query("uid") String uid,
                                                @Query("app_user_name") String appUserName,
                                                @Query("sid") String sid,
                                                @Query("openuid") String openudid,
                                                @Query("product_id") String productId,
                                                @Query("money") String money,
                                                @Query("app_order_id") String appOrderId,
                                                @Query("etype") String etype,
                                                @Query("sign") String sign);


    @GET
    Observable<PaymentResult> requestPayResult(@Url String url,
                                         @Query("action") String action,
                                         @Query("resource_id") String resource_id,
                                         @Query("app_callback_url") String app_callback_url,
                                         @Query("app_order_id") String orderId,
                                         @Query("package_name") String packageName,
                                         @Query("device_type") String device_type,
                                         @Query("product_id") String product_id,
                                         @Query("openuid") String openuid,
                                         @Query("pay_rmb") String pay_rmb,
                                         @Query("imei") String imei,
                                         @Query("app_key") String app_key,
                                         @Query("callback_url") String callback_url,
                                         @Query("wp_pid") String wp_pid,
                                         @Query("product_name") String product_name,
                                         @Query("game_type") String game_type,
                                         @Query("uid") String uid,
                                         @Query("sid") String sid,
                                         @Query("sign") String sign);
}
