package com.obrinex.robot.robotmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elnolor.lib_iot_client.CloudFixture;
import com.elnolor.lib_iot_client.IOTDeviceInfo;
import com.elnolor.lib_iot_client.IOTDeviceType;
import com.elnolor.lib_iot_client.Vendor;
import com.obrinex.robot.atmobot.iot.CleanAction;
import com.obrinex.robot.atmobot.iot.CleanSpeed;
import com.obrinex.robot.atmobot.iot.CleanType;
import com.elnolor.lib_iot_client.robot.EcoRobotFactory;
import com.obrinex.robot.robot.more.list.MoreListItem;
import com.obrinex.standin.iot.RobotStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The async command layer over the IoT client: each call returns its request id at once, and the
 * robot stand-in's answer lands in the store under that id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EcoRobotApiCollectionTest {
    private final CloudFixture fixture = new CloudFixture();

    @After
    public void tearDown() throws Exception {
        fixture.stop();
    }

    @Test
    public void commandsReachTheRobotAndTheirOutcomeIsStoredUnderTheRequestId() throws Exception {
        fixture.start();
        fixture.signedIn();
        RobotStandIn standIn = fixture.cloud.addRobot("R200", "de5g", "Hall");
        standIn.battery = 64;
        IOTDeviceInfo info = new IOTDeviceInfo();
        info.sn = "R200";
        info.mid = "de5g";
        info.resource = "atom";
        info.vendor = Vendor.ng;
        info.iotDeviceType = IOTDeviceType.ECO_DEVICE_DE5G;
        BaseRobot robot = new BaseRobot() {
            {
                this.robot = EcoRobotFactory.createEcoRobot(info, fixture.context);
            }

            @Override
            public ArrayList<MoreListItem> getMoreList() {
                return null;
            }

            @Override
            public HashMap<String, Object> getAttributes() {
                return null;
            }
        };
        final List<RobotMsgBean> outcomes = new ArrayList<>();
        robot.addListener(new RobotDataListener() {
            @Override
            public void onDataChanged(int code, String key, Object oldValue, Object newValue) {
                if ("key_msg".equals(key)) {
                    outcomes.add((RobotMsgBean) newValue);
                }
            }

            @Override
            public String[] getKeys() {
                return new String[]{"key_msg"};
            }
        });

        int cleanId = robot.clean(CleanType.AUTO, CleanSpeed.STANDARD, CleanAction.START);
        int batteryId = robot.getBattery();
        assertTrue(cleanId > 0 && batteryId > cleanId);
        CloudFixture.await(() -> outcomes.size() == 2);
        assertEquals("s", standIn.cleanStatus);
        for (RobotMsgBean outcome : outcomes) {
            assertTrue(outcome.flag);
            assertEquals(outcome.msgId == cleanId ? "cleanReport" : "battery", outcome.key);
        }
        assertTrue(String.valueOf(robot.getDataStore().get("battery")).contains("64"));

        robot.release();
        robot.robot = null;
        assertEquals(RobotMsgBean.FAIL_TO_REQUEST_ID, robot.getBattery());
    }
}
