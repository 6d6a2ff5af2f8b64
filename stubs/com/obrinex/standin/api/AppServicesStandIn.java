// Stand-in for a server or device that cannot be had here, on 127.0.0.1.
package com.obrinex.standin.api;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/*
 * Stand-in for the app's side servers (the real ones cannot be had), on the API stand-in's
 * 127.0.0.1 server under their own paths (eco_hosts.properties):
 * - recommender/: the ad server of com.elnolor.recommend (AppUser/RetrieveUserProfile gives the
 *   ad locations it keeps, AppUser/downloadFile/<name> the pictures), keeping each profile request;
 * - bigdata/: the tracking server of bigdatapoint (Global_APPBuried/api keeps each event batch,
 *   Global_BigDataDomainForwardAPI names this server for every country);
 * - upload/applog: the log server of log_system (keeps each uploaded log file);
 * - update/: the update download of update/DownloadService (an app package per version);
 * - static/: the static file host (eco.static.host: intro and guide videos), serving the files it keeps.
 */
public class AppServicesStandIn {
    private static final Gson GSON = new Gson();

    /** Ad locations as the ad server keeps them: loc_id, display_rule, loc_display_category, resource. */
    public final List<Map<String, Object>> adLocations = new ArrayList<>();
    /** Profile requests: {"header":...,"body":{"user_id",...}} as sent. */
    public final List<JsonObject> profileRequests = new CopyOnWriteArrayList<>();
    /** Tracking batches as sent. */
    public final List<String> events = new CopyOnWriteArrayList<>();
    /** Uploaded logs: the query (device, version...) and the file. */
    public final List<Map<String, Object>> logs = new CopyOnWriteArrayList<>();
    /** Downloads served: the file names. */
    public final List<String> downloads = new CopyOnWriteArrayList<>();
    /** The static host's files by their path under static/ (e.g. "upload/app/.../video.mp4"). */
    public final Map<String, byte[]> staticFiles = new ConcurrentHashMap<>();
    private String base;
    private HttpServer ownServer;

    public AppServicesStandIn() {
        String end = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000));
        String start = new SimpleDateFormat("yyyyMMdd").format(new Date());
        adLocations.add(EcoApiStandIn.map("loc_id", "ad_launch", "display_rule", "0", "loc_display_category", "1",
                "resource", Arrays.asList(resource("launch1", "3", start, end, "1080*1920", "720*1280"))));
        adLocations.add(EcoApiStandIn.map("loc_id", "ad_main_pop", "display_rule", "1", "loc_display_category", "2",
                "resource", Arrays.asList(resource("pop1", "0", start, end, "600*800"))));
        adLocations.add(EcoApiStandIn.map("loc_id", "ad_robotlist_horizontal", "display_rule", "2", "loc_display_category", "3",
                "resource", Arrays.asList(resource("banner1", "0", start, end, "1080*300"))));
    }

    private static Map<String, Object> resource(String id, String playTime, String start, String end, String... sizes) {
        List<String> names = new ArrayList<>();
        for (String size : sizes) {
            names.add(id + "_" + size.replace('*', 'x') + ".png");
        }
        return EcoApiStandIn.map("resource_id", id, "image_dl_url", names, "display_sizes", Arrays.asList(sizes),
                "play_time", playTime, "count_Down", playTime, "effective_start_date", start, "effective_end_date", end,
                "loc_display_category", "", "tip_content", "",
                "action", EcoApiStandIn.map("clickAction", "0", "clickURL", ""));
    }

    /** Serves on a server of its own on 127.0.0.1:port (0: any free port). */
    public void start(int port) throws IOException {
        ownServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        install(ownServer, "http://127.0.0.1:" + ownServer.getAddress().getPort() + "/");
        ownServer.start();
    }

    public void stop() {
        if (ownServer != null) {
            ownServer.stop(0);
            ownServer = null;
        }
    }

    /** "http://127.0.0.1:port/". */
    public String base() {
        return base;
    }

    /** Serves under the given server's paths (base: "http://127.0.0.1:port/"). */
    public void install(HttpServer server, String base) {
        this.base = base;
        server.createContext("/recommender/", this::recommender);
        server.createContext("/bigdata/", this::tracking);
        server.createContext("/upload/applog", this::log);
        server.createContext("/update/", this::update);
        server.createContext("/static/", this::staticFile);
    }

    private void staticFile(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/static/".length());
        byte[] file = staticFiles.get(name);
        if (file == null) {
            EcoApiStandIn.send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        downloads.add(name);
        EcoApiStandIn.send(exchange, 200, name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream", file);
    }

    private void recommender(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = EcoApiStandIn.readAll(exchange.getRequestBody());
        if (path.contains("/AppUser/downloadFile/")) {
            EcoApiStandIn.send(exchange, 200, "image/png", png(path.substring(path.lastIndexOf('/') + 1)));
        } else if (path.endsWith("/AppUser/RetrieveUserProfile")) {
            profileRequests.add(JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject());
            String answer;
            synchronized (this) {
                answer = GSON.toJson(EcoApiStandIn.map("body", EcoApiStandIn.map("user_data", adLocations)));
            }
            EcoApiStandIn.send(exchange, 200, "application/json", answer.getBytes(StandardCharsets.UTF_8));
        } else {
            EcoApiStandIn.send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private void tracking(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(EcoApiStandIn.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        Map<String, Object> answer = EcoApiStandIn.map("header", EcoApiStandIn.map("result_code", "0000"));
        if (path.endsWith("/Global_BigDataDomainForwardAPI")) {
            answer.put("body", Arrays.asList(EcoApiStandIn.map("country", "ALL", "api_address", base + "bigdata/",
                    "rec_service_url", base + "recommender/")));
        } else if (path.endsWith("/Global_APPBuried/api") || path.endsWith("/Global_APPBuried/api/")) {
            events.add(body);
        } else {
            EcoApiStandIn.send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        EcoApiStandIn.send(exchange, 200, "application/json", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private void log(HttpExchange exchange) throws IOException {
        byte[] body = EcoApiStandIn.readAll(exchange.getRequestBody());
        Map<String, String> query = EcoApiStandIn.parse(exchange.getRequestURI().getRawQuery());
        boolean ok = query.containsKey("deviceID") && body.length > 0;
        if (ok) {
            logs.add(EcoApiStandIn.map("query", query, "file", body));
        }
        String answer = GSON.toJson(EcoApiStandIn.map("code", ok ? "0" : "1", "msg", ok ? "ok" : "no file", "err", ok ? "" : "deviceID and file"));
        EcoApiStandIn.send(exchange, 200, "application/json", answer.getBytes(StandardCharsets.UTF_8));
    }

    private void update(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/update/".length());
        if (!name.endsWith(".apk")) {
            EcoApiStandIn.send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        downloads.add(name);
        // a zip with no entries: a package file, not one that installs
        byte[] apk = new byte[64 * 1024];
        byte[] end = {0x50, 0x4b, 0x05, 0x06};
        System.arraycopy(end, 0, apk, apk.length - 22, end.length);
        EcoApiStandIn.send(exchange, 200, "application/vnd.android.package-archive", apk);
    }

    /** A placeholder picture named by the file: a PNG gradient whose colour comes from the name. */
    static byte[] png(String name) throws IOException {
        int w = 320;
        int h = 480;
        int color = name.hashCode() | 0x404040;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(((color >> 16) & 0xff) * y / h);
                raw.write(((color >> 8) & 0xff) * x / w);
                raw.write(color & 0xff);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteBuffer header = ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
        chunk(png, "IHDR", header.array());
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(idat)) {
            raw.writeTo(out);
        }
        chunk(png, "IDAT", idat.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        png.write(ByteBuffer.allocate(4).putInt(data.length).array());
        png.write(name);
        png.write(data);
        png.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
