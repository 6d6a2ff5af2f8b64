/*
 * Process-wide holder for one air detector session: device record, token, country, coordinate,
 * bind id, languages and a callback listener. init must run before getDeviceInfo, getDisplayName
 * or getDevice, because each dereferences deviceInfo. The notify methods forward to the listener
 * and do nothing when none is set. release tears the session down and drops the shared instance,
 * so the next getInstance builds an empty manager.
 */
package com.obrinex.robot.atmobot.airdetector.account;

import android.content.Context;
import android.text.TextUtils;

import com.obrinex.robot.atmobot.airdetector.bean.Coordinate;
import com.obrinex.robot.multilang.Language;
import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.IOTDevice;
import com.elnolor.lib_iot_client.IOTDeviceInfo;
import com.elnolor.lib_iot_client.Vendor;

public class AirDetectorManager {

    private IOTDeviceInfo deviceInfo;

    private static AirDetectorManager instance;

    private String token;

    private Language[] languages = Language.allLang();

    private boolean enabled;

    private AirDetectorListener listener;

    private Coordinate coordinate;

    private String country;

    private IOTDevice device;

    private String bindId;

    private AirDetectorManager() {

    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * building a manager.
     */
    public static AirDetectorManager getInstance() {
        if (instance == null) {
            synchronized (AirDetectorManager.class) {
                if (instance == null) {
                    instance = new AirDetectorManager();
                }
            }
        }
        return instance;
    }

    public void init(IOTDeviceInfo deviceInfo, boolean enabled, String country, String token,
                     AirDetectorListener listener) {
        this.deviceInfo = deviceInfo;
        this.enabled = enabled;
        this.listener = listener;
        // A null or empty country falls back to CN, which OutdoorPmLatLng.calculateVal grades by
        // PM2.5.
        if (TextUtils.isEmpty(country)) {
            this.country = "CN";
        } else {
            this.country = country;
        }
        this.token = token;
        // deviceInfo must be non-null here; MODEL_ID_A gets two languages and every other model
        // gets four.
        if (ModelIds.MODEL_ID_A.equals(deviceInfo.mid)) {
            // 语言只有中文和英文
            languages = new Language[] {Language.ZH_CN, Language.EN};
        } else {
            languages = new Language[] {Language.ZH_CN, Language.JA, Language.KO, Language.EN};
        }
    }

    public void setBindId(String bindId) {
        this.bindId = bindId;
    }

    public void notifyResult(String result) {
        if (listener != null) {
            listener.onMessage(result);
        }
    }

    public String getBindId() {
        return bindId;
    }

    public IOTDeviceInfo getDeviceInfo() {
        // Overwrites the vendor on the held device record at every call, so callers always receive
        // it set to Vendor.ng.
        deviceInfo.vendor = Vendor.ng;
        return deviceInfo;
    }

    public String getToken() {
        return token;
    }

    public String getDisplayName() {
        // A null or empty nickName falls back to deviceName.
        if (!TextUtils.isEmpty(deviceInfo.nickName)) {
            return deviceInfo.nickName;
        }
        return deviceInfo.deviceName;
    }

    public Language[] getLanguages() {
        return languages;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void notifyLoaded() {
        if (listener != null) {
            listener.onDone();
        }
    }

    public void notifyReady() {
        if (listener != null) {
            listener.onReady();
        }
    }

    public String getCountry() {
        return country;
    }

    public Coordinate getCoordinate() {
        return coordinate;
    }

    public IOTDevice getDevice(Context context) {
        // Built once from the first context passed; later calls return the cached device and
        // ignore their context.
        if (device == null) {
            device = new IOTDevice(IOTClient.getInstance(context), deviceInfo, context);
        }
        return device;
    }

    public void release() {
        // The device is destroyed before its reference is cleared; token, country, coordinate and
        // languages stay on this object, but the next getInstance creates a fresh one.
        if (device != null) device.Destroy();
        deviceInfo = null;
        instance = null;
        device = null;
        bindId = "";
        listener = null;
    }

    public void notifyEvent(String eventName, androidx.collection.ArrayMap<String, String> params) {
        if (listener != null) {
            listener.onData(eventName, params);
        }
    }

    public void setCoordinate(Coordinate coordinate) {
        this.coordinate = coordinate;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
