package com.obrinex.robot.netconfig.diag;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.elnolor.lib_iot_client.CloudFixture;
import com.obrinex.standin.netconfig.RobotApStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeebotLogCollectorTest {
    private final RobotApStandIn robot = new RobotApStandIn("R7", "WL_AP");

    @After
    public void tearDown() {
        DeebotLogCollector.getInstance().stop();
        robot.stop();
    }

    /** Discovery by UDP names the robot's log service; the log is fetched over TCP in two hops. */
    @Test
    public void fetchesTheRobotLogOverUdpAndTcp() throws Exception {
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
    }
}
