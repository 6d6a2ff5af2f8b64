// Stand-in for a server or device that cannot be had here, on 127.0.0.1.
package com.obrinex.standin.iot;

/*
 * Stand-in for the Ali thing model of the robots on that protocol (DX_5, DX_65, DJ_65; the device
 * itself cannot be had), answered from the state a RobotStandIn keeps. getProperties: each
 * property as {"value":..} (objects as JSON text); setProperties: {"items":{"Name":"json"}} sets
 * them (the ones the robot has no state of are kept as sent); invokeService "Act" cleans, sends to
 * charge, plays a sound or starts a firmware update, "SetInfo" setVoice and setSched, "Reset"
 * resetLifeSpan and clearMap do what the JSON robot's commands of those names do
 * ({"args":{"type","content"}}); after either, MqttStandIn pushes the properties as
 * {"items":..} on the td "properties". "GetMapData" getTotalStats and getMapState are answered as
 * the robot does, by an "OnMapData" event on the td "events" ({"identifier","value":{"type",
 * "content","msgid"}}) with the totals of its logged cleans or its map state; the property "Stats" is its last clean. Answers:
 * {"code":200,"data":..}, another code with "message" on refusal.
 */

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

final class AliThingRobot {
    private static final String KEPT = "thing/";

    private AliThingRobot() {
    }

    static boolean isThing(String name) {
        return "getProperties".equals(name) || "setProperties".equals(name) || "invokeService".equals(name);
    }

    static String answer(RobotStandIn robot, String name, JSONObject payload) throws JSONException {
        switch (name) {
            case "getProperties":
                return reply(200, properties(robot));
            case "setProperties": {
                JSONObject items = payload.optJSONObject("items");
                for (Iterator<String> keys = items == null ? null : items.keys(); keys != null && keys.hasNext(); ) {
                    String key = keys.next();
                    set(robot, key, new JSONObject(items.getString(key)));
                }
                return reply(200, new JSONObject());
            }
            default: {
                JSONObject args = payload.optJSONObject("args");
                if (!payload.optString("identifier").matches("Act|SetInfo|GetMapData|Reset") || args == null) {
                    return reply(404, "unknown service " + payload.optString("identifier"));
                }
                String content = args.optString("content");
                return act(robot, args.optString("type"), content.isEmpty() ? new JSONObject() : new JSONObject(content));
            }
        }
    }

    private static String act(RobotStandIn robot, String type, JSONObject in) throws JSONException {
        switch (type) {
            case "clean":
                if (!EcoJsonRobot.clean(robot, in)) {
                    return reply(30001, "battery low");
                }
                break;
            case "charge":
                if ("SlotCharging".equals(robot.chargeType)) {
                    return reply(30007, "already charging");
                }
                robot.chargeType = "go".equals(in.optString("act")) ? "Going" : "Idle";
                robot.cleanStatus = "h";
                break;
            case "playSound":
                robot.soundsPlayed++;
                break;
            case "getTotalStats":
            case "getMapState":
                // the totals and the map state come in the event (see event)
                break;
            case "setVoice":
            case "setSched":
            case "resetLifeSpan":
            case "clearMap":
            case "ota": {
                JSONObject body = eco(robot, type, in);
                if (!"0".equals(body.getString("code"))) {
                    return reply(Integer.parseInt(body.getString("code")), body.getString("msg"));
                }
                break;
            }
            default:
                return reply(404, "unknown act " + type);
        }
        return reply(200, new JSONObject());
    }

    /** The JSON robot's answer body ({"code","msg","data"}) to the command type with data in: the same robot, the same state. */
    private static JSONObject eco(RobotStandIn robot, String type, JSONObject in) throws JSONException {
        return new JSONObject(EcoJsonRobot.answer(robot, type, new JSONObject().put("body", new JSONObject().put("data", in)))).getJSONObject("body");
    }

    /** The event the robot sends after an invokeService (payload), or null. */
    static JSONObject event(RobotStandIn robot, JSONObject payload) throws JSONException {
        JSONObject args = payload.optJSONObject("args");
        String type = args == null ? "" : args.optString("type");
        if (!"GetMapData".equals(payload.optString("identifier")) || !type.matches("getTotalStats|getMapState")) {
            return null;
        }
        JSONObject content = "getMapState".equals(type) ? new JSONObject().put("state", robot.mapState) : EcoJsonRobot.totalStats(robot);
        return new JSONObject().put("identifier", "OnMapData").put("value", new JSONObject().put("type", type)
                .put("content", content.toString()).put("msgid", args.optString("msgid")));
    }

    private static void set(RobotStandIn robot, String key, JSONObject in) {
        switch (key) {
            case "Speed": {
                int speed = in.optInt("speed");
                robot.cleanSpeed = speed == 1 ? "strong" : speed == 1000 ? "silent" : "standard";
                break;
            }
            case "WaterInfo":
                robot.waterLevel = in.optInt("amount", robot.waterLevel);
                break;
            case "Block": {
                // the switch and the times come alone: what is not sent is kept
                robot.switches.put("block", String.valueOf(in.optInt("enable", "1".equals(robot.switches.get("block")) ? 1 : 0)));
                String[] start = in.optString("start", robot.blockStartHour + ":" + robot.blockStartMinute).split(":");
                String[] end = in.optString("end", robot.blockEndHour + ":" + robot.blockEndMinute).split(":");
                robot.blockStartHour = Integer.parseInt(start[0]);
                robot.blockStartMinute = Integer.parseInt(start[1]);
                robot.blockEndHour = Integer.parseInt(end[0]);
                robot.blockEndMinute = Integer.parseInt(end[1]);
                break;
            }
            case "BreakPoint":
                robot.switches.put("breakpoint", String.valueOf(in.optInt("enable")));
                break;
            case "MultiMapState":
                robot.switches.put("multiMap", String.valueOf(in.optInt("enable")));
                break;
            case "Ota":
                robot.switches.put("otaAuto", String.valueOf(in.optInt("autoSwitch")));
                break;
            default:
                robot.switches.put(KEPT + key, in.toString());
        }
    }

    static JSONObject properties(RobotStandIn robot) throws JSONException {
        // schedules are kept as the JSON robot keeps them, the app's Sched; the property lists them short
        JSONArray scheds = new JSONArray();
        for (String kept : robot.schedules.values()) {
            JSONObject sched = new JSONObject(kept);
            JSONObject content = sched.optJSONObject("content");
            String clean = content == null ? "" : content.optString("jsonStr");
            scheds.put(new JSONObject().put("e", sched.optInt("enable")).put("r", sched.optString("repeat")).put("h", sched.optInt("hour"))
                    .put("m", sched.optInt("minute")).put("tr", sched.optString("trigger")).put("s", sched.optString("sid"))
                    .put("ty", clean.isEmpty() ? "" : new JSONObject(clean).optString("type")));
        }
        JSONObject data = new JSONObject()
                .put("BatteryState", value(robot.battery))
                .put("LowBattery", value(robot.battery < 15 ? 1 : 0))
                .put("ChargingState", value("SlotCharging".equals(robot.chargeType) ? 1 : 0))
                .put("CleanInfo", value(EcoJsonRobot.cleanInfo(robot).toString()))
                .put("Speed", value(new JSONObject().put("speed", "strong".equals(robot.cleanSpeed) ? 1
                        : "silent".equals(robot.cleanSpeed) ? 1000 : 0).toString()))
                .put("WaterInfo", value(new JSONObject().put("enable", robot.waterBox ? 1 : 0).put("amount", robot.waterLevel).toString()))
                .put("Block", value(new JSONObject().put("enable", "1".equals(robot.switches.get("block")) ? 1 : 0)
                        .put("start", String.format("%02d:%02d", robot.blockStartHour, robot.blockStartMinute))
                        .put("end", String.format("%02d:%02d", robot.blockEndHour, robot.blockEndMinute)).toString()))
                .put("BreakPoint", value(new JSONObject().put("enable", "1".equals(robot.switches.get("breakpoint")) ? 1 : 0).toString()))
                .put("LifeSpan", value(eco(robot, "getLifeSpan", null).get("data").toString()))
                .put("Sched", value(scheds.toString()))
                .put("Ota", value(eco(robot, "getOta", null).getJSONObject("data").put("cver", robot.firmware).toString()))
                .put("NetInfo", value(new JSONObject().put("ssid", "home").put("ip", "192.168.1.20").put("rssi", -50)
                        .put("macID", "00:11:22:33:44:55").toString()))
                .put("MultiMapState", value(EcoJsonRobot.multiMapState(robot).toString()))
                .put("Voice", value(EcoJsonRobot.voice(robot).toString()));
        if (!robot.cleanLogs.isEmpty()) {
            String[] last = robot.cleanLogs.get(robot.cleanLogs.size() - 1);
            data.put("Stats", value(new JSONObject().put("area", Integer.parseInt(last[0])).put("start", last[1])
                    .put("time", Integer.parseInt(last[2])).put("res", robot.resource).toString()));
        }
        for (Map.Entry<String, String> kept : robot.switches.entrySet()) {
            if (kept.getKey().startsWith(KEPT)) {
                data.put(kept.getKey().substring(KEPT.length()), value(kept.getValue()));
            }
        }
        return data;
    }

    private static JSONObject value(Object value) throws JSONException {
        return new JSONObject().put("value", value).put("time", System.currentTimeMillis());
    }

    private static String reply(int code, Object data) throws JSONException {
        JSONObject answer = new JSONObject().put("code", code);
        return (code == 200 ? answer.put("data", data) : answer.put("message", data)).toString();
    }
}
