package com.obrinex.robot.robotmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.elnolor.lib_iot_client.IOTDeviceInfo;
import com.elnolor.lib_iot_client.Vendor;
import com.obrinex.robot.robot.dr935.DR935Robot;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceFactoryTest {
    private final DeviceFactory factory = DeviceFactory.getInstance();

    private static IOTDeviceInfo device(String sn, String model) {
        IOTDeviceInfo info = new IOTDeviceInfo();
        info.sn = sn;
        info.mid = "mid-" + sn;
        info.appLogicId = model;
        info.deviceName = "Robot " + sn;
        info.vendor = Vendor.legacy;
        return info;
    }

    @After
    public void tearDown() {
        factory.clearRobots();
        factory.setIotDevices(null);
    }

    @Test
    public void buildsTheRobotOfTheModelCodeForAListedDeviceAndCachesIt() {
        Context context = RuntimeEnvironment.getApplication();
        factory.setIotDevices(new ArrayList<>(Arrays.asList(device("s1", "DR_935"), device("s2", "DX_5"))));
        Robot robot = factory.createRobot(context, "DR_935", "s1");
        assertTrue(robot instanceof DR935Robot);
        RobotConfig state = robot.getState();
        assertEquals("s1", state.sn);
        assertEquals("s1", state.did);
        assertEquals("s1", state.robotModel);
        assertEquals("Robot s1", state.getRobotName());
        // the cached robot is returned for its serial number, whatever the code
        assertSame(robot, factory.createRobot(context, "DN_3", "s1"));
        assertSame(robot, factory.getRobot("s1"));
    }

    @Test
    public void unknownCodesAndUnlistedDevicesGiveNoRobot() {
        Context context = RuntimeEnvironment.getApplication();
        factory.setIotDevices(new ArrayList<>(Arrays.asList(device("s3", "XX_1"))));
        assertNull(factory.createRobot(context, "XX_1", "s3"));
        assertNull(factory.createRobot(context, "DR_935", "nowhere"));
        assertNull(factory.getRobot("s3"));
        assertTrue(factory.getRobots().isEmpty());
        factory.setIotDevices(null);
        assertEquals(0, factory.getIotDevices().size());
    }
}
