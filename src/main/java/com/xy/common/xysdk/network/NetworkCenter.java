package com.xy.common.xysdk.network;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services of the account and pay server. The game (or a test) sets the
 * server's address in baseUrl and debugUrl; isDebug picks one.
 */
public class NetworkCenter {

    private static NetworkCenter sInstance;

    public boolean isDebug = false;
    public String baseUrl = "https://sdk.example/";
    public String debugUrl = "https://dev.sdk.example/";

    private NetworkCenter() {

    }

    public static NetworkCenter instance() {
        if (sInstance == null) {
            sInstance = new NetworkCenter();
        }
        return sInstance;
    }

    public <T> T createService(Class<T> service) {
        return new Retrofit.Builder()
                .baseUrl(isDebug ? debugUrl : baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(service);
    }
}
