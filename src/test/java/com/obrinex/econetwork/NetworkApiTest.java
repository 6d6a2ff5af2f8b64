package com.obrinex.econetwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.obrinex.bigdatapoint.BigDataTracker;
import com.obrinex.configuration.AppCredentials;
import com.obrinex.econetwork.bean.UserLoginBean;
import com.obrinex.econetwork.retrofit.ResponseDataMapper;
import com.obrinex.econetwork.retrofit.error.APIIOException;
import com.obrinex.econetwork.retrofit.error.NetworkIOException;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Calls the API the way the presenters do, against a local HTTP server set as the API host.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkApiTest {

    private HttpServer server;
    private final AtomicReference<String> lastQuery = new AtomicReference<>();
    private volatile String answer;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            lastQuery.set(exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getQuery());
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("eco.api.host", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        AppCredentials.appKey = "CN";
        AppCredentials.appSecret = "ZH";
        // The app creates the tracker at start; network errors are reported through it.
        BigDataTracker.getInstance(RuntimeEnvironment.getApplication());
        NetworkApi.init((Application) RuntimeEnvironment.getApplication(), Application.class, "APP_CHANNEL", "global_e", "release", "test");
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("eco.api.host");
    }

    @Test
    public void loginReturnsTheSessionAndSignsTheRequest() {
        answer = "{\"code\":\"0000\",\"msg\":\"ok\",\"data\":{\"uid\":\"u1\",\"accessToken\":\"t1\"}}";

        UserLoginBean bean = NetworkApi.normalApi().loginByPassword("me@example.org", "md5")
                .map(new ResponseDataMapper<>()).toBlocking().single();

        assertEquals("t1", bean.getAccessToken());
        assertEquals("u1", bean.getUid());
        String query = lastQuery.get();
        assertTrue(query, query.startsWith("/api/appsvr/v1/user/login?"));
        assertTrue(query, query.contains("appKey=CN") && query.contains("sign=") && query.contains("appCode=global_e"));
    }

    @Test
    public void errorCodeBecomesApiException() {
        answer = "{\"code\":\"1008\",\"msg\":\"retry\"}";
        try {
            NetworkApi.normalApi().logout("u", "t").map(new ResponseDataMapper<>()).toBlocking().single();
            fail();
        } catch (APIIOException e) {
            assertEquals("1008", e.getErrorCode());
            assertEquals("retry", e.getErrorMsg());
        }
    }

    @Test
    public void unreachableServerGivesNetworkErrorCode() {
        server.stop(0);
        try {
            NetworkApi.normalApi().logout("u", "t").toBlocking().single();
            fail();
        } catch (RuntimeException e) {
            assertTrue(String.valueOf(e.getCause()), e.getCause() instanceof NetworkIOException);
            assertEquals("-9003", ((NetworkIOException) e.getCause()).getCode());
        }
    }
}
