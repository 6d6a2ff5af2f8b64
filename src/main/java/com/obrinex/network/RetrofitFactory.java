/*
 * Builds a configured Retrofit instance. A nested builder holds one OkHttpClient.Builder and one
 * Retrofit.Builder, and each chained setter changes one of them. build() then turns the OkHttp
 * side into a client and hands it to Retrofit together with Gson conversion and RxJava call
 * adaptation.
 */
package com.obrinex.network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Interceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class RetrofitFactory {

    public static final class Builder {
        private static final long TIMEOUT_SECONDS = 15;
        OkHttpClient.Builder okHttpBuilder;
        Retrofit.Builder retrofitBuilder;

        /**
         * Connect, read and write timeouts all start at 15 seconds; the set methods below override
         * them one at a time.
         */
        public Builder() {
            okHttpBuilder = new OkHttpClient.Builder()
                    .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
            retrofitBuilder = new Retrofit.Builder();
        }

        public Builder setWriteTimeout(long seconds) {
            okHttpBuilder.writeTimeout(seconds, TimeUnit.SECONDS);
            return this;
        }

        public Builder setConnectTimeout(long seconds) {
            okHttpBuilder.connectTimeout(seconds, TimeUnit.SECONDS);
            return this;
        }

        public Builder setReadTimeout(long seconds) {
            okHttpBuilder.readTimeout(seconds, TimeUnit.SECONDS);
            return this;
        }

        public Builder addInterceptor(Interceptor interceptor) {
            okHttpBuilder.addInterceptor(interceptor);
            return this;
        }

        /**
         * Network interceptors run closer to the wire than the application interceptors added
         * above, so they also see redirects and the final network request.
         */
        public Builder addNetworkInterceptor(Interceptor interceptor) {
            okHttpBuilder.addNetworkInterceptor(interceptor);
            return this;
        }

        /**
         * A base URL must be set before build(), because Retrofit.Builder.build throws
         * IllegalStateException without one. A string that does not parse as an HTTP or HTTPS URL
         * is rejected here with IllegalArgumentException.
         */
        public Builder setBaseUrl(String baseUrl) {
            retrofitBuilder.baseUrl(baseUrl);
            return this;
        }

        /**
         * The OkHttpClient is created here, so it picks up every timeout and interceptor set
         * before this call. The RxJava adapter lets service methods return Observable, and the
         * Gson converter maps bodies to and from JSON.
         */
        public Retrofit build() {
            return retrofitBuilder
                    .client(okHttpBuilder.build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
        }
    }
}
