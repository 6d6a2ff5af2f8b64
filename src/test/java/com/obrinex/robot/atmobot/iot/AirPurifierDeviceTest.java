package com.obrinex.robot.atmobot.iot;

import static com.obrinex.robot.atmobot.AirCloud.result;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.obrinex.robot.atmobot.AirCloud;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

/**
 * The purifier's auto air levels and auto clean interval, set and read back; in mock mode the
 * setters leave the device as it was.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AirPurifierDeviceTest {
    private final AirCloud cloud = new AirCloud();
    private AirPurifierDevice purifier;

    @Before
    public void setUp() throws Exception {
        cloud.start("P100", "aa30");
        purifier = new AirPurifierDevice(cloud.client, cloud.info, cloud.fixture.context);
    }

    @After
    public void tearDown() throws Exception {
        cloud.stop();
    }

    @Test
    public void cleanTimeIsSetAndRead() throws Exception {
        CleanTimeInfo interval = new CleanTimeInfo();
        interval.time = 45;
        assertEquals("", result(cb -> purifier.setCleanTime(interval, cb)));
        assertEquals(45, cloud.device.cleanInterval);
        assertEquals(45L, ((CleanTimeInfo) AirCloud.<CleanTimeInfo>result(purifier::queryCleanTime)).time);
    }

    @Test
    public void mockModeLeavesTheLevelsAlone() throws Exception {
        purifier.setMockMode(true);
        PositionInfo level = new PositionInfo();
        level.x = 10;
        level.y = 20;
        assertEquals("", result(cb -> purifier.setPosition(level, cb)));
        PositionInfo read = (PositionInfo) AirCloud.<PositionInfo>result(purifier::queryPosition);
        assertEquals(35, read.x);
        assertEquals(75, read.y);
    }
}
