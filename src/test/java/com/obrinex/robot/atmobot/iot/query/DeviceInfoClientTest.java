package com.obrinex.robot.atmobot.iot.query;

import static com.obrinex.robot.atmobot.AirCloud.result;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.elnolor.lib_iot_client.IOTDevice;
import com.obrinex.robot.atmobot.AirCloud;
import com.obrinex.robot.atmobot.iot.DeviceDetail;
import com.obrinex.robot.atmobot.iot.DeviceLabel;
import com.obrinex.robot.atmobot.iot.DeviceNameInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

/**
 * Device, network and system info of the purifier, and its time zone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class DeviceInfoClientTest {
    private final AirCloud cloud = new AirCloud();
    private DeviceInfoClient client;

    @Before
    public void setUp() throws Exception {
        cloud.start("P100", "aa30");
        client = new DeviceInfoClient(new IOTDevice(cloud.client, cloud.info, cloud.fixture.context), cloud.fixture.context);
    }

    @After
    public void tearDown() throws Exception {
        cloud.stop();
    }

    @Test
    public void infoIsReadAndTheTimeZoneSet() throws Exception {
        DeviceDetail net = (DeviceDetail) AirCloud.<DeviceDetail>result(client::queryNetInfo);
        assertEquals("home", net.id);
        assertEquals("192.168.1.30", net.model);
        assertEquals("00:11:22:33:44:66", net.firmware);
        assertEquals("80", net.name);

        DeviceLabel sys = (DeviceLabel) result(cb -> client.querySysInfo(cb));
        assertEquals("auto", sys.autoMode);
        assertEquals("light", sys.mode);
        assertEquals("aa30", sys.type);
        assertEquals("0.9.1", ((DeviceNameInfo) AirCloud.<DeviceNameInfo>result(client::queryWkVersion)).value);

        assertEquals("", result(cb -> client.setTimeZone("Asia/Tokyo", 540, null, cb)));
        assertEquals("Asia/Tokyo", cloud.device.timeZoneName);
        assertEquals(540, cloud.device.timeZoneOffset);
    }

    @Test
    public void aRefusedTimeZoneGivesTheDevicesErrno() throws Exception {
        Object outcome = result(cb -> client.setTimeZone("", 2000, true, cb));
        assertArrayEquals(new int[]{3}, (int[]) outcome);
        assertEquals(0, cloud.device.timeZoneOffset);
    }
}
