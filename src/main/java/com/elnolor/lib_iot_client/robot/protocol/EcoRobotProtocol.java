package com.elnolor.lib_iot_client.robot.protocol;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.elnolor.lib_iot_client.DeviceListener;
import com.elnolor.lib_iot_client.IIOTDevice;
import com.elnolor.lib_iot_client.SendCtlListener;
import com.elnolor.lib_iot_client.robot.ActiveLanguage;
import com.obrinex.robot.atmobot.iot.AppWorkMode;
import com.elnolor.lib_iot_client.robot.Area;
import com.elnolor.lib_iot_client.robot.BlockTime;
import com.obrinex.robot.atmobot.iot.ChargeGoingReason;
import com.elnolor.lib_iot_client.robot.ChargeSt;
import com.obrinex.robot.atmobot.iot.ChargeState;
import com.obrinex.robot.atmobot.iot.CleanAction;
import com.elnolor.lib_iot_client.robot.CleanCommond;
import com.obrinex.robot.atmobot.iot.CleanMode;
import com.obrinex.robot.atmobot.iot.CleanSpeed;
import com.obrinex.robot.atmobot.iot.CleanStartReason;
import com.elnolor.lib_iot_client.robot.CleanState;
import com.elnolor.lib_iot_client.robot.CleanStatistics;
import com.obrinex.robot.atmobot.iot.CleanStatus;
import com.obrinex.robot.atmobot.iot.CleanStopReason;
import com.elnolor.lib_iot_client.robot.CleanSum;
import com.obrinex.robot.atmobot.iot.CleanType;
import com.elnolor.lib_iot_client.robot.ComponentLifespan;
import com.obrinex.robot.atmobot.iot.ComponentType;
import com.obrinex.robot.atmobot.iot.Day;
import com.obrinex.robot.atmobot.iot.DeviceErr;
import com.elnolor.lib_iot_client.robot.DeviceLanguageConfig;
import com.elnolor.lib_iot_client.robot.DeviceLog;
import com.elnolor.lib_iot_client.robot.DevicePosition;
import com.elnolor.lib_iot_client.robot.DeviceTime;
import com.obrinex.robot.atmobot.iot.DownAct;
import com.elnolor.lib_iot_client.robot.EcoAllRobotListener;
import com.elnolor.lib_iot_client.robot.EcoRobotListener;
import com.elnolor.lib_iot_client.robot.EcoRobotResponseListener;
import com.obrinex.robot.atmobot.iot.EventType;
import com.elnolor.lib_iot_client.robot.Language;
import com.obrinex.robot.atmobot.iot.LogEvent;
import com.obrinex.robot.atmobot.iot.MapBuildInfo;
import com.elnolor.lib_iot_client.robot.MapBuildState;
import com.obrinex.robot.atmobot.iot.MapBuildStatus;
import com.elnolor.lib_iot_client.robot.MapDetails;
import com.elnolor.lib_iot_client.robot.MapM;
import com.elnolor.lib_iot_client.robot.MapSet;
import com.obrinex.robot.atmobot.iot.MapSetType;
import com.obrinex.robot.atmobot.iot.MapType;
import com.obrinex.robot.atmobot.iot.MoveAction;
import com.elnolor.lib_iot_client.robot.Position;
import com.obrinex.robot.atmobot.iot.PowerOffReason;
import com.obrinex.robot.atmobot.iot.Progress;
import com.obrinex.robot.atmobot.iot.SchedSource;
import com.obrinex.robot.atmobot.iot.Schedule;
import com.obrinex.robot.atmobot.iot.SwitchType;
import com.obrinex.robot.atmobot.iot.TraceInfo;
import com.obrinex.robot.atmobot.iot.TracePoint;
import com.obrinex.robot.atmobot.iot.UpdateStatus;
import com.obrinex.robot.atmobot.iot.UpgradeStatus;
import com.elnolor.lib_iot_client.util.DataParseUtil;
import com.elnolor.lib_iot_client.util.DomUtils;
import com.elnolor.lib_iot_client.util.ErrCode;
import com.elnolor.lib_iot_client.util.RandomUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The robots' XML control protocol: each command is a ctl element (td names it) sent to the
 * device; its answer is a ctl with ret="ok" (or errno/error) carrying the values. Pushed reports
 * are ctls named by td and go to the listener set with SetListener. The *Sim methods answer the
 * demo values the drivers show in demo mode, without the robot.
 */
public class EcoRobotProtocol {
    protected static final long TIMEOUT_MS = 15 * 1000;

    protected final IIOTDevice device;
    protected final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    protected interface Parser<T> {
        T parse(Element ctl) throws Exception;
    }

    public EcoRobotProtocol(IIOTDevice device, Context context) {
        this.device = device;
        this.context = context;
    }

    // ---------------------------------------------------------------- building and sending

    protected static DomUtils dom() {
        return DomUtils.getInstance();
    }

    /**
     * A ctl element named td with the given attribute name/value pairs and a fresh id.
     */
    protected Element ctl(String td, String... attrs) {
        Document doc = dom().getDocument();
        Element ctl = doc.createElement("ctl");
        ctl.setAttribute("td", td);
        ctl.setAttribute("id", RandomUtil.getReq_Resp_Id());
        setAttrs(ctl, attrs);
        return ctl;
    }

    protected static Element child(Element parent, String name, String... attrs) {
        Element child = parent.getOwnerDocument().createElement(name);
        setAttrs(child, attrs);
        parent.appendChild(child);
        return child;
    }

    private static void setAttrs(Element e, String... attrs) {
        for (int i = 0; i + 1 < attrs.length; i += 2) {
            if (attrs[i + 1] != null) {
                e.setAttribute(attrs[i], attrs[i + 1]);
            }
        }
    }

    protected static String attr(Node node, String name) {
        String value = dom().getNodeAttribute(node, name);
        return value == null ? "" : value;
    }

    protected static int intAttr(Node node, String name) {
        String value = attr(node, name);
        return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value);
    }

    protected static long longAttr(Node node, String name) {
        String value = attr(node, name);
        return TextUtils.isEmpty(value) ? 0L : Long.parseLong(value);
    }

    /**
     * The element children of a node (text between them skipped).
     */
    protected static List<Element> children(Node node) {
        List<Element> list = new ArrayList<>();
        NodeList nodes = node.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i) instanceof Element) {
                list.add((Element) nodes.item(i));
            }
        }
        return list;
    }

    protected static Element firstChild(Node node) {
        List<Element> list = children(node);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Sends the ctl; a "ret" other than "ok" goes to onErr with the answer's errno (comErr when it
     * has none), otherwise the parsed answer to onResult. A parse failure is jsonDataErr.
     */
    protected <T> void request(Element ctl, final EcoRobotResponseListener<T> listener, final Parser<T> parser) {
        device.SendCtlWithCb(ctl, "", "", TIMEOUT_MS, 0, new SendCtlListener() {
            @Override
            public void onReceiveCtl(Element answer) {
                if (listener == null) {
                    return;
                }
                if (answer == null) {
                    listener.onErr(ErrCode.resultDataErr, "no answer");
                    return;
                }
                String ret = attr(answer, "ret");
                if (!TextUtils.isEmpty(ret) && !"ok".equals(ret)) {
                    String errno = attr(answer, "errno");
                    listener.onErr(TextUtils.isEmpty(errno) ? ErrCode.comErr : Integer.parseInt(errno),
                            TextUtils.isEmpty(attr(answer, "error")) ? "fail" : attr(answer, "error"));
                    return;
                }
                T result;
                try {
                    result = parser.parse(answer);
                } catch (Exception e) {
                    listener.onErr(ErrCode.jsonDataErr, e.getMessage());
                    return;
                }
                listener.onResult(result);
            }

            @Override
            public void onErr(int errCode, String errMsg) {
                if (listener != null) {
                    listener.onErr(errCode, errMsg);
                }
            }
        });
    }

    /**
     * A command whose answer carries nothing but ret: onResult("") when it is "ok".
     */
    protected void command(Element ctl, EcoRobotResponseListener<Object> listener) {
        request(ctl, listener, new Parser<Object>() {
            @Override
            public Object parse(Element answer) {
                return "";
            }
        });
    }

    /**
     * Answers a demo value on the main thread, as a robot's answer would come.
     */
    protected <T> void demo(final EcoRobotResponseListener<T> listener, final T value) {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(value);
            }
        });
    }

    // ---------------------------------------------------------------- value forms

    protected static String points(Position[] positions) {
        if (positions == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Position p : positions) {
            if (sb.length() > 0) {
                sb.append(";");
            }
            sb.append(fmt(p.x)).append(",").append(fmt(p.y));
        }
        return sb.toString();
    }

    protected static String fmt(float v) {
        return v == (int) v ? String.valueOf((int) v) : String.valueOf(v);
    }

    protected static String join(int[] values) {
        if (values == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int v : values) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(v);
        }
        return sb.toString();
    }

    protected static int[] ints(String list) {
        if (TextUtils.isEmpty(list)) {
            return null;
        }
        String[] parts = list.split(",");
        List<Integer> values = new ArrayList<>();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part.trim())) {
                values.add(Integer.parseInt(part.trim()));
            }
        }
        int[] out = new int[values.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = values.get(i);
        }
        return out;
    }

    /**
     * "x,y" (any extra values ignored) as a Position; null for empty.
     */
    protected static Position position(String p) {
        if (TextUtils.isEmpty(p)) {
            return null;
        }
        String[] xy = p.split("[,;]");
        return new Position(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
    }

    protected static ArrayList<DeviceErr> errs(String list) {
        ArrayList<DeviceErr> errs = new ArrayList<>();
        if (!TextUtils.isEmpty(list)) {
            for (String code : list.split(",")) {
                DeviceErr err = DeviceErr.getEnum(code.trim());
                if (err != null) {
                    errs.add(err);
                }
            }
        }
        return errs;
    }

    protected static CleanState cleanState(Element clean) {
        CleanState state = new CleanState();
        if (clean == null) {
            return state;
        }
        CleanType type = CleanType.getEnum(attr(clean, "type"));
        state.type = type == null ? CleanType.UNKNOWN : type;
        CleanStatus status = CleanStatus.getEnum(attr(clean, "st"));
        state.status = status == null ? CleanStatus.UNKNOW : status;
        state.speed = CleanSpeed.getEnum(attr(clean, "speed"));
        state.mids = ints(attr(clean, "mid"));
        state.point = position(attr(clean, "p"));
        state.areaSize = intAttr(clean, "a");
        state.time = longAttr(clean, "l");
        state.startTime = longAttr(clean, "sts");
        if (state.status == CleanStatus.HALTED) {
            state.stopReason = CleanStopReason.getEnum(attr(clean, "rsn"));
        } else if (state.status == CleanStatus.CLEANNING) {
            state.startReason = CleanStartReason.getEnum(attr(clean, "rsn"));
        }
        return state;
    }

    protected static CleanStatistics cleanStatistics(Element node) {
        CleanStatistics statistics = new CleanStatistics();
        statistics.cleanedArea = intAttr(node, "a");
        statistics.startCleanTimestamp = longAttr(node, "s");
        statistics.lastTime = longAttr(node, "l");
        statistics.cleanType = CleanType.getEnum(attr(node, "t"));
        return statistics;
    }

    protected static Schedule schedule(Element s) {
        Schedule schedule = new Schedule();
        schedule.name = attr(s, "n");
        schedule.on = "1".equals(attr(s, "o"));
        schedule.hour = intAttr(s, "h");
        schedule.minute = intAttr(s, "m");
        schedule.repeat = Day.parseWeeks(attr(s, "r"));
        schedule.schedSource = SchedSource.getEnum(attr(s, "f"));
        Element ctl = firstChild(s);
        if (ctl != null) {
            schedule.td = attr(ctl, "td");
            Element what = firstChild(ctl);
            if (what != null) {
                schedule.type = CleanType.getEnum(attr(what, "type"));
                schedule.speed = CleanSpeed.getEnum(attr(what, "speed"));
                schedule.mids = ints(attr(what, "mid"));
            }
        }
        return schedule;
    }

    protected Element schedElement(Element parent, Schedule schedule, String name) {
        Element s = child(parent, "s",
                "n", name,
                "o", schedule.on ? "1" : "0",
                "h", String.valueOf(schedule.hour),
                "m", String.valueOf(schedule.minute),
                "r", Day.getWeekStr(schedule.repeat),
                "f", schedule.schedSource == null ? SchedSource.SCHEDULE_FROM_APP.getValue() : schedule.schedSource.getValue());
        Element ctl = child(s, "ctl", "td", TextUtils.isEmpty(schedule.td) ? "Clean" : schedule.td);
        child(ctl, "clean",
                "type", schedule.type == null ? CleanType.AUTO.getValue() : schedule.type.getValue(),
                "speed", schedule.speed == null ? null : schedule.speed.getValue(),
                "mid", join(schedule.mids));
        return s;
    }

    // ---------------------------------------------------------------- pushed reports

    /**
     * Registers for the robot's pushed ctls; each is parsed by parseCtl into the listener, and
     * the robot's going on or off line is told too.
     */
    public void SetListener(final EcoRobotListener listener) {
        device.SetListener(new DeviceListener() {
            @Override
            public void onRecevieCtl(Element ctl) {
                parseCtl(ctl, listener);
            }

            @Override
            public void onLine() {
                if (listener != null) {
                    listener.onLine();
                }
            }

            @Override
            public void offLine() {
                if (listener != null) {
                    listener.offLine();
                }
            }
        });
    }

    /**
     * Turns one pushed ctl into the listener's event; a ctl of no known td is handed on raw.
     */
    public void parseCtl(Element ctl, EcoRobotListener listener) {
        if (ctl == null || listener == null) {
            return;
        }
        String td = attr(ctl, "td");
        try {
            if ("BatteryInfo".equals(td)) {
                Element battery = firstChild(ctl);
                listener.onBatteryInfo(attr(battery != null ? battery : ctl, "power"));
            } else if ("PowerOff".equals(td)) {
                listener.onPowerOff(attr(ctl, "i"), PowerOffReason.getEnum(attr(ctl, "r")));
            } else if ("ChargeState".equals(td)) {
                Element charge = firstChild(ctl);
                if (charge == null) {
                    return;
                }
                ChargeState state = ChargeState.getEnum(attr(charge, "type"));
                ChargeGoingReason reason = ChargeGoingReason.getEnum(attr(charge, "r"));
                listener.onChargeState(state, reason);
                if (state == ChargeState.GOING && !TextUtils.isEmpty(attr(charge, "h"))) {
                    listener.onChargeGoingFail("1".equals(attr(charge, "h")));
                }
                if (listener instanceof EcoAllRobotListener) {
                    ChargeSt chargeSt = new ChargeSt();
                    chargeSt.chargeState = state;
                    chargeSt.chargeGoingReason = reason;
                    chargeSt.isContinueClean = "1".equals(attr(charge, "s"));
                    chargeSt.isNeedHelp = "1".equals(attr(charge, "h"));
                    ((EcoAllRobotListener) listener).onChargeState(chargeSt);
                }
            } else if ("LifeSpan".equals(td)) {
                ComponentLifespan lifespan = new ComponentLifespan();
                lifespan.type = ComponentType.getEnum(attr(ctl, "type"));
                lifespan.left = intAttr(ctl, "left");
                lifespan.total = intAttr(ctl, "total");
                listener.onLifeSpan(lifespan);
            } else if ("CleanReport".equals(td)) {
                listener.onCleanReport(cleanState(firstChild(ctl)));
            } else if ("Sched".equals(td)) {
                ArrayList<Schedule> schedules = new ArrayList<>();
                for (Element s : children(ctl)) {
                    schedules.add(schedule(s));
                }
                listener.onSched(schedules);
            } else if ("error".equals(td) || "errors".equals(td)) {
                String list = attr(ctl, "error".equals(td) ? "errs" : "new");
                if (!TextUtils.isEmpty(list)) {
                    listener.onErr(errs(list));
                } else if (!TextUtils.isEmpty(attr(ctl, "errno"))) {
                    listener.onActionError(intAttr(ctl, "errno"), attr(ctl, "action"), attr(ctl, "error"));
                } else {
                    listener.onErr(null);
                }
            } else if ("MapSt".equals(td) || ("Map".equals(td) && "MapSt".equals(attr(ctl, "type")))) {
                listener.onMapSt(mapBuildState(ctl));
            } else if ("CleanSt".equals(td)) {
                listener.onCleanStatistics(cleanStatistics(ctl));
            } else if ("Pos".equals(td)) {
                Position position = position(attr(ctl, "p"));
                if ("p".equals(attr(ctl, "t"))) {
                    DevicePosition devicePosition = new DevicePosition();
                    devicePosition.position = position;
                    devicePosition.angle = intAttr(ctl, "a");
                    listener.onRobotPosionChange(devicePosition);
                } else {
                    listener.onRobotChargePosionChange(position);
                }
            } else if ("AppWorkMode".equals(td)) {
                listener.onAppWorkMode(AppWorkMode.getEnum(attr(ctl, "m")));
            } else if ("evt".equals(td)) {
                listener.onEvent(EventType.getEnum(attr(ctl, "e")));
            } else if ("WaterBoxInfo".equals(td)) {
                listener.onWaterBoxInfo(attr(ctl, "on"));
            } else if ("DustCaseST".equals(td)) {
                listener.onDustCase(attr(ctl, "st"));
            } else {
                listener.onRecevieCtl(ctl);
            }
        } catch (RuntimeException e) {
            // a malformed report is dropped
            e.printStackTrace();
        }
    }

    protected static MapBuildState mapBuildState(Element ctl) {
        MapBuildState state = new MapBuildState();
        state.mapStatus = MapBuildStatus.getEnum(attr(ctl, "st"));
        state.mapBuildInfo = MapBuildInfo.getEnum(attr(ctl, "info"));
        return state;
    }

    // ---------------------------------------------------------------- cleaning and moving

    public void Clean_Protocol(CleanType type, CleanSpeed speed, CleanAction action, EcoRobotResponseListener<Object> listener) {
        Clean_Protocol(type, speed, action, null, null, -1, listener);
    }

    public void Clean_Protocol(CleanCommond commond, EcoRobotResponseListener<Object> listener) {
        Element ctl = ctl("Clean");
        child(ctl, "clean",
                "type", commond.cleanType == null ? null : commond.cleanType.getValue(),
                "speed", commond.cleanSpeed == null ? null : commond.cleanSpeed.getValue(),
                "act", commond.cleanAction == null ? null : commond.cleanAction.getValue(),
                "mid", join(commond.mids),
                "p", points(commond.p),
                "deep", commond.deep > 0 ? String.valueOf(commond.deep) : null);
        command(ctl, listener);
    }

    /**
     * deep: number of passes, or -1 for the robot's own choice.
     */
    public void Clean_Protocol(CleanType type, CleanSpeed speed, CleanAction action, int[] mids, Position[] positions, int deep, EcoRobotResponseListener<Object> listener) {
        Element ctl = ctl("Clean");
        child(ctl, "clean",
                "type", type == null ? null : type.getValue(),
                "speed", speed == null ? null : speed.getValue(),
                "act", action == null ? null : action.getValue(),
                "mid", join(mids),
                "p", points(positions),
                "deep", deep > 0 ? String.valueOf(deep) : null);
        command(ctl, listener);
    }

    public void Charge_Protocol(boolean go, EcoRobotResponseListener<Object> listener) {
        Element ctl = ctl("Charge");
        child(ctl, "charge", "type", go ? "go" : "stopGo");
        command(ctl, listener);
    }

    /**
     * Moving has no answer.
     */
    public void Move_Protocol(MoveAction action) {
        Element ctl = ctl("Move");
        child(ctl, "move", "action", action.getValue());
        device.SendCtl(ctl);
    }

    public void PlaySound_Protocol(String sid, EcoRobotResponseListener<Object> listener) {
        command(ctl("PlaySound", "sid", sid), listener);
    }

    public void GetCleanSpeed(EcoRobotResponseListener<CleanSpeed> listener) {
        request(ctl("GetCleanSpeed"), listener, new Parser<CleanSpeed>() {
            @Override
            public CleanSpeed parse(Element answer) {
                return CleanSpeed.getEnum(attr(answer, "speed"));
            }
        });
    }

    public void SetCleanSpeed(CleanSpeed speed, EcoRobotResponseListener<Object> listener) {
        command(ctl("SetCleanSpeed", "speed", speed.getValue()), listener);
    }

    public void GetWorkMode(EcoRobotResponseListener<CleanMode> listener) {
        request(ctl("GetWorkMode"), listener, new Parser<CleanMode>() {
            @Override
            public CleanMode parse(Element answer) {
                return CleanMode.getEnum(attr(answer, "mode"));
            }
        });
    }

    public void SetWorkMode(CleanMode mode, EcoRobotResponseListener<Object> listener) {
        command(ctl("SetWorkMode", "mode", mode.getValue()), listener);
    }

    public void GetSpotArea(EcoRobotResponseListener<Area> listener) {
        request(ctl("GetSpotArea"), listener, new Parser<Area>() {
            @Override
            public Area parse(Element answer) {
                Position p = position(attr(answer, "a"));
                return p == null ? new Area() : new Area(p.x, p.y);
            }
        });
    }

    public void SetSpotArea(Area area, EcoRobotResponseListener<Object> listener) {
        command(ctl("SetSpotArea", "a", fmt(area.x) + "," + fmt(area.y)), listener);
    }

    // ---------------------------------------------------------------- state queries

    public void GetBatteryInfo_Protocol(EcoRobotResponseListener<String> listener) {
        request(ctl("GetBatteryInfo"), listener, new Parser<String>() {
            @Override
            public String parse(Element answer) {
                Element battery = firstChild(answer);
                return battery == null ? "" : attr(battery, "power");
            }
        });
    }

    public void GetChargeState_Protocol(EcoRobotResponseListener<ChargeState> listener) {
        request(ctl("GetChargeState"), listener, new Parser<ChargeState>() {
            @Override
            public ChargeState parse(Element answer) {
                Element charge = firstChild(answer);
                return charge == null ? null : ChargeState.getEnum(attr(charge, "type"));
            }
        });
    }

    public void GetChargeSt(EcoRobotResponseListener<ChargeSt> listener) {
        request(ctl("GetChargeState"), listener, new Parser<ChargeSt>() {
            @Override
            public ChargeSt parse(Element answer) {
                ChargeSt chargeSt = new ChargeSt();
                Element charge = firstChild(answer);
                if (charge != null) {
                    chargeSt.chargeState = ChargeState.getEnum(attr(charge, "type"));
                    chargeSt.chargeGoingReason = ChargeGoingReason.getEnum(attr(charge, "r"));
                    chargeSt.isContinueClean = "1".equals(attr(charge, "s"));
                    chargeSt.isNeedHelp = "1".equals(attr(charge, "h"));
                }
                return chargeSt;
            }
        });
    }

    public void GetCleanState_Protocol(EcoRobotResponseListener<CleanState> listener) {
        request(ctl("GetCleanState"), listener, new Parser<CleanState>() {
            @Override
            public CleanState parse(Element answer) {
                return cleanState(firstChild(answer));
            }
        });
    }

    public void GetCleanSum_Protocol(EcoRobotResponseListener<CleanSum> listener) {
        request(ctl("GetCleanSum"), listener, new Parser<CleanSum>() {
            @Override
            public CleanSum parse(Element answer) {
                CleanSum sum = new CleanSum();
                sum.cleanedArea = intAttr(answer, "a");
                sum.lastTime = longAttr(answer, "l");
                sum.count = intAttr(answer, "c");
                return sum;
            }
        });
    }

    public void GetCleanStatistics_Protocol(EcoRobotResponseListener<CleanStatistics> listener) {
        request(ctl("GetCleanStatistics"), listener, new Parser<CleanStatistics>() {
            @Override
            public CleanStatistics parse(Element answer) {
                return cleanStatistics(answer);
            }
        });
    }

    public void GetCleanLogs_Protocol(int count, EcoRobotResponseListener<ArrayList<CleanStatistics>> listener) {
        request(ctl("GetCleanLogs", "count", String.valueOf(count)), listener, new Parser<ArrayList<CleanStatistics>>() {
            @Override
            public ArrayList<CleanStatistics> parse(Element answer) {
                ArrayList<CleanStatistics> logs = new ArrayList<>();
                for (Element node : children(answer)) {
                    logs.add(cleanStatistics(node));
                }
                return logs;
            }
        });
    }

    public void GetError_Protocol(EcoRobotResponseListener<ArrayList<DeviceErr>> listener) {
        request(ctl("GetError"), listener, new Parser<ArrayList<DeviceErr>>() {
            @Override
            public ArrayList<DeviceErr> parse(Element answer) {
                return errs(attr(answer, "errs"));
            }
        });
    }

    public void GetLifeSpan_Protocol(ComponentType type, EcoRobotResponseListener<ComponentLifespan> listener) {
        request(ctl("GetLifeSpan", "type", type.getValue()), listener, new Parser<ComponentLifespan>() {
            @Override
            public ComponentLifespan parse(Element answer) {
                ComponentLifespan lifespan = new ComponentLifespan();
                lifespan.type = ComponentType.getEnum(attr(answer, "type"));
                lifespan.left = intAttr(answer, "left");
                lifespan.total = intAttr(answer, "total");
                return lifespan;
            }
        });
    }

    public void ResetLifeSpan_Protocol(ComponentType type, EcoRobotResponseListener<Object> listener) {
        command(ctl("ResetLifeSpan", "type", type.getValue()), listener);
    }

    public void GetDevicePosition_Protocol(EcoRobotResponseListener<DevicePosition> listener) {
        request(ctl("GetPos"), listener, new Parser<DevicePosition>() {
            @Override
            public DevicePosition parse(Element answer) {
                DevicePosition devicePosition = new DevicePosition();
                devicePosition.position = position(attr(answer, "p"));
                devicePosition.angle = intAttr(answer, "a");
                return devicePosition;
            }
        });
    }

    public void GetChargerPos_Protocol(EcoRobotResponseListener<Position> listener) {
        request(ctl("GetChargerPos"), listener, new Parser<Position>() {
            @Override
            public Position parse(Element answer) {
                return position(attr(answer, "p"));
            }
        });
    }

    public void GetWaterBoxInfo(EcoRobotResponseListener<Boolean> listener) {
        request(ctl("GetWaterBoxInfo"), listener, new Parser<Boolean>() {
            @Override
            public Boolean parse(Element answer) {
                return "1".equals(attr(answer, "on"));
            }
        });
    }

    public void GetWaterPermeability(EcoRobotResponseListener<Integer> listener) {
        request(ctl("GetWaterPermeability"), listener, new Parser<Integer>() {
            @Override
            public Integer parse(Element answer) {
                return intAttr(answer, "v");
            }
        });
    }

    public void SetWaterPermeability(int value, EcoRobotResponseListener<Object> listener) {
        command(ctl("SetWaterPermeability", "v", String.valueOf(value)), listener);
    }

    public void GetSleepStatus(EcoRobotResponseListener<String> listener) {
        request(ctl("GetSleepStatus"), listener, new Parser<String>() {
            @Override
            public String parse(Element answer) {
                return attr(answer, "st");
            }
        });
    }

    // ---------------------------------------------------------------- schedules, switches, time

    public void GetSched_Protocol(EcoRobotResponseListener<ArrayList<Schedule>> listener) {
        request(ctl("GetSched"), listener, new Parser<ArrayList<Schedule>>() {
            @Override
            public ArrayList<Schedule> parse(Element answer) {
                ArrayList<Schedule> schedules = new ArrayList<>();
                for (Element s : children(answer)) {
                    schedules.add(schedule(s));
                }
                return schedules;
            }
        });
    }

    /**
     * A new schedule without a name gets a random one.
     */
    public void AddSched_Protocol(Schedule schedule, EcoRobotResponseListener<Object> listener) {
        Element ctl = ctl("AddSched");
        schedElement(ctl, schedule, TextUtils.isEmpty(schedule.name) ? RandomUtil.getRandomStr(8) : schedule.name);
        command(ctl, listener);
    }

    public void ModSched_Protocol(String name, Schedule schedule, EcoRobotResponseListener<Object> listener) {
        Element ctl = ctl("ModSched");
        schedElement(ctl, schedule, name);
        command(ctl, listener);
    }

    public void DelSched_Protocol(String name, EcoRobotResponseListener<Object> listener) {
        Element ctl = ctl("DelSched");
        child(ctl, "s", "n", name);
        command(ctl, listener);
    }

    public void GetOnOff(SwitchType type, EcoRobotResponseListener<Boolean> listener) {
        request(ctl("GetOnOff", "t", type.getValue()), listener, new Parser<Boolean>() {
            @Override
            public Boolean parse(Element answer) {
                return "1".equals(attr(answer, "on"));
            }
        });
    }

    public void SetOnOff(SwitchType type, boolean on, EcoRobotResponseListener<Object> listener) {
        command(ctl("SetOnOff", "t", type.getValue(), "on", on ? "1" : "0"), listener);
    }

    public void GetBlockTime_Protocol(EcoRobotResponseListener<BlockTime> listener) {
        request(ctl("GetBlockTime"), listener, new Parser<BlockTime>() {
            @Override
            public BlockTime parse(Element answer) {
                BlockTime blockTime = new BlockTime();
                Element bt = firstChild(answer);
                if (bt != null) {
                    blockTime.startHour = intAttr(bt, "sh");
                    blockTime.startMinute = intAttr(bt, "sm");
                    blockTime.endHour = intAttr(bt, "eh");
                    blockTime.endMinute = intAttr(bt, "em");
                }
                return blockTime;
            }
        });
    }

    public void SetBlockTime_Protocol(BlockTime blockTime, EcoRobotResponseListener<Object> listener) {
        Element ctl = ctl("SetBlockTime");
        child(ctl, "bt",
                "sh", String.valueOf(blockTime.startHour),
                "sm", String.valueOf(blockTime.startMinute),
                "eh", String.valueOf(blockTime.endHour),
                "em", String.valueOf(blockTime.endMinute));
        command(ctl, listener);
    }

    /**
     * utc: seconds; timeZone: offset in minutes.
     */
    public void SetTime_Protocol(long utc, int timeZone, EcoRobotResponseListener<Object> listener) {
        Element ctl = ctl("SetTime");
        child(ctl, "time", "t", String.valueOf(utc), "tz", String.valueOf(timeZone));
        command(ctl, listener);
    }

    public void SetTime_Protocol(long utc, int timeZone, int version, EcoRobotResponseListener<Object> listener) {
        Element ctl = ctl("SetTime", "v", String.valueOf(version));
        child(ctl, "time", "t", String.valueOf(utc), "tz", String.valueOf(timeZone));
        command(ctl, listener);
    }

    public void GetTime(EcoRobotResponseListener<DeviceTime> listener) {
        request(ctl("GetTime"), listener, new Parser<DeviceTime>() {
            @Override
            public DeviceTime parse(Element answer) {
                Element time = firstChild(answer);
                Element source = time != null ? time : answer;
                DeviceTime deviceTime = new DeviceTime();
                deviceTime.time = longAttr(source, "t");
                deviceTime.timeZone = intAttr(source, "tz");
                return deviceTime;
            }
        });
    }

    // ---------------------------------------------------------------- device, logs, firmware

    public void GetVersion_Protocol(String name, EcoRobotResponseListener<String> listener) {
        request(ctl("GetVersion", "name", TextUtils.isEmpty(name) ? "FW" : name), listener, new Parser<String>() {
            @Override
            public String parse(Element answer) {
                Element ver = firstChild(answer);
                return ver == null ? attr(answer, "ver") : ver.getTextContent();
            }
        });
    }

    public void FactoryReset_Protocol(EcoRobotResponseListener<Object> listener) {
        command(ctl("FactoryReset"), listener);
    }

    public void EmptyLog_Protocol(EcoRobotResponseListener<Object> listener) {
        command(ctl("EmptyLog"), listener);
    }

    public void EmptyCleanLog(EcoRobotResponseListener<Object> listener) {
        command(ctl("EmptyCleanLog"), listener);
    }

    public void GetLogs_Protocol(int count, EcoRobotResponseListener<ArrayList<DeviceLog>> listener) {
        request(ctl("GetLogs", "count", String.valueOf(count)), listener, new Parser<ArrayList<DeviceLog>>() {
            @Override
            public ArrayList<DeviceLog> parse(Element answer) {
                ArrayList<DeviceLog> logs = new ArrayList<>();
                for (Element node : children(answer)) {
                    DeviceLog log = new DeviceLog();
                    log.event = LogEvent.getEnum(attr(node, "evt"));
                    log.time = longAttr(node, "t");
                    logs.add(log);
                }
                return logs;
            }
        });
    }

    public void UpdateFirmware(EcoRobotResponseListener<Object> listener) {
        command(ctl("fw", "act", "Upgrade"), listener);
    }

    public void GetUpdateStatus(EcoRobotResponseListener<UpdateStatus> listener) {
        request(ctl("fw", "act", "GetStatus"), listener, new Parser<UpdateStatus>() {
            @Override
            public UpdateStatus parse(Element answer) {
                UpdateStatus status = new UpdateStatus();
                status.upgradeStatus = UpgradeStatus.getEnum(attr(answer, "status"));
                status.progress = new Progress(attr(answer, "progress"));
                status.progress.status = status.upgradeStatus;
                status.isforce = attr(answer, "isforce");
                return status;
            }
        });
    }

    public void GetProgress_Protocol(DownAct act, EcoRobotResponseListener<ArrayList<Progress>> listener) {
        request(ctl("GetProgress", "act", act.getValue()), listener, new Parser<ArrayList<Progress>>() {
            @Override
            public ArrayList<Progress> parse(Element answer) {
                ArrayList<Progress> list = new ArrayList<>();
                for (Element node : children(answer)) {
                    Progress progress = new Progress(attr(node, "progress"));
                    progress.downAct = DownAct.getEnum(attr(node, "act"));
                    progress.status = UpgradeStatus.getEnum(attr(node, "status"));
                    progress.voiceId = attr(node, "vid");
                    list.add(progress);
                }
                return list;
            }
        });
    }

    /**
     * The resource (log key) the robot's clean logs are filed under on the log server.
     */
    public void GetResource(EcoRobotResponseListener<String> listener) {
        request(ctl("GetResource"), listener, new Parser<String>() {
            @Override
            public String parse(Element answer) {
                return attr(answer, "resource");
            }
        });
    }

    // ---------------------------------------------------------------- voice

    public void GetVolume(EcoRobotResponseListener<Integer> listener) {
        request(ctl("GetVolume"), listener, new Parser<Integer>() {
            @Override
            public Integer parse(Element answer) {
                Element volume = firstChild(answer);
                return intAttr(volume != null ? volume : answer, "val");
            }
        });
    }

    public void SetVolume(int level, EcoRobotResponseListener<Object> listener) {
        Element ctl = ctl("SetVolume");
        child(ctl, "volume", "unit", "percentage", "val", String.valueOf(level));
        command(ctl, listener);
    }

    public void GetMute(EcoRobotResponseListener<Boolean> listener) {
        request(ctl("GetMute"), listener, new Parser<Boolean>() {
            @Override
            public Boolean parse(Element answer) {
                Element mute = firstChild(answer);
                return "1".equals(attr(mute != null ? mute : answer, "val"));
            }
        });
    }

    public void SetMute(boolean mute, EcoRobotResponseListener<Object> listener) {
        Element ctl = ctl("SetMute");
        child(ctl, "mute", "val", mute ? "1" : "0");
        command(ctl, listener);
    }

    public void GetActiveLanguage_Protocol(EcoRobotResponseListener<Language> listener) {
        request(ctl("GetActiveLanguage"), listener, new Parser<Language>() {
            @Override
            public Language parse(Element answer) {
                return Language.getEnum(attr(answer, "l"));
            }
        });
    }

    public void SetActiveLanguage_Protocol(Language language, EcoRobotResponseListener<Object> listener) {
        command(ctl("SetActiveLanguage", "l", language.getLanguageCode()), listener);
    }

    public void GetLanguages_Protocol(EcoRobotResponseListener<ArrayList<DeviceLanguageConfig>> listener) {
        request(ctl("GetLanguages"), listener, new Parser<ArrayList<DeviceLanguageConfig>>() {
            @Override
            public ArrayList<DeviceLanguageConfig> parse(Element answer) {
                ArrayList<DeviceLanguageConfig> list = new ArrayList<>();
                for (Element node : children(answer)) {
                    DeviceLanguageConfig config = new DeviceLanguageConfig();
                    config.language = Language.getEnum(attr(node, "n"));
                    config.active = "1".equals(attr(node, "ac"));
                    list.add(config);
                }
                return list;
            }
        });
    }

    public void GetActiveLang_Protocol(EcoRobotResponseListener<ActiveLanguage> listener) {
        request(ctl("GetActiveLang"), listener, new Parser<ActiveLanguage>() {
            @Override
            public ActiveLanguage parse(Element answer) {
                ActiveLanguage lang = new ActiveLanguage();
                lang.language = Language.getEnum(attr(answer, "l"));
                lang.id = attr(answer, "vid");
                lang.url = attr(answer, "url");
                lang.size = longAttr(answer, "size");
                lang.md5 = attr(answer, "md5");
                return lang;
            }
        });
    }

    public void SetActiveLang_Protocol(ActiveLanguage lang, EcoRobotResponseListener<Object> listener) {
        command(ctl("SetActiveLang", "l", lang.language == null ? null : lang.language.getLanguageCode(), "vid", lang.id, "url", lang.url,
                "size", String.valueOf(lang.size), "md5", lang.md5), listener);
    }

    // ---------------------------------------------------------------- maps and traces

    public void GetMapSt_Protocol(EcoRobotResponseListener<MapBuildState> listener) {
        request(ctl("GetMapSt"), listener, new Parser<MapBuildState>() {
            @Override
            public MapBuildState parse(Element answer) {
                return mapBuildState(answer);
            }
        });
    }

    public void IfHaveMap_Protocol(EcoRobotResponseListener<Object> listener) {
        command(ctl("IfHaveMap"), listener);
    }

    public void ClearMap_Protocol(EcoRobotResponseListener<Object> listener) {
        command(ctl("ClearMap", "type", "all"), listener);
    }

    public void RecoverMap_Protocol(EcoRobotResponseListener<Object> listener) {
        command(ctl("RecoverMap"), listener);
    }

    public void GetMapM_Protocol(EcoRobotResponseListener<MapM> listener) {
        GetMapM_Protocol(null, listener);
    }

    /**
     * The map layout: id i, pixel width p, grids per piece w x h, pieces c x r, box o
     * ("x1,y1,x2,y2") and the pieces' checksums m.
     */
    public void GetMapM_Protocol(MapType type, EcoRobotResponseListener<MapM> listener) {
        request(ctl("GetMapM", "tp", type == null ? null : type.getValue()), listener, new Parser<MapM>() {
            @Override
            public MapM parse(Element answer) {
                MapM map = new MapM();
                map.mapId = intAttr(answer, "i");
                map.pixelWidth = intAttr(answer, "p");
                map.column_grid = intAttr(answer, "w");
                map.row_grid = intAttr(answer, "h");
                map.column_piece = intAttr(answer, "c");
                map.row_piece = intAttr(answer, "r");
                String box = attr(answer, "o");
                if (!TextUtils.isEmpty(box)) {
                    String[] v = box.split(",");
                    map.boxTopLeft = new Position(Float.parseFloat(v[0]), Float.parseFloat(v[1]));
                    map.boxButtomRight = new Position(Float.parseFloat(v[2]), Float.parseFloat(v[3]));
                }
                String crc = attr(answer, "m");
                if (!TextUtils.isEmpty(crc)) {
                    String[] v = crc.split(",");
                    map.crc = new long[v.length];
                    for (int i = 0; i < v.length; i++) {
                        map.crc[i] = Long.parseLong(v[i].trim());
                    }
                }
                return map;
            }
        });
    }

    public void PullMP_Protocol(int pieceId, EcoRobotResponseListener<String> listener) {
        PullMP_Protocol(null, pieceId, listener);
    }

    /**
     * One map piece as the robot sends it (compressed, Base64).
     */
    public void PullMP_Protocol(MapType type, int pieceId, EcoRobotResponseListener<String> listener) {
        request(ctl("PullMP", "tp", type == null ? null : type.getValue(), "pid", String.valueOf(pieceId)), listener, new Parser<String>() {
            @Override
            public String parse(Element answer) {
                return attr(answer, "p");
            }
        });
    }

    /**
     * The map pieces whose index list is given ("1,5,9"), as the robot answers them.
     */
    public void PullLMapS_Protocol(String pieceIds, EcoRobotResponseListener<String> listener) {
        request(ctl("PullLMapS", "pids", pieceIds), listener, new Parser<String>() {
            @Override
            public String parse(Element answer) {
                return attr(answer, "p");
            }
        });
    }

    public void GetTrM_Protocol(EcoRobotResponseListener<TraceInfo> listener) {
        request(ctl("GetTrM"), listener, new Parser<TraceInfo>() {
            @Override
            public TraceInfo parse(Element answer) {
                TraceInfo info = new TraceInfo();
                info.traceID = intAttr(answer, "trid");
                info.count = intAttr(answer, "c");
                return info;
            }
        });
    }

    public void GetTr_Protocol(int traceId, int from, int to, EcoRobotResponseListener<ArrayList<TracePoint>> listener) {
        request(ctl("GetTr", "trid", String.valueOf(traceId), "tf", String.valueOf(from), "tt", String.valueOf(to)), listener,
                new Parser<ArrayList<TracePoint>>() {
                    @Override
                    public ArrayList<TracePoint> parse(Element answer) {
                        ArrayList<TracePoint> points = DataParseUtil.parseTracePoints(attr(answer, "tr"));
                        return points == null ? new ArrayList<TracePoint>() : points;
                    }
                });
    }

    public void GetMapSet(MapSetType type, EcoRobotResponseListener<MapSet> listener) {
        request(ctl("GetMapSet", "tp", type.getValue()), listener, new Parser<MapSet>() {
            @Override
            public MapSet parse(Element answer) {
                MapSet mapSet = new MapSet();
                mapSet.mapSetType = MapSetType.getEnum(attr(answer, "tp"));
                mapSet.msid = attr(answer, "msid");
                ArrayList<MapDetails> maps = new ArrayList<>();
                for (Element node : children(answer)) {
                    MapDetails details = new MapDetails();
                    details.name = attr(node, "n");
                    details.mid = intAttr(node, "mid");
                    details.p = intAttr(node, "p");
                    maps.add(details);
                }
                mapSet.maps = maps;
                return mapSet;
            }
        });
    }

    /**
     * The points of one map item of a set, as the robot writes them.
     */
    public void PullM(MapSetType type, String msid, String mid, int seq, EcoRobotResponseListener<String> listener) {
        request(ctl("PullM", "tp", type.getValue(), "msid", msid, "mid", mid, "seq", String.valueOf(seq)), listener, new Parser<String>() {
            @Override
            public String parse(Element answer) {
                return attr(answer, "m");
            }
        });
    }

    /**
     * Adds a map item (e.g. a virtual wall "[x1,y1,x2,y2]"); answers the new item's id.
     */
    public void AddM(MapSetType type, String msid, String name, String data, EcoRobotResponseListener<String> listener) {
        request(ctl("AddM", "tp", type.getValue(), "msid", msid, "n", name, "m", data), listener, new Parser<String>() {
            @Override
            public String parse(Element answer) {
                return attr(answer, "mid");
            }
        });
    }

    public void DelM(MapSetType type, String msid, String mid, EcoRobotResponseListener<Object> listener) {
        command(ctl("DelM", "tp", type.getValue(), "msid", msid, "mid", mid), listener);
    }

    public void RenameM(MapSetType type, String msid, Map<Integer, String> names, EcoRobotResponseListener<Object> listener) {
        Element ctl = ctl("RenameM", "tp", type.getValue(), "msid", msid);
        for (Map.Entry<Integer, String> entry : names.entrySet()) {
            child(ctl, "m", "mid", String.valueOf(entry.getKey()), "n", entry.getValue());
        }
        command(ctl, listener);
    }

    /**
     * Writes a whole set; answers the ids the robot gave its items.
     */
    public void SetM(MapSet mapSet, EcoRobotResponseListener<int[]> listener) {
        Element ctl = ctl("SetM", "tp", mapSet.mapSetType.getValue(), "msid", mapSet.msid);
        appendMaps(ctl, mapSet.maps);
        request(ctl, listener, new Parser<int[]>() {
            @Override
            public int[] parse(Element answer) {
                int[] mids = ints(attr(answer, "mids"));
                return mids == null ? new int[0] : mids;
            }
        });
    }

    /**
     * Replaces items of a set; answers the set's id.
     */
    public void UpdateM(MapSetType type, String msid, List<MapDetails> maps, EcoRobotResponseListener<String> listener) {
        Element ctl = ctl("UpdateM", "tp", type.getValue(), "msid", msid);
        appendMaps(ctl, maps);
        request(ctl, listener, new Parser<String>() {
            @Override
            public String parse(Element answer) {
                return attr(answer, "msid");
            }
        });
    }

    private void appendMaps(Element ctl, List<MapDetails> maps) {
        if (maps == null) {
            return;
        }
        for (MapDetails map : maps) {
            StringBuilder v = new StringBuilder("[");
            if (map.pointSet != null) {
                for (Position p : map.pointSet) {
                    if (v.length() > 1) {
                        v.append(",");
                    }
                    v.append(fmt(p.x)).append(",").append(fmt(p.y));
                }
            }
            child(ctl, "m", "mid", String.valueOf(map.mid), "n", map.name, "v", v.append("]").toString());
        }
    }

    // ---------------------------------------------------------------- demo values

    public void GetCleanStateSim(EcoRobotResponseListener<CleanState> listener) {
        CleanState state = new CleanState();
        state.type = CleanType.AUTO;
        state.status = CleanStatus.CLEANNING;
        state.speed = CleanSpeed.STANDARD;
        demo(listener, state);
    }

    public void GetCleanSumSim(EcoRobotResponseListener<CleanSum> listener) {
        CleanSum sum = new CleanSum();
        sum.cleanedArea = 1200;
        sum.lastTime = 36000;
        sum.count = 30;
        demo(listener, sum);
    }

    public void GetCleanStatisticsSim(EcoRobotResponseListener<CleanStatistics> listener) {
        CleanStatistics statistics = new CleanStatistics();
        statistics.cleanedArea = 45;
        statistics.lastTime = 3000;
        statistics.startCleanTimestamp = System.currentTimeMillis() / 1000 - 3000;
        statistics.cleanType = CleanType.AUTO;
        demo(listener, statistics);
    }

    public void GetCleanLogsSim(int count, EcoRobotResponseListener<ArrayList<CleanStatistics>> listener) {
        ArrayList<CleanStatistics> logs = new ArrayList<>();
        long now = System.currentTimeMillis() / 1000;
        for (int i = 0; i < Math.min(count, 3); i++) {
            CleanStatistics statistics = new CleanStatistics();
            statistics.cleanedArea = 40 + i;
            statistics.lastTime = 2400 + 60 * i;
            statistics.startCleanTimestamp = now - 86400L * (i + 1);
            statistics.cleanType = CleanType.AUTO;
            logs.add(statistics);
        }
        demo(listener, logs);
    }

    public void GetErrorSim(EcoRobotResponseListener<ArrayList<DeviceErr>> listener) {
        ArrayList<DeviceErr> errs = new ArrayList<>();
        errs.add(DeviceErr.NO_ERROR);
        demo(listener, errs);
    }

    public void GetLifeSpanSim(ComponentType type, EcoRobotResponseListener<ComponentLifespan> listener) {
        ComponentLifespan lifespan = new ComponentLifespan();
        lifespan.type = type;
        lifespan.left = 80;
        lifespan.total = 100;
        demo(listener, lifespan);
    }

    public void GetSchedSim(EcoRobotResponseListener<ArrayList<Schedule>> listener) {
        demo(listener, new ArrayList<Schedule>());
    }

    public void GetBlockTimeSim(EcoRobotResponseListener<BlockTime> listener) {
        BlockTime blockTime = new BlockTime();
        blockTime.startHour = 22;
        blockTime.endHour = 8;
        demo(listener, blockTime);
    }

    public void GetDevicePositionSim(EcoRobotResponseListener<DevicePosition> listener) {
        DevicePosition devicePosition = new DevicePosition();
        devicePosition.position = new Position(100, 100);
        devicePosition.angle = 45;
        demo(listener, devicePosition);
    }

    public void GetChargerPosSim(EcoRobotResponseListener<Position> listener) {
        demo(listener, new Position(0, 0));
    }

    public void GetLogsSim(int count, EcoRobotResponseListener<ArrayList<DeviceLog>> listener) {
        demo(listener, new ArrayList<DeviceLog>());
    }

    public void GetMapStSim(EcoRobotResponseListener<MapBuildState> listener) {
        MapBuildState state = new MapBuildState();
        state.mapStatus = MapBuildStatus.BUILT;
        state.mapBuildInfo = MapBuildInfo.WITHMAP;
        demo(listener, state);
    }

    public void GetLanguagesSim(EcoRobotResponseListener<ArrayList<DeviceLanguageConfig>> listener) {
        ArrayList<DeviceLanguageConfig> list = new ArrayList<>();
        for (Language language : new Language[]{Language.ENGLISH, Language.CHINESE}) {
            DeviceLanguageConfig config = new DeviceLanguageConfig();
            config.language = language;
            config.active = language == Language.ENGLISH;
            list.add(config);
        }
        demo(listener, list);
    }
}
