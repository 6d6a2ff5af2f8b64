/*
 * Sends JSON requests to the portal's adbridge API through the IOT client library, optionally
 * adding an auth block built from the user parameters stored for this context. One shared instance
 * keeps the context from its first creation, and GetAuth and SendNetRequest both read parameters
 * through it. The caller's listener receives either the library's response string or a JSON error.
 */
package com.obrinex.robot.atmobot.airdetector.protocol;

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

public class IOTRequest {

    private Context context;
    private static IOTRequest iotRequest;

    private IOTRequest(Context context) {
        this.context = context;
    }

    /**
     * Lazily creates the shared instance under a class lock. The first context is kept, so any
     * context passed on later calls is ignored.
     */
    public static IOTRequest getInstance(Context context) {
        if (iotRequest == null) {
            synchronized (IOTRequest.class) {
                if (iotRequest == null) {
                    iotRequest = new IOTRequest(context);
                }
            }
        }
        return iotRequest;
    }

    public JSONObject GetAuth() {
        JSONObject auth = null;
        try {
            // The auth block carries with=oauth, the realm from IotService, and the user id, token
            // and resource read from ParamKey under this instance's context.
            auth = new JSONObject();
            auth.put("with", "oauth");
            auth.put("userid", ParamKey.getParam(context, ParamKey.USERIDKEY));
            auth.put("realm", IotService.realm);
            auth.put("token", ParamKey.getParam(context, ParamKey.USERTOKENKEY));
            auth.put("resource", ParamKey.getParam(context, ParamKey.RESOURCEKEY));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return auth;
    }

    public void SendNetRequest(final NetRequest req, final IOTCommonListener<String> iotCommonListener) {
        IOTClient client = IOTClient.getInstance(context);
        // With a null listener the method returns without building or sending anything.
        if (iotCommonListener != null) {
            try {
                // req.param must hold a JSON object string. If parsing or the auth put fails,
                // nothing is sent and the listener gets ErrCode.jsonDataErr with the exception
                // message.
                JSONObject param = new JSONObject(req.param);
                if (req.needAuth) {
                    param.put("auth", GetAuth());
                }
                String portalHost = client.GetHost(HostType.PORTAL);
                client.GetNetRequestUtil().addCommJSONRequest(1, "https://" + portalHost + "/api/adbridge" + req.path, param, req.timeout == 0 ? 15 * 1000 : req.timeout, 0, "", new IOTCommonListener<String>() {
                    @Override
                    public void onFail(int errCode, String errInfo) {
                        iotCommonListener.onFail(errCode, errInfo);
                    }

                    @Override
                    public void onSuccess(String data) {
                        iotCommonListener.onSuccess(data);
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
                iotCommonListener.onFail(ErrCode.jsonDataErr, e.getMessage());
            }
        }
    }
}
