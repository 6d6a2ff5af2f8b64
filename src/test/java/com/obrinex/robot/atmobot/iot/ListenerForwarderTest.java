package com.obrinex.robot.atmobot.iot;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.elnolor.lib_iot_client.CloudFixture;
import com.obrinex.robot.atmobot.AirCloud;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Reports the purifier sends reach the app's listener through ListenerForwarder, parsed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ListenerForwarderTest {
    private final AirCloud cloud = new AirCloud();

    @Before
    public void setUp() throws Exception {
        cloud.start("P100", "aa30");
    }

    @After
    public void tearDown() throws Exception {
        cloud.stop();
    }

    @Test
    public void batteryAndCleanRecordReportsAreForwarded() throws Exception {
        final AtomicReference<String> battery = new AtomicReference<>();
        final AtomicReference<CleanRecord> record = new AtomicReference<>();
        DeviceController controller = new DeviceController(cloud.client, cloud.info, cloud.fixture.context);
        controller.setRobotListener(new DefaultIotListener() {
            @Override
            public void onBatteryInfo(String power) {
                battery.set(power);
            }

            @Override
            public void onCleanRecord(CleanRecord cleanRecord) {
                record.set(cleanRecord);
            }
        });
        CloudFixture.await(() -> report("BatteryInfo", "<ctl><battery power='42'/></ctl>"));
        CloudFixture.await(() -> battery.get() != null);
        assertEquals("42", battery.get());

        report("CleanedMap", "<ctl sts='100' ts='700' p='3' pid='Hall' total='12'/>");
        CloudFixture.await(() -> record.get() != null);
        assertEquals(100L, record.get().startTime);
        assertEquals(700L, record.get().endTime);
        assertEquals("3", record.get().mapId);
        assertEquals(12, record.get().area);
    }

    @Test
    public void roomReportWithoutAListenerIsSkipped() throws Exception {
        DeviceController controller = new DeviceController(cloud.client, cloud.info, cloud.fixture.context);
        controller.setRobotListener(null);
        CloudFixture.await(() -> report("AirCleanPointState", "<ctl><p id='1' s='0'/></ctl>"));
        // a later report is still handled
        report("MapSet", "<ctl tp='vw' msid='1'><m n='door' mid='0' p='0'/></ctl>");
        CloudFixture.await(() -> cloud.device.received.contains("PullM"));
    }

    private boolean report(String td, String ctl) {
        try {
            return cloud.fixture.mqtt.report(cloud.device, td, ctl);
        } catch (IOException e) {
            return false;
        }
    }
}
