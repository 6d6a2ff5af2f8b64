/*
 * Lazily creates one shared client. Its createService builds a Retrofit ProfileApi aimed at the
 * recommender base URL, with a ProfileInterceptor attached.
 */
package com.elnolor.recommend.net;

import com.obrinex.bigdatapoint.config.UrlConfig;
import com.obrinex.network.RetrofitFactory;

/**
 * @desc： 请求客户端
 */
public class ProfileApiClient {
    private static ProfileApiClient instance;
    private static Object lock = new Object();

    /**
     * This uses the same double-checked locking as RecommendManager, so the lock is taken only
     * while no instance exists yet.
     */
    public static ProfileApiClient getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ProfileApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * Builds a new service with its own interceptor on every call. Requests go to
     * UrlConfig.recommenderUrl.
     */
    public ProfileApi createService() {
        ProfileApi service = new RetrofitFactory.Builder()
                .addInterceptor(new ProfileInterceptor())
                .setBaseUrl(UrlConfig.recommenderUrl)
                .build()
                .create(ProfileApi.class);
        return service;
    }
}
