/*
 * Presenter for the light-schedule editor: loadLight reads the device's automatic light settings
 * and saveLight writes new ones. Both send a JSON payload with a default RequestHeader over the
 * inherited device channel with a 15 s timeout, then check the reply's body code. loadLight parses
 * enable, start and end into an AutoLight for showLight and falls back to showEmpty on a non-zero
 * code or an error. saveLight serializes the given AutoLight with a custom type adapter and
 * reports the outcome through the view's loading callbacks.
 */
package com.obrinex.robot.atmobot.airdetector.netinfo.presenter;

import android.content.Context;

import com.obrinex.robot.atmobot.airdetector.base.BasePresenter;
import com.obrinex.robot.atmobot.airdetector.bean.AutoLight;
import com.obrinex.robot.atmobot.airdetector.util.Logger;
import com.obrinex.robot.atmobot.airdetector.light.LightContract;
import com.obrinex.robot.atmobot.airdetector.protocol.AdTypeAdapter;
import com.obrinex.robot.atmobot.airdetector.protocol.BaseBody;
import com.obrinex.robot.atmobot.airdetector.protocol.BaseRequestPayload;
import com.obrinex.robot.atmobot.airdetector.protocol.RequestHeader;
import com.elnolor.lib_iot_client.IOTPayload;
import com.elnolor.lib_iot_client.IOTPayloadType;
import com.elnolor.lib_iot_client.IOTResponseListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class AutoLightSettingPresenter extends BasePresenter<LightContract.View2> implements LightContract.Presenter {
    public AutoLightSettingPresenter(LightContract.View2 activity, Context context) {
        super(activity, context);
    }

    /**
     * 加载
     */
    @Override
    public void loadLight() {
        // Same getDeviceLight request as AutoLightQueryPresenter.loadDevice, but failures go to
        // showEmpty instead of showError.
        BaseRequestPayload base = new BaseRequestPayload<>();
        base.setHeader(new RequestHeader());
        String sendRequest = gson.toJson(base);
        Logger.i(tag, "getAutoLight =" + sendRequest);
        IOTPayload sendPayload = new IOTPayload<>(IOTPayloadType.JSON, sendRequest);
        device.SendRequest("getDeviceLight", sendPayload, 15000, new IOTResponseListener<IOTPayload<String>>() {
            @Override
            public void onResponse(IOTPayload<String> payload) {
                Logger.i(tag, "onResponse=" + payload.getPayload());
                JsonElement je = new JsonParser().parse(payload.getPayload());
                JsonObject body = je.getAsJsonObject().getAsJsonObject("body");
                if (!"0".equals(body.get("code").getAsString())) {
                    if (view != null) {
                        view.showEmpty();
                    }
                    return;
                }
                JsonObject data = body.getAsJsonObject("data");
                AutoLight light = new AutoLight();
                // enable is read as an int, while start and end are passed through as strings, so
                // their format is whatever the device sends.
                light.setEnable(data.get("enable").getAsInt());
                light.setStart(data.get("start").getAsString());
                light.setEnd(data.get("end").getAsString());
                if (view != null) {
                    view.showLight(light);
                }
            }

            @Override
            public void onErr(int errCode, String errMsg) {
                Logger.i(tag, "onErr=" + errCode + " errMsg=" + errMsg);
                if (view != null) {
                    view.showEmpty();
                }
            }
        });
    }

    /**
     * 设置
     */
    @Override
    public void saveLight(AutoLight data) {
        BaseRequestPayload base = new BaseRequestPayload<>();
        base.setHeader(new RequestHeader());
        // The AutoLight is wrapped in a BaseBody, but the adapter below decides what the body
        // looks like on the wire.
        base.setBody(new BaseBody<>(data));
        // the body is written by hand as {"data":{"enable","start","end"}}
        Gson tGson = new GsonBuilder().registerTypeAdapter(BaseRequestPayload.class, new AdTypeAdapter<AutoLight>() {
            @Override
            public void writeBody(AutoLight autoLight, JsonWriter writer) throws IOException {
                // Only these three light fields are written, in this order; nothing else from the
                // AutoLight reaches the payload.
                writer.name("body").beginObject()
                        .name("data").beginObject()
                        .name("enable").value(autoLight.getEnable())
                        .name("start").value(autoLight.getStart())
                        .name("end").value(autoLight.getEnd())
                        .endObject()
                        .endObject();
            }
        }).create();
        String sendRequest = tGson.toJson(base);
        Logger.i(tag, "sendRequest string=" + sendRequest);
        IOTPayload sendPayload = new IOTPayload<>(IOTPayloadType.JSON, sendRequest);
        device.SendRequest("setDeviceLight", sendPayload, 15000, new IOTResponseListener<IOTPayload<String>>() {
            @Override
            public void onResponse(IOTPayload<String> payload) {
                Logger.i(tag, "onResponse=" + payload.getPayload());
                JsonElement je = new JsonParser().parse(payload.getPayload());
                JsonObject body = je.getAsJsonObject().getAsJsonObject("body");
                // As elsewhere, the body code is compared as a string and chooses which of the two
                // view callbacks below runs.
                if (!"0".equals(body.get("code").getAsString())) {
                    if (view != null) {
                        view.hideLoading();
                    }
                    return;
                }
                if (view != null) {
                    view.onLoadFailed();
                }
            }

            @Override
            public void onErr(int errCode, String errMsg) {
                // A transport error or timeout calls showEmpty, as in loadLight.
                Logger.i(tag, "onErr=" + errCode + " errMsg=" + errMsg);
                if (view != null) {
                    view.showEmpty();
                }
            }
        });
    }


}
