/*
 * Declares the Retrofit GET endpoints of the account service. Each returns an RxJava Observable
 * wrapping the parsed body in XYCommonResp: OptionsData for the floating-menu list and EData for
 * every other call. Most calls share one shape, a t value, an o value and an etype. The
 * floating-menu and H5 game-login calls instead send each field as its own query parameter. With
 * Retrofit's RxJava adapter, no request goes out until the Observable is subscribed.
 */
package com.xy.common.xysdk.api;

import rx.Observable;

import com.xy.common.xysdk.data.EData;
import com.xy.common.xysdk.data.OptionsData;
import com.xy.common.xysdk.data.XYCommonResp;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The o parameter is marked encoded, so Retrofit appends it without percent-encoding and callers
 * must pass it already URL-encoded. getSdkConfig's fixed nowap=yes query is merged with its
 * annotated parameters. loginGame and login carry the same description but call different paths.
 */
public interface AccountApi {
    /**
     * 获取用户信息
     */
    @GET("/mgsdk/account/getUserInfo")
    Observable<XYCommonResp<EData>> getUserInfo(@Query("t") String t, @Query(value = "o", encoded = true) String o, @Query("etype") String etype);

    /**
     * 获取用户配置
     */
    @GET("/mgsdk/sdkconfig?nowap=yes")
    Observable<XYCommonResp<EData>> getSdkConfig(@Query("t") String t, @Query(value = "o", encoded = true) String o, @Query("version") String version, @Query("etype") String etype);

    /**
     * 获取浮点菜单
     */
    @GET("/mgsdk/profile/getSdkIconList")
    Observable<XYCommonResp<OptionsData>> getSdkIconList(@Query("gid") String gid, @Query("uid") String uid, @Query("aid") String aid, @Query("equip") String equip, @Query("appid") String appid, @Query("gameid") String gameid, @Query("version") String version, @Query("etype") String etype, @Query("token") String token);

    /**
     * 创建角色
     */
    @GET("/mgsdk/account/createRole")
    Observable<XYCommonResp<EData>> createRole(@Query("t") String t, @Query(value = "o", encoded = true) String o, @Query("etype") String etype);

    /**
     * 游戏登录
     */
    @GET("/h5/game/logingame")
    Observable<XYCommonResp<EData>> loginGame(@Query("uid") String uid, @Query("gid") String gid, @Query("sid") String sid, @Query("aid") String aid, @Query("equip") String equip, @Query("appid") String appid, @Query("gameid") String gameid, @Query("version") String version, @Query("etype") String etype);

    /**
     * 记录游戏日志
     */
    @GET("/mgsdk/account/playlog")
    Observable<XYCommonResp<EData>> playLog(@Query("t") String t, @Query(value = "o", encoded = true) String o, @Query("etype") String etype);

    /**
     * 获取密钥
     */
    @GET("/mgsdk/account/getkey")
    Observable<XYCommonResp<EData>> getKey(@Query("t") String t, @Query(value = "o", encoded = true) String o, @Query("etype") String etype);

    /**
     * 一键登录
     */
    @GET("/mgsdk/account/onekeylogin")
    Observable<XYCommonResp<EData>> oneKeyLogin(@Query("t") String t, @Query(value = "o", encoded = true) String o, @Query("etype") String etype);

    /**
     * 游戏登录
     */
    @GET("/mgsdk/account/login")
    Observable<XYCommonResp<EData>> login(@Query("t") String t, @Query(value = "o", encoded = true) String o, @Query("etype") String etype);

    /**
     * 游戏注册
     */
    @GET("/mgsdk/account/register")
    Observable<XYCommonResp<EData>> register(@Query("t") String t, @Query(value = "o", encoded = true) String o, @Query("etype") String etype);

    /**
     * 绑定用户
     */
    @GET("/mgsdk/account/banguser")
    Observable<XYCommonResp<EData>> bindUser(@Query("t") String t, @Query(value = "o", encoded = true) String o, @Query("etype") String etype);
}
