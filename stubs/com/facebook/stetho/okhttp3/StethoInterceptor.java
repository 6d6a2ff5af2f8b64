// Stand-in for Stetho's OkHttp interceptor (not served).
package com.facebook.stetho.okhttp3;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Stand-in for Stetho's OkHttp network inspector (not served): it passes each call on unchanged,
 * as Stetho does when no Chrome inspector is attached.
 */
public class StethoInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
