package com.obrinex.robot.netconfig;

import android.content.Context;

import com.elnolor.lib_iot_client.CloudFixture;
import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.IOTLB;
import com.obrinex.robot.api.RobotSdk;
import com.obrinex.robot.api.RobotSdkTest;

import java.lang.reflect.Field;

/**
 * The robot SDK as the app sets it up (account in Germany, English texts), and a signed-in IoT
 * session against the cloud stand-ins.
 */
public final class AppSession {
    private AppSession() {
    }

    public static RobotSdkTest.Host initSdk(Context context) {
        RobotSdkTest.Host host = new RobotSdkTest.Host();
        host.props.put("lang", "EN");
        host.props.put("area", "DE");
        RobotSdk.init(context, host);
        return host;
    }

    /**
     * The IoT client keeps the request queue (and Application) of the first test that made it; a
     * test with the cloud gets a fresh client.
     */
    public static void startCloud(CloudFixture cloud) throws Exception {
        cloud.start();
        for (String name : new String[]{"netRequestUtil", "iotClient"}) {
            Field field = IOTClient.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        IOTClient.getInstance(cloud.context, IOTLB.LB_International);
        cloud.signedIn();
    }
}
