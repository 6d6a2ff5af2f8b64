package com.elnolor.lib_iot_client.robot;

import android.content.Context;

import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.IOTDeviceInfo;

/**
 * Creates the driver for a device's model: the XMPP-era models have their own driver, the MQ
 * models take the MQ driver (DE5G), Slim4-family and AA30 their own. Null for a device of no
 * known model.
 */
public class EcoRobotFactory {
    public static EcoAllRobot createEcoRobot(IOTDeviceInfo deviceInfo, Context context) {
        if (deviceInfo == null || deviceInfo.iotDeviceType == null) {
            return null;
        }
        IOTClient client = IOTClient.getInstance(context);
        switch (deviceInfo.iotDeviceType) {
            case ECO_DEVICE_AA30:
                return new AA30(client, deviceInfo, context);
            case ECO_DEVICE_CHAOBAO3:
                return new ChaoBao3(client, deviceInfo, context);
            case ECO_DEVICE_DF35:
            case ECO_DEVICE_DF43:
            case ECO_DEVICE_DF45:
                return new DF35(client, deviceInfo, context);
            case ECO_DEVICE_DG720:
                return new DG720(client, deviceInfo, context);
            case ECO_DEVICE_DG726:
                return new DG726(client, deviceInfo, context);
            case ECO_DEVICE_DH43:
                return new DH43(client, deviceInfo, context);
            case ECO_DEVICE_DN720:
                return new DN720(client, deviceInfo, context);
            case ECO_DEVICE_DR920:
                return new DR920(client, deviceInfo, context);
            case ECO_DEVICE_DR930:
            case ECO_DEVICE_DR930_China:
            case ECO_DEVICE_DR95_International:
            case ECO_DEVICE_DR96_International:
            case ECO_DEVICE_DR98_International:
                return new DR930(client, deviceInfo, context);
            case ECO_DEVICE_SLIM4:
            case ECO_DEVICE_SLIM4_Intl:
            case ECO_DEVICE_SLIM11:
                return new Slim4(client, deviceInfo, context);
            default:
                return new DE5G(client, deviceInfo, context);
        }
    }
}
