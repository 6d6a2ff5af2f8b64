// Stand-in for a server or device that cannot be had here, on 127.0.0.1.
package com.obrinex.standin.iot;

/*
 * Stand-in for the JSON ("ECO") protocol of the newer robots (the device itself cannot be had):
 * it answers the commands of robotdata.ecoprotocol.EcoProtocolApi from the state a RobotStandIn
 * keeps (battery, cleaning, charging, suction, water, do-not-disturb, resume, volume, voice and
 * its package download, multi-map switch, consumables, schedules, errors, firmware update, network, AI recognition, mop reminder, live video, and a
 * small map of 2 x 2 pieces with its virtual walls, areas and trace) and changes that state the way
 * the commands ask.
 * Map pieces go out as the robot sends them: Base64 of LZMA properties, length and stream. Requests are
 * {"header":{...},"body":{"data":{...}}}; answers {"header":{"fwVer":...},"body":{"code":"0",
 * "msg":"ok","data":...}}, code "404" for a command it does not know.
 */

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.Map;
import java.util.zip.CRC32;

import lzma.sdk.lzma.Encoder;

final class EcoJsonRobot {
    /** Suction as the app sends it (1000 quiet, 0 standard, 1 strong, 2 max) and as the robot keeps it. */
    private static final int[] SPEED_VALUES = {1000, 0, 1, 2};
    private static final String[] SPEEDS = {"quiet", "standard", "strong", "max"};
    /** Consumables by the names the app sends, and as the robot keeps them. */
    private static final String[] LIFE_NAMES = {"brush", "sideBrush", "heap"};
    private static final String[] LIFE_KEYS = {"Brush", "SideBrush", "DustCaseHeap"};
    /** The map: MAP_PIECES x MAP_PIECES pieces of PIECE x PIECE cells (0 unknown, 1 floor, 2 wall). */
    private static final int PIECE = 10;
    private static final int MAP_PIECES = 2;
    private static final String MAP_ID = "1";

    private EcoJsonRobot() {
    }

    /** Whether the payload is an ECO protocol request. */
    static boolean isEco(JSONObject payload) {
        return payload.has("header");
    }

    static String answer(RobotStandIn robot, String name, JSONObject payload) throws JSONException {
        JSONObject body = payload.optJSONObject("body");
        JSONObject in = body == null ? null : body.optJSONObject("data");
        Object data = null;
        switch (name) {
            case "getBattery":
                data = new JSONObject().put("value", String.valueOf(robot.battery)).put("isLow", robot.battery < 20 ? 1 : 0);
                break;
            case "getChargeState":
                data = new JSONObject().put("isCharging", "SlotCharging".equals(robot.chargeType) ? 1 : 0).put("mode", "slot");
                break;
            case "getCleanInfo":
                data = cleanInfo(robot);
                break;
            case "clean":
                if (in == null) {
                    return reply(robot, "400", "no clean", null);
                }
                if (!clean(robot, in)) {
                    return reply(robot, "30001", "battery low", null);
                }
                break;
            case "charge":
                if (in != null && "go".equals(in.optString("act"))) {
                    if ("SlotCharging".equals(robot.chargeType)) {
                        return reply(robot, "30007", "already charging", null);
                    }
                    robot.chargeType = "Going";
                    robot.cleanStatus = "h";
                } else {
                    robot.chargeType = "Idle";
                }
                break;
            case "getSpeed":
                data = new JSONObject().put("speed", SPEED_VALUES[speedIndex(robot.cleanSpeed)]);
                break;
            case "setSpeed": {
                int speed = in == null ? 0 : in.optInt("speed", 0);
                int index = 1;
                for (int i = 0; i < SPEED_VALUES.length; i++) {
                    index = SPEED_VALUES[i] == speed ? i : index;
                }
                robot.cleanSpeed = SPEEDS[index];
                break;
            }
            case "getWaterInfo":
                data = new JSONObject().put("enable", robot.waterBox ? 1 : 0).put("amount", robot.waterLevel);
                break;
            case "setWaterInfo":
                if (in != null && in.has("amount")) {
                    robot.waterLevel = in.optInt("amount");
                }
                break;
            case "getBlock":
                data = new JSONObject().put("enable", "1".equals(robot.switches.get("block")) ? 1 : 0)
                        .put("start", hhmm(robot.blockStartHour, robot.blockStartMinute))
                        .put("end", hhmm(robot.blockEndHour, robot.blockEndMinute));
                break;
            case "setBlock":
                if (in != null) {
                    robot.switches.put("block", String.valueOf(in.optInt("enable")));
                    String[] start = in.optString("start", hhmm(robot.blockStartHour, robot.blockStartMinute)).split(":");
                    String[] end = in.optString("end", hhmm(robot.blockEndHour, robot.blockEndMinute)).split(":");
                    robot.blockStartHour = Integer.parseInt(start[0]);
                    robot.blockStartMinute = Integer.parseInt(start[1]);
                    robot.blockEndHour = Integer.parseInt(end[0]);
                    robot.blockEndMinute = Integer.parseInt(end[1]);
                }
                break;
            case "getBreakPoint":
                data = new JSONObject().put("enable", "1".equals(robot.switches.get("breakpoint")) ? 1 : 0);
                break;
            case "setBreakPoint":
                robot.switches.put("breakpoint", String.valueOf(in == null ? 0 : in.optInt("enable")));
                break;
            case "getVolume":
                data = new JSONObject().put("volume", robot.volume / 10).put("total", 10);
                break;
            case "setVolume":
                // the app sends the level itself as the data
                robot.volume = (in != null ? in.optInt("volume") : body == null ? 0 : body.optInt("data")) * 10;
                break;
            case "getVoice":
                data = voice(robot);
                break;
            case "setVoice":
                // the switch alone, or the voice to take: its package is fetched at once when it has a url
                if (in != null && in.has("enable")) {
                    robot.switches.put("s", in.optInt("enable") == 1 ? "0" : "1");
                }
                if (in != null && in.has("vid")) {
                    robot.voiceId = in.optString("vid");
                    robot.language = in.optString("type", robot.language);
                    robot.voiceDownProgress = 100;
                    robot.voiceDownStatus = in.optString("url").isEmpty() ? "idle" : "success";
                }
                break;
            case "getLifeSpan": {
                JSONArray asked = body == null ? null : body.optJSONArray("data");
                JSONArray spans = new JSONArray();
                for (int i = 0; i < LIFE_NAMES.length; i++) {
                    int[] span = robot.lifespans.get(LIFE_KEYS[i]);
                    if (span != null && (asked == null || asked.toString().contains("\"" + LIFE_NAMES[i] + "\""))) {
                        spans.put(new JSONObject().put("type", LIFE_NAMES[i]).put("left", span[0]).put("total", span[1]));
                    }
                }
                data = spans;
                break;
            }
            case "resetLifeSpan": {
                int i = in == null ? -1 : java.util.Arrays.asList(LIFE_NAMES).indexOf(in.optString("type"));
                int[] span = i < 0 ? null : robot.lifespans.get(LIFE_KEYS[i]);
                if (span == null) {
                    return reply(robot, "400", "unknown component", null);
                }
                span[0] = span[1];
                break;
            }
            case "getSched": {
                JSONArray scheds = new JSONArray();
                for (String sched : robot.schedules.values()) {
                    scheds.put(new JSONObject(sched));
                }
                data = scheds;
                break;
            }
            case "setSched": {
                String schedAct = in == null ? "" : in.optString("act");
                String sid = in == null ? "" : in.optString("sid");
                if ("add".equals(schedAct)) {
                    sid = String.valueOf(++robot.lastId);
                    in.put("sid", sid);
                } else if (!robot.schedules.containsKey(sid)) {
                    return reply(robot, "404", "no such schedule", null);
                }
                in.remove("act");
                if ("del".equals(schedAct)) {
                    robot.schedules.remove(sid);
                } else {
                    robot.schedules.put(sid, in.toString());
                }
                break;
            }
            case "getError": {
                JSONArray codes = new JSONArray();
                for (String code : robot.errors.split(",")) {
                    codes.put("100".equals(code) ? 0 : Integer.parseInt(code));
                }
                data = new JSONObject().put("code", codes);
                break;
            }
            case "getMapState":
                data = new JSONObject().put("state", robot.mapState);
                break;
            case "getMultiMapState":
                data = multiMapState(robot);
                break;
            case "getCachedMapInfo":
                data = cachedMapInfo(robot);
                break;
            case "setMultiMapState":
                robot.switches.put("multiMap", String.valueOf(in == null ? 0 : in.optInt("enable")));
                break;
            case "getTotalStats":
                data = totalStats(robot);
                break;
            case "getRelocationState":
                data = new JSONObject().put("state", "idle").put("isHasMap", "built".equals(robot.mapState) ? 1 : 0);
                break;
            case "clearMap":
                robot.mapState = "none";
                robot.mapSubsets.clear();
                robot.trace.clear();
                break;
            case "getMapSet": {
                String type = in == null ? "" : in.optString("type");
                JSONArray subsets = new JSONArray();
                for (Map.Entry<String, JSONObject> subset : robot.mapSubsets.entrySet()) {
                    if (type.equals(subset.getValue().optString("type"))) {
                        subsets.put(new JSONObject().put("mssid", subset.getKey()));
                    }
                }
                data = new JSONObject().put("type", type).put("msid", MAP_ID).put("count", subsets.length()).put("subsets", subsets);
                break;
            }
            case "getMapSubSet": {
                JSONObject subset = in == null ? null : robot.mapSubsets.get(in.optString("mssid"));
                if (subset == null) {
                    return reply(robot, "404", "no such subset", null);
                }
                data = new JSONObject(subset.toString()).put("mssid", in.optString("mssid")).put("msid", MAP_ID);
                break;
            }
            case "setMapSubSet": {
                String setAct = in == null ? "" : in.optString("act");
                String mssid = in == null ? "" : in.optString("mssid");
                if ("add".equals(setAct)) {
                    mssid = String.valueOf(++robot.lastId);
                } else if (!robot.mapSubsets.containsKey(mssid)) {
                    return reply(robot, "404", "no such subset", null);
                }
                if ("del".equals(setAct)) {
                    robot.mapSubsets.remove(mssid);
                } else {
                    robot.mapSubsets.put(mssid, new JSONObject().put("type", in.optString("type"))
                            .put("name", in.optString("name")).put("value", in.optString("value")));
                }
                data = new JSONObject().put("type", in.optString("type")).put("mssid", mssid);
                break;
            }
            case "getMapTrace": {
                int start = in == null ? 0 : in.optInt("traceStart");
                int end = Math.min(robot.trace.size(), start + (in == null ? 200 : in.optInt("pointCount", 200)));
                ByteArrayOutputStream points = new ByteArrayOutputStream();
                for (int i = start; i < end; i++) {
                    int[] point = robot.trace.get(i);
                    // y and x (16 bits, little-endian) and a pen-down flag byte
                    points.write(new byte[]{(byte) point[1], (byte) (point[1] >> 8), (byte) point[0], (byte) (point[0] >> 8), 0}, 0, 5);
                }
                data = new JSONObject().put("tid", String.valueOf(robot.traceId)).put("traceStart", start)
                        .put("pointCount", Math.max(0, end - start)).put("totalCount", robot.trace.size())
                        .put("traceValue", encode(points.toByteArray()));
                break;
            }
            case "getOta":
                data = new JSONObject().put("status", robot.otaStatus).put("progress", robot.otaProgress)
                        .put("autoSwitch", "1".equals(robot.switches.get("otaAuto")) ? 1 : 0).put("supportAuto", 1)
                        .put("version", robot.firmware);
                break;
            case "getNetInfo":
                data = new JSONObject().put("ssid", "home").put("ip", "192.168.1.20").put("rssi", -50).put("macID", "00:11:22:33:44:55");
                break;
            case "setOta":
                robot.switches.put("otaAuto", String.valueOf(in == null ? 0 : in.optInt("autoSwitch")));
                break;
            case "ota":
                if (in != null && "start".equals(in.optString("act"))) {
                    robot.otaStatus = "downloading";
                    robot.otaProgress = 0;
                }
                break;
            case "getRecognization": {
                JSONArray items = new JSONArray();
                for (Map.Entry<Integer, Integer> item : robot.recognizeItems.entrySet()) {
                    items.put(new JSONObject().put("type", item.getKey()).put("state", item.getValue()));
                }
                data = new JSONObject().put("state", robot.recognizeState).put("items", items);
                break;
            }
            case "setRecognization":
                if (in != null) {
                    robot.recognizeState = in.optInt("state", robot.recognizeState);
                    JSONArray items = in.optJSONArray("items");
                    for (int i = 0; items != null && i < items.length(); i++) {
                        robot.recognizeItems.put(items.getJSONObject(i).optInt("type"), items.getJSONObject(i).optInt("state"));
                    }
                }
                break;
            case "getDusterRemind":
                data = new JSONObject().put("enable", robot.dusterRemind).put("period", robot.dusterPeriod);
                break;
            case "setDusterRemind":
                if (in != null) {
                    robot.dusterRemind = in.optInt("enable", robot.dusterRemind);
                    robot.dusterPeriod = in.optInt("period", robot.dusterPeriod);
                }
                break;
            case "getLiveState":
                data = new JSONObject().put("profile", robot.liveProfile);
                break;
            case "setLiveState":
                robot.liveProfile = in == null ? robot.liveProfile : in.optInt("profile", robot.liveProfile);
                break;
            case "getLiveLaunchPwdState":
                data = new JSONObject().put("state", robot.livePwdOn).put("hasPwd", robot.livePwd.isEmpty() ? 0 : 1);
                break;
            case "setLiveLaunchPwdState":
                // switching the password off takes the password
                if (in != null && in.optString("pwd").length() > 0 && !robot.livePwd.equals(in.optString("pwd"))) {
                    return reply(robot, "30011", "wrong password", null);
                }
                robot.livePwdOn = in == null ? robot.livePwdOn : in.optInt("state", robot.livePwdOn);
                break;
            case "setLiveLaunchPwd": {
                String action = in == null ? "" : in.optString("action");
                if (("verify".equals(action) && !robot.livePwd.equals(in.optString("pwd")))
                        || ("mod".equals(action) && !robot.livePwd.equals(in.optString("oldPwd")))) {
                    return reply(robot, "30011", "wrong password", null);
                }
                if (!"verify".equals(action)) {
                    robot.livePwd = in == null ? "" : in.optString("pwd");
                    robot.livePwdOn = 1;
                }
                break;
            }
            case "resetLiveLaunchPwd":
                robot.livePwd = "";
                robot.livePwdOn = 0;
                data = new JSONObject().put("state", 0).put("hasPwd", 0);
                break;
            case "getMajorMap": {
                StringBuilder crcs = new StringBuilder();
                for (int i = 0; i < MAP_PIECES * MAP_PIECES; i++) {
                    CRC32 crc = new CRC32();
                    crc.update(piece(robot, i));
                    crcs.append(i == 0 ? "" : ",").append(crc.getValue());
                }
                data = new JSONObject().put("mid", MAP_ID).put("type", in == null ? "ol" : in.optString("type", "ol"))
                        .put("pieceWidth", PIECE).put("pieceHeight", PIECE).put("cellWidth", MAP_PIECES)
                        .put("cellHeight", MAP_PIECES).put("pixel", 50).put("value", crcs.toString());
                break;
            }
            case "getMinorMap": {
                int index = in == null ? -1 : in.optInt("pieceIndex", -1);
                if (index < 0 || index >= MAP_PIECES * MAP_PIECES) {
                    return reply(robot, "400", "no piece " + index, null);
                }
                data = new JSONObject().put("mid", MAP_ID).put("type", in.optString("type", "ol"))
                        .put("pieceIndex", index).put("pieceValue", encode(piece(robot, index)));
                break;
            }
            case "playSound":
                robot.soundsPlayed++;
                break;
            case "getBindToken":
                // the camera on the Ali cloud: its product key is the robot's class, its device name the did
                data = new JSONObject().put("productKey", robot.cls).put("deviceName", robot.did);
                break;
            case "move":
                robot.lastMove = in == null ? null : in.optString("act");
                break;
            default:
                return reply(robot, "404", "unknown command " + name, null);
        }
        return reply(robot, "0", "ok", data);
    }

    static JSONObject cleanInfo(RobotStandIn robot) throws JSONException {
        JSONObject info = new JSONObject().put("trigger", "app");
        if ("Going".equals(robot.chargeType)) {
            return info.put("state", "goCharging");
        }
        if ("h".equals(robot.cleanStatus)) {
            return info.put("state", "idle");
        }
        return info.put("state", "clean").put("cleanState", new JSONObject().put("type", robot.cleanType)
                .put("content", robot.cleanContent).put("motionState", "p".equals(robot.cleanStatus) ? "pause" : "working"));
    }

    /** Whether the robot keeps a map per floor (multi-map): enable 1/0, off until switched on. */
    static JSONObject multiMapState(RobotStandIn robot) throws JSONException {
        return new JSONObject().put("enable", "1".equals(robot.switches.get("multiMap")) ? 1 : 0);
    }

    /** The robot's maps (multi-map on or off): its one map, saved and in use, built unless cleared. */
    static JSONObject cachedMapInfo(RobotStandIn robot) throws JSONException {
        JSONObject map = new JSONObject().put("mid", MAP_ID).put("name", "").put("status", 1).put("using", 1)
                .put("built", "none".equals(robot.mapState) ? 0 : 1);
        return multiMapState(robot).put("info", new JSONArray().put(map));
    }

    /** The totals of the cleans the robot logged: area, time (s) and count. */
    static JSONObject totalStats(RobotStandIn robot) throws JSONException {
        long[] sum = RobotStandIn.totals(robot.cleanLogs);
        return new JSONObject().put("area", sum[0]).put("time", sum[1]).put("count", robot.cleanLogs.size());
    }

    /** The voice: on unless silent, the voice the robot has, its languages and the last package download. */
    static JSONObject voice(RobotStandIn robot) throws JSONException {
        int status = java.util.Arrays.asList("downloading", "success", "fail").indexOf(robot.voiceDownStatus);
        String type = robot.language;
        return new JSONObject().put("enable", "1".equals(robot.switches.get("s")) ? 0 : 1).put("vid", robot.voiceId)
                .put("type", type).put("languages", String.join(",", robot.voiceLanguages))
                .put("downloads", new JSONArray().put(new JSONObject().put("vid", robot.voiceId).put("type", type)
                        .put("status", status < 0 ? "idle" : new String[]{"dl", "dld", "error"}[status])
                        .put("progress", robot.voiceDownProgress)));
    }

    /** Piece i: floor with a wall along its first row; the last piece is still unknown, and all once the map is cleared. */
    static byte[] piece(RobotStandIn robot, int index) {
        byte[] cells = new byte[PIECE * PIECE];
        if (index == MAP_PIECES * MAP_PIECES - 1 || "none".equals(robot.mapState)) {
            return cells;
        }
        for (int i = 0; i < cells.length; i++) {
            cells[i] = (byte) (i < PIECE ? 2 : 1);
        }
        return cells;
    }

    private static String encode(byte[] data) {
        try {
            Encoder encoder = new Encoder();
            encoder.setDictionarySize(1 << 18);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            encoder.writeCoderProperties(out);
            for (int i = 0; i < 4; i++) {
                out.write((data.length >>> (8 * i)) & 0xff);
            }
            encoder.code(new ByteArrayInputStream(data), out, -1, -1, null);
            return Base64.getEncoder().encodeToString(out.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int speedIndex(String speed) {
        for (int i = 0; i < SPEEDS.length; i++) {
            if (SPEEDS[i].equals(speed)) {
                return i;
            }
        }
        return 1;
    }

    private static String hhmm(int hour, int minute) {
        return String.format("%02d:%02d", hour, minute);
    }

    /** Starts, pauses or stops cleaning as {"act","type"} asks; false when the battery is too low to start. */
    static boolean clean(RobotStandIn robot, JSONObject in) {
        String act = in.optString("act");
        if (robot.battery < 15 && "start".equals(act)) {
            return false;
        }
        if (in.has("type")) {
            robot.cleanType = in.optString("type");
        }
        if ("start".equals(act)) {
            robot.cleanContent = in.optString("content");
        }
        robot.cleanStatus = "start".equals(act) || "resume".equals(act) ? "s" : "pause".equals(act) ? "p" : "h";
        if ("s".equals(robot.cleanStatus)) {
            robot.chargeType = "Idle";
        }
        return true;
    }

    private static String reply(RobotStandIn robot, String code, String msg, Object data) throws JSONException {
        JSONObject body = new JSONObject().put("code", code).put("msg", msg);
        if (data != null) {
            body.put("data", data);
        }
        return new JSONObject().put("header", new JSONObject().put("fwVer", robot.firmware)
                .put("ts", String.valueOf(System.currentTimeMillis()))).put("body", body).toString();
    }
}
