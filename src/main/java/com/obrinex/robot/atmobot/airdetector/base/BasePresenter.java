package com.obrinex.robot.atmobot.airdetector.base;

import android.content.Context;

import com.elnolor.lib_iot_client.IOTDevice;
import com.elnolor.lib_iot_client.IOTDeviceInfo;
import com.google.gson.Gson;
import com.obrinex.robot.atmobot.airdetector.account.AirDetectorManager;

/**
 * Holds what every air detector presenter uses: its screen, the current detector (from
 * AirDetectorManager) and a Gson.
 */
public class BasePresenter<V> {

    protected final String tag = getClass().getSimpleName();

    protected V view;

    protected Context context;

    protected IOTDevice device;

    protected IOTDeviceInfo deviceInfo;

    protected Gson gson = new Gson();

    public BasePresenter(V view, Context context) {
        this.view = view;
        this.context = context;
        this.deviceInfo = AirDetectorManager.getInstance().getDeviceInfo();
        this.device = AirDetectorManager.getInstance().getDevice(context);
    }
}
