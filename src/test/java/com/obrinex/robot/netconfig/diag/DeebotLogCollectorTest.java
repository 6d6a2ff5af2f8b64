package com.obrinex.robot.netconfig.diag;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.elnolor.lib_iot_client.CloudFixture;
import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.netconfig.AppSession;
import com.obrinex.standin.api.AppServicesStandIn;
import com.obrinex.standin.netconfig.RobotApStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeebotLogCollectorTest {
    private final RobotApStandIn robot = new RobotApStandIn("R7", "WL_AP");
    private final AppServicesStandIn servers = new AppServicesStandIn();

    @After
    public void tearDown() {
        DeebotLogCollector.getInstance().stop();
        robot.stop();
        servers.stop();
    }

    /**
     * Discovery by UDP names the robot's log service; the log is fetched over TCP in two hops and
     * reported to the tracking server with the next upload.
     */
    @Test
    public void fetchesTheRobotLogOverUdpAndTcp() throws Exception {
        servers.start(0);
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("bd_cache", Context.MODE_PRIVATE).edit()
                .putString("bigdataUrl", servers.base() + "bigdata/").commit();
        AppSession.initSdk(context);
        robot.startLan(31010);
        final String[] smartType = {null};
        final boolean[] complete = {false};
        DeebotLogCollector.getInstance().startFetch("serial-1", new DeebotLogCollector.Callback2() {
            @Override
            public void onComplete() {
                complete[0] = true;
            }

            @Override
            public void onSmartType(String type) {
                smartType[0] = type;
            }
        });
        CloudFixture.await(() -> complete[0]);
        assertEquals("WL_AP", smartType[0]);
        // the queue goes up as the pairing screen sends it when it ends
        CloudFixture.await(() -> {
            RobotEventReporter.sendDefaultEvents().uploadEvents();
            return servers.events.stream().anyMatch(e -> e.contains("\"WIFI_DIAGNOSIS_DEEBOT\""));
        });
    }
}
