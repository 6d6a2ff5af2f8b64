package com.obrinex.robot.atmobot.aa30;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.obrinex.robot.airdetector.main.IotStatusReporter;
import com.obrinex.robot.api.RobotSdk;
import com.obrinex.robot.api.SdkHost;
import com.obrinex.robot.api.StringCallback;
import com.obrinex.robot.airdetector.main.PublicModel;
import com.obrinex.robot.airdetector.main.RobotPushHandler;
import com.obrinex.robot.atmobot.AirCloud;
import com.obrinex.robot.atmobot.aa30.helper.IotRequestClient;
import com.obrinex.robot.atmobot.aa30.ui.AA30MainActivity;
import com.obrinex.robot.control.DeviceSession;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robotmanager.DeviceFactory;

import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

/**
 * One AA30 purifier (the XML robot stand-in) in the signed-in user's device list, and the intent
 * the device list opens its home page with.
 */
public final class Aa30Session {
    public final AirCloud cloud = new AirCloud();

    public Aa30Session start() throws Exception {
        cloud.start("P100", "aa30");
        // the purifier's singletons keep the state of the test before
        ReflectionHelpers.setStaticField(IotStatusReporter.class, "instance", null);
        ReflectionHelpers.setStaticField(RobotPushHandler.class, "mMainPresenter", null);
        ReflectionHelpers.setStaticField(RobotPushHandler.class, "mOtherPresenter", null);
        ReflectionHelpers.setStaticField(IotRequestClient.class, "instance", null);
        DeviceSession.getInstance().release();
        PublicModel.getInstance().clearInstance();
        // the host app's settings, as the application hands them to the robot SDK at start
        RobotSdk.init(cloud.fixture.context, new SdkHost() {
            public String getProperty(String key) {
                return "lang".equals(key) ? "en" : "area".equals(key) ? "CN" : "";
            }

            public void requestData(String type, StringCallback callback) {
            }

            public void openPage(Activity activity, String pageUrl) {
            }
        });
        MultiLangBuilder.init("en", "CN");
        shadowOf((Application) cloud.fixture.context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ArrayList<com.elnolor.lib_iot_client.IOTDeviceInfo> devices = new ArrayList<>();
        devices.add(cloud.info);
        DeviceFactory.getInstance().setIotDevices(devices);
        return this;
    }

    /**
     * The session as AA30MainActivity opens it; for screens started without the home page.
     */
    public Aa30Session open() {
        DeviceSession.getInstance().init(cloud.info.sn, cloud.info.mid, cloud.fixture.context);
        return this;
    }

    public Intent homeIntent() {
        return new Intent(cloud.fixture.context, AA30MainActivity.class)
                .putExtra("robotModel", cloud.info.sn).putExtra("robotClass", cloud.info.mid);
    }

    public void stop() throws Exception {
        DeviceSession.getInstance().release();
        cloud.stop();
    }
}
