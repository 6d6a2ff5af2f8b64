package com.obrinex.robot.bigdata.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import androidx.collection.ArrayMap;

import com.elnolor.lib_iot_client.CloudFixture;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The robot analytics queue: events wait in a persisted queue and go out in one batch to the
 * analytics server (a setting, here a server on 127.0.0.1); a failed upload puts them back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseBigDataReporterTest {
    private HttpServer server;
    private final List<String> bodies = new ArrayList<>();
    private int status = 200;

    /** A reporter that queues what it is given, as a real one does. */
    static class QueueingReporter extends BaseBigDataReporter {
        @Override
        public void sendEventNamed(String eventName) {
            cacheEvent(operateEventName, dispatcher.buildRobotEvent(eventName, null));
        }

        @Override
        public void sendEventByName(String eventName) {
            sendEventNamed(eventName);
        }

        @Override
        public void sendRobotEventData(String eventName, ArrayMap<String, String> logParams) {
            cacheEvent(operateEventName, dispatcher.buildRobotEvent(eventName, logParams));
        }

        @Override
        public void sendRobotEvent(String eventName, ArrayMap<String, String> logParams) {
            sendRobotEventData(eventName, logParams);
        }

        boolean queueEmpty() {
            return buildPayload(operateEventName).optJSONArray("body").length() == 0;
        }
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void queuedEventsGoOutInOneBatchAndComeBackWhenTheUploadFails() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            synchronized (bodies) {
                bodies.add(exchange.getRequestURI().getPath() + " " + out.toString("UTF-8"));
            }
            byte[] answer = "{\"code\":0}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("bd_cache", Context.MODE_PRIVATE).edit()
                .putString("bigdataUrl", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
        com.obrinex.robot.api.RobotSdkTest.Host host = new com.obrinex.robot.api.RobotSdkTest.Host();
        host.props.put("area", "FR");
        com.obrinex.robot.api.RobotSdk.init(context, host);

        QueueingReporter reporter = new QueueingReporter();
        reporter.init(context);
        reporter.sendEventNamed("ROBOT_CLEAN_AUTO_START");
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("mode", "spot");
        reporter.sendRobotEvent("ROBOT_CLEAN_SPOT_START", params);
        reporter.uploadEvents();
        CloudFixture.await(() -> bodies.size() == 1);
        assertTrue(bodies.get(0).startsWith("/Global_APPBuried/api/ "));
        JSONObject sent = new JSONObject(bodies.get(0).substring(bodies.get(0).indexOf(' ') + 1));
        assertEquals(2, sent.getJSONArray("body").length());
        assertEquals("ROBOT_CLEAN_SPOT_START", sent.getJSONArray("body").getJSONObject(1).getString("event_id"));
        assertEquals("spot", sent.getJSONArray("body").getJSONObject(1).getString("mode"));
        assertEquals("FR", sent.getJSONArray("body").getJSONObject(1).getString("app_country_code"));

        status = 500;
        reporter.sendEventNamed("ROBOT_CHARGE");
        reporter.uploadEvents();
        CloudFixture.await(() -> bodies.size() >= 2);
        // the failed batch is queued again
        CloudFixture.await(() -> !reporter.queueEmpty());
    }
}
