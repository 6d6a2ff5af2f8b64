// Stand-in for a server or device that cannot be had here, on 127.0.0.1.
package com.obrinex.standin.iot;

/*
 * Stand-in for the IoT cloud's HTTPS services (the real cloud cannot be had): the user service
 * (sign-in, device list, bind/unbind/rename), the device service that relays a command to the
 * robot (here to RobotStandIn) and returns its answer, the log service (clean logs) and the
 * notification service. It runs on 127.0.0.1 with a certificate it makes at start; clients
 * trust it through sslContext().
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class IotCloudStandIn {
    private static final char[] PASS = "standin".toCharArray();

    /**
     * Accounts: login name to password (MD5 hex, as the client sends it).
     */
    public final Map<String, String> accounts = new LinkedHashMap<>();
    /**
     * The robots of the account, by did.
     */
    public final Map<String, RobotStandIn> robots = new LinkedHashMap<>();
    /**
     * Nicks of the bound robots, by did.
     */
    public final Map<String, String> nicks = new LinkedHashMap<>();
    /**
     * Clean logs per did, each {"ts","last","area","id","type"}.
     */
    public final Map<String, List<JSONObject>> cleanLogs = new LinkedHashMap<>();
    /**
     * Requests in the order they came, as "path todo/td".
     */
    public final List<String> requests = new ArrayList<>();
    /**
     * Robot messages: {"id","ts","did","title","body","read"}.
     */
    public final List<JSONObject> messages = new ArrayList<>();
    /**
     * Voice packages: {"id","voiceUrl","voiceSize","voiceMd5","desc"}, by robot class.
     */
    public final Map<String, List<JSONObject>> voices = new LinkedHashMap<>();
    /**
     * Users each robot is shared with, by did.
     */
    public final Map<String, List<String>> shares = new LinkedHashMap<>();
    /**
     * The product catalog: per model {"classid","name","groupId","groupName","smartType","steps":[..]}.
     */
    public final List<JSONObject> products = new ArrayList<>();
    /**
     * Product help (videos, instructions, manuals; added by P09) by "classid/dataType", each entry as
     * the portal lists it (_id, lang, title, desc, videoUrl...).
     */
    public final Map<String, List<JSONObject>> helps = new LinkedHashMap<>();
    /**
     * The robots' privacy agreements (added by P09) by "did/type" (improve, videoSatus): 1 accepted,
     * 0 refused; one never answered is not accepted and counts as new.
     */
    public final Map<String, Integer> agreements = new LinkedHashMap<>();
    /**
     * Wi-Fi pairing (added by P05): each key handed out by PreWifiConfig0306, with the did of the
     * robot that joined the home network with it ("" until then; see {@link #paired}).
     */
    public final Map<String, String> pairings = new LinkedHashMap<>();
    /**
     * Further services by path suffix (added by P12 for the air purifier and air detector
     * stand-ins): a route answers its request, or null to leave it to the services above.
     */
    public final Map<String, Route> routes = new LinkedHashMap<>();

    /** Files served as bytes by path suffix (the user manual PDF, help videos). */
    public final Map<String, byte[]> files = new LinkedHashMap<>();

    public interface Route {
        JSONObject answer(JSONObject request) throws JSONException;
    }

    public String token;
    public String userId = "u1";
    public final String resource = "res1";

    private static KeyStore sharedKeyStore;
    private static File sharedKeyStoreFile;
    private HttpsServer server;
    private SSLContext sslContext;

    /**
     * One certificate for every stand-in of this process: clients may keep the trust they built
     * for the first one.
     */
    private static synchronized KeyStore keyStore() throws Exception {
        if (sharedKeyStore == null) {
            File dir = File.createTempFile("iot-standin", "");
            dir.delete();
            dir.mkdirs();
            File file = new File(dir, "standin.p12");
            Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                    "-genkeypair", "-keyalg", "RSA", "-keysize", "2048", "-alias", "standin", "-validity", "2",
                    "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-storetype", "PKCS12",
                    "-keystore", file.getPath(), "-storepass", new String(PASS), "-keypass", new String(PASS))
                    .redirectErrorStream(true).start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(file)) {
                ks.load(in, PASS);
            }
            file.deleteOnExit();
            dir.deleteOnExit();
            sharedKeyStoreFile = file;
            sharedKeyStore = ks;
        }
        return sharedKeyStore;
    }

    public synchronized void start() throws Exception {
        KeyStore ks = keyStore();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASS);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        sslContext = SSLContext.getInstance("TLS");
        sslContext.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        // the server waits for its handler thread, which may wait for this object's lock
        HttpsServer stopping;
        synchronized (this) {
            stopping = server;
            server = null;
        }
        if (stopping != null) {
            stopping.stop(0);
        }
    }

    /**
     * "127.0.0.1:port".
     */
    public String host() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Trusts this server's certificate (and serves it).
     */
    public SSLContext sslContext() {
        return sslContext;
    }

    /**
     * The certificate as a PKCS12 trust store (password "standin"), for clients that take the
     * platform's trust store (javax.net.ssl.trustStore).
     */
    public File trustStore() {
        return sharedKeyStoreFile;
    }

    public RobotStandIn addRobot(String did, String cls, String nick) {
        RobotStandIn robot = new RobotStandIn(did, cls, "atom");
        robots.put(did, robot);
        nicks.put(did, nick);
        return robot;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = read(exchange.getRequestBody());
        String path = exchange.getRequestURI().getPath();
        for (Map.Entry<String, byte[]> file : files.entrySet()) {
            if (path.endsWith(file.getKey())) {
                exchange.sendResponseHeaders(200, file.getValue().length);
                try (OutputStream os = exchange.getResponseBody()) {
                    os.write(file.getValue());
                }
                return;
            }
        }
        String answer;
        int status = 200;
        try {
            JSONObject request = body.trim().startsWith("{") ? new JSONObject(body) : form(body);
            synchronized (this) {
                requests.add(path + " " + request.optString("todo", request.optString("td")));
                JSONObject routed = null;
                for (Map.Entry<String, Route> route : routes.entrySet()) {
                    if (routed == null && path.endsWith(route.getKey())) {
                        routed = route.getValue().answer(request);
                    }
                }
                if (routed != null) {
                    answer = routed.toString();
                } else if (path.endsWith("/users/user.do")) {
                    answer = users(request).toString();
                } else if (path.endsWith("/devmanager.do")) {
                    answer = devices(request).toString();
                } else if (path.endsWith("/log.do")) {
                    answer = logs(request).toString();
                } else if (path.contains("/api/neng/message/")) {
                    answer = messages(path.substring(path.lastIndexOf('/') + 1), request).toString();
                } else if (path.contains("/api/pim/product/")) {
                    answer = products(path.substring(path.lastIndexOf('/') + 1), request).toString();
                } else if (path.endsWith("/api/pim/voice/get")) {
                    answer = voice(request).toString();
                } else if (path.endsWith("/api/appsvr/app.do")) {
                    answer = appServer(request).toString();
                } else if (path.endsWith("/notify_engine.do")) {
                    answer = new JSONObject().put("ret", "ok").toString();
                } else {
                    status = 404;
                    answer = "{}";
                }
            }
        } catch (JSONException e) {
            status = 400;
            answer = "{}";
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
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

    private static JSONObject form(String body) throws JSONException {
        JSONObject o = new JSONObject();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    o.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (IOException e) {
                    throw new JSONException(e.getMessage());
                }
            }
        }
        return o;
    }

    private static JSONObject result(boolean ok) throws JSONException {
        return ok ? new JSONObject().put("result", "ok") : new JSONObject().put("result", "fail");
    }

    private boolean authorized(JSONObject request) {
        JSONObject auth = request.optJSONObject("auth");
        return token != null && auth != null && token.equals(auth.optString("token"));
    }

    private JSONObject users(JSONObject r) throws JSONException {
        String todo = r.optString("todo");
        switch (todo) {
            case "getVipUserId":
                if (!accounts.containsKey(r.optString("loginName"))) {
                    return result(false).put("errno", "1005");
                }
                return result(true).put("userId", userId);
            case "login":
                if (!userId.equals(r.optString("meId")) || !accounts.containsValue(r.optString("password"))) {
                    return result(false).put("errno", "1005");
                }
                return issueToken();
            case "IotAutoRegisterWithAppKey": {
                // an app-key account: made on request, the app then signs in with it
                JSONObject appAuth = r.optJSONObject("auth");
                if (appAuth == null || !"appKey".equals(appAuth.optString("with")) || appAuth.optString("sign").isEmpty()) {
                    return result(false).put("errno", "1005");
                }
                String name = "app" + (accounts.size() + 1);
                String password = UUID.randomUUID().toString().substring(0, 8);
                accounts.put(name, md5(password));
                return result(true).put("username", name).put("password", password);
            }
            case "IotLogin":
                if (r.has("pwdMd5")) {
                    if (!r.optString("pwdMd5").equals(accounts.get(r.optString("username")))) {
                        return result(false).put("errno", "1005");
                    }
                    return issueToken().put("userid", userId);
                }
                // falls through: token sign-in
            case "loginByItToken":
            case "ITLogin":
                if (r.optString("token").length() == 0) {
                    return result(false).put("errno", "1005");
                }
                return issueToken().put("userId", userId).put("last", 7L * 24 * 3600 * 1000);
            case "logout":
                token = null;
                return result(true);
            default:
                break;
        }
        if (!authorized(r)) {
            return result(false).put("errno", "1004");
        }
        switch (todo) {
            case "GetDeviceList":
            case "GetGlobalDeviceList": {
                JSONArray devices = new JSONArray();
                for (RobotStandIn robot : robots.values()) {
                    if (nicks.containsKey(robot.did)) {
                        JSONObject device = new JSONObject().put("did", robot.did).put("class", robot.cls)
                                .put("nick", nicks.get(robot.did)).put("resource", robot.resource)
                                .put("company", "eco-ng").put("status", 1);
                        for (JSONObject product : products) {
                            // the model's screens (P05): the catalog's UILogicId of the robot's class
                            if (product.optString("classid").equals(robot.cls) && product.has("UILogicId")) {
                                device.put("UILogicId", product.optString("UILogicId"));
                            }
                        }
                        devices.put(device);
                    }
                }
                return result(true).put("devices", devices);
            }
            case "AddOneDevice":
                if (!robots.containsKey(r.optString("did"))) {
                    return result(false).put("errno", "3001");
                }
                nicks.put(r.optString("did"), r.optString("nick"));
                return result(true);
            case "DeleteOneDevice":
                return nicks.remove(r.optString("did")) != null ? result(true) : result(false).put("errno", "3002");
            case "SetDeviceNick":
                if (!nicks.containsKey(r.optString("did"))) {
                    return result(false).put("errno", "3002");
                }
                nicks.put(r.optString("did"), r.optString("nick"));
                return result(true);
            default:
                return result(false).put("errno", "404");
        }
    }

    /**
     * A robot in pairing mode was given the home network with this key (its hotspot tells); it
     * then shows up here and is bound to the account.
     */
    public synchronized void paired(String key, String did) {
        pairings.put(key, did);
    }

    private JSONObject pairing(JSONObject r) throws JSONException {
        switch (r.optString("td")) {
            case "PreWifiConfig0306": {
                String key = "sck" + (pairings.size() + 1);
                pairings.put(key, "");
                return new JSONObject().put("ret", "ok").put("sck2", key).put("sc", "sc-" + key);
            }
            case "PollSCResult": {
                String did = pairings.get(r.optString("sck"));
                if (did == null) {
                    return new JSONObject().put("ret", "fail").put("errno", 404);
                }
                RobotStandIn robot = robots.get(did);
                if (robot == null) {
                    return new JSONObject().put("ret", "fail").put("errno", 600);
                }
                nicks.putIfAbsent(did, "");
                return new JSONObject().put("ret", "ok").put("type", robot.cls).put("name", did);
            }
            default:
                return new JSONObject().put("ret", "fail").put("errno", 404);
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Every token issued to the user (its user centre's sessions, which the app's open API checks). */
    public final java.util.Set<String> issued = java.util.concurrent.ConcurrentHashMap.newKeySet();

    private JSONObject issueToken() throws JSONException {
        token = UUID.randomUUID().toString().replace("-", "");
        issued.add(token);
        return result(true).put("token", token).put("resource", resource);
    }

    /**
     * "q": the command goes to the robot and its answer comes back in "resp"; "m": a message
     * the robot takes without answer.
     */
    private JSONObject devices(JSONObject r) throws JSONException {
        if (!authorized(r)) {
            return new JSONObject().put("ret", "fail").put("errno", 1004);
        }
        if ("PreWifiConfig0306".equals(r.optString("td")) || "PollSCResult".equals(r.optString("td"))) {
            return pairing(r);
        }
        RobotStandIn robot = robots.get(r.optString("toId"));
        if (robot == null || !nicks.containsKey(robot.did)) {
            return new JSONObject().put("ret", "fail").put("errno", 3002);
        }
        String cmd = r.optString("cmdName");
        boolean json = "j".equals(r.optString("payloadType"));
        String resp = json
                ? robot.handleJson(cmd, r.optJSONObject("payload") == null ? new JSONObject() : r.optJSONObject("payload"))
                : robot.handleXml(cmd, r.optString("payload"));
        JSONObject answer = new JSONObject().put("ret", "ok");
        if ("q".equals(r.optString("td"))) {
            answer.put("resp", json ? new JSONObject(resp) : resp);
        }
        return answer;
    }

    private JSONObject code(int code) throws JSONException {
        return new JSONObject().put("code", code);
    }

    private JSONObject messages(String action, JSONObject r) throws JSONException {
        if (!authorized(r)) {
            return code(1004);
        }
        switch (action) {
            case "getlist": {
                JSONArray msgs = new JSONArray();
                long before = r.optLong("beforets", Long.MAX_VALUE);
                for (JSONObject msg : messages) {
                    if (msg.optLong("ts") < before && msgs.length() < r.optInt("count", 20)) {
                        msgs.put(msg);
                    }
                }
                boolean more = msgs.length() < messages.size();
                return code(0).put("data", new JSONObject().put("hasNext", more).put("msgs", msgs));
            }
            case "read":
                for (JSONObject msg : messages) {
                    if (msg.optString("id").equals(r.optString("id"))) {
                        msg.put("read", true);
                        return code(0);
                    }
                }
                return code(404);
            case "hasUnreadMsg":
                for (JSONObject msg : messages) {
                    if (!msg.optBoolean("read")) {
                        return code(0).put("data", new JSONObject().put("hasUnRead", true));
                    }
                }
                return code(0).put("data", new JSONObject().put("hasUnRead", false));
            default:
                return code(404);
        }
    }

    /**
     * A model's pairing guide, as the catalog service sends it.
     */
    private static JSONObject configInfo(JSONObject product) throws JSONException {
        return new JSONObject().put("groupId", product.optString("groupId")).put("groupName", product.optString("groupName"))
                .put("icon", product.optString("icon")).put("smartType", product.optString("smartType"))
                .put("mid", product.optString("classid")).put("supportVer", new JSONObject().put("Android", "1.0.0"))
                .put("steps", product.optJSONArray("steps") == null ? new JSONArray() : product.optJSONArray("steps"));
    }

    private JSONObject products(String action, JSONObject r) throws JSONException {
        if (!authorized(r)) {
            return code(1004);
        }
        switch (action) {
            case "getConfigProducts": {
                Map<String, JSONObject> groups = new LinkedHashMap<>();
                for (JSONObject product : products) {
                    JSONObject group = groups.get(product.optString("groupId"));
                    if (group == null) {
                        group = new JSONObject().put("groupId", product.optString("groupId"))
                                .put("groupName", product.optString("groupName")).put("robotList", new JSONArray());
                        groups.put(product.optString("groupId"), group);
                    }
                    group.getJSONArray("robotList").put(new JSONObject().put("robotName", product.optString("name"))
                            .put("robotId", product.optString("classid")).put("classid", product.optString("classid"))
                            .put("status", "online"));
                }
                return code(0).put("data", new JSONArray(groups.values()));
            }
            case "getConfigGroups": {
                JSONArray data = new JSONArray();
                for (JSONObject product : products) {
                    data.put(configInfo(product));
                }
                return code(0).put("configFAQ", new JSONObject().put("title", "help").toString()).put("data", data);
            }
            case "getConfigGuide":
                for (JSONObject product : products) {
                    if (product.optString("classid").equals(r.optString("pid"))) {
                        return code(0).put("data", configInfo(product));
                    }
                }
                return code(404);
            case "getDatalist": {
                List<JSONObject> help = helps.get(r.optString("cid") + "/" + r.optString("dataType"));
                return code(0).put("data", new JSONArray(help == null ? new ArrayList<JSONObject>() : help));
            }
            default:
                return code(404);
        }
    }

    private JSONObject voice(JSONObject r) throws JSONException {
        if (!authorized(r)) {
            return code(1004);
        }
        List<JSONObject> list = voices.get(r.optString("mid"));
        return code(0).put("voices", new JSONArray(list == null ? new ArrayList<JSONObject>() : list).toString());
    }

    private JSONObject appServer(JSONObject r) throws JSONException {
        if (!authorized(r)) {
            return result(false).put("errno", "1004");
        }
        if (!r.has("todo") && r.has("type")) {
            return agreements(r);
        }
        switch (r.optString("todo")) {
            case "GetGlobalDeviceList":
                // the app's device list comes from the app server (P05)
                return users(r);
            case "ShareDevice": {
                if (!nicks.containsKey(r.optString("did"))) {
                    return result(false).put("errno", "3002");
                }
                List<String> users = shares.get(r.optString("did"));
                if (users == null) {
                    users = new ArrayList<>();
                    shares.put(r.optString("did"), users);
                }
                users.add(r.optString("username"));
                return result(true);
            }
            case "GetShareDeviceList": {
                JSONArray devices = new JSONArray();
                for (Map.Entry<String, List<String>> entry : shares.entrySet()) {
                    JSONArray users = new JSONArray();
                    for (String user : entry.getValue()) {
                        users.put(new JSONObject().put("uid", user).put("nickname", user).put("status", "accepted"));
                    }
                    RobotStandIn robot = robots.get(entry.getKey());
                    devices.put(new JSONObject().put("did", entry.getKey()).put("mid", robot == null ? "" : robot.cls)
                            .put("nick", nicks.get(entry.getKey())).put("shares", users));
                }
                return result(true).put("devices", devices);
            }
            default:
                return result(false).put("errno", "404");
        }
    }

    /**
     * A device's privacy agreements: type "protocolStatus" asks their state, any other type answers one.
     */
    private JSONObject agreements(JSONObject r) throws JSONException {
        String did = r.optString("did");
        if (!"protocolStatus".equals(r.optString("type"))) {
            agreements.put(did + "/" + r.optString("type"), r.optInt("accept"));
            return code(0);
        }
        JSONObject data = new JSONObject();
        for (String type : new String[]{"improve", "videoSatus"}) {
            Integer accept = agreements.get(did + "/" + type);
            data.put(type, new JSONObject().put("accept", accept != null && accept == 1).put("hasNewProtocol", accept == null)
                    .put("hasReadOld", accept != null).put("protocolUrl", "https://" + host() + "/agreement/" + type + ".html"));
        }
        return code(0).put("data", data);
    }

    private JSONObject logs(JSONObject r) throws JSONException {
        if (!authorized(r)) {
            return new JSONObject().put("ret", "fail").put("errno", 1004);
        }
        List<JSONObject> list = cleanLogs.get(r.optString("did"));
        if (list == null) {
            list = new ArrayList<>();
        }
        switch (r.optString("td")) {
            case "GetCleanLogs":
                return new JSONObject().put("ret", "ok").put("logs", new JSONArray(list));
            case "GetLastCleanLog":
                if (list.isEmpty()) {
                    return new JSONObject().put("ret", "fail").put("errno", 404);
                }
                return new JSONObject().put("ret", "ok").put("log", list.get(list.size() - 1));
            default:
                return new JSONObject().put("ret", "fail").put("errno", 404);
        }
    }
}
