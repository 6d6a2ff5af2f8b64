package com.obrinex.econetwork.retrofit.interceptor;

import com.obrinex.econetwork.retrofit.config.NetworkConstants;
import com.obrinex.econetwork.retrofit.error.ErrorUtils;
import com.obrinex.utils.crypto.PasswordEncryptor;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the common request facts, the app key and a time stamp to the query and signs it:
 * sign = md5(appKey + every "name=value" in name order + appSecret). A failed call becomes a
 * NetworkIOException with the code of ErrorUtils.toNetworkError.
 */
public class SignInterceptor implements Interceptor {

    private final String appKey;
    private final String appSecret;

    public SignInterceptor(String appKey, String appSecret) {
        this.appKey = appKey == null ? "" : appKey;
        this.appSecret = appSecret == null ? "" : appSecret;
    }

    public Request signRequest(Request request) {
        HttpUrl.Builder urlBuilder = request.url().newBuilder();
        for (Map.Entry<String, String> e : NetworkConstants.CommonParams.buildCommonParams().entrySet()) {
            urlBuilder.setQueryParameter(e.getKey(), e.getValue());
        }
        urlBuilder.setQueryParameter("appKey", appKey);
        urlBuilder.setQueryParameter("ts", String.valueOf(System.currentTimeMillis()));
        HttpUrl url = urlBuilder.build();
        TreeMap<String, String> sorted = new TreeMap<>();
        for (String name : url.queryParameterNames()) {
            sorted.put(name, url.queryParameter(name));
        }
        StringBuilder text = new StringBuilder(appKey);
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            text.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
        }
        text.append(appSecret);
        url = url.newBuilder().setQueryParameter("sign", PasswordEncryptor.encrypt(text.toString())).build();
        return request.newBuilder().url(url).build();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = signRequest(chain.request());
        try {
            return chain.proceed(request);
        } catch (IOException e) {
            throw ErrorUtils.toNetworkError(e, request.url().toString());
        }
    }
}
