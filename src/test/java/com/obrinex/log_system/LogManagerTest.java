package com.obrinex.log_system;

import static org.junit.Assert.assertTrue;

import com.obrinex.log_system.logsystem.LogManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LogManagerTest {

    private HttpServer server;
    private final CountDownLatch received = new CountDownLatch(1);
    private volatile String request = "";
    private volatile int bodySize;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                in.transferTo(buf);
                bodySize = buf.size();
            }
            request = exchange.getRequestURI().toString();
            byte[] answer = "{\"code\":\"0\",\"msg\":\"ok\"}".getBytes();
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
            received.countDown();
        });
        server.start();
        System.setProperty("eco.log.host", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("eco.log.host");
    }

    @Test
    public void storedLogsAreZippedAndUploaded() throws Exception {
        LogManager manager = LogManager.getInstance(RuntimeEnvironment.getApplication());
        manager.logDebug("robot connected");
        manager.logNet("GET /device/list");

        manager.uploadLogs();

        assertTrue(received.await(5, TimeUnit.SECONDS));
        assertTrue(request, request.startsWith("/upload/applog?") && request.contains("systemType=Android"));
        assertTrue(bodySize > 0);
    }
}
