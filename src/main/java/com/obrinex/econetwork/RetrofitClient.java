/*
 * Builds service instances for the network layer. init stores the app code, device id, channel,
 * app version and key pair in NetworkConstants and APIConfig, then sets a flag; createService
 * refuses to run until that flag is set. Each call then assembles a builder with a Stetho network
 * interceptor, a base URL from APIConfig and a signing interceptor chosen by endpoint kind.
 */
package com.obrinex.econetwork;

import android.content.Context;

import com.obrinex.econetwork.retrofit.config.APIConfig;
import com.obrinex.econetwork.retrofit.config.NetworkConstants;
import com.obrinex.econetwork.retrofit.interceptor.GlobalSignInterceptor;
import com.obrinex.econetwork.retrofit.interceptor.SignInterceptor;
import com.obrinex.network.RetrofitFactory;
import com.facebook.stetho.okhttp3.StethoInterceptor;

class RetrofitClient {
    private static boolean initialized = false;

    static void init(Context context, Class activityCls, String channelId, String appCode, String key, String secret) {
        NetworkConstants.setAppCode(appCode);
        // The steps touch separate settings, but the flag is set only after all of them, including
        // APIConfig.configure, have run.
        NetworkConstants.setDeviceUUID(context);
        NetworkConstants.setChannelID(context, activityCls, channelId);
        NetworkConstants.setAppVersion(context);
        APIConfig.configure(key, secret);
        initialized = true;
    }

    static <T> T createService(APIConfig.Kind kind, Class<T> serviceClass, String version,
                               String appKey, String appSecret) {
        if (!initialized) {
            // Unchecked, so callers need no throws clause; any createService call made before init
            // ends here.
            throw new RuntimeException("you should call init method of RetroNetworkInternal first");
        }

        RetrofitFactory.Builder retrofitBuilder = new RetrofitFactory.Builder()
                .addNetworkInterceptor(new StethoInterceptor())
                .setBaseUrl(APIConfig.buildRequestParams(kind, version, appKey, appSecret));

        // NORMAL requests are signed with the key and secret passed to this call, OPEN requests
        // with GlobalSignInterceptor, which takes no arguments; any other kind gets no signing
        // interceptor.
        switch (kind) {
            case NORMAL:
                retrofitBuilder.addInterceptor(new SignInterceptor(appKey, appSecret));
                break;

            case OPEN:
                retrofitBuilder.addInterceptor(new GlobalSignInterceptor());
                break;

            default:
                break;
        }


        // A new builder and client are made on every call, so separate calls never share one
        // instance.
        return retrofitBuilder.build().create(serviceClass);
    }
}
