package com.obrinex.account;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * A local HTTP server set as the API host for a test: it answers each API path with the JSON
 * data the test gives (default: success without data) and records the requests.
 */
public class AccountApiServer {
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final HttpServer server;

    public AccountApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            int api = path.indexOf("/v1/");
            requests.add((api < 0 ? path.substring(1) : path.substring(api + 4)) + "?" + exchange.getRequestURI().getQuery());
            String answer = "{\"code\":\"0000\",\"msg\":\"ok\"}";
            for (Map.Entry<String, String> e : answers.entrySet()) {
                if (path.endsWith(e.getKey())) {
                    answer = e.getValue();
                }
            }
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("eco.api.host", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Answers the path with code 0000 and the given data JSON. */
    public AccountApiServer ok(String path, String dataJson) {
        answers.put(path, "{\"code\":\"0000\",\"msg\":\"ok\",\"data\":" + dataJson + "}");
        return this;
    }

    /** Answers the path with a business error. */
    public AccountApiServer fail(String path, String code, String msg) {
        answers.put(path, "{\"code\":\"" + code + "\",\"msg\":\"" + msg + "\"}");
        return this;
    }

    /** The first recorded request for the path, waiting for it while the main looper runs. */
    public String request(String path) {
        await(() -> find(path) != null);
        return find(path);
    }

    private String find(String path) {
        for (String r : requests) {
            if (r.startsWith(path + "?")) {
                return r;
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds (answers arrive on other threads). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view; ButterKnife's debouncing takes the next tap only after the looper ran. */
    public static void click(android.view.View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("eco.api.host");
    }
}
