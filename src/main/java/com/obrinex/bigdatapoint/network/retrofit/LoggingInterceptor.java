/*
 * Intercepts each request on the reporting client, rebuilds it from the original URL, method and
 * body, and sends it on. When Logger reports logging as enabled, it reads both bodies as JSON. It
 * then logs them pretty-printed, together with the response code, the message and the last path
 * segment.
 */
package com.obrinex.bigdatapoint.network.retrofit;

import com.obrinex.utils.TimeZoneUtils;
import com.obrinex.utils.log.Logger;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rebuilds the request URL and, when logging is enabled, prints the request and response bodies.
 */
public class LoggingInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        //这个chain里面包含了request和response，所以你要什么都从这里拿
        Request request = chain.request();
        HttpUrl headers = request.url();

        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < headers.queryParameterNames().size(); i++) {
            map.put(headers.queryParameterName(i), headers.queryParameterValue(i));
        }

        String data = TimeZoneUtils.formatTime(System.currentTimeMillis(), "yyyyMMddHHmmss");
        // Scheme and host are copied from the same URL, so the rebuilt URL keeps the original's
        // address, path and query.
        HttpUrl.Builder newHeaders = headers.newBuilder()
                .scheme(request.url().scheme())
                .host(request.url().host());

        Request newRequest = request.newBuilder()
                .method(request.method(), request.body())
                .url(newHeaders.build()).build();

        Response response = chain.proceed(newRequest);

        if (Logger.isEnabled()) {
            try {
                BufferedSource source = response.body().source();
                // Buffers the whole response body so it can be read here without consuming it.
                source.request(Long.MAX_VALUE);
                Buffer buffer = source.buffer();
                Buffer requestBuffer = new Buffer();

                newRequest.body().writeTo(requestBuffer);
                String requestBodyString = requestBuffer.readString(Charset.forName("UTF-8"));
                // Reads from a clone, leaving the buffered bytes in place for whatever parses the
                // response after this returns.
                String responseBodyString = buffer.clone().readString(Charset.forName("UTF-8"));

                // Both bodies must be JSON objects. A JSON array or non-JSON text throws
                // JSONException, which is caught below, so the response is still returned but
                // nothing is logged.
                JSONObject requestBodyObject = new JSONObject(requestBodyString);
                JSONObject responseBodyObject = new JSONObject(responseBodyString);

                Logger.log("BigDataRequest", "url: " + newRequest.url().toString() + " body: " + requestBodyObject.toString(4));
                // Logs only the last path segment, for example api for a URL ending in
                // Global_APPBuried/api.
                Logger.log("BigDataResponse", "code = " + response.code() + " message = " + response.message() + "  url = " + newRequest.url().pathSegments().get(newRequest.url().pathSize() - 1) + " body = " + responseBodyObject.toString(4));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return response;
    }
}
