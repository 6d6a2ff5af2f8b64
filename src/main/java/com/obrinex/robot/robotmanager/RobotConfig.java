package com.obrinex.robot.robotmanager;

import android.text.TextUtils;

import com.elnolor.lib_iot_client.IOTDeviceInfo;
import com.obrinex.robot.multilang.Language;

/**
 * The static facts of one robot: serial number, model, name, IoT device info and languages.
 * The per-model robots fill it under the names they use (sn or serialNumber, name or nickName,
 * deviceInfo or device, ...); {@link #complete()} copies each value to the names that were left
 * empty, so readers find it under any of them.
 */
public class RobotConfig {
    // serial number and its other names
    public String sn;
    public String serialNumber;
    public String deviceSn;
    public String did;
    public String deviceId;
    public String id;
    public String guideId;
    /** The serial number under the name the screens pass it on with (intent extra "robotModel"). */
    public String robotModel;
    public String mid;
    // model code (e.g. "DR_935") and its other names
    public String appLogicId;
    public String logicId;
    public String model;
    public String deviceClass;
    // shown name
    public String name;
    public String nickName;
    public String displayName;
    public String deviceName;
    // IoT device
    public IOTDeviceInfo deviceInfo;
    public IOTDeviceInfo device;
    public IOTDeviceInfo info;
    public IOTDeviceInfo iotInfo;
    public Language[] languages;
    public Language[] supportedLanguages;
    // Ali cloud ids
    public String productId;
    public String iotId;
    public Object workLogSetting;
    /** The functions the robot offers, as the model config lists them; null when not given. */
    public String functions;

    /** Fills every empty name from the ones that are set; returns this. */
    public RobotConfig complete() {
        IOTDeviceInfo dev = first(deviceInfo, device, info, iotInfo);
        deviceInfo = device = info = iotInfo = dev;
        String serial = first(sn, serialNumber, deviceSn, did, deviceId, id, guideId, robotModel, dev == null ? null : dev.sn);
        sn = or(sn, serial);
        serialNumber = or(serialNumber, serial);
        deviceSn = or(deviceSn, serial);
        did = or(did, serial);
        deviceId = or(deviceId, serial);
        id = or(id, serial);
        guideId = or(guideId, serial);
        robotModel = or(robotModel, serial);
        mid = or(mid, dev == null ? null : dev.mid);
        String logic = first(appLogicId, logicId, model, deviceClass, dev == null ? null : dev.appLogicId);
        appLogicId = or(appLogicId, logic);
        logicId = or(logicId, logic);
        model = or(model, logic);
        deviceClass = or(deviceClass, logic);
        String shown = first(name, nickName, displayName, dev == null ? null : dev.nickName, deviceName,
                dev == null ? null : dev.deviceName);
        name = or(name, shown);
        nickName = or(nickName, shown);
        displayName = or(displayName, shown);
        deviceName = or(deviceName, dev != null && !TextUtils.isEmpty(dev.deviceName) ? dev.deviceName : shown);
        if (languages == null) {
            languages = supportedLanguages;
        }
        if (supportedLanguages == null) {
            supportedLanguages = languages;
        }
        return this;
    }

    public String getRobotName() {
        return complete().name;
    }

    public String getName() {
        return getRobotName();
    }

    public String getNickName() {
        return getRobotName();
    }

    public String getDeviceClass() {
        return complete().deviceClass;
    }

    public String getDeviceType() {
        return getDeviceClass();
    }

    public Object getWorkLogSetting() {
        return workLogSetting;
    }

    @SafeVarargs
    private static <T> T first(T... values) {
        for (T value : values) {
            if (value instanceof String ? !TextUtils.isEmpty((String) value) : value != null) {
                return value;
            }
        }
        return null;
    }

    private static String or(String value, String fallback) {
        return TextUtils.isEmpty(value) ? fallback : value;
    }
}
