// Stand-in for a server or device that cannot be had here, on 127.0.0.1.
package com.obrinex.standin.netconfig;

/*
 * Stand-in for a robot in pairing mode on the local network (the device itself cannot be had):
 * its hotspot's HTTP service (req.do: GetWCInfo lists the networks it sees, SetApConfig takes the
 * home network and pairing key; rcp.do, the older pairing: SetApConfig takes the home network and
 * the random the app made its pairing key with), its UDP discovery answer (get_deebot_info) and its TCP log
 * service (get_saved_log names a second port that sends the saved log and closes), all on
 * 127.0.0.1.
 */

import com.obrinex.standin.iot.IotCloudStandIn;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

public class RobotApStandIn {
    public final String sn;
    public final String smartType;
    /** The networks the robot sees: {"ssid","signal","encryption"}, names in plain text. */
    public final List<JSONObject> networks = new ArrayList<>();
    /** The saved log the TCP service sends. */
    public String log = "robot log line 1\nrobot log line 2\n";
    /** What SetApConfig last got: ssid, password and pairing key; null before. */
    public String ssid;
    public String password;
    public String pairingKey;
    /** The home network's password: given another, the robot can't join it and never pairs; null: any. */
    public String homePassword;
    /** Called with the pairing key when the robot has been given the home network. */
    public Listener listener;

    private HttpServer http;
    private DatagramSocket udp;
    private ServerSocket infoServer;
    private ServerSocket logServer;

    public interface Listener {
        void onConfigured(String pairingKey);
    }

    public RobotApStandIn(String sn, String smartType) {
        this.sn = sn;
        this.smartType = smartType;
    }

    /** The hotspot service's base URL, for the eco.robot.ap.host setting. */
    public String apHost() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public synchronized void startHotspot() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        com.sun.net.httpserver.HttpHandler service = exchange -> {
            String answer;
            try {
                answer = hotspot(new JSONObject(read(exchange.getRequestBody()))).toString();
            } catch (JSONException e) {
                answer = "{\"ret\":\"fail\"}";
            }
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        };
        http.createContext("/req.do", service);
        http.createContext("/rcp.do", service);
        http.start();
    }

    private JSONObject hotspot(JSONObject request) throws JSONException {
        switch (request.optString("td")) {
            case "GetWCInfo":
                // the robot sends each network's name Base64-encoded
                JSONArray scan = new JSONArray();
                for (JSONObject network : networks) {
                    scan.put(new JSONObject(network.toString()).put("ssid",
                            Base64.getEncoder().encodeToString(network.optString("ssid").getBytes(StandardCharsets.UTF_8))));
                }
                JSONObject wifi = new JSONObject().put("scan_result", scan);
                return new JSONObject().put("ret", "ok").put("data", new JSONObject().put("WIFI", wifi).toString());
            case "SetApConfig":
                synchronized (this) {
                    ssid = request.optString("s");
                    password = request.optString("p");
                    // the older pairing's key: MD5 of the network, its password and the app's random
                    pairingKey = request.has("sck2") ? request.optString("sck2") : IotCloudStandIn.md5(ssid + password + request.optString("sc"));
                }
                if (listener != null && (homePassword == null || homePassword.equals(password))) {
                    listener.onConfigured(pairingKey);
                }
                return new JSONObject().put("ret", "ok");
            default:
                return new JSONObject().put("ret", "fail");
        }
    }

    /**
     * Discovery on the given UDP port and the log service behind it.
     */
    public synchronized void startLan(int udpPort) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        udp = new DatagramSocket(new InetSocketAddress(loopback, udpPort));
        infoServer = new ServerSocket(0, 5, loopback);
        logServer = new ServerSocket(0, 5, loopback);
        thread(() -> {
            byte[] buf = new byte[2048];
            while (!udp.isClosed()) {
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                udp.receive(packet);
                String request = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                if (request.contains("get_deebot_info")) {
                    byte[] out = reply(infoServer.getLocalPort()).put("smartType", smartType).put("sn", sn)
                            .toString().getBytes(StandardCharsets.UTF_8);
                    udp.send(new DatagramPacket(out, out.length, packet.getSocketAddress()));
                }
            }
        });
        thread(() -> {
            while (!infoServer.isClosed()) {
                try (Socket s = infoServer.accept()) {
                    byte[] buf = new byte[2048];
                    int n = s.getInputStream().read(buf);
                    if (n > 0 && new String(buf, 0, n, StandardCharsets.UTF_8).contains("get_saved_log")) {
                        s.getOutputStream().write(reply(logServer.getLocalPort()).toString().getBytes(StandardCharsets.UTF_8));
                        s.getOutputStream().flush();
                        // the app opens the log port and drops this link itself
                        s.getInputStream().read(buf);
                    }
                }
            }
        });
        thread(() -> {
            while (!logServer.isClosed()) {
                try (Socket s = logServer.accept()) {
                    s.getOutputStream().write(log.getBytes(StandardCharsets.UTF_8));
                    s.getOutputStream().flush();
                }
            }
        });
    }

    private static JSONObject reply(int port) {
        try {
            return new JSONObject().put("ret", "ok").put("ip", "127.0.0.1").put("port", port);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Stops without holding the lock, which a request still being handled waits for. */
    public void stop() {
        if (http != null) {
            http.stop(0);
        }
        for (java.io.Closeable c : new java.io.Closeable[]{udp, infoServer, logServer}) {
            try {
                if (c != null) {
                    c.close();
                }
            } catch (IOException ignored) {
            }
        }
    }

    private interface Loop {
        void run() throws Exception;
    }

    private static void thread(Loop loop) {
        Thread t = new Thread(() -> {
            try {
                loop.run();
            } catch (Exception ignored) {
                // closed by stop()
            }
        }, "robot-ap-standin");
        t.setDaemon(true);
        t.start();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
