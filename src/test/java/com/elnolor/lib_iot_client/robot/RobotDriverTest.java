package com.elnolor.lib_iot_client.robot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elnolor.lib_iot_client.CloudFixture;
import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.IOTDevice;
import com.elnolor.lib_iot_client.IOTDeviceInfo;
import com.elnolor.lib_iot_client.IOTPayload;
import com.elnolor.lib_iot_client.IOTPayloadType;
import com.elnolor.lib_iot_client.IOTResponseListener;
import com.elnolor.lib_iot_client.IOTDeviceType;
import com.elnolor.lib_iot_client.Vendor;
import com.obrinex.robot.atmobot.iot.AirCleanPointState_Enum;
import com.obrinex.robot.atmobot.iot.AppWorkMode;
import com.obrinex.robot.atmobot.iot.ChargeState;
import com.obrinex.robot.atmobot.iot.CleanAction;
import com.obrinex.robot.atmobot.iot.CleanSpeed;
import com.obrinex.robot.atmobot.iot.CleanStatus;
import com.obrinex.robot.atmobot.iot.CleanType;
import com.obrinex.robot.atmobot.iot.ComponentType;
import com.obrinex.robot.atmobot.iot.Day;
import com.obrinex.robot.atmobot.iot.Schedule;
import com.obrinex.robot.atmobot.iot.SwitchType;
import com.obrinex.standin.iot.RobotStandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/**
 * A robot driven the way the app does (EcoRobotFactory), each command going through the cloud
 * to the robot stand-in and each answer parsed into its bean.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
// the broker client's TLS takes the platform trust store, which the JDK provider reads afresh
@ConscryptMode(ConscryptMode.Mode.OFF)
public class RobotDriverTest {
    private final CloudFixture fixture = new CloudFixture();
    private RobotStandIn robotStandIn;
    private EcoAllRobot robot;

    @Before
    public void setUp() throws Exception {
        fixture.start();
        fixture.signedIn();
        robotStandIn = fixture.cloud.addRobot("R100", "de5g", "Living room");
        IOTDeviceInfo info = new IOTDeviceInfo();
        info.sn = "R100";
        info.mid = "de5g";
        info.resource = "atom";
        info.vendor = Vendor.ng;
        info.iotDeviceType = IOTDeviceType.ECO_DEVICE_DE5G;
        robot = EcoRobotFactory.createEcoRobot(info, fixture.context);
    }

    @After
    public void tearDown() throws Exception {
        robot.Destroy();
        fixture.stop();
    }

    private static <T> T result(Consumer<EcoRobotResponseListener<T>> request) throws Exception {
        final AtomicReference<Object> outcome = new AtomicReference<>();
        request.accept(new EcoRobotResponseListener<T>() {
            @Override
            public void onResult(T value) {
                outcome.set(value == null ? "null" : value);
            }

            @Override
            public void onErr(int errCode, String errMsg) {
                outcome.set(new int[]{errCode});
            }
        });
        CloudFixture.await(() -> outcome.get() != null);
        if (outcome.get() instanceof int[]) {
            throw new IllegalStateException("err " + ((int[]) outcome.get())[0]);
        }
        @SuppressWarnings("unchecked")
        T value = (T) outcome.get();
        return value;
    }

    @Test
    public void commandsChangeTheRobotAndAnswersParseIntoBeans() throws Exception {
        assertEquals(robot.getClass(), DE5G.class);
        assertEquals("100", result(robot::GetBatteryInfo));
        assertEquals(ChargeState.SLOT_CHARGING, result(robot::GetChargeState));

        result(l -> robot.Clean(CleanType.AUTO, CleanSpeed.STRONG, CleanAction.START, l));
        CleanState state = result(robot::GetCleanState);
        assertEquals(CleanType.AUTO, state.type);
        assertEquals(CleanSpeed.STRONG, state.speed);
        assertEquals(CleanStatus.CLEANNING, state.status);

        result(l -> robot.Charge(true, l));
        assertEquals("Going", robotStandIn.chargeType);
        assertEquals(ChargeState.GOING, result(robot::GetChargeState));

        ComponentLifespan side = result(l -> robot.GetLifeSpan(ComponentType.SIDEBRUSH, l));
        assertEquals(60, side.left);
        result(l -> robot.ResetLifeSpan(ComponentType.SIDEBRUSH, l));
        ComponentLifespan reset = result(l -> robot.GetLifeSpan(ComponentType.SIDEBRUSH, l));
        assertEquals(100, reset.left);

        result(l -> robot.SetOnOff(SwitchType.SILENT, true, l));
        assertTrue(result(l -> robot.GetOnOff(SwitchType.SILENT, l)));

        BlockTime blockTime = new BlockTime();
        blockTime.startHour = 21;
        blockTime.startMinute = 30;
        blockTime.endHour = 7;
        result(l -> robot.SetBlockTime(blockTime, l));
        BlockTime read = result(robot::GetBlockTime);
        assertEquals(21, read.startHour);
        assertEquals(30, read.startMinute);
        assertEquals(7, read.endHour);

        assertEquals("[NO_ERROR]", result(robot::GetError).toString());
        EcoRobotWKVer ver = result(robot::GetWKVer);
        assertEquals("0.9.1", ver.ver);
    }

    @Test
    public void schedulesAreAddedChangedAndDeletedWithTheTimeZoneFirst() throws Exception {
        Schedule schedule = new Schedule();
        schedule.name = "s1";
        schedule.on = true;
        schedule.hour = 9;
        schedule.minute = 15;
        schedule.repeat = Day.parseWeeks("0111110");
        schedule.type = CleanType.AUTO;
        result(l -> robot.AddSched(schedule, l));
        assertTrue(robotStandIn.received.indexOf("SetTZ") < robotStandIn.received.indexOf("AddSched"));

        schedule.on = false;
        result(l -> robot.ModSched("s1", schedule, l));
        ArrayList<Schedule> listed = result(robot::GetSched);
        assertEquals(1, listed.size());
        assertEquals("s1", listed.get(0).name);
        assertFalse(listed.get(0).on);
        assertEquals(9, listed.get(0).hour);
        assertEquals(15, listed.get(0).minute);
        assertEquals("0111110", Day.getWeekStr(listed.get(0).repeat));
        assertEquals(CleanType.AUTO, listed.get(0).type);

        result(l -> robot.DelSched("s1", l));
        ArrayList<Schedule> after = result(robot::GetSched);
        assertTrue(after.isEmpty());
    }

    private EcoAllRobot robotOf(String did, String cls, IOTDeviceType type) {
        fixture.cloud.addRobot(did, cls, did);
        IOTDeviceInfo info = new IOTDeviceInfo();
        info.sn = did;
        info.mid = cls;
        info.resource = "atom";
        info.vendor = Vendor.ng;
        info.iotDeviceType = type;
        return EcoRobotFactory.createEcoRobot(info, fixture.context);
    }

    @Test
    public void purifierCleansTheAirAtItsPoints() throws Exception {
        EcoAllRobot purifier = robotOf("P1", "aa30", IOTDeviceType.ECO_DEVICE_AA30);
        assertEquals(AA30.class, purifier.getClass());
        ArrayList<AirCleanPoint> points = new ArrayList<>();
        AirCleanPoint bedroom = new AirCleanPoint();
        bedroom.name = "bedroom";
        bedroom.loction = new Position(12, 30);
        points.add(bedroom);
        ArrayList<AirCleanPoint> added = result(l -> purifier.AddAirCleanPoint(points, l));
        assertEquals("1", added.get(0).pid);

        result(l -> purifier.AirClean(CleanType.SPOT, CleanSpeed.STANDARD, CleanAction.START, new String[]{"1"}, null, l));
        CleanState state = result(purifier::GetAirCleanState);
        assertEquals(CleanStatus.CLEANNING, state.status);
        assertEquals("1", state.pids[0]);
        ArrayList<AirCleanPoint> listed = result(purifier::GetAirCleanPoint);
        assertEquals(AirCleanPointState_Enum.CLEANING, listed.get(0).airCleanPointState_enum);
        assertEquals(12f, listed.get(0).loction.x, 0f);

        AirQuality quality = result(purifier::GetAirQuality);
        assertEquals("35", quality.PM);
        assertEquals("1", quality.val);
        purifier.Destroy();
    }

    @Test
    public void purifierWithoutErrorsIsNotInError() throws Exception {
        EcoAllRobot purifier = robotOf("P2", "aa30", IOTDeviceType.ECO_DEVICE_AA30);
        RobotStandIn p2 = fixture.cloud.robots.get("P2");
        final AtomicReference<CleanState> report = new AtomicReference<>();
        purifier.setListener(new EcoAllRobotListener() {
            @Override
            public void onCleanReport(CleanState cleanState) {
                report.set(cleanState);
            }
        });
        reportOverTheBroker(p2, "CleanReport", "<ctl><clean type='auto' speed='standard' st='s'/></ctl>");
        CloudFixture.await(() -> report.get() != null);
        assertEquals(AppWorkMode.CLEANING, result(purifier::GetAppWorkMode));
        purifier.Destroy();
    }

    @Test
    public void slim4SetsItsSuctionPower() throws Exception {
        EcoAllRobot slim = robotOf("S1", "slim4", IOTDeviceType.ECO_DEVICE_SLIM4);
        assertEquals(Slim4.class, slim.getClass());
        result(l -> slim.SetCleanSpeed(CleanSpeed.STRONG, l));
        assertEquals(CleanSpeed.STRONG, result(slim::GetCleanSpeed));
        slim.Destroy();
    }

    @Test
    public void reportsComeOverTheBrokerAndPresenceIsChecked() throws Exception {
        final AtomicReference<String> battery = new AtomicReference<>();
        robot.setListener(new EcoAllRobotListener() {
            @Override
            public void onBatteryInfo(String power) {
                battery.set(power);
            }
        });
        reportOverTheBroker(robotStandIn, "BatteryInfo", "<ctl><battery power='33'/></ctl>");
        CloudFixture.await(() -> battery.get() != null);
        assertEquals("33", battery.get());

        final AtomicReference<Boolean> online = new AtomicReference<>();
        IOTClient.getInstance(fixture.context).CheckDeviceIsOnLine(robot.getIotDeviceInfo(), 5000, online::set);
        CloudFixture.await(() -> online.get() != null);
        assertTrue(online.get());
    }

    @Test
    public void deviceChannelCarriesTheJsonProtocolOfNewerRobots() throws Exception {
        IOTDevice device = new IOTDevice(IOTClient.getInstance(fixture.context), robot.getIotDeviceInfo(), fixture.context);
        String request = "{\"header\":{\"ts\":\"1\",\"tzm\":480,\"pri\":1,\"ver\":\"0.0.50\"}}";
        IOTPayload<String> battery = result(l -> device.SendRequest("getBattery", new IOTPayload<>(IOTPayloadType.JSON, request), 5000,
                new IOTResponseListener<IOTPayload<String>>() {
                    @Override
                    public void onResponse(IOTPayload<String> response) {
                        l.onResult(response);
                    }

                    @Override
                    public void onErr(int errCode, String errMsg) {
                        l.onErr(errCode, errMsg);
                    }
                }));
        assertEquals("100", new JSONObject(battery.getPayload()).getJSONObject("body").getJSONObject("data").getString("value"));
        device.Destroy();
    }

    @Test
    public void refusedCommandReportsTheRobotsErrno() throws Exception {
        robotStandIn.battery = 10;
        try {
            result(l -> robot.Clean(CleanType.AUTO, CleanSpeed.STANDARD, CleanAction.START, l));
            throw new AssertionError("clean was accepted");
        } catch (IllegalStateException e) {
            assertEquals("err 101", e.getMessage());
        }
        assertEquals("h", robotStandIn.cleanStatus);
    }

    /** The robot reports over the MQTT broker, once the app's subscription is in place. */
    private void reportOverTheBroker(RobotStandIn robot, String td, String ctl) throws Exception {
        CloudFixture.await(() -> {
            try {
                return fixture.mqtt.report(robot, td, ctl);
            } catch (java.io.IOException e) {
                return false;
            }
        });
    }
}
