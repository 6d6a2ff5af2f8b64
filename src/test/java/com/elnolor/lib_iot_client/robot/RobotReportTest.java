package com.elnolor.lib_iot_client.robot;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.elnolor.lib_iot_client.CloudFixture;
import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.IOTDeviceInfo;
import com.elnolor.lib_iot_client.IOTDeviceType;

import org.jivesoftware.smack.packet.IQ;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports an XMPP robot (DR930) pushes, as the XMPP channel hands them to its device, parsed
 * into the listener's events and the work mode worked out from them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RobotReportTest {
    private final List<String> events = new ArrayList<>();

    private void push(DR930 robot, final String ctl) throws Exception {
        IQ iq = new IQ() {
            @Override
            public String getChildElementXML() {
                return ctl;
            }
        };
        iq.setType(IQ.Type.SET);
        int before = events.size();
        robot.iotDevice.getRmsgRecevieListener().onSetMsg("1", iq);
        CloudFixture.await(() -> events.size() > before);
    }

    @Test
    public void reportsBecomeEventsAndTheWorkMode() throws Exception {
        IOTDeviceInfo info = new IOTDeviceInfo();
        info.sn = "X930";
        info.iotDeviceType = IOTDeviceType.ECO_DEVICE_DR930;
        IOTClient.getInstance(RuntimeEnvironment.getApplication());
        DR930 robot = (DR930) EcoRobotFactory.createEcoRobot(info, RuntimeEnvironment.getApplication());
        robot.setListener(new EcoAllRobotListener() {
            @Override
            public void onBatteryInfo(String battery) {
                events.add("battery " + battery);
            }

            @Override
            public void onChargeState(ChargeState chargeState, ChargeGoingReason reason) {
                events.add("charge " + chargeState + " " + reason);
            }

            @Override
            public void onCleanReport(CleanState cleanState) {
                events.add("clean " + cleanState.type + " " + cleanState.status + " " + cleanState.speed);
            }

            @Override
            public void onErr(ArrayList<DeviceErr> deviceErrs) {
                events.add("errors " + deviceErrs);
            }

            @Override
            public void onAppWorkMode(AppWorkMode appWorkMode) {
                events.add("mode " + appWorkMode);
            }

            @Override
            public void onRobotPosionChange(DevicePosition devicePosition) {
                events.add("pos " + devicePosition.position.x + "," + devicePosition.position.y + " " + devicePosition.angle);
            }
        });

        push(robot, "<ctl td='BatteryInfo'><battery power='75'/></ctl>");
        push(robot, "<ctl td='ChargeState'><charge type='SlotCharging' r='a'/></ctl>");
        push(robot, "<ctl td='CleanReport'><clean type='auto' speed='standard' st='h'/></ctl>");
        push(robot, "<ctl td='error' errs='100'/>");
        push(robot, "<ctl td='CleanReport'><clean type='auto' speed='strong' st='s'/></ctl>");
        push(robot, "<ctl td='error' errs='102'/>");
        push(robot, "<ctl td='error' errs='103'/>");
        push(robot, "<ctl td='Pos' t='p' p='120,-40' a='90'/>");

        assertEquals("[battery 75, charge SLOT_CHARGING APP, clean AUTO HALTED STANDARD, errors [NO_ERROR],"
                + " mode CHARGING, clean AUTO CLEANNING STRONG, mode CLEANING, errors [HOST_HANG],"
                + " errors [WHEEL_ABNORMAL], mode ERROR, pos 120.0,-40.0 90]", events.toString());
        robot.Destroy();
    }
}
