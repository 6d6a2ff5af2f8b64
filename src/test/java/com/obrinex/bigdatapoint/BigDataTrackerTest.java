package com.obrinex.bigdatapoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.google.gson.JsonObject;
import com.obrinex.aop.annotation.TrackEvent;
import com.obrinex.aop.aspect.BigDataAspect;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BigDataTrackerTest {

    public static class TrackedActivity extends Activity {
        @TrackEvent(eventId = "login_button")
        View loginButton;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            loginButton = new View(this);
            setContentView(loginButton);
        }
    }

    private HttpServer server;
    private final CountDownLatch received = new CountDownLatch(1);
    private volatile String body = "";
    private BigDataTracker tracker;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                in.transferTo(buf);
                body = exchange.getRequestURI().getPath() + " " + buf.toString("UTF-8");
            }
            byte[] answer = "{\"header\":{\"result_code\":\"0000\"}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
            received.countDown();
        });
        server.start();
        Context context = RuntimeEnvironment.getApplication();
        // A tracking URL saved by an earlier run, so events go straight to the local server.
        context.getSharedPreferences("bd_cache", Context.MODE_PRIVATE).edit()
                .putString("bigdataUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/").commit();
        Field instance = BigDataTracker.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        tracker = BigDataTracker.getInstance(context);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void twentiethEventSendsTheBatch() throws Exception {
        for (int i = 0; i < 20; i++) {
            tracker.track("page_open");
        }

        assertTrue(received.await(5, TimeUnit.SECONDS));
        assertTrue(body, body.startsWith("/Global_APPBuried/api "));
        assertTrue(body, body.contains("\"event_id\":\"PAGE_OPEN\""));
    }

    @Test
    public void clickOnTrackedViewRecordsItsEvent() throws Exception {
        TrackedActivity activity = Robolectric.buildActivity(TrackedActivity.class).setup().get();

        BigDataAspect.getAspect().lambdaClick(activity.loginButton);

        long end = System.currentTimeMillis() + 5000;
        while (tracker.events.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(1, tracker.events.size());
        JsonObject event = tracker.events.get(0);
        assertEquals("LOGIN_BUTTON", event.get("event_id").getAsString());
    }
}
