// Stand-in for a server or device that cannot be had here, on 127.0.0.1.
package com.obrinex.standin.iot;

/*
 * Stand-in for a cleaning robot (the device itself cannot be had): it keeps the state the app's
 * commands change (cleaning, charging, schedules, switches, consumables, voice, ...) and answers
 * each command in the robot's ctl protocol (XML), or in JSON for the module's commands.
 */

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import lzma.sdk.lzma.Encoder;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

import javax.xml.parsers.DocumentBuilderFactory;

public class RobotStandIn {
    public final String did;
    public final String cls;
    public final String resource;

    public int battery = 100;
    public String chargeType = "SlotCharging";
    public String cleanType = "auto";
    /** The areas a clean started with (an area clean's "1,2"), which its clean state reports. */
    public String cleanContent = "";
    public String cleanSpeed = "standard";
    /** Clean path (GetWorkMode/SetWorkMode): R random, S planned. */
    public String workMode = "R";
    public String cleanStatus = "h";
    public int volume = 80;
    public int waterLevel = 2;
    public boolean waterBox = true;
    public String errors = "100";
    public String firmware = "1.0.0";
    public String language = "EN";
    public String voiceId = "";
    /** Download of a voice package (act voiceDown) or of firmware (otaDown): progress and status. */
    public int voiceDownProgress = 100;
    public String voiceDownStatus = "idle";
    public int otaProgress;
    public String otaStatus = "idle";
    public int blockStartHour = 22;
    public int blockStartMinute;
    public int blockEndHour = 8;
    public int blockEndMinute;
    public long time;
    public int timeZone;
    public int tzMinutes;
    public String lastMove;
    public String airStatus = "h";
    public String airPids = "";
    /** The type of the purify run started last (auto or spot), as the app sends it. */
    public String airType = "";
    public int pm25 = 35;
    /**
     * Air-clean points by id: name and position "x,y".
     */
    public final Map<String, String[]> airPoints = new LinkedHashMap<>();
    public int soundsPlayed;
    public final Map<String, String> switches = new HashMap<>();
    public final Map<String, int[]> lifespans = new LinkedHashMap<>();
    /**
     * Schedules by name, each as its "s" element's XML (by sid, as its JSON, for the JSON protocol).
     */
    public final Map<String, String> schedules = new LinkedHashMap<>();
    /**
     * Commands in the order they came (td).
     */
    public final List<String> received = new ArrayList<>();
    /**
     * Clean logs the robot keeps: {area, start (s), length (s), type}; a finished clean adds its
     * own, and the cloud's log service lists them too.
     */
    public final List<String[]> cleanLogs = new ArrayList<>();
    /** When the running clean and purify started (s). */
    public long cleanStart = System.currentTimeMillis() / 1000;
    public long airStart = cleanStart;
    /**
     * The voice languages the robot has (the active one is language), by the codes the app sends.
     */
    public final List<String> voiceLanguages = new ArrayList<>(java.util.Arrays.asList("EN", "DE", "FR", "ZH"));
    /**
     * The map's state (built, building, none) and the last trace: id and its points {x, y}.
     */
    public String mapState = "built";
    public int traceId = 1;
    public final List<int[]> trace = new ArrayList<>();
    /**
     * The last id given to a schedule or map subset (JSON protocol); map subsets by id: type, name, value
     * (the XML map sets read them too: type sa for spot areas, vw for virtual walls).
     */
    public int lastId;
    public final Map<String, JSONObject> mapSubsets = new LinkedHashMap<>();
    /**
     * AI recognition (on/off, and each object type's switch), mop-change reminder (on/off, days),
     * live video quality profile and its launch password (salted digest, "" for none).
     */
    public int recognizeState = 1;
    public final Map<Integer, Integer> recognizeItems = new LinkedHashMap<>();
    public int dusterRemind = 1;
    public int dusterPeriod = 30;
    public int liveProfile = 1;
    public String livePwd = "";
    public int livePwdOn;

    /**
     * The map: pieces of piece x piece cells, pieces x pieces of them, row by row, in the frame the
     * app reads: 8 x 8 pieces of 100 x 100 cells of 50 mm, the origin (the charger) at cell 400, 400.
     */
    public static final int PIECE = 100;
    public static final int MAP_PIECES = 8;
    public int mapId = 7;
    public final int piece;
    public final int pieces;
    public final byte[][] mapPieces;

    /** A cleaning robot with its map built: a room of 4 x 4 m with the charger in its middle. */
    public RobotStandIn(String did, String cls, String resource) {
        this(did, cls, resource, PIECE, MAP_PIECES);
        buildRoom(360, 440);
    }

    /** Marks the square of cells from..to-1 (row and column) as the built map's floor. */
    protected final void buildRoom(int from, int to) {
        for (int row = from; row < to; row++) {
            for (int column = from; column < to; column++) {
                mapPieces[row / piece * pieces + column / piece][row % piece * piece + column % piece] = 1;
            }
        }
    }

    protected RobotStandIn(String did, String cls, String resource, int piece, int pieces) {
        this.piece = piece;
        this.pieces = pieces;
        mapPieces = new byte[pieces * pieces][piece * piece];
        this.did = did;
        this.cls = cls;
        this.resource = resource;
        lifespans.put("Brush", new int[]{80, 100});
        lifespans.put("SideBrush", new int[]{60, 100});
        lifespans.put("DustCaseHeap", new int[]{90, 100});
        for (int type = 1; type <= 6; type++) {
            recognizeItems.put(type, 1);
        }
    }

    private static Element parse(String xml) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml)));
        return doc.getDocumentElement();
    }

    private static Element first(Element e) {
        NodeList nodes = e.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
                return (Element) nodes.item(i);
            }
        }
        return null;
    }

    /** The robot's clean state as its XML answers and reports give it. */
    String cleanElement() {
        return "<clean type='" + cleanType + "' speed='" + cleanSpeed + "' st='" + cleanStatus
                + ("SpotArea".equals(cleanType) && !cleanContent.isEmpty() ? "' mid='" + cleanContent : "") + "'/>";
    }

    /** The robot's charge state as its XML answers and reports give it. */
    String chargeElement() {
        return "<charge type='" + chargeType + "'/>";
    }

    /**
     * The reports the robot sends after an XML command, by their td (its new clean state after Clean
     * or Charge, and its charge state too after Charge), over whichever channel carries it.
     */
    Map<String, String> xmlReports(String td) {
        Map<String, String> reports = new LinkedHashMap<>();
        if ("Clean".equals(td) || "Charge".equals(td)) {
            reports.put("CleanReport", cleanElement());
            if ("Charge".equals(td)) {
                reports.put("ChargeState", chargeElement());
            }
        }
        return reports;
    }

    private static String ok(String inner) {
        return "<ctl ret='ok'" + inner;
    }

    private static String fail(int errno, String error) {
        return "<ctl ret='fail' errno='" + errno + "' error='" + error + "'/>";
    }

    /**
     * Answers one XML command (td names it; its body is the ctl without td).
     */
    public synchronized String handleXml(String td, String xml) {
        String cleanBefore = cleanStatus;
        String airBefore = airStatus;
        String answer = xml(td, xml);
        logCleans(cleanBefore, airBefore);
        return answer;
    }

    /** The totals of logs {area, start (s), length (s), ...}: {area, length}. */
    public static long[] totals(List<String[]> logs) {
        long[] sum = new long[2];
        for (String[] log : logs) {
            sum[0] += Long.parseLong(log[0]);
            sum[1] += Long.parseLong(log[2]);
        }
        return sum;
    }

    /**
     * After a command: a clean that starts is timed, one that stops (finished, stopped or sent to
     * charge) is logged, one square metre a minute.
     */
    protected void logCleans(String cleanBefore, String airBefore) {
        long now = System.currentTimeMillis() / 1000;
        if ("h".equals(cleanBefore) && !"h".equals(cleanStatus)) {
            cleanStart = now;
        } else if (!"h".equals(cleanBefore) && "h".equals(cleanStatus)) {
            long length = now - cleanStart;
            cleanLogs.add(new String[]{String.valueOf(length / 60), String.valueOf(cleanStart), String.valueOf(length), cleanType});
        }
    }

    private String xml(String td, String xml) {
        received.add(td);
        Element ctl;
        try {
            ctl = parse(xml == null || xml.length() == 0 ? "<ctl/>" : xml);
        } catch (Exception e) {
            return fail(400, "bad xml");
        }
        Element c = first(ctl);
        switch (td) {
            case "GetBatteryInfo":
                return ok("><battery power='" + battery + "'/></ctl>");
            case "GetChargeState":
                return ok(">" + chargeElement() + "</ctl>");
            case "Charge":
                if (c == null) {
                    return fail(400, "no charge");
                }
                if ("go".equals(c.getAttribute("type"))) {
                    chargeType = "Going";
                    cleanStatus = "h";
                } else {
                    chargeType = "Idle";
                }
                return ok("/>");
            case "Clean":
                if (c == null) {
                    return fail(400, "no clean");
                }
                if (battery < 15 && "s".equals(c.getAttribute("act"))) {
                    return fail(101, "battery low");
                }
                if (c.hasAttribute("type")) {
                    cleanType = c.getAttribute("type");
                }
                if (c.hasAttribute("speed")) {
                    cleanSpeed = c.getAttribute("speed");
                }
                if (c.hasAttribute("mid")) {
                    cleanContent = c.getAttribute("mid");
                }
                String act = c.getAttribute("act");
                cleanStatus = "s".equals(act) || "r".equals(act) ? "s" : "p".equals(act) ? "p" : "h";
                if ("s".equals(cleanStatus)) {
                    chargeType = "Idle";
                }
                return ok("/>");
            case "GetCleanState":
                return ok(">" + cleanElement() + "</ctl>");
            case "GetCleanSum": {
                long[] sum = totals(cleanLogs);
                return ok(" a='" + sum[0] + "' l='" + sum[1] + "' c='" + cleanLogs.size() + "'/>");
            }
            case "GetCleanLogs": {
                StringBuilder sb = new StringBuilder(ok(">"));
                int count = ctl.hasAttribute("count") ? Integer.parseInt(ctl.getAttribute("count")) : cleanLogs.size();
                for (int i = cleanLogs.size() - 1; i >= 0 && i >= cleanLogs.size() - count; i--) {
                    String[] log = cleanLogs.get(i);
                    sb.append("<CleanSt a='").append(log[0]).append("' s='").append(log[1]).append("' l='").append(log[2])
                            .append("' t='").append(log[3]).append("'/>");
                }
                return sb.append("</ctl>").toString();
            }
            case "GetLanguages": {
                StringBuilder sb = new StringBuilder(ok(">"));
                for (String l : voiceLanguages) {
                    sb.append("<l n='").append(l).append("' ac='").append(l.equalsIgnoreCase(language) ? 1 : 0).append("'/>");
                }
                return sb.append("</ctl>").toString();
            }
            case "ClearMap":
                for (byte[] piece : mapPieces) {
                    java.util.Arrays.fill(piece, (byte) 0);
                }
                mapState = "none";
                return ok("/>");
            case "GetChargerPos": // the charger stands at the map's origin
                return ok(" p='0,0' a='0'/>");
            case "GetMapSt":
                return ok(" st='" + mapState + "'/>");
            case "GetError":
                return ok(" errs='" + errors + "'/>");
            case "GetLifeSpan": {
                int[] life = lifespans.get(ctl.getAttribute("type"));
                if (life == null) {
                    return fail(400, "unknown component");
                }
                return ok(" type='" + ctl.getAttribute("type") + "' left='" + life[0] + "' total='" + life[1] + "'/>");
            }
            case "ResetLifeSpan": {
                int[] life = lifespans.get(ctl.getAttribute("type"));
                if (life == null) {
                    return fail(400, "unknown component");
                }
                life[0] = life[1];
                return ok("/>");
            }
            case "GetSched": {
                StringBuilder sb = new StringBuilder(ok(">"));
                for (String s : schedules.values()) {
                    sb.append(s);
                }
                return sb.append("</ctl>").toString();
            }
            case "AddSched":
            case "ModSched": {
                if (c == null || c.getAttribute("n").length() == 0) {
                    return fail(400, "no schedule");
                }
                if ("ModSched".equals(td) && !schedules.containsKey(c.getAttribute("n"))) {
                    return fail(404, "no such schedule");
                }
                String sXml = xml.substring(xml.indexOf("<s "), xml.lastIndexOf("</s>") + 4);
                schedules.put(c.getAttribute("n"), sXml);
                return ok("/>");
            }
            case "DelSched":
                if (c == null || schedules.remove(c.getAttribute("n")) == null) {
                    return fail(404, "no such schedule");
                }
                return ok("/>");
            case "GetOnOff": {
                String on = switches.get(ctl.getAttribute("t"));
                return ok(" on='" + (on == null ? "0" : on) + "'/>");
            }
            case "SetOnOff":
                switches.put(ctl.getAttribute("t"), ctl.getAttribute("on"));
                return ok("/>");
            case "GetBlockTime":
                return ok("><bt sh='" + blockStartHour + "' sm='" + blockStartMinute + "' eh='" + blockEndHour + "' em='" + blockEndMinute + "'/></ctl>");
            case "SetBlockTime":
                if (c == null) {
                    return fail(400, "no bt");
                }
                blockStartHour = Integer.parseInt(c.getAttribute("sh"));
                blockStartMinute = Integer.parseInt(c.getAttribute("sm"));
                blockEndHour = Integer.parseInt(c.getAttribute("eh"));
                blockEndMinute = Integer.parseInt(c.getAttribute("em"));
                return ok("/>");
            case "GetVolume":
                return ok("><volume unit='percentage' val='" + volume + "'/></ctl>");
            case "SetVolume":
                volume = Integer.parseInt(c.getAttribute("val"));
                return ok("/>");
            case "GetWaterPermeability":
                return ok(" v='" + waterLevel + "'/>");
            case "SetWaterPermeability":
                waterLevel = Integer.parseInt(ctl.getAttribute("v"));
                return ok("/>");
            case "GetWorkMode":
                return ok(" mode='" + workMode + "'/>");
            case "SetWorkMode":
                workMode = ctl.getAttribute("mode");
                return ok("/>");
            case "GetWaterBoxInfo":
                return ok(" on='" + (waterBox ? 1 : 0) + "'/>");
            case "GetVersion":
                return ok("><ver name='" + ctl.getAttribute("name") + "'>" + firmware + "</ver></ctl>");
            case "GetActiveLanguage":
                return ok(" l='" + language + "'/>");
            case "SetActiveLanguage":
                language = ctl.getAttribute("l");
                return ok("/>");
            case "GetActiveLang":
                return ok(" l='" + language + "' vid='" + voiceId + "'/>");
            case "SetActiveLang":
                language = ctl.getAttribute("l");
                voiceId = ctl.getAttribute("vid");
                return ok("/>");
            case "GetProgress": {
                boolean voiceDown = "voiceDown".equals(ctl.getAttribute("act"));
                return ok("><p act='" + ctl.getAttribute("act") + "' progress='" + (voiceDown ? voiceDownProgress : otaProgress)
                        + "' status='" + (voiceDown ? voiceDownStatus : otaStatus) + "' vid='" + voiceId + "'/></ctl>");
            }
            case "fw":
                // Upgrade: the robot starts downloading the firmware it was offered.
                if ("Upgrade".equals(ctl.getAttribute("act"))) {
                    otaStatus = "downloading";
                    otaProgress = 0;
                    return ok("/>");
                }
                return ok(" status='" + otaStatus + "' progress='" + otaProgress + "' isforce='0'/>");
            case "PlaySound":
                soundsPlayed++;
                return ok("/>");
            case "SetTime":
                if (c != null) {
                    time = Long.parseLong(c.getAttribute("t"));
                    timeZone = Integer.parseInt(c.getAttribute("tz"));
                }
                return ok("/>");
            case "GetTime":
                return ok("><time t='" + time + "' tz='" + timeZone + "'/></ctl>");
            case "GetMapM": {
                StringBuilder crc = new StringBuilder();
                for (byte[] piece : mapPieces) {
                    CRC32 crc32 = new CRC32();
                    crc32.update(piece);
                    crc.append(crc.length() == 0 ? "" : ",").append(crc32.getValue());
                }
                return ok(" i='" + mapId + "' p='50' w='" + piece + "' h='" + piece + "' c='" + pieces + "' r='"
                        + pieces + "' o='0,0," + piece * pieces + "," + piece * pieces + "' m='" + crc + "'/>");
            }
            case "PullMP": {
                int pid = Integer.parseInt(ctl.getAttribute("pid"));
                if (pid < 0 || pid >= mapPieces.length) {
                    return fail(404, "no such piece");
                }
                return ok(" pid='" + pid + "' p='" + compress(mapPieces[pid]) + "'/>");
            }
            case "GetCleanSpeed":
                return ok(" speed='" + cleanSpeed + "'/>");
            case "SetCleanSpeed":
                cleanSpeed = ctl.getAttribute("speed");
                return ok("/>");
            case "AirClean": {
                if (c == null) {
                    return fail(400, "no airClean");
                }
                String airAct = c.getAttribute("act");
                airStatus = "s".equals(airAct) || "r".equals(airAct) ? "s" : "p".equals(airAct) ? "p" : "h";
                airPids = c.getAttribute("pid");
                if ("s".equals(airAct)) {
                    airType = c.getAttribute("type");
                }
                for (String pid : airPids.split(",")) {
                    if (pid.length() > 0 && !airPoints.containsKey(pid)) {
                        return fail(404, "no such point");
                    }
                }
                return ok("/>");
            }
            case "GetAirCleanState":
                return ok("><airClean type='spot' st='" + airStatus + "' pid='" + airPids + "'/></ctl>");
            case "GetAirQuality":
                return ok("><aq val='" + (pm25 > 75 ? 3 : pm25 > 35 ? 2 : 1) + "' PM='" + pm25 + "' gas='0'/></ctl>");
            case "AddAirCleanPoint": {
                StringBuilder sb = new StringBuilder(ok(">"));
                NodeList points = ctl.getElementsByTagName("p");
                for (int i = 0; i < points.getLength(); i++) {
                    Element p = (Element) points.item(i);
                    String id = String.valueOf(airPoints.size() + 1);
                    airPoints.put(id, new String[]{p.getAttribute("n"), p.getAttribute("p")});
                    sb.append("<p id='").append(id).append("' n='").append(p.getAttribute("n"))
                            .append("' p='").append(p.getAttribute("p")).append("' s='0'/>");
                }
                return sb.append("</ctl>").toString();
            }
            case "GetAirCleanPoint": {
                StringBuilder sb = new StringBuilder(ok(">"));
                for (Map.Entry<String, String[]> point : airPoints.entrySet()) {
                    sb.append("<p id='").append(point.getKey()).append("' n='").append(point.getValue()[0])
                            .append("' p='").append(point.getValue()[1]).append("' s='")
                            .append(airPids.contains(point.getKey()) && "s".equals(airStatus) ? 2 : 0).append("'/>");
                }
                return sb.append("</ctl>").toString();
            }
            case "Move":
                lastMove = c == null ? null : c.getAttribute("action");
                return ok("/>");
            case "GetMapSet": {
                // the map's subsets of the asked type (sa spot areas, vw virtual walls), by id
                String tp = ctl.getAttribute("tp");
                StringBuilder sb = new StringBuilder(ok(" tp='" + tp + "' msid='" + mapId + "'>"));
                for (Map.Entry<String, JSONObject> subset : mapSubsets.entrySet()) {
                    if (tp.equals(subset.getValue().optString("type"))) {
                        sb.append("<m mid='").append(subset.getKey()).append("' p='1' n='")
                                .append(subset.getValue().optString("name")).append("'/>");
                    }
                }
                return sb.append("</ctl>").toString();
            }
            case "PullM": {
                JSONObject subset = mapSubsets.get(ctl.getAttribute("mid"));
                if (subset == null || !ctl.getAttribute("tp").equals(subset.optString("type"))) {
                    return fail(404, "no such map item");
                }
                return ok(" tp='" + ctl.getAttribute("tp") + "' msid='" + mapId + "' mid='" + ctl.getAttribute("mid")
                        + "' m='" + subset.optString("value") + "'/>");
            }
            default:
                return fail(404, "unknown command");
        }
    }

    /**
     * A map piece as robots send it: Base64 of the LZMA properties, the 4-byte size, the stream.
     */
    protected static String compress(byte[] raw) {
        try {
            Encoder encoder = new Encoder();
            encoder.setDictionarySize(1 << 18);
            ByteArrayOutputStream piece = new ByteArrayOutputStream();
            encoder.writeCoderProperties(piece);
            piece.write(new byte[]{(byte) raw.length, (byte) (raw.length >> 8), (byte) (raw.length >> 16), (byte) (raw.length >> 24)});
            encoder.code(new ByteArrayInputStream(raw), piece, -1, -1, null);
            return Base64.encodeToString(piece.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Answers one JSON command of the robot's module.
     */
    public synchronized String handleJson(String td, JSONObject payload) {
        String cleanBefore = cleanStatus;
        String airBefore = airStatus;
        String answer = json(td, payload);
        logCleans(cleanBefore, airBefore);
        return answer;
    }

    private String json(String td, JSONObject payload) {
        received.add(td);
        JSONObject answer = new JSONObject();
        try {
            if (EcoJsonRobot.isEco(payload)) {
                return EcoJsonRobot.answer(this, td, payload);
            }
            if (AliThingRobot.isThing(td)) {
                return AliThingRobot.answer(this, td, payload);
            }
            if (payload.has("header")) {
                return eco(td, payload.optJSONObject("body") == null ? new JSONObject()
                        : payload.optJSONObject("body").optJSONObject("data"));
            }
            switch (td) {
                case "GetWKVer":
                    answer.put("ret", "ok").put("ver", "0.9.1");
                    break;
                case "GetNetInfo":
                    answer.put("ret", "ok").put("ip", "192.168.1.20").put("ssid", "home").put("rssi", "-50").put("mac", "00:11:22:33:44:55");
                    break;
                case "SetTZ":
                    tzMinutes = payload.getInt("tzm");
                    answer.put("ret", "ok");
                    break;
                default:
                    answer.put("ret", "fail").put("errno", 404);
            }
        } catch (JSONException e) {
            return "{\"ret\":\"fail\",\"errno\":400}";
        }
        return answer.toString();
    }

    /**
     * A command of the newer robots' JSON protocol ({"header":..,"body":{"data":..}}); the answer
     * is {"header":..,"body":{"code":"0","msg":"ok","data":..}}, code other than "0" on refusal.
     */
    private String eco(String name, JSONObject data) throws JSONException {
        if (data == null) {
            data = new JSONObject();
        }
        JSONObject result = new JSONObject();
        String code = "0";
        switch (name) {
            case "getBattery":
                result.put("value", String.valueOf(battery)).put("isLow", battery < 15 ? 1 : 0);
                break;
            case "getChargeState":
                result.put("isCharging", "SlotCharging".equals(chargeType) ? 1 : 0).put("mode", "slot");
                break;
            case "getCleanInfo":
                result.put("state", "s".equals(cleanStatus) || "p".equals(cleanStatus) ? "clean"
                        : "Going".equals(chargeType) ? "goCharging" : "idle");
                if ("s".equals(cleanStatus) || "p".equals(cleanStatus)) {
                    result.put("cleanState", new JSONObject().put("type", cleanType)
                            .put("motionState", "s".equals(cleanStatus) ? "working" : "pause"));
                }
                break;
            case "clean": {
                String act = data.optString("act");
                if ("start".equals(act) && battery < 15) {
                    code = "30001";
                    break;
                }
                if (data.has("type")) {
                    cleanType = data.optString("type");
                }
                cleanStatus = "start".equals(act) || "resume".equals(act) ? "s" : "pause".equals(act) ? "p" : "h";
                if ("s".equals(cleanStatus)) {
                    chargeType = "Idle";
                }
                break;
            }
            case "charge":
                if ("SlotCharging".equals(chargeType)) {
                    code = "30007";
                } else {
                    chargeType = "Going";
                    cleanStatus = "h";
                }
                break;
            case "getSpeed":
                result.put("speed", "strong".equals(cleanSpeed) ? 1 : "silent".equals(cleanSpeed) ? 1000 : 0);
                break;
            case "setSpeed": {
                int speed = data.optInt("speed");
                cleanSpeed = speed == 1 ? "strong" : speed == 1000 ? "silent" : "standard";
                break;
            }
            case "getWaterInfo":
                result.put("enable", waterBox ? 1 : 0).put("amount", waterLevel);
                break;
            case "setWaterInfo":
                waterLevel = data.optInt("amount", waterLevel);
                break;
            case "getBlock":
                result.put("enable", "1".equals(switches.get("b")) ? 1 : 0)
                        .put("start", String.format("%02d:%02d", blockStartHour, blockStartMinute))
                        .put("end", String.format("%02d:%02d", blockEndHour, blockEndMinute));
                break;
            case "setBlock": {
                switches.put("b", data.optInt("enable") == 1 ? "1" : "0");
                String[] start = data.optString("start", "22:00").split(":");
                String[] end = data.optString("end", "08:00").split(":");
                blockStartHour = Integer.parseInt(start[0]);
                blockStartMinute = Integer.parseInt(start[1]);
                blockEndHour = Integer.parseInt(end[0]);
                blockEndMinute = Integer.parseInt(end[1]);
                break;
            }
            default:
                code = "404";
        }
        JSONObject body = new JSONObject().put("code", code).put("msg", "0".equals(code) ? "ok" : "fail");
        if ("0".equals(code) && result.length() > 0) {
            body.put("data", result);
        }
        return new JSONObject().put("header", new JSONObject().put("fwVer", firmware)).put("body", body).toString();
    }

}
