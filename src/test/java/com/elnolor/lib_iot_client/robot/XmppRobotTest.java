package com.elnolor.lib_iot_client.robot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elnolor.lib_iot_client.CloudFixture;
import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.IOTClientStatusListener;
import com.elnolor.lib_iot_client.IOTDeviceInfo;
import com.elnolor.lib_iot_client.IOTDeviceType;
import com.obrinex.robot.atmobot.iot.AppWorkMode;
import com.obrinex.robot.atmobot.iot.ChargeGoingReason;
import com.obrinex.robot.atmobot.iot.ChargeState;
import com.obrinex.robot.atmobot.iot.DeviceErr;
import com.obrinex.standin.iot.RobotStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/**
 * The robots reached over the message channel (XMPP): each model's driver sends its commands and
 * parses the answers, and a robot's pushed reports become the listener's events and work mode.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XmppRobotTest {
    private final CloudFixture fixture = new CloudFixture();
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        IOTClient client = fixture.start();
        fixture.signedIn();
        final AtomicReference<Boolean> connected = new AtomicReference<>();
        client.SetClientStatusListener(new IOTClientStatusListener() {
            @Override
            public void connected() {
                connected.set(true);
            }
        });
        CloudFixture.await(() -> connected.get() != null);
    }

    @After
    public void tearDown() throws Exception {
        fixture.stop();
    }

    private EcoAllRobot robot(String sn, IOTDeviceType type) {
        fixture.cloud.addRobot(sn, type.getCls(), sn);
        IOTDeviceInfo info = new IOTDeviceInfo();
        info.sn = sn;
        info.iotDeviceType = type;
        return EcoRobotFactory.createEcoRobot(info, fixture.context);
    }

    private static <T> Object call(Consumer<EcoRobotResponseListener<T>> request) throws Exception {
        final AtomicReference<Object> outcome = new AtomicReference<>();
        request.accept(new EcoRobotResponseListener<T>() {
            @Override
            public void onResult(T value) {
                outcome.set(value == null ? "null" : value);
            }

            @Override
            public void onErr(int errCode, String errMsg) {
                outcome.set("err " + errCode);
            }
        });
        CloudFixture.await(() -> outcome.get() != null);
        return outcome.get();
    }

    @Test
    public void everyXmppModelChargesAndReportsItsBattery() throws Exception {
        IOTDeviceType[] types = {IOTDeviceType.ECO_DEVICE_CHAOBAO3, IOTDeviceType.ECO_DEVICE_DF35,
                IOTDeviceType.ECO_DEVICE_DG720, IOTDeviceType.ECO_DEVICE_DG726, IOTDeviceType.ECO_DEVICE_DH43,
                IOTDeviceType.ECO_DEVICE_DN720, IOTDeviceType.ECO_DEVICE_DR920, IOTDeviceType.ECO_DEVICE_DR930};
        for (IOTDeviceType type : types) {
            EcoAllRobot robot = robot("S" + type.getCls(), type);
            RobotStandIn robotStandIn = fixture.cloud.robots.get("S" + type.getCls());
            robotStandIn.battery = 42;
            assertEquals(type.name(), "42", call(robot::GetBatteryInfo));
            assertEquals(type.name(), "", call(l -> robot.Charge(true, l)));
            assertEquals(type.name(), "Going", robotStandIn.chargeType);
            assertEquals(type.name(), ChargeState.GOING, call(robot::GetChargeState));
            robot.Destroy();
        }
    }

    @Test
    public void workModeOfARobotWithoutErrorsIsKnown() throws Exception {
        EcoAllRobot dg726 = robot("W726", IOTDeviceType.ECO_DEVICE_DG726);
        assertEquals(AppWorkMode.CHARGING, call(dg726::GetAppWorkMode));
        dg726.Destroy();
        // an empty error list is no error either
        EcoAllRobot chaoBao3 = robot("W3", IOTDeviceType.ECO_DEVICE_CHAOBAO3);
        fixture.cloud.robots.get("W3").errors = "";
        assertEquals(AppWorkMode.CHARGING, call(chaoBao3::GetAppWorkMode));
        chaoBao3.Destroy();
        // queried with nothing pushed: on its charger with no error (errs 100)
        EcoAllRobot dr930 = robot("Q930", IOTDeviceType.ECO_DEVICE_DR930);
        assertEquals(AppWorkMode.CHARGING, call(dr930::GetAppWorkMode));
        dr930.Destroy();
    }

    @Test
    public void deviceLogsAreAskedOfTheRobotOutsideDebugMode() throws Exception {
        IOTDeviceType[] types = {IOTDeviceType.ECO_DEVICE_DG720, IOTDeviceType.ECO_DEVICE_CHAOBAO3, IOTDeviceType.ECO_DEVICE_DN720};
        for (IOTDeviceType type : types) {
            EcoAllRobot robot = robot("L" + type.getCls(), type);
            XmppRobotTest.<ArrayList<DeviceLog>>call(l -> robot.GetLogs(5, l));
            assertTrue(type.name(), fixture.cloud.robots.get("L" + type.getCls()).received.contains("GetLogs"));
            robot.Destroy();
        }
    }

    @Test
    public void mapIsPulledPieceByPieceAndDecoded() throws Exception {
        EcoAllRobot robot = robot("M930", IOTDeviceType.ECO_DEVICE_DR930);
        RobotStandIn robotStandIn = fixture.cloud.robots.get("M930");
        // piece 27 is the fourth of the fourth row of 8 x 8 pieces of 100 x 100 cells: its last cell is (399, 399)
        robotStandIn.mapPieces[27][9999] = 2;
        Object result = XmppRobotTest.<MapInfo>call(robot::RefreshMap);
        MapInfo map = (MapInfo) result;
        assertEquals(7, map.mapId);
        assertEquals(800, map.width);
        assertEquals(800, map.height);
        assertEquals(2, map.buffer[399][399]);
        assertEquals(1, map.buffer[400][400]);
        assertEquals(0, map.buffer[0][0]);
        // only the four pieces that meet at the charger (cell 400) hold the room
        assertEquals(java.util.Arrays.asList("GetMapM", "PullMP", "PullMP", "PullMP", "PullMP"), robotStandIn.received);
        robot.Destroy();
    }

    @Test
    public void reportsBecomeEventsAndTheWorkMode() throws Exception {
        EcoAllRobot robot = robot("X930", IOTDeviceType.ECO_DEVICE_DR930);
        RobotStandIn robotStandIn = fixture.cloud.robots.get("X930");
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
        String[] reports = {"<ctl td='BatteryInfo'><battery power='75'/></ctl>",
                "<ctl td='ChargeState'><charge type='SlotCharging' r='a'/></ctl>",
                "<ctl td='CleanReport'><clean type='auto' speed='standard' st='h'/></ctl>",
                "<ctl td='error' errs='100'/>",
                "<ctl td='CleanReport'><clean type='auto' speed='strong' st='s'/></ctl>",
                "<ctl td='error' errs='102'/>",
                "<ctl td='error' errs='103'/>",
                "<ctl td='Pos' t='p' p='120,-40' a='90'/>"};
        for (String report : reports) {
            int before = events.size();
            fixture.xmpp.push(robotStandIn, report);
            CloudFixture.await(() -> events.size() > before);
        }
        CloudFixture.await(() -> events.size() >= 11);
        assertEquals("[battery 75, charge SLOT_CHARGING APP, clean AUTO HALTED STANDARD, errors [NO_ERROR],"
                + " mode CHARGING, clean AUTO CLEANNING STRONG, mode CLEANING, errors [HOST_HANG],"
                + " errors [WHEEL_ABNORMAL], mode ERROR, pos 120.0,-40.0 90]", events.toString());
        robot.Destroy();
    }
}
