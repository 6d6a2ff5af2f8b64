package com.obrinex.robot.atmobot.iot;

import static com.obrinex.robot.atmobot.AirCloud.result;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.elnolor.lib_iot_client.CloudFixture;
import com.elnolor.lib_iot_client.IOTDevice;
import com.obrinex.robot.atmobot.AirCloud;
import com.obrinex.robot.atmobot.iot.query.XmlDeviceClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The purifier's XML commands as XmlDeviceClient builds them, answered by the device stand-in
 * over the cloud, and the answers parsed into their beans.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class XmlDeviceClientTest {
    private final AirCloud cloud = new AirCloud();
    private XmlDeviceClient client;

    @Before
    public void setUp() throws Exception {
        cloud.start("P100", "aa30");
        client = new XmlDeviceClient(new IOTDevice(cloud.client, cloud.info, cloud.fixture.context), cloud.fixture.context);
    }

    @After
    public void tearDown() throws Exception {
        cloud.stop();
    }

    @Test
    public void airCleanOfAPointRunsAndItsStateIsRead() throws Exception {
        cloud.device.airPoints.put("2", new String[]{"Sofa", "10,20"});
        assertEquals("", result(cb -> client.setAirClean(CleanType.SPOT, CleanSpeed.STRONG, CleanAction.START,
                new String[]{"2"}, null, cb)));
        assertEquals("s", cloud.device.airStatus);

        CleanInfo2 state = (CleanInfo2) AirCloud.<CleanInfo2>result(client::getAirCleanState);
        assertEquals(CleanType.SPOT, state.cleanType);
        assertEquals(CleanStatus.CLEANNING, state.status);
        assertArrayEquals(new String[]{"2"}, state.rooms);
    }

    @Test
    public void aRefusedCommandGivesTheDevicesErrno() throws Exception {
        Object outcome = result(cb -> client.setAirClean(CleanType.SPOT, null, CleanAction.START,
                new String[]{"9"}, null, cb));
        assertArrayEquals(new int[]{404}, (int[]) outcome);
    }

    @Test
    public void aRefusedPointStateGivesOnlyTheErrno() throws Exception {
        List<Object> outcomes = new CopyOnWriteArrayList<>();
        client.getAirCleanPointState(new String[]{"9"}, new ResultCallback<ArrayList<AirCleanPointInfo>>() {
            @Override
            public void onResult(ArrayList<AirCleanPointInfo> points) {
                outcomes.add(points);
            }

            @Override
            public void onErr(int code, String message) {
                outcomes.add(code);
            }
        });
        CloudFixture.await(() -> !outcomes.isEmpty());
        // answers come in order: once the next one is in, the refusal's are all in
        AirCloud.<ArrayList<AirCleanPointInfo>>result(client::getAirCleanPoints);
        assertEquals(Arrays.<Object>asList(404), outcomes);
    }

    @Test
    public void airQualityAndAutoLevelsAreParsed() throws Exception {
        cloud.device.pm25 = 80;
        Pm25Info quality = (Pm25Info) AirCloud.<Pm25Info>result(client::getAirQuality);
        assertEquals("80", quality.pm25);
        assertEquals("3", quality.level);

        PositionInfo level = new PositionInfo();
        level.x = 50;
        level.y = 90;
        assertEquals("", result(cb -> client.setPosition(level, cb)));
        PositionInfo read = (PositionInfo) AirCloud.<PositionInfo>result(client::requestPosition);
        assertEquals(50, read.x);
        assertEquals(90, read.y);
    }

    @Test
    public void airCleanPointsAreAddedRenamedAndDeleted() throws Exception {
        AirCleanPointInfo sofa = new AirCleanPointInfo();
        sofa.model = "m1";
        sofa.position = new Point2(120.5f, 80);
        ArrayList<AirCleanPointInfo> added = (ArrayList<AirCleanPointInfo>) AirCloud.<ArrayList<AirCleanPointInfo>>result(
                cb -> client.addAirCleanPoints(new ArrayList<>(Arrays.asList(sofa)), cb));
        AirCleanPointInfo point = added.get(0);
        assertEquals(120.5f, point.position.x, 0);
        point.name = "Sofa";
        assertEquals("", result(cb -> client.updateAirCleanPoints(new ArrayList<>(Arrays.asList(point)), AirCleanPointAttr.NAME, cb)));

        ArrayList<AirCleanPointInfo> all = (ArrayList<AirCleanPointInfo>) AirCloud.<ArrayList<AirCleanPointInfo>>result(client::getAirCleanPoints);
        assertEquals("Sofa", all.get(0).name);
        assertEquals("m1", all.get(0).model);
        assertEquals(80f, all.get(0).position.y, 0);

        assertEquals("", result(cb -> client.deleteAirCleanPoints(new String[]{point.id}, cb)));
        assertEquals(0, ((ArrayList<?>) AirCloud.<ArrayList<AirCleanPointInfo>>result(client::getAirCleanPoints)).size());
    }
}
