package com.obrinex.robot.robot.more;

import android.app.Activity;

import com.elnolor.lib_iot_client.CloudFixture;
import com.elnolor.lib_iot_client.IOTDeviceInfo;
import com.elnolor.lib_iot_client.IOTDeviceType;
import com.elnolor.lib_iot_client.Vendor;
import com.obrinex.robot.api.RobotSdk;
import com.obrinex.robot.api.SdkHost;
import com.obrinex.robot.api.StringCallback;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robotmanager.DeviceFactory;
import com.obrinex.robot.robotmanager.Robot;
import com.obrinex.standin.iot.RobotStandIn;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A robot of the given model as the More pages get it from DeviceFactory, its commands going
 * through the cloud stand-in to a robot stand-in.
 */
public final class MoreRobotFixture {
    public static final String SN = "R100";
    public final CloudFixture cloud = new CloudFixture();
    public RobotStandIn standIn;
    public Robot robot;

    public Robot start(String model) throws Exception {
        // The app's host settings and texts, as the application sets them up at start.
        RobotSdk.init(cloud.context, new SdkHost() {
            public String getProperty(String key) {
                return "lang".equals(key) ? "en" : "area".equals(key) ? "US" : "ucuid".equals(key) ? "user@example.com" : "";
            }

            public void requestData(String type, StringCallback callback) {
            }

            public void openPage(Activity activity, String pageUrl) {
            }
        });
        MultiLangBuilder.init("en", "US");
        cloud.start();
        cloud.signedIn();
        standIn = cloud.cloud.addRobot(SN, "de5g", "Living room");
        return createRobot(model);
    }

    /**
     * The robot of another model on the same stand-in, replacing the one made before.
     */
    public Robot createRobot(String model) {
        DeviceFactory.getInstance().removeRobot(SN);
        IOTDeviceInfo info = new IOTDeviceInfo();
        info.sn = SN;
        info.mid = "de5g";
        info.resource = "atom";
        info.appLogicId = model;
        info.nickName = "Living room";
        info.vendor = Vendor.ng;
        info.iotDeviceType = IOTDeviceType.ECO_DEVICE_DE5G;
        DeviceFactory.getInstance().setIotDevices(new ArrayList<>(Collections.singletonList(info)));
        robot = DeviceFactory.getInstance().createRobot(cloud.context, model, SN);
        if (robot != null) {
            robot.getState().complete();
        }
        return robot;
    }

    /**
     * The handler the robot's More list builds for key, as the screens look it up.
     */
    @SuppressWarnings("unchecked")
    public <T> T feature(String key) {
        return (T) robot.getFeature().getHandler(key);
    }

    /** Waits until the app hears the robot's pushes: it has subscribed once an empty properties push reaches it. */
    public void awaitPushesHeard() throws InterruptedException {
        CloudFixture.await(() -> {
            try {
                return cloud.mqtt.report(standIn, "properties", "{\"items\":{}}");
            } catch (java.io.IOException e) {
                return false;
            }
        });
    }

    public void stop() throws Exception {
        DeviceFactory.getInstance().removeRobot(SN);
        cloud.stop();
    }
}
