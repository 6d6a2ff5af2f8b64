package com.obrinex.robot.atmobot.iot;

import static com.obrinex.robot.atmobot.AirCloud.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
 * DeviceController over the cloud: its mock mode, and the map loaded piece by piece (LZMA).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class DeviceControllerTest {
    private final AirCloud cloud = new AirCloud();
    private DeviceController controller;

    @Before
    public void setUp() throws Exception {
        cloud.start("P100", "aa30");
        controller = new DeviceController(cloud.client, cloud.info, cloud.fixture.context);
    }

    @After
    public void tearDown() throws Exception {
        cloud.stop();
    }

    @Test
    public void mockModeAnswersWithoutTheDevice() throws Exception {
        controller.setMockMode(true);
        assertEquals("", result(controller::stopCleaning));
        assertFalse(cloud.device.received.contains("RecoverMap"));

        controller.setMockMode(false);
        result(controller::stopCleaning);
        assertTrue(cloud.device.received.contains("RecoverMap"));
    }

    @Test
    public void mapIsLoadedAndItsChangedPiecesDecoded() throws Exception {
        // piece 1 is the second of the top row of 8 x 8 pieces of 100 x 100 cells
        cloud.device.mapPieces[1][0] = 1;
        cloud.device.mapPieces[1][109] = 2;
        MapInfo map = (MapInfo) AirCloud.<MapInfo>result(cb -> controller.loadMap(null, cb));
        assertEquals(7, map.mapId);
        assertEquals(800, map.width);
        assertEquals(1, map.buffer[0][100]);
        assertEquals(2, map.buffer[1][109]);
        assertEquals(0, map.buffer[0][0]);
        assertTrue(cloud.device.received.contains("PullMP"));
    }

    @Test
    public void traceInfoIsHandedToTheCaller() throws Exception {
        assertTrue(AirCloud.<TraceInfo>result(controller::getTraceInfo) instanceof TraceInfo);
    }

    @Test
    public void virtualWallIsAddedAndReadBack() throws Exception {
        java.util.List<Point2> wall = java.util.Arrays.asList(new Point2(131, 543), new Point2(63, 543));
        assertEquals("0", AirCloud.<String>result(cb -> controller.setVirtualWallsWithPoints("1", "door", wall, cb)));
        MapSetting walls = (MapSetting) AirCloud.<MapSetting>result(controller::getVirtualWallSet);
        assertEquals(MapSetType.vw, walls.type);
        assertEquals(1, walls.maps.size());
        assertEquals("door", walls.maps.get(0).name);
        assertEquals(2, walls.maps.get(0).points.size());
        assertEquals(63, (int) walls.maps.get(0).points.get(1).x);
    }
}
