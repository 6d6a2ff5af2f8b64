/*
 * Sends JSON requests through the IoT client library to the portal host under /api/adbridge,
 * optionally adding an auth object built from stored user parameters. A lazily created singleton
 * keeps the context it was first given. Callers receive the response or failure through the
 * IOTCommonListener they pass.
 */
package com.obrinex.robot.atmobot.aa30.helper;

import android.content.Context;

import com.elnolor.lib_iot_client.HostType;
import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.IotService;
import com.elnolor.lib_iot_client.NetRequest;
import com.elnolor.lib_iot_client.api.ParamKey;
import com.elnolor.lib_iot_client.interfaces_private.IOTCommonListener;
import com.elnolor.lib_iot_client.util.ErrCode;

import org.json.JSONException;
import org.json.JSONObject;

public class IotRequestClient {
    private static IotRequestClient instance;
    private Context context;

    private IotRequestClient(Context context) {
        this.context = context;
    }

    /**
     * Double-checked creation: later calls ignore their context and keep the first one.
     */
    public static IotRequestClient getInstance(Context context) {
        if (instance == null) {
            synchronized (IotRequestClient.class) {
                if (instance == null) {
                    instance = new IotRequestClient(context);
                }
            }
        }
        return instance;
    }

    public void sendRequest(NetRequest request, final IOTCommonListener<String> listener) {
        IOTClient client = IOTClient.getInstance(context);
        // With a null listener nothing is sent at all.
        if (listener != null) {
            try {
                // request.param must be JSON object text; a parse failure is reported to onFail as
                // ErrCode.jsonDataErr.
                JSONObject params = new JSONObject(request.param);
                if (request.needAuth) {
                    // Stored under the key auth, replacing any auth value already in the
                    // parameters.
                    params.put("auth", buildAuthParams());
                }
                String host = client.GetHost(HostType.PORTAL);
                String url = "https://" + host + "/api/adbridge" + request.path;
                // A timeout of 0 means the default of 15000 ms; any other value is used as given.
                int timeOut = request.timeout == 0 ? 15 * 1000 : request.timeout;
                client.GetNetRequestUtil().addCommJSONRequest(1, url, params, timeOut, 0, "", new IOTCommonListener<String>() {
                    // Success and failure are relayed unchanged to the caller's listener.
                    @Override
                    public void onSuccess(String response) {
                        listener.onSuccess(response);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        listener.onFail(errorCode, errorMsg);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
                listener.onFail(ErrCode.jsonDataErr, e.getMessage());
            }
        }
    }

    public JSONObject buildAuthParams() {
        // If a put throws, the exception is printed and the partly filled object is still
        // returned.
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("with", "oauth");
            json.put("userid", ParamKey.getParam(context, ParamKey.USERIDKEY));
            json.put("realm", IotService.realm);
            json.put("token", ParamKey.getParam(context, ParamKey.USERTOKENKEY));
            json.put("resource", ParamKey.getParam(context, ParamKey.RESOURCEKEY));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
