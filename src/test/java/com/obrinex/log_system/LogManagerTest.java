package com.obrinex.log_system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obrinex.log_system.logsystem.LogManager;
import com.obrinex.standin.api.AppServicesStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LogManagerTest {

    private final AppServicesStandIn servers = new AppServicesStandIn();

    @Before
    public void setUp() throws Exception {
        servers.start(0);
        System.setProperty("eco.log.host", servers.base());
    }

    @After
    public void tearDown() {
        servers.stop();
        System.clearProperty("eco.log.host");
    }

    @Test
    public void storedLogsAreZippedAndUploaded() throws Exception {
        LogManager manager = LogManager.getInstance(RuntimeEnvironment.getApplication());
        manager.logDebug("robot connected");
        manager.logNet("GET /device/list");

        manager.uploadLogs();

        long end = System.currentTimeMillis() + 30000;
        while (servers.logs.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(1, servers.logs.size());
        Map<?, ?> query = (Map<?, ?>) servers.logs.get(0).get("query");
        assertEquals("Android", query.get("systemType"));
        assertTrue(((byte[]) servers.logs.get(0).get("file")).length > 0);
    }
}
