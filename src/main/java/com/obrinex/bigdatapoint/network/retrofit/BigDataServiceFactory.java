/*
 * Builds BigDataApi proxies over a Retrofit setup that adds LoggingInterceptor, using either the
 * configured base URL or one passed in.
 */
package com.obrinex.bigdatapoint.network.retrofit;

import com.obrinex.bigdatapoint.config.UrlConfig;
import com.obrinex.bigdatapoint.network.retrofit.api.BigDataApi;
import com.obrinex.network.RetrofitFactory;

public class BigDataServiceFactory {
    private final static String TAG = "c";

    /**
     * Reads UrlConfig.getBaseUrl() on each call and builds the factory afresh, so a changed base
     * URL takes effect on the next call.
     */
    public static BigDataApi createService() {
        return new RetrofitFactory.Builder()
                .addInterceptor(new LoggingInterceptor())
                .setBaseUrl(UrlConfig.getBaseUrl())
                .build()
                .create(BigDataApi.class);
    }

    /**
     * Same as the no-argument form apart from the base URL passed in.
     */
    public static BigDataApi createService(String baseUrl) {
        return new RetrofitFactory.Builder()
                .addInterceptor(new LoggingInterceptor())
                .setBaseUrl(baseUrl)
                .build()
                .create(BigDataApi.class);
    }
}
