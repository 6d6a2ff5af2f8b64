// Stand-in for the Aliyun IoT SDK (not served): a plain client of the Ali cloud's stand-in on this machine.
package com.aliyun.iot.aep.sdk.apiclient;

/*
 * Stand-in for the Aliyun IoT SDK (not served by any registry; the Ali cloud is a server that
 * commands robots): every call is a JSON POST of its parameters, with the signed-in session's
 * iotToken, to https://<host><path> of the host the app sets here (the IoT cloud stand-in), on a
 * worker thread. The answer is {"code":200|..,"message":..,"data":..}.
 */

import android.content.Context;

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.emuns.Env;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class IoTAPIClientImpl {
    private static final IoTAPIClientImpl INSTANCE = new IoTAPIClientImpl();
    private static final ExecutorService WORKER = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "ali-api");
        thread.setDaemon(true);
        return thread;
    });
    private String host;

    public static class InitializeConfig {
        public String host;
        public Env apiEnv;
        public String appKey;
    }

    public static IoTAPIClientImpl getInstance() {
        return INSTANCE;
    }

    public void init(Context context, InitializeConfig config) {
        host = config.host;
    }

    public void registerIoTAuthProvider(String authType, Object provider) {
    }

    public void send(final IoTRequest request, final IoTCallback callback) {
        WORKER.execute(() -> {
            try {
                JSONObject body = new JSONObject(request.params == null ? new HashMap<String, Object>() : request.params);
                body.put("iotToken", LoginBusiness.iotToken());
                HttpURLConnection connection = (HttpURLConnection) new URL("https://" + host + request.path).openConnection();
                connection.setDoOutput(true);
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(15000);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        text.write(buf, 0, n);
                    }
                }
                final JSONObject answer = new JSONObject(text.toString("UTF-8"));
                callback.onResponse(request, new IoTResponse() {
                    public int getCode() {
                        return answer.optInt("code");
                    }

                    public Object getData() {
                        return answer.isNull("data") ? null : answer.opt("data");
                    }

                    public String getMessage() {
                        return answer.optString("message");
                    }

                    public String toString() {
                        return answer.toString();
                    }
                });
            } catch (Exception e) {
                callback.onFailure(request, e);
            }
        });
    }
}
