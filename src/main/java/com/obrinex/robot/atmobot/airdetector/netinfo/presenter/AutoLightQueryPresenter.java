/*
 * Presenter for a device screen that shows the detector's display name and reads its automatic
 * light schedule. getName pushes the name from AirDetectorManager to the view at once. loadDevice
 * sends a getDeviceLight request over the inherited device channel and later calls showLight with
 * the parsed enable flag and start and end strings, or showError.
 */
package com.obrinex.robot.atmobot.airdetector.netinfo.presenter;

import android.content.Context;

import com.obrinex.robot.atmobot.airdetector.account.AirDetectorManager;
import com.obrinex.robot.atmobot.airdetector.base.BasePresenter;
import com.obrinex.robot.atmobot.airdetector.bean.AutoLight;
import com.obrinex.robot.atmobot.airdetector.device.DeviceContract;
import com.obrinex.robot.atmobot.airdetector.util.Logger;
import com.obrinex.robot.atmobot.airdetector.protocol.BaseRequestPayload;
import com.obrinex.robot.atmobot.airdetector.protocol.RequestHeader;
import com.elnolor.lib_iot_client.IOTPayload;
import com.elnolor.lib_iot_client.IOTPayloadType;
import com.elnolor.lib_iot_client.IOTResponseListener;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class AutoLightQueryPresenter extends BasePresenter<DeviceContract.View2> implements DeviceContract.Presenter{

    public AutoLightQueryPresenter(DeviceContract.View2 activity, Context context) {
        super(activity, context);
    }


    /**
     * 获取设备名称
     */
    @Override
    public void getName() {
        String name = AirDetectorManager.getInstance().getDisplayName();
        if (view != null) {
            view.showDeviceName(name);
        }
    }

    @Override
    public void loadDevice() {
        // The request carries only a default header; the 15000 timeout below is in milliseconds.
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
                // The body code is compared as a string; anything other than "0" shows an error
                // instead of a light.
                if (!"0".equals(body.get("code").getAsString())) {
                    if (view != null) {
                        view.showError();
                    }
                    return;
                }
                JsonObject data = body.getAsJsonObject("data");
                AutoLight light = new AutoLight();
                // enable is read as an int and start and end as strings taken as sent; all three
                // must be present in data.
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
                // Transport errors and timeouts take the same showError path as a non-zero code.
                if (view != null) {
                    view.showError();
                }
            }
        });

    }

}
