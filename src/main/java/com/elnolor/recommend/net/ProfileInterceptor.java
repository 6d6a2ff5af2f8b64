/*
 * Rebuilds each outgoing request with the same method, body, scheme and host, then sends it. When
 * Logger debug is on, it logs the request and the response as indented JSON, with user_token
 * masked. The response body is buffered for logging but not consumed, so the caller still reads it
 * in full.
 */
package com.elnolor.recommend.net;

import com.obrinex.utils.TimeZoneUtils;
import com.obrinex.utils.log.Logger;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl httpUrl = request.url();
        Map<String, String> queryParameterMap = new HashMap<>();
        for (int i = 0; i < httpUrl.querySize(); i++) {
            String key = httpUrl.queryParameterName(i);
            String value = httpUrl.queryParameterValue(i);
            queryParameterMap.put(key, value);
        }
        TimeZoneUtils.format(System.currentTimeMillis(),"yyyyMMddHHmmss");
        // The rebuilt URL copies scheme and host from the original, so it addresses the same
        // endpoint as the incoming request.
        HttpUrl.Builder newBuilder = httpUrl.newBuilder().scheme(request.url().scheme())
                .host(request.url().host());
        Request finalRequest = request.newBuilder()
                .method(request.method(), request.body())
                .url(newBuilder.build())
                .build();
        Response response = chain.proceed(finalRequest);
        if (Logger.isDebug()) {
            // source.request(Long.MAX_VALUE) pulls the whole response body into the source buffer.
            // Reading from a clone of that buffer leaves the original bytes for the caller.
            BufferedSource source = response.body().source();
            source.request(Long.MAX_VALUE);
            Buffer buffer = source.buffer();
            Buffer requestBuffer = new Buffer();
            // The request body is written to a separate buffer to get its text. This needs a
            // non-null body, which ProfileApi's @Body POST supplies.
            finalRequest.body().writeTo(requestBuffer);

            String requestData = requestBuffer.readString(Charset.forName("UTF-8"));
            String responseData = buffer.clone().readString(Charset.forName("UTF-8"));
            try {
                JSONObject requestBodyJson = new JSONObject(requestData);
                JSONObject json = new JSONObject(responseData);
                // keep the user token out of the log output
                JSONObject userInfoJson = requestBodyJson.optJSONObject("body");
                // Only body.user_token is replaced, and only in the copy parsed from text for the
                // log, so the request that was sent is unchanged.
                if (userInfoJson != null && userInfoJson.has("user_token")) {
                    userInfoJson.put("user_token", "***");
                }
                Logger.log("UpdateProfile.Request", "url: " + finalRequest.url().toString() + " body: " + requestBodyJson.toString(4));
                // The response log shows only the last URL path segment, for example
                // RetrieveUserProfile for AppUser/RetrieveUserProfile.
                Logger.log("UpdateProfile.response", "code = " + response.code() + " message = " + response.message() + "  url = " + finalRequest.url().pathSegments().get(finalRequest.url().pathSize() - 1) + " body = " + json.toString(4));

            } catch (JSONException e) {
                // A body that is not JSON throws here, the stack trace is printed, nothing is
                // logged, and the response is still returned.
                e.printStackTrace();
            }

        }
        return response;
    }
}
