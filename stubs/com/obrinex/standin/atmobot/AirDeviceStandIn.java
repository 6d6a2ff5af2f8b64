// Stand-in for a server or device that cannot be had here, on 127.0.0.1.
package com.obrinex.standin.atmobot;

/*
 * Stand-in for an air purifier robot and an air detector (the devices and their cloud services
 * cannot be had), beside the robot stand-in, whose XML ctl protocol it keeps. It
 * holds the air readings, the auto light, the network, the time zone, the purify logs and the
 * bound detectors, answers the devices' JSON commands from that state, and serves the air
 * services of the cloud (PM2.5 now and history, outdoor PM, purify logs, detector bridge)
 * through IotCloudStandIn's routes.
 */

import com.obrinex.standin.iot.IotCloudStandIn;
import com.obrinex.standin.iot.RobotStandIn;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

public class AirDeviceStandIn extends RobotStandIn {
    public int pm10 = 40;
    /**
     * Readings by time (ms): {pm25, pm10}.
     */
    public final TreeMap<Long, int[]> history = new TreeMap<>();
    /**
     * Outdoor readings near the phone: {"measureDate","timeZone","pm25","pm10"}.
     */
    public final List<JSONObject> outdoor = new ArrayList<>();
    /**
     * Purifiers bound to this detector: {"did","mid","bindId","res"}.
     */
    public final List<JSONObject> atoms = new ArrayList<>();
    /**
     * Purify logs: {"did","id","k","p","ts"}, k PurifyFinished or StartPurify.
     */
    public final List<JSONObject> purifyLogs = new ArrayList<>();
    public int lightEnable;
    public String lightStart = "22:00";
    public String lightEnd = "07:00";
    public String ssid = "home";
    public String ip = "192.168.1.30";
    public String mac = "00:11:22:33:44:66";
    public int rssi = 80;
    public String timeZoneName = "";
    public int timeZoneOffset;
    public int airLevelStart = 35;
    public int airLevelEnd = 75;
    public int cleanInterval = 30;
    public String airSpeed = "standard";
    public boolean silent;
    public boolean mute;
    public boolean blockTimeOn;
    public boolean ionSterilize;
    /**
     * Screen light off window: on ("1"/"0"), start and end (s).
     */
    public String[] timeOff = {"0", "0", "0"};
    public String upgradeStatus = "idle";
    public String mapBuildState = "built";
    public String buildAction = "h";
    /**
     * Position and charger as "x,y" (mm) with their angle.
     */
    public String pose = "100,200";
    public int poseAngle = 90;
    public String charger = "0,0";
    public int chargerAngle;
    /**
     * The last purify: area, start, length (s) and trigger.
     */
    public String[] lastClean = {"12", "1600000000", "600", "a"};
    /**
     * Air clean log entries: {area, start, length, trigger, finish reason}.
     */
    public final List<String[]> airCleanLogs = new ArrayList<>();
    /**
     * Event log entries: {event, time}.
     */
    public final List<String[]> logs = new ArrayList<>();
    /**
     * Voice languages: name to active.
     */
    public final Map<String, Boolean> languages = new LinkedHashMap<>();
    /**
     * Map sets (virtual walls, spot areas, ...) by type: set id and its maps by id {name, data}.
     */
    public final Map<String, String> mapSetIds = new LinkedHashMap<>();
    public final Map<String, TreeMap<Integer, String[]>> mapSets = new LinkedHashMap<>();

    /**
     * The map in the size the purifier's screens read: 8 x 8 pieces of 100 x 100 cells, the origin
     * (the charger) at cell 400, 400; built, with a room of 3 x 3 m (cells of 50 mm) that has the
     * charger in its corner.
     */
    public AirDeviceStandIn(String did, String cls) {
        super(did, cls, "atom", 100, 8);
        buildRoom(340, 400);
    }

    /** A purify that stops is logged too: one cubic metre of air a minute, started and ended by the app. */
    @Override
    protected void logCleans(String cleanBefore, String airBefore) {
        super.logCleans(cleanBefore, airBefore);
        long now = System.currentTimeMillis() / 1000;
        if ("h".equals(airBefore) && !"h".equals(airStatus)) {
            airStart = now;
        } else if (!"h".equals(airBefore) && "h".equals(airStatus)) {
            String type = "spot".equals(airType) ? "s" : "a";
            airCleanLogs.add(0, new String[]{String.valueOf((now - airStart) / 60), String.valueOf(airStart),
                    String.valueOf(now - airStart), "a", "a"});
            try {
                purifyLogs.add(new JSONObject().put("did", did).put("id", did + "-" + airStart).put("k", "PurifyFinished")
                        .put("p", "a," + type + "," + pm25 + "," + (now - airStart)).put("ts", now));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Adds this device to the cloud (bound, with its nick) and its services to the cloud's routes.
     */
    public void install(IotCloudStandIn cloud, String nick) {
        cloud.robots.put(did, this);
        cloud.nicks.put(did, nick);
        cloud.routes.put("/api/appsvr/air.do", r -> air(cloud, r));
        cloud.routes.put("/api/appsvr/app.do", r -> "GetWeatherHis".equals(r.optString("todo")) ? weather() : null);
        cloud.routes.put("/log.do", r -> "Pull".equals(r.optString("td")) ? pull(r) : null);
        cloud.routes.put("/api/adbridge/gethistoryairquality", r -> !signedIn(cloud, r) ? code(1004) : code(0).put("data", historyByTime(r)));
        cloud.routes.put("/api/adbridge/getbindatmobyad", r -> !signedIn(cloud, r) ? code(1004) : code(0).put("data", new JSONArray(atoms)));
    }

    private static JSONObject code(int code) throws JSONException {
        return new JSONObject().put("code", code);
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("ret", "ok");
    }

    private static boolean signedIn(IotCloudStandIn cloud, JSONObject r) {
        JSONObject auth = r.optJSONObject("auth");
        return auth != null && cloud.token != null && cloud.token.equals(auth.optString("token"));
    }

    private synchronized JSONObject air(IotCloudStandIn cloud, JSONObject r) throws JSONException {
        if (!signedIn(cloud, r)) {
            return new JSONObject().put("ret", "fail").put("errno", "1004");
        }
        switch (r.optString("todo")) {
            case "GetPM25":
                return ok().put("pm25", String.valueOf(pm25)).put("gas", "0").put("level", pm25 > 75 ? "3" : pm25 > 35 ? "2" : "1");
            case "GetPM25History": {
                JSONArray list = new JSONArray();
                for (Map.Entry<Long, int[]> e : history.entrySet()) {
                    list.put(new JSONObject().put("updateTs", e.getKey()).put("pm25", String.valueOf(e.getValue()[0])));
                }
                return ok().put("history", list);
            }
            default:
                return null;
        }
    }

    private synchronized JSONObject weather() throws JSONException {
        return ok().put("data", new JSONArray(outdoor).toString());
    }

    private synchronized JSONObject historyByTime(JSONObject r) throws JSONException {
        JSONObject data = new JSONObject();
        if (did.equals(r.optJSONObject("data") == null ? null : r.optJSONObject("data").optString("did"))) {
            for (Map.Entry<Long, int[]> e : history.entrySet()) {
                data.put(String.valueOf(e.getKey()), new JSONObject().put("pm25", e.getValue()[0]).put("pm10", e.getValue()[1]));
            }
        }
        return data;
    }

    /**
     * The logs of one key in the asked time range, ordered by time, at most limit of them.
     */
    private synchronized JSONObject pull(JSONObject r) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject log : purifyLogs) {
            long ts = log.optLong("ts");
            if (r.optString("did").startsWith(log.optString("did").toLowerCase() + "@")
                    && log.optString("k").equals(r.optString("k"))
                    && (!r.has("mnts") || ts >= r.optLong("mnts")) && (!r.has("mxts") || ts <= r.optLong("mxts"))) {
                found.add(log);
            }
        }
        boolean asc = r.optBoolean("asc", true);
        found.sort((a, b) -> asc ? Long.compare(a.optLong("ts"), b.optLong("ts")) : Long.compare(b.optLong("ts"), a.optLong("ts")));
        return ok().put("logs", new JSONArray(found.subList(0, Math.min(found.size(), r.optInt("limit", found.size())))));
    }

    @Override
    public synchronized String handleXml(String td, String xml) {
        Element ctl;
        Element c;
        try {
            ctl = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml))).getDocumentElement();
            Node first = ctl.getFirstChild();
            while (first != null && first.getNodeType() != Node.ELEMENT_NODE) {
                first = first.getNextSibling();
            }
            c = (Element) first;
        } catch (Exception e) {
            return super.handleXml(td, xml);
        }
        String answer = air(td, ctl, c);
        if (answer != null) {
            received.add(td);
            return answer;
        }
        switch (td) {
            case "GetAutoAirLevel":
                received.add(td);
                return "<ctl ret='ok'><bt spm='" + airLevelStart + "' epm='" + airLevelEnd + "'/></ctl>";
            case "SetAutoAirLevel":
                received.add(td);
                airLevelStart = Integer.parseInt(c.getAttribute("spm"));
                airLevelEnd = Integer.parseInt(c.getAttribute("epm"));
                return "<ctl ret='ok'/>";
            case "getAutoCleanInterval":
                received.add(td);
                return "<ctl ret='ok'><l len='" + cleanInterval + "'/></ctl>";
            case "setAutoCleanInterval":
                received.add(td);
                cleanInterval = Integer.parseInt(c.getAttribute("len"));
                return "<ctl ret='ok'/>";
            default:
                return super.handleXml(td, xml);
        }
    }

    private static String ok(String attributes, String children) {
        return "<ctl ret='ok'" + attributes + (children.isEmpty() ? "/>" : ">" + children + "</ctl>");
    }

    private static String refuse(int errno) {
        return "<ctl ret='fail' errno='" + errno + "'/>";
    }

    private TreeMap<Integer, String[]> mapSet(String type) {
        mapSetIds.putIfAbsent(type, "1");
        return mapSets.computeIfAbsent(type, t -> new TreeMap<>());
    }

    /**
     * The purifier's commands of the XML protocol (td), or null for those RobotStandIn answers.
     */
    private String air(String td, Element ctl, Element c) {
        StringBuilder sb = new StringBuilder();
        switch (td) {
            case "GetSilentModeState":
                return ok(" on='" + (silent ? 1 : 0) + "'", "");
            case "SetSilentModeState":
                silent = "1".equals(ctl.getAttribute("on"));
                return ok("", "");
            case "GetMute":
                return ok("", "<mute val='" + (mute ? 1 : 0) + "'/>");
            case "SetMute":
                mute = "1".equals(c.getAttribute("val"));
                return ok("", "");
            case "GetBlockTimeState":
                return ok(" on='" + (blockTimeOn ? 1 : 0) + "'", "");
            case "SetBlockTimeState":
                blockTimeOn = "1".equals(ctl.getAttribute("on"));
                return ok("", "");
            case "GetTimeOffState":
                return ok("", "<st on='" + timeOff[0] + "' s='" + timeOff[1] + "' t='" + timeOff[2] + "'/>");
            case "SetTimeOffState":
                timeOff = new String[]{c.getAttribute("on"), c.getAttribute("s"), c.hasAttribute("t") ? c.getAttribute("t") : timeOff[2]};
                return ok("", "");
            case "GetIonSterilizeState":
                return ok(" state='" + (ionSterilize ? "working" : "idle") + "'", "");
            case "GetAirCleanSpeed":
                return ok(" speed='" + airSpeed + "'", "");
            case "SetAirCleanSpeed":
                airSpeed = ctl.getAttribute("speed");
                return ok("", "");
            case "GetAirCleanSum": {
                // the purifies' count, the air they cleaned (m3) and their running time (s)
                long[] sum = totals(airCleanLogs);
                return ok(" c='" + airCleanLogs.size() + "' a='" + sum[0] + "' l='" + sum[1] + "'", "");
            }
            case "GetCleanStatistics":
                return ok(" a='" + lastClean[0] + "' s='" + lastClean[1] + "' l='" + lastClean[2] + "' t='" + lastClean[3] + "'", "");
            case "GetAirCleanLogs":
                for (int i = 0; i < airCleanLogs.size() && i < Integer.parseInt(ctl.getAttribute("count")); i++) {
                    String[] log = airCleanLogs.get(i);
                    sb.append("<l a='").append(log[0]).append("' s='").append(log[1]).append("' l='").append(log[2])
                            .append("' t='").append(log[3]).append("' f='").append(log[4]).append("'/>");
                }
                return ok("", sb.toString());
            case "GetAirQualityLogs": {
                int left = Integer.parseInt(ctl.getAttribute("c"));
                for (Map.Entry<Long, int[]> e : history.descendingMap().entrySet()) {
                    if (left-- <= 0) {
                        break;
                    }
                    int pm = e.getValue()[0];
                    sb.append("<aq t='").append(e.getKey() / 1000).append("' val='").append(pm > 75 ? 3 : pm > 35 ? 2 : 1)
                            .append("' PM='").append(pm).append("' gas='0'/>");
                }
                return ok("", sb.toString());
            }
            case "GetLogs":
                for (int i = 0; i < logs.size() && i < Integer.parseInt(ctl.getAttribute("count")); i++) {
                    sb.append("<log evt='").append(logs.get(i)[0]).append("' t='").append(logs.get(i)[1]).append("'/>");
                }
                return ok("", sb.toString());
            case "EmptyLog":
                logs.clear();
                return ok("", "");
            case "GetLanguages":
                for (Map.Entry<String, Boolean> language : languages.entrySet()) {
                    sb.append("<l n='").append(language.getKey()).append("' ac='").append(language.getValue() ? 1 : 0).append("'/>");
                }
                return ok("", sb.toString());
            case "GetPos":
                return ok(" p='" + pose + "' a='" + poseAngle + "'", "");
            case "GetChargerPos":
                return ok(" p='" + charger + "' a='" + chargerAngle + "'", "");
            case "fw":
                if ("QuickUpgrade".equals(ctl.getAttribute("act"))) {
                    upgradeStatus = "downloading";
                    return ok("", "");
                }
                return ok(" status='" + upgradeStatus + "' isforce='0'", "");
            case "BuildMap":
                buildAction = ctl.getAttribute("act");
                mapBuildState = "s".equals(buildAction) || "r".equals(buildAction) ? "building" : mapBuildState;
                return ok("", "");
            case "GetBuildMapState":
                return ok(" act='" + buildAction + "' tr='a'", "");
            case "GetMapSt":
                return ok(" st='" + mapBuildState + "'", "");
            case "IfHaveMap":
                return "built".equals(mapBuildState) ? ok("", "") : refuse(404);
            case "ClearMap":
                for (byte[] piece : mapPieces) {
                    java.util.Arrays.fill(piece, (byte) 0);
                }
                mapBuildState = "none";
                return ok("", "");
            case "RecoverMap":
                mapBuildState = "built";
                return ok("", "");
            case "FactoryReset":
                airPoints.clear();
                mapSets.clear();
                logs.clear();
                return ok("", "");
            case "SetMapAutoReport":
                return ok("", "");
            case "GetTrM":
                return ok(" trid='" + traceId + "' c='" + trace.size() + "'", "");
            case "GetTr": {
                int from = Integer.parseInt(ctl.getAttribute("tf"));
                int to = Math.min(trace.size() - 1, Integer.parseInt(ctl.getAttribute("tt")));
                if (Integer.parseInt(ctl.getAttribute("trid")) != traceId) {
                    return refuse(404);
                }
                java.io.ByteArrayOutputStream raw = new java.io.ByteArrayOutputStream();
                for (int i = from; i <= to; i++) {
                    int[] point = trace.get(i);
                    raw.write(point[1]);
                    raw.write(point[1] >> 8);
                    raw.write(point[0]);
                    raw.write(point[0] >> 8);
                    raw.write(0);
                }
                return ok(" tr='" + compress(raw.toByteArray()) + "'", "");
            }
            case "GetAirCleanPoint":
            case "GetAirCleanPointState": {
                java.util.List<String> asked = java.util.Arrays.asList(ctl.getAttribute("pid").split(","));
                // a point asked for by id must be kept
                if ("GetAirCleanPointState".equals(td) && !ctl.getAttribute("pid").isEmpty() && !airPoints.keySet().containsAll(asked)) {
                    return refuse(404);
                }
                for (Map.Entry<String, String[]> point : airPoints.entrySet()) {
                    if ("GetAirCleanPoint".equals(td) || asked.contains(point.getKey())) {
                        sb.append(point(point.getKey(), point.getValue()));
                    }
                }
                return ok("", sb.toString());
            }
            case "AddAirCleanPoint":
            case "SetAirCleanPoint": {
                // the app sends the new points only: they join the kept ones
                org.w3c.dom.NodeList points = ctl.getElementsByTagName("p");
                for (int i = 0; i < points.getLength(); i++) {
                    Element p = (Element) points.item(i);
                    String id = String.valueOf(airPoints.size() + 1);
                    while (airPoints.containsKey(id)) {
                        id = String.valueOf(Integer.parseInt(id) + 1);
                    }
                    String[] point = {"", p.getTextContent(), p.getAttribute("c"), p.getAttribute("ad")};
                    airPoints.put(id, point);
                    sb.append(point(id, point));
                }
                return ok("", sb.toString());
            }
            case "UpdateAirCleanPoint": {
                org.w3c.dom.NodeList points = ctl.getElementsByTagName("p");
                for (int i = 0; i < points.getLength(); i++) {
                    Element p = (Element) points.item(i);
                    String[] point = airPoints.get(p.getAttribute("id"));
                    if (point == null) {
                        return refuse(404);
                    }
                    // only the attribute that is changed is sent
                    airPoints.put(p.getAttribute("id"), new String[]{p.hasAttribute("n") ? p.getAttribute("n") : point[0],
                            point.length > 1 ? point[1] : "", point.length > 2 ? point[2] : "",
                            p.hasAttribute("ad") ? p.getAttribute("ad") : point.length > 3 ? point[3] : ""});
                }
                return ok("", "");
            }
            case "DelAirCleanPoint":
                for (String pid : ctl.getAttribute("pid").split(",")) {
                    airPoints.remove(pid);
                }
                return ok("", "");
            case "GetMapSet": {
                String type = ctl.getAttribute("tp");
                for (Map.Entry<Integer, String[]> map : mapSet(type).entrySet()) {
                    sb.append("<m n='").append(map.getValue()[0]).append("' mid='").append(map.getKey())
                            .append("' p='").append(map.getValue()[1].split(",").length / 2).append("'/>");
                }
                return ok(" tp='" + type + "' msid='" + mapSetIds.get(type) + "'", sb.toString());
            }
            case "PullM": {
                String[] map = mapSet(ctl.getAttribute("tp")).get(Integer.valueOf(ctl.getAttribute("mid")));
                return map == null ? refuse(404) : ok(" m='" + map[1] + "'", "");
            }
            case "AddM": {
                TreeMap<Integer, String[]> set = mapSet(ctl.getAttribute("tp"));
                int mid = set.isEmpty() ? 0 : set.lastKey() + 1;
                set.put(mid, new String[]{ctl.getAttribute("n"), ctl.getAttribute("m")});
                return ok(" mid='" + mid + "'", "");
            }
            case "DelM":
                return mapSet(ctl.getAttribute("tp")).remove(Integer.valueOf(ctl.getAttribute("mid"))) == null ? refuse(404) : ok("", "");
            case "RenameM": {
                TreeMap<Integer, String[]> set = mapSet(ctl.getAttribute("tp"));
                org.w3c.dom.NodeList maps = ctl.getElementsByTagName("m");
                for (int i = 0; i < maps.getLength(); i++) {
                    String[] map = set.get(Integer.valueOf(((Element) maps.item(i)).getAttribute("mid")));
                    if (map == null) {
                        return refuse(404);
                    }
                    map[0] = ((Element) maps.item(i)).getAttribute("n");
                }
                return ok("", "");
            }
            case "SetM": {
                TreeMap<Integer, String[]> set = mapSet(ctl.getAttribute("tp"));
                set.clear();
                org.w3c.dom.NodeList maps = ctl.getElementsByTagName("m");
                for (int i = 0; i < maps.getLength(); i++) {
                    Element m = (Element) maps.item(i);
                    set.put(i, new String[]{m.getAttribute("n"), m.getAttribute("v")});
                    sb.append(i == 0 ? "" : ",").append(i);
                }
                return ok(" mids='" + sb + "'", "");
            }
            default:
                return null;
        }
    }

    private static String point(String id, String[] point) {
        return "<p id='" + id + "' n='" + point[0] + "' c='" + (point.length > 2 ? point[2] : "") + "' s='0' ad='"
                + (point.length > 3 ? point[3] : "") + "'>" + (point.length > 1 ? point[1] : "") + "</p>";
    }

    @Override
    public synchronized String handleJson(String td, JSONObject payload) {
        try {
            switch (td) {
                case "GetNetInfo":
                    received.add(td);
                    return ok().put("s", ssid).put("p", "dhcp").put("wi", ip).put("wm", mac).put("st", String.valueOf(rssi)).toString();
                case "GetSysInfo":
                    received.add(td);
                    return ok().put("am", "auto").put("lm", "light").put("t", cls).toString();
                case "GetDeviceInfo":
                    received.add(td);
                    return ok().put("did", did).put("class", cls).toString();
                case "SetTZ":
                    received.add(td);
                    // offsets run from UTC-12 to UTC+14, in minutes
                    if (Math.abs(payload.getInt("offset") - 60) > 780) {
                        return new JSONObject().put("ret", "fail").put("errno", "3").put("error", "bad offset").toString();
                    }
                    timeZoneName = payload.optString("TZ");
                    timeZoneOffset = payload.getInt("offset");
                    return ok().toString();
                case "getAirQuality":
                    received.add(td);
                    return eco(new JSONObject().put("pm25", pm25).put("pm10", pm10));
                case "getDeviceLight":
                    received.add(td);
                    return eco(new JSONObject().put("enable", lightEnable).put("start", lightStart).put("end", lightEnd));
                case "setDeviceLight": {
                    received.add(td);
                    JSONObject body = payload.optJSONObject("body");
                    JSONObject data = body == null ? null : body.optJSONObject("data");
                    if (data == null || data.optString("start").equals(data.optString("end"))) {
                        return new JSONObject().put("header", new JSONObject().put("fwVer", firmware))
                                .put("body", new JSONObject().put("code", "1").put("msg", "fail")).toString();
                    }
                    lightEnable = data.getInt("enable");
                    lightStart = data.getString("start");
                    lightEnd = data.getString("end");
                    return eco(null);
                }
                default:
                    return super.handleJson(td, payload);
            }
        } catch (JSONException e) {
            return "{\"ret\":\"fail\",\"errno\":\"400\",\"error\":\"bad request\"}";
        }
    }

    private String eco(JSONObject data) throws JSONException {
        JSONObject body = new JSONObject().put("code", "0").put("msg", "ok");
        if (data != null) {
            body.put("data", data);
        }
        return new JSONObject().put("header", new JSONObject().put("fwVer", firmware)).put("body", body).toString();
    }
}
