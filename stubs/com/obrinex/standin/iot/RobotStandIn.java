package com.obrinex.standin.iot;

/*
 * Stand-in for a cleaning robot (the device itself cannot be had): it keeps the state the app's
 * commands change (cleaning, charging, schedules, switches, consumables, voice, ...) and answers
 * each command in the robot's ctl protocol (XML), or in JSON for the module's commands.
 */

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class RobotStandIn {
    public final String did;
    public final String cls;
    public final String resource;

    public int battery = 100;
    public String chargeType = "SlotCharging";
    public String cleanType = "auto";
    public String cleanSpeed = "standard";
    public String cleanStatus = "h";
    public int volume = 80;
    public int waterLevel = 2;
    public boolean waterBox = true;
    public String errors = "100";
    public String firmware = "1.0.0";
    public String language = "en";
    public int blockStartHour = 22;
    public int blockStartMinute;
    public int blockEndHour = 8;
    public int blockEndMinute;
    public long time;
    public int timeZone;
    public int tzMinutes;
    public String lastMove;
    public int soundsPlayed;
    public final Map<String, String> switches = new HashMap<>();
    public final Map<String, int[]> lifespans = new LinkedHashMap<>();
    /**
     * Schedules by name, each as its "s" element's XML.
     */
    public final Map<String, String> schedules = new LinkedHashMap<>();
    /**
     * Commands in the order they came (td).
     */
    public final List<String> received = new ArrayList<>();

    public RobotStandIn(String did, String cls, String resource) {
        this.did = did;
        this.cls = cls;
        this.resource = resource;
        lifespans.put("Brush", new int[]{80, 100});
        lifespans.put("SideBrush", new int[]{60, 100});
        lifespans.put("DustCaseHeap", new int[]{90, 100});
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
                return ok("><charge type='" + chargeType + "'/></ctl>");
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
                String act = c.getAttribute("act");
                cleanStatus = "s".equals(act) || "r".equals(act) ? "s" : "p".equals(act) ? "p" : "h";
                if ("s".equals(cleanStatus)) {
                    chargeType = "Idle";
                }
                return ok("/>");
            case "GetCleanState":
                return ok("><clean type='" + cleanType + "' speed='" + cleanSpeed + "' st='" + cleanStatus + "'/></ctl>");
            case "GetCleanSum":
                return ok(" a='120' l='7200' c='3'/>");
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
            case "GetWaterBoxInfo":
                return ok(" on='" + (waterBox ? 1 : 0) + "'/>");
            case "GetVersion":
                return ok("><ver name='" + ctl.getAttribute("name") + "'>" + firmware + "</ver></ctl>");
            case "GetActiveLanguage":
                return ok(" l='" + language + "'/>");
            case "SetActiveLanguage":
                language = ctl.getAttribute("l");
                return ok("/>");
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
            case "Move":
                lastMove = c == null ? null : c.getAttribute("action");
                return ok("/>");
            default:
                return fail(404, "unknown command");
        }
    }

    /**
     * Answers one JSON command of the robot's module.
     */
    public synchronized String handleJson(String td, JSONObject payload) {
        received.add(td);
        JSONObject answer = new JSONObject();
        try {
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
     * The report the robot pushes when its battery changes, as a ctl.
     */
    public synchronized String batteryReport() {
        return "<ctl><battery power='" + battery + "'/></ctl>";
    }
}
