package com.obrinex.network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.w;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class RetrofitFactory {

    public static final class Builder {
        private static final long TIMEOUT_SECONDS = 15;
        OkHttpClient.Builder okHttpBuilder;
        Retrofit.Builder retrofitBuilder;

        public Builder() {
            okHttpBuilder = new OkHttpClient.Builder()
                    .d(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .e(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .b(TIMEOUT_SECONDS, TimeUnit.SECONDS);
            retrofitBuilder = new Retrofit.Builder();
        }

        public Builder setWriteTimeout(long seconds) {
            okHttpBuilder.b(seconds, TimeUnit.SECONDS);
            return this;
        }

        public Builder setConnectTimeout(long seconds) {
            okHttpBuilder.d(seconds, TimeUnit.SECONDS);
            return this;
        }

        public Builder setReadTimeout(long seconds) {
            okHttpBuilder.e(seconds, TimeUnit.SECONDS);
            return this;
        }

        public Builder addInterceptor(w interceptor) {
            okHttpBuilder.a(interceptor);
            return this;
        }

        public Builder addNetworkInterceptor(w interceptor) {
            okHttpBuilder.b(interceptor);
            return this;
        }

        public Builder setBaseUrl(String baseUrl) {
            retrofitBuilder.baseUrl(baseUrl);
            return this;
        }

        public Retrofit build() {
            return retrofitBuilder
                    .client(okHttpBuilder.a())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
        }
    }
}
