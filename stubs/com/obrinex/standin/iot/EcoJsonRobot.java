// Stand-in for a server or device that cannot be had here, on 127.0.0.1.
package com.obrinex.standin.iot;

/*
 * Stand-in for the JSON ("ECO") protocol of the newer robots (the device itself cannot be had):
 * it answers the commands of robotdata.ecoprotocol.EcoProtocolApi from the state a RobotStandIn
 * keeps (battery, cleaning, charging, suction, water, do-not-disturb, resume, volume,
 * consumables, and a small map of 2 x 2 pieces) and changes that state the way the commands ask.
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
    private static final String[] SPEEDS = {"quiet", "standard", "strong", "max"};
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
                String act = in.optString("act");
                if (robot.battery < 15 && "start".equals(act)) {
                    return reply(robot, "30001", "battery low", null);
                }
                if (in.has("type")) {
                    robot.cleanType = in.optString("type");
                }
                robot.cleanStatus = "start".equals(act) || "resume".equals(act) ? "s" : "pause".equals(act) ? "p" : "h";
                if ("s".equals(robot.cleanStatus)) {
                    robot.chargeType = "Idle";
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
                data = new JSONObject().put("speed", speedIndex(robot.cleanSpeed));
                break;
            case "setSpeed":
                int speed = in == null ? 1 : in.optInt("speed", 1);
                robot.cleanSpeed = SPEEDS[Math.max(0, Math.min(SPEEDS.length - 1, speed))];
                break;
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
                robot.volume = (in == null ? 0 : in.optInt("volume")) * 10;
                break;
            case "getLifeSpan":
                JSONArray spans = new JSONArray();
                for (Map.Entry<String, int[]> span : robot.lifespans.entrySet()) {
                    spans.put(new JSONObject().put("type", span.getKey()).put("left", span.getValue()[0])
                            .put("total", span.getValue()[1]));
                }
                data = spans;
                break;
            case "getMajorMap": {
                StringBuilder crcs = new StringBuilder();
                for (int i = 0; i < MAP_PIECES * MAP_PIECES; i++) {
                    CRC32 crc = new CRC32();
                    crc.update(piece(i));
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
                        .put("pieceIndex", index).put("pieceValue", encode(piece(index)));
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
                .put("motionState", "p".equals(robot.cleanStatus) ? "pause" : "working"));
    }

    /** Piece i: floor with a wall along its first row; the last piece is still unknown. */
    static byte[] piece(int index) {
        byte[] cells = new byte[PIECE * PIECE];
        if (index == MAP_PIECES * MAP_PIECES - 1) {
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

    private static String reply(RobotStandIn robot, String code, String msg, Object data) throws JSONException {
        JSONObject body = new JSONObject().put("code", code).put("msg", msg);
        if (data != null) {
            body.put("data", data);
        }
        return new JSONObject().put("header", new JSONObject().put("fwVer", robot.firmware)
                .put("ts", String.valueOf(System.currentTimeMillis()))).put("body", body).toString();
    }
}
