package com.obrinex.robot.atmobot.iot;

import static com.obrinex.robot.atmobot.AirCloud.result;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.elnolor.lib_iot_client.CloudFixture;
import com.elnolor.lib_iot_client.IOTDeviceType;
import com.elnolor.lib_iot_client.PurifyLog;
import com.elnolor.lib_iot_client.PurifyLogsListener;
import com.obrinex.robot.atmobot.AirCloud;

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

/**
 * The purifier's purify logs (by kind, time range, order and count) and its PM2.5 from the cloud.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PurifyLogRequesterTest {
    private final AirCloud cloud = new AirCloud();
    private PurifyLogRequester requester;

    @Before
    public void setUp() throws Exception {
        cloud.start("P100", "aa30");
        requester = new PurifyLogRequester(cloud.fixture.context);
    }

    @After
    public void tearDown() throws Exception {
        cloud.stop();
    }

    @Test
    public void finishedLogsInRangeComeNewestFirst() throws Exception {
        for (long ts : new long[]{100, 200, 300}) {
            cloud.device.purifyLogs.add(new JSONObject().put("did", "P100").put("id", "f" + ts)
                    .put("k", "PurifyFinished").put("p", "a,s,35,600").put("ts", ts));
        }
        cloud.device.purifyLogs.add(new JSONObject().put("did", "P100").put("id", "s1")
                .put("k", "StartPurify").put("p", "a,a,20").put("ts", 250));
        final AtomicReference<ArrayList<PurifyLog>> logs = new AtomicReference<>();
        requester.requestPurifyLogs("P100", IOTDeviceType.ECO_DEVICE_AA30, 150, 0, false, 5, new PurifyLogsListener() {
            @Override
            public void onResponse(ArrayList<PurifyLog> list) {
                logs.set(list);
            }

            @Override
            public void onErr(int code, String message) {
                logs.set(new ArrayList<>());
            }
        });
        CloudFixture.await(() -> logs.get() != null);
        assertEquals(2, logs.get().size());
        assertEquals("f300", logs.get().get(0).id);
        assertEquals(35, logs.get().get(0).purifyLogDetail.airQuality);
        assertEquals(600L, logs.get().get(0).purifyLogDetail.LastSeconds);
    }

    @Test
    public void pm25IsRead() throws Exception {
        cloud.device.pm25 = 50;
        Pm25Info info = (Pm25Info) AirCloud.<Pm25Info>result(cb -> requester.requestPm25("P100", "aa30", cb));
        assertEquals("50", info.pm25);
        assertEquals("2", info.level);
    }
}
