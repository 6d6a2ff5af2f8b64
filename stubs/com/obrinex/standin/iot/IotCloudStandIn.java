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
     * Nicks of the signed-in user's robots (see {@link #signIn}), by did.
     */
    public Map<String, String> nicks = new LinkedHashMap<>();
    /** Each user's robots (their nicks by did), by user id: each user of the app's accounts has their own. */
    public final Map<String, Map<String, String>> userRobots = new LinkedHashMap<>();
    /**
     * The IoT platform of the robots that are not on this cloud (AliLivingStandIn.COMPANY), by did.
     */
    public final Map<String, String> companies = new LinkedHashMap<>();
    /**
     * Clean logs per did, each {"ts","last","area","id","type"}; the log service lists them and
     * the ones the robot keeps.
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
     * The product catalog: per model {"classid","name","groupId","groupName","smartType","steps":[..]},
     * with its share info {"keyword","url","shareText","shareDesc","shareUrl"} under "shareInfo".
     */
    public final List<JSONObject> products = new ArrayList<>();
    /**
     * Product help (videos, instructions, manuals) by "classid/dataType", each entry as
     * the portal lists it (_id, lang, title, desc, videoUrl...).
     */
    public final Map<String, List<JSONObject>> helps = new LinkedHashMap<>();
    /**
     * The robots' privacy agreements by "did/type" (improve, videoSatus): 1 accepted,
     * 0 refused; one never answered is not accepted and counts as new.
     */
    public final Map<String, Integer> agreements = new LinkedHashMap<>();
    /**
     * Wi-Fi pairing: each key handed out by PreWifiConfig0306, with the did of the
     * robot that joined the home network with it ("" until then; see {@link #paired}).
     */
    public final Map<String, String> pairings = new LinkedHashMap<>();
    /**
     * Further services by path suffix (for the air purifier and air detector stand-ins): a route
     * answers its request, or null to leave it to the services above.
     */
    public final Map<String, Route> routes = new LinkedHashMap<>();

    /**
     * Share messages to the user (robots shared with them): {"id","message","ts","isRead","did"};
     * one accepted binds the robot to the account.
     */
    public final List<JSONObject> shareMsgs = new ArrayList<>();
    /** Share links handed out by GetShareUrl (the invite's QR code), with the did each shares. */
    public final Map<String, String> shareLinks = new LinkedHashMap<>();
    /** The notification service's notifications: {"id","app","f","to","c","ts","r"}. */
    public final List<JSONObject> notifies = new ArrayList<>();

    /** Files served as bytes by path suffix (the user manual PDF, help videos). */
    public final Map<String, byte[]> files = new LinkedHashMap<>();

    public interface Route {
        JSONObject answer(JSONObject request) throws JSONException;
    }

    public String token;
    /** The broker that carries the robots' reports to the app. */
    MqttStandIn mqtt;
    /** The user of the cloud's own accounts (the app-key sign-in), who has the start's robots. */
    public final String appKeyUser = "u1";
    /** The signed-in user. */
    public String userId = appKeyUser;
    /**
     * Whether the app's API gave the user this auth code (its open API, linked by StandIns); unlinked,
     * a token sign-in takes any code and keeps the signed-in user.
     */
    public java.util.function.BiPredicate<String, String> authCodes;

    {
        userRobots.put(userId, nicks);
    }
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
            String page = page(path, exchange.getRequestURI().getRawQuery());
            if (page != null) {
                byte[] html = page.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("Content-Type", "text/html; charset=UTF-8");
                exchange.sendResponseHeaders(200, html.length);
                try (OutputStream os = exchange.getResponseBody()) {
                    os.write(html);
                }
                return;
            }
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
                    answer = notify(request).toString();
                } else if ("/".equals(path) && authorized(request)) {
                    // the scanner's DecodeQrCode goes to the portal's root
                    answer = decodeQrCode(request.optString("qrcode")).toString();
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

    /**
     * The portal's plain pages that the app opens in its web views: a pairing failure's detail (its
     * error code, the failed step's code and the model), the pairing FAQs and a robot's agreement
     * (its type); null for any other path.
     */
    private static String page(String path, String rawQuery) throws JSONException {
        String title;
        if (path.endsWith("/api/pim/configfaildetail.html")) {
            JSONObject query = form(rawQuery == null ? "" : rawQuery);
            title = "Pairing failed: error " + query.optString("errcode") + " (" + query.optString("configType") + ", "
                    + query.optString("name") + ")";
        } else if (path.endsWith("/api/pim/wififaq.html")) {
            title = "Wi-Fi pairing FAQ";
        } else if (path.endsWith("/api/pim/notfoundap.html")) {
            title = "The robot's hotspot is not found";
        } else if (path.matches(".*/agreement/[^/]+\\.html")) {
            title = "Agreement: " + path.substring(path.lastIndexOf('/') + 1, path.length() - ".html".length());
        } else {
            return null;
        }
        return "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1></body></html>";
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
                return result(true).put("userId", appKeyUser);
            case "login":
                if (!appKeyUser.equals(r.optString("meId")) || !accounts.containsValue(r.optString("password"))) {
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
                    signIn(appKeyUser);
                    return issueToken().put("userid", userId);
                }
                // falls through: token sign-in
            case "loginByItToken":
            case "ITLogin":
                if (r.optString("token").length() == 0
                        || authCodes != null && !authCodes.test(r.optString("userId"), r.optString("token"))) {
                    return result(false).put("errno", "1005");
                }
                if (authCodes != null) {
                    signIn(r.optString("userId"));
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
                        // its name is its serial, as the pairing answer names it
                        JSONObject device = new JSONObject().put("did", robot.did).put("name", robot.did).put("class", robot.cls)
                                .put("nick", nicks.get(robot.did)).put("resource", robot.resource)
                                .put("company", companies.getOrDefault(robot.did, "eco-ng")).put("status", 1);
                        for (JSONObject product : products) {
                            // the model's screens: the catalog's UILogicId of the robot's class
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
            case "GetIotIdFromEcosphereId":
                // a user of the app's accounts is known under both ids
                if (!userRobots.containsKey(r.optString("ecosphereId"))) {
                    return result(false).put("errno", "3003");
                }
                return result(true).put("iotId", r.optString("ecosphereId"));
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
            case "PreWifiConfig":
                // the older hotspot pairing names its own key
                pairings.put(r.optString("sck"), "");
                return new JSONObject().put("ret", "ok");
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

    public static String md5(String text) {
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

    /** The user's session begins: their robots are the ones listed, bound and commanded (none at first). */
    public synchronized void signIn(String user) {
        userId = user;
        nicks = userRobots.computeIfAbsent(user, u -> new LinkedHashMap<>());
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
        if (r.optString("td").startsWith("PreWifiConfig") || "PollSCResult".equals(r.optString("td"))) {
            return pairing(r);
        }
        if (r.optString("td").matches("RevokeShare|ReceiveShareDevice|RefuseShareDevice|ReadShareMsg|HasUnreadMsg")) {
            return sharing(r);
        }
        RobotStandIn robot = robots.get(r.optString("toId"));
        if (robot == null || !nicks.containsKey(robot.did)) {
            return new JSONObject().put("ret", "fail").put("errno", 3002);
        }
        String cmd = r.optString("cmdName");
        boolean json = "j".equals(r.optString("payloadType"));
        JSONObject payload = r.optJSONObject("payload") == null ? new JSONObject() : r.optJSONObject("payload");
        String resp = json ? robot.handleJson(cmd, payload) : robot.handleXml(cmd, r.optString("payload"));
        if (mqtt != null) {
            mqtt.reportState(robot, cmd, payload);
        }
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
            case "getlist":
                return code(0).put("data", page(messages, r));
            case "getShareMsgs":
                return code(0).put("data", page(shareMsgs, r));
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
     * The newest messages older than "beforets" (0: the newest of all), "count" at most.
     */
    private static JSONObject page(List<JSONObject> list, JSONObject r) throws JSONException {
        List<JSONObject> newest = new ArrayList<>(list);
        newest.sort((a, b) -> Long.compare(b.optLong("ts"), a.optLong("ts")));
        long before = r.optLong("beforets") > 0 ? r.optLong("beforets") : Long.MAX_VALUE;
        JSONArray msgs = new JSONArray();
        boolean more = false;
        for (JSONObject msg : newest) {
            if (msg.optLong("ts") < before) {
                more = msgs.length() == r.optInt("count", 20);
                if (more) {
                    break;
                }
                msgs.put(msg);
            }
        }
        return new JSONObject().put("hasNext", more).put("msgs", msgs);
    }

    /**
     * Sharing at the device manager: the owner revokes a share; the user accepts or refuses a robot
     * shared with them (the accepted one joins their list), reads a share message and asks for
     * unread share messages.
     */
    private JSONObject sharing(JSONObject r) throws JSONException {
        String td = r.optString("td");
        if ("RevokeShare".equals(td)) {
            List<String> users = shares.get(r.optString("did"));
            if (users == null || !users.remove(r.optString("user"))) {
                return new JSONObject().put("ret", "fail").put("errno", 3002);
            }
            userRobots.getOrDefault(r.optString("user"), new LinkedHashMap<>()).remove(r.optString("did"));
            return new JSONObject().put("ret", "ok");
        }
        for (JSONObject msg : shareMsgs) {
            if ("HasUnreadMsg".equals(td) && !msg.optBoolean("isRead")) {
                return new JSONObject().put("ret", "ok").put("unRead", true);
            }
            if (msg.optString("id").equals(r.optString("msgid"))) {
                msg.put("isRead", true);
                if ("ReceiveShareDevice".equals(td) && robots.containsKey(msg.optString("did"))) {
                    share(msg.optString("did"));
                }
                return new JSONObject().put("ret", "ok");
            }
        }
        return "HasUnreadMsg".equals(td) ? new JSONObject().put("ret", "ok").put("unRead", false)
                : new JSONObject().put("ret", "fail").put("errno", 404);
    }

    /** A robot shared with the signed-in user joins their list, and they join its share list. */
    private void share(String did) {
        if (nicks.putIfAbsent(did, "") == null) {
            shares.computeIfAbsent(did, d -> new ArrayList<>()).add(userId);
        }
    }

    /**
     * A scanned code: a model's add-robot code (its catalog "qrCode") opens its pairing; a share
     * link adds the robot it shares to the user's list and the user to its share list (shareCode 0;
     * -6 when it is there already).
     */
    private JSONObject decodeQrCode(String qrcode) throws JSONException {
        JSONObject data = new JSONObject();
        for (JSONObject product : products) {
            if (qrcode.equals(product.optString("qrCode"))) {
                data.put("qrType", "config").put("supportRegion", "International")
                        .put("configGuide", configInfo(product).put("name", product.optString("name")))
                        .put("configFAQ", new JSONObject().put("wifiFAQUrl", "https://" + host() + "/api/pim/wififaq.html?sid=")
                                .put("notFoundAPUrl", "https://" + host() + "/api/pim/notfoundap.html?sid="));
            }
        }
        String did = shareLinks.get(qrcode);
        if (did != null) {
            data.put("qrType", "share").put("supportRegion", "International")
                    .put("data", new JSONObject().put("shareCode", nicks.containsKey(did) ? "-6" : "0"));
            share(did);
        }
        return code(0).put("data", data);
    }

    /**
     * The notification service: "Pull" lists the notifications from/to the given users of a type in
     * a time span (or the one by "id"), "getUnRead" counts a user's unread ones.
     */
    private JSONObject notify(JSONObject r) throws JSONException {
        if (!authorized(r)) {
            return new JSONObject().put("ret", "fail").put("errno", 1004);
        }
        JSONArray nms = new JSONArray();
        int unread = 0;
        String from = r.optString("f");
        String to = r.optString("to", r.optString("userid"));
        for (JSONObject n : notifies) {
            if (r.has("id") ? n.optString("id").equals(r.optString("id"))
                    : (from.isEmpty() || from.equals(n.optString("f"))) && (to.isEmpty() || to.equals(n.optString("to")))
                    && (r.optString("c").isEmpty() || r.optString("c").equals(n.optString("c")))
                    && n.optLong("ts") >= r.optLong("mnts") && (r.optLong("mxts") <= 0 || n.optLong("ts") <= r.optLong("mxts"))) {
                if (nms.length() < r.optInt("limit", Integer.MAX_VALUE)) {
                    nms.put(n);
                }
                unread += n.optBoolean("r") ? 0 : 1;
            }
        }
        switch (r.optString("td")) {
            case "Pull":
                return new JSONObject().put("ret", "ok").put("nms", nms);
            case "getUnRead":
                return new JSONObject().put("ret", "ok").put("unReadNum", String.valueOf(unread));
            default:
                return new JSONObject().put("ret", "ok");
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
                return code(0).put("configFAQ", new JSONObject().put("title", "help")
                        .put("url", "https://" + host() + "/api/pim/wififaq.html?sid=").toString()).put("data", data);
            }
            case "getConfigGuide":
                for (JSONObject product : products) {
                    if (product.optString("classid").equals(r.optString("pid"))) {
                        return code(0).put("data", configInfo(product));
                    }
                }
                return code(404);
            case "getProductIotMap": {
                // the models the app knows, each with its product details
                JSONArray map = new JSONArray();
                for (JSONObject product : products) {
                    map.put(new JSONObject().put("classid", product.optString("classid")).put("product", new JSONObject()
                            .put("_id", product.optString("classid")).put("name", product.optString("name"))
                            .put("UILogicId", product.optString("UILogicId")).put("materialNo", product.optString("materialNo"))
                            .put("iconUrl", product.opt("icon")).put("ota", product.optBoolean("ota"))));
                }
                return code(0).put("data", map);
            }
            case "getShareInfo":
                // a model's share texts and link (the share card's QR), by its class as mid
                for (JSONObject product : products) {
                    if (product.optString("classid").equals(r.optString("mid"))) {
                        return code(0).put("shareInfo", product.opt("shareInfo"));
                    }
                }
                return code(404);
            case "getDatalist": {
                List<JSONObject> help = helps.get(r.optString("cid") + "/" + r.optString("dataType"));
                // the model's manual PDF kept in files as <class>-<lang>.pdf (the app keeps its copy under
                // that last part), in the asked language or else the default one;
                // each entry's page is the file under the model's manual folder named by its _id
                String manual = "/manual/" + r.optString("cid") + "/";
                String pdf = manual + r.optString("cid") + "-";
                pdf = files.containsKey(pdf + r.optString("lang") + ".pdf") ? pdf + r.optString("lang") + ".pdf"
                        : files.containsKey(pdf + r.optString("defaultLang") + ".pdf") ? pdf + r.optString("defaultLang") + ".pdf" : null;
                return code(0).put("data", new JSONArray(help == null ? new ArrayList<JSONObject>() : help))
                        .put("instructionUrl", pdf == null ? "" : "https://" + host() + pdf).put("detailUrl", manual);
            }
            default:
                return code(404);
        }
    }

    private JSONObject voice(JSONObject r) throws JSONException {
        if (!authorized(r)) {
            return code(1004);
        }
        // mid names the model, or the robot itself (the robot pages send its did): its class's packages
        RobotStandIn robot = robots.get(r.optString("mid"));
        List<JSONObject> list = voices.get(robot == null ? r.optString("mid") : robot.cls);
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
                // the app's device list comes from the app server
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
            case "GetShareUrl": {
                if (!nicks.containsKey(r.optString("did"))) {
                    return code(3002);
                }
                String link = "https://" + host() + "/share/" + UUID.randomUUID().toString().substring(0, 8);
                shareLinks.put(link, r.optString("did"));
                return code(0).put("data", new JSONObject().put("shareUrl", link));
            }
            case "GetShareDeviceList": {
                JSONArray devices = new JSONArray();
                // the user's own robots (not those shared with them), each with the users it is shared with
                for (Map.Entry<String, String> entry : nicks.entrySet()) {
                    if (shares.getOrDefault(entry.getKey(), new ArrayList<>()).contains(userId)) {
                        continue;
                    }
                    JSONArray users = new JSONArray();
                    for (String user : shares.getOrDefault(entry.getKey(), new ArrayList<>())) {
                        users.put(new JSONObject().put("uid", user).put("nickname", user).put("status", "sharing"));
                    }
                    RobotStandIn robot = robots.get(entry.getKey());
                    devices.put(new JSONObject().put("did", entry.getKey()).put("mid", robot == null ? "" : robot.cls)
                            .put("nick", entry.getValue()).put("shares", users));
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
        List<JSONObject> list = new ArrayList<>(cleanLogs.getOrDefault(r.optString("did"), new ArrayList<>()));
        // the robot uploads each clean it finishes
        RobotStandIn robot = robots.get(r.optString("did"));
        if (robot != null) {
            synchronized (robot) {
                for (String[] log : robot.cleanLogs) {
                    list.add(new JSONObject().put("ts", Long.parseLong(log[1])).put("last", Long.parseLong(log[2]))
                            .put("area", Integer.parseInt(log[0])).put("id", robot.did + "-" + log[1]).put("type", log[3]));
                }
            }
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
