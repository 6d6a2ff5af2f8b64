// Stand-in for the Aliyun IoT SDK (not served): a plain client of the Ali cloud's stand-in on this machine.
package com.aliyun.alink.linksdk.tmp.device.panel;

/*
 * Stand-in for the Aliyun IoT SDK's device panel (not served by any registry): it is ready once
 * the Ali cloud is signed in; status, properties and services are asked of the Ali cloud
 * (/thing/...) with the device's iotId, and each callback gets the whole answer on the main
 * thread. After a property set or a service call the device's properties are read again and
 * reported to the events subscriber as a "/app/down/thing/properties" push; after a service call
 * the events the device sent (the Ali cloud keeps them on "/app/down/thing/events") are handed on
 * to it one by one under that topic.
 */

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelCallback;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelEventCallback;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientImpl;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PanelDevice {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String iotId;
    private boolean init;
    private IPanelEventCallback events;

    public PanelDevice(String iotId) {
        this.iotId = iotId;
    }

    public boolean isInit() {
        return init;
    }

    public void init(Context context, IPanelCallback callback) {
        init = LoginBusiness.isLogin();
        callback.onComplete(init, null);
    }

    public void subAllEvents(IPanelEventCallback eventCallback, IPanelCallback callback) {
        events = eventCallback;
        callback.onComplete(true, null);
    }

    public void getStatus(IPanelCallback callback) {
        call("/thing/status/get", "{}", callback, false);
    }

    public void getProperties(IPanelCallback callback) {
        call("/thing/properties/get", "{}", callback, false);
    }

    public void setProperties(String params, IPanelCallback callback) {
        call("/thing/properties/set", params, callback, true);
    }

    public void invokeService(String params, IPanelCallback callback) {
        call("/thing/service/invoke", params, callback, true);
    }

    /** Hands the events the device has sent on to the subscriber. */
    private void takeEvents() {
        call("/app/down/thing/events", "{}", (ok, answer) -> {
            IPanelEventCallback subscriber = events;
            try {
                JSONArray sent = ok && subscriber != null ? new JSONObject(answer.toString()).getJSONArray("data") : new JSONArray();
                for (int i = 0; i < sent.length(); i++) {
                    subscriber.onNotify(iotId, "/app/down/thing/events", sent.getJSONObject(i));
                }
            } catch (JSONException ignored) {
                // no events to hand on
            }
        }, false);
    }

    public void uninit() {
        init = false;
        events = null;
    }

    private void call(String path, String params, final IPanelCallback callback, final boolean changes) {
        Map<String, Object> map = new HashMap<>();
        try {
            JSONObject json = new JSONObject(params);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, json.get(key));
            }
        } catch (JSONException e) {
            MAIN.post(() -> callback.onComplete(false, null));
            return;
        }
        map.put("iotId", iotId);
        IoTRequest request = new IoTRequestBuilder().setPath(path).setParams(map).build();
        IoTAPIClientImpl.getInstance().send(request, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest request, Exception e) {
                MAIN.post(() -> callback.onComplete(false, null));
            }

            @Override
            public void onResponse(IoTRequest request, final IoTResponse response) {
                MAIN.post(() -> callback.onComplete(response.getCode() == 200, response.toString()));
                if (changes && response.getCode() == 200) {
                    getProperties((ok, answer) -> {
                        IPanelEventCallback subscriber = events;
                        if (ok && subscriber != null) {
                            try {
                                JSONObject items = new JSONObject(answer.toString()).getJSONObject("data");
                                subscriber.onNotify(iotId, "/app/down/thing/properties", new JSONObject().put("items", items));
                            } catch (JSONException ignored) {
                                // no properties to report
                            }
                        }
                    });
                    if ("/thing/service/invoke".equals(path)) {
                        takeEvents();
                    }
                }
            }
        });
    }
}
