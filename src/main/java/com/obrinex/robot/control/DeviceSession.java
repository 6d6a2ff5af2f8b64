/*
 * Holds the process-wide state of the opened device: serial number, product id, matched
 * IOTDeviceInfo, purifier client and supported languages. init fills this state from the device
 * list, and openDeviceDetail reports it to the event reporter. release destroys the client and
 * drops the singleton, so the next getInstance starts empty.
 */
package com.obrinex.robot.control;

import android.content.Context;
import android.text.TextUtils;

import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.api.RobotSdk;
import com.obrinex.robot.atmobot.iot.AirPurifierDevice;
import com.obrinex.robot.multilang.Language;
import com.obrinex.robot.robotmanager.DeviceFactory;
import com.obrinex.robot.robotmanager.RobotConfig;
import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.IOTDeviceInfo;

/**
 * app内设备变量
 */
public class DeviceSession {

    private static DeviceSession instance;

    private Context context;

    private IOTDeviceInfo deviceInfo;
    private AirPurifierDevice client;
    private String sn = "";
    private String productId = "";
    /**
     * Covers every language until init narrows the list for the product.
     */
    private Language[] languages = Language.allLang();

    private DeviceSession() {

    }

    /**
     * Synchronized so that concurrent first calls create one instance.
     */
    public static synchronized DeviceSession getInstance() {
        if (instance == null) {
            instance = new DeviceSession();
        }
        return instance;
    }

    // 根据sn,productId初始化设备信息
    public void init(String sn, String productId, Context context) {
        // The context is stored even when sn or productId is empty; in that case the earlier sn,
        // productId, client and languages are kept.
        this.context = context;
        if(TextUtils.isEmpty(sn) || TextUtils.isEmpty(productId)) {
            return;
        }
        this.sn = sn;
        this.productId = productId;
        // The first device with a matching sn is kept. The null check below reads the field, so it
        // also sees a match left from an earlier init.
        for(IOTDeviceInfo deviceInfo : DeviceFactory.getInstance().getIotDevices()) {
            if(sn.equals(deviceInfo.sn)) {
                this.deviceInfo = deviceInfo;
                break;
            }
        }
        if(deviceInfo!=null){
            client = new AirPurifierDevice(IOTClient.getInstance(context), deviceInfo, context); // 初始化client
        }
        Language[] languages;
        if("m7lqzi".equals(productId)) { // 该型号支持韩语
            languages = new Language[] {Language.ZH_CN, Language.EN, Language.JA, Language.KO};
        } else {
            languages = new Language[] {Language.ZH_CN, Language.EN};
        }
        DeviceSession.getInstance().setLanguages(languages);
    }

    public Context getContext() {
        return context;
    }

    public String getProductId() {
        return productId;
    }

    public IOTDeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public String getSn() {
        return sn;
    }

    public Language[] getLanguages() {
        return languages;
    }

    public AirPurifierDevice getClient() {
        return client;
    }

    /**
     * 上传设备相关数据
     */
    public void openDeviceDetail() {
        // Reads deviceInfo directly, so init must have matched a device first. The name is the
        // nickname when set, otherwise the device name.
        RobotConfig robotInfo = new RobotConfig();
        robotInfo.sn = sn;
        robotInfo.productId = productId;
        robotInfo.appLogicId = deviceInfo.appLogicId;
        robotInfo.name = !TextUtils.isEmpty(deviceInfo.nickName) ? deviceInfo.nickName : deviceInfo.deviceName;
        robotInfo.deviceInfo = deviceInfo;
        robotInfo.languages = getLanguages();

        RobotEventReporter.getInstance().setRobotListener(robotInfo);
        // 上传数据
        RobotEventReporter.getInstance().sendDefaultEvents();
    }

    /**
     * 是否是韩国地区
     */
    public boolean isKoreaRegion(){
        // A null area compares as not KR.
        return "KR".equals(RobotSdk.getAccount().getArea());
    }

    /**
     * Only the static reference is cleared: holders of this object keep its fields, while
     * getInstance then builds a new session.
     */
    public void release() {
        if(client != null) {
            client.destroy();
        }
        if(instance != null) {
            instance = null;
        }
    }

    public void setLanguages(Language[] languages) {
        this.languages = languages;
    }
}
