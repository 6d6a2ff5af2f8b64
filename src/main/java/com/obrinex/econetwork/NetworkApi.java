/*
 * Public entry to the network layer: init forwards setup to RetrofitClient, and openApi and
 * normalApi build a new service instance on every call, passing the endpoint kind, an API version
 * and the key pair from AppCredentials. init must run first, otherwise creating a service throws.
 */
package com.obrinex.econetwork;

import android.content.Context;

import com.obrinex.configuration.AppCredentials;
import com.obrinex.econetwork.api.AuthCodeApi;
import com.obrinex.econetwork.api.EcoApiService;
import com.obrinex.econetwork.retrofit.config.APIConfig;

/**
 * 网络层入口，用于获取服务实例。
 */
public class NetworkApi {

    /**
     * 初始化 API，须在获取服务实例之前调用。
     */
    public static void init(Context context, Class activityClass,
            String channelId, String appCode, String appKey, String appSecret) {
        // The key and secret given here go into the shared API configuration; they are not written
        // into AppCredentials.
        RetrofitClient.init(context, activityClass, channelId, appCode, appKey, appSecret);
    }

    /**
     * 获取 Open API 服务实例。
     */
    public static AuthCodeApi openApi(String version) {
        // The credentials are read from AppCredentials at call time, not taken from the key and
        // secret passed to init; if AppCredentials was never assigned, nulls are passed on.
        return RetrofitClient.createService(APIConfig.Kind.OPEN, AuthCodeApi.class,
                version, AppCredentials.appKey, AppCredentials.appSecret);
    }

    /**
     * 获取 Normal API 服务实例。
     */
    public static EcoApiService normalApi(String version) {
        return RetrofitClient.createService(APIConfig.Kind.NORMAL, EcoApiService.class,
                version, AppCredentials.appKey, AppCredentials.appSecret);
    }

    /**
     * 获取 Open API 服务实例，版本默认为 v1。
     */
    public static AuthCodeApi openApi() {
        return openApi("v1");
    }

    /**
     * 获取 Normal API 服务实例，版本默认为 v1。
     */
    public static EcoApiService normalApi() {
        return normalApi("v1");
    }
}
