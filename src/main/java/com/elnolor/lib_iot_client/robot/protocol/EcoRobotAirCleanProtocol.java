package com.elnolor.lib_iot_client.robot.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.elnolor.lib_iot_client.IIOTDevice;
import com.elnolor.lib_iot_client.robot.AirCleanPoint;
import com.obrinex.robot.atmobot.iot.AirCleanPointState_Enum;
import com.elnolor.lib_iot_client.robot.AirQuality;
import com.obrinex.robot.atmobot.iot.BuildMapAction;
import com.elnolor.lib_iot_client.robot.BuildMapState;
import com.obrinex.robot.atmobot.iot.CleanAction;
import com.obrinex.robot.atmobot.iot.CleanSpeed;
import com.elnolor.lib_iot_client.robot.CleanState;
import com.elnolor.lib_iot_client.robot.CleanStatistics;
import com.elnolor.lib_iot_client.robot.CleanSum;
import com.obrinex.robot.atmobot.iot.CleanType;
import com.elnolor.lib_iot_client.robot.EcoRobotResponseListener;
import com.elnolor.lib_iot_client.robot.Position;
import com.elnolor.lib_iot_client.robot.TimeOffState;
import com.obrinex.robot.atmobot.iot.Trigger;
import com.elnolor.lib_iot_client.robot.WorkInfo;
import com.obrinex.robot.atmobot.iot.WorkState;
import com.elnolor.lib_iot_client.util.DataParseUtil;

import org.w3c.dom.Element;

import java.util.ArrayList;

/**
 * The air purifier robot's (AA30) ctl commands: air-clean points, air cleaning, air quality, map
 * building, off timer; the rest as for cleaning robots.
 */
public class EcoRobotAirCleanProtocol extends EcoRobotProtocol {
    public EcoRobotAirCleanProtocol(IIOTDevice device, Context context) {
        super(device, context);
    }

    private static String joinIds(String[] ids) {
        return ids == null ? null : TextUtils.join(",", ids);
    }

    private static ArrayList<AirCleanPoint> points(Element answer) {
        ArrayList<AirCleanPoint> list = new ArrayList<>();
        for (Element node : children(answer)) {
            AirCleanPoint point = new AirCleanPoint();
            point.pid = attr(node, "id");
            point.name = attr(node, "n");
            point.isCharge = attr(node, "c");
            point.ad = attr(node, "ad");
            point.loction = position(attr(node, "p"));
            point.airCleanPointState_enum = AirCleanPointState_Enum.getEnum(attr(node, "s"));
            list.add(point);
        }
        return list;
    }

    private final Parser<ArrayList<AirCleanPoint>> pointsParser = new Parser<ArrayList<AirCleanPoint>>() {
        @Override
        public ArrayList<AirCleanPoint> parse(Element answer) {
            return points(answer);
        }
    };

    private Element pointsCtl(String td, ArrayList<AirCleanPoint> points) {
        Element ctl = ctl(td);
        for (AirCleanPoint point : points) {
            child(ctl, "p", "id", point.pid, "n", point.name == null ? "" : point.name, "c", point.isCharge,
                    "ad", point.ad == null ? "" : point.ad,
                    "p", point.loction == null ? null : fmt(point.loction.x) + "," + fmt(point.loction.y));
        }
        return ctl;
    }

    public void AddAirCleanPoint(ArrayList<AirCleanPoint> points, EcoRobotResponseListener<ArrayList<AirCleanPoint>> listener) {
        request(pointsCtl("AddAirCleanPoint", points), listener, pointsParser);
    }

    public void SetAirCleanPoint(ArrayList<AirCleanPoint> points, EcoRobotResponseListener<ArrayList<AirCleanPoint>> listener) {
        request(pointsCtl("SetAirCleanPoint", points), listener, pointsParser);
    }

    public void UpdateAirCleanPoint(ArrayList<AirCleanPoint> points, EcoRobotResponseListener<Object> listener) {
        command(pointsCtl("UpdateAirCleanPoint", points), listener);
    }

    public void DelAirCleanPoint(String[] pids, EcoRobotResponseListener<Object> listener) {
        command(ctl("DelAirCleanPoint", "pid", joinIds(pids)), listener);
    }

    public void GetAirCleanPoint(EcoRobotResponseListener<ArrayList<AirCleanPoint>> listener) {
        request(ctl("GetAirCleanPoint"), listener, pointsParser);
    }

    public void GetAirCleanPointState(String[] pids, EcoRobotResponseListener<ArrayList<AirCleanPoint>> listener) {
        request(ctl("GetAirCleanPointState", "pid", joinIds(pids)), listener, pointsParser);
    }

    /**
     * Air cleaning of the given rooms (point ids) or along the given positions.
     */
    public void AirClean_Protocol(CleanType type, CleanSpeed speed, CleanAction action, String[] pids, ArrayList<Position> positions, EcoRobotResponseListener<Object> listener) {
        Element ctl = ctl("AirClean");
        child(ctl, "airClean",
                "type", type == null ? null : type.getValue(),
                "speed", speed == null ? null : speed.getValue(),
                "act", action == null ? null : action.getValue(),
                "pid", joinIds(pids),
                "p", positions == null ? null : points(positions.toArray(new Position[0])));
        command(ctl, listener);
    }

    public void GetAirCleanState_Protocol(EcoRobotResponseListener<CleanState> listener) {
        request(ctl("GetAirCleanState"), listener, new Parser<CleanState>() {
            @Override
            public CleanState parse(Element answer) {
                Element node = firstChild(answer);
                CleanState state = cleanState(node);
                if (node != null) {
                    String pid = attr(node, "pid");
                    state.pids = TextUtils.isEmpty(pid) ? null : pid.split(",");
                    state.locations = DataParseUtil.getLocationsFromStr(attr(node, "p"));
                }
                return state;
            }
        });
    }

    public void GetAirCleanSpeed(EcoRobotResponseListener<CleanSpeed> listener) {
        request(ctl("GetAirCleanSpeed"), listener, new Parser<CleanSpeed>() {
            @Override
            public CleanSpeed parse(Element answer) {
                return CleanSpeed.getEnum(attr(answer, "speed"));
            }
        });
    }

    public void SetAirCleanSpeed(CleanSpeed speed, EcoRobotResponseListener<Object> listener) {
        command(ctl("SetAirCleanSpeed", "speed", speed.getValue()), listener);
    }

    public void GetAirCleanSum(EcoRobotResponseListener<CleanSum> listener) {
        request(ctl("GetAirCleanSum"), listener, new Parser<CleanSum>() {
            @Override
            public CleanSum parse(Element answer) {
                CleanSum sum = new CleanSum();
                sum.count = intAttr(answer, "c");
                sum.cleanedArea = intAttr(answer, "a");
                sum.lastTime = longAttr(answer, "l");
                return sum;
            }
        });
    }

    public void GetAirCleanLogs_Protocol(int count, EcoRobotResponseListener<ArrayList<CleanStatistics>> listener) {
        request(ctl("GetAirCleanLogs", "count", String.valueOf(count)), listener, new Parser<ArrayList<CleanStatistics>>() {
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

    private static AirQuality airQuality(Element node) {
        AirQuality quality = new AirQuality();
        quality.val = attr(node, "val");
        quality.PM = attr(node, "PM");
        quality.gas = attr(node, "gas");
        quality.time = longAttr(node, "t");
        return quality;
    }

    public void GetAirQuality_Protocol(EcoRobotResponseListener<AirQuality> listener) {
        request(ctl("GetAirQuality"), listener, new Parser<AirQuality>() {
            @Override
            public AirQuality parse(Element answer) {
                Element node = firstChild(answer);
                return airQuality(node != null ? node : answer);
            }
        });
    }

    public void GetAirQualityLogs_Protocol(int count, EcoRobotResponseListener<ArrayList<AirQuality>> listener) {
        request(ctl("GetAirQualityLogs", "c", String.valueOf(count)), listener, new Parser<ArrayList<AirQuality>>() {
            @Override
            public ArrayList<AirQuality> parse(Element answer) {
                ArrayList<AirQuality> list = new ArrayList<>();
                for (Element node : children(answer)) {
                    list.add(airQuality(node));
                }
                return list;
            }
        });
    }

    public void GetBuildMapState(EcoRobotResponseListener<BuildMapState> listener) {
        request(ctl("GetBuildMapState"), listener, new Parser<BuildMapState>() {
            @Override
            public BuildMapState parse(Element answer) {
                BuildMapState state = new BuildMapState();
                state.buildMapAction = BuildMapAction.getEnum(attr(answer, "act"));
                state.trigger = Trigger.getEnum(attr(answer, "tr"));
                return state;
            }
        });
    }

    public void BuildMap(BuildMapAction action, EcoRobotResponseListener<Object> listener) {
        command(ctl("BuildMap", "act", action.getValue()), listener);
    }

    public void GetTimeOffState(EcoRobotResponseListener<TimeOffState> listener) {
        request(ctl("GetTimeOffState"), listener, new Parser<TimeOffState>() {
            @Override
            public TimeOffState parse(Element answer) {
                Element st = firstChild(answer);
                Element source = st != null ? st : answer;
                TimeOffState state = new TimeOffState();
                state.on = "1".equals(attr(source, "on"));
                state.time = intAttr(source, "t");
                return state;
            }
        });
    }

    public void SetTimeOffState(TimeOffState state, EcoRobotResponseListener<Object> listener) {
        Element ctl = ctl("SetTimeOffState");
        child(ctl, "st", "on", state.on ? "1" : "0", "t", String.valueOf(state.time));
        command(ctl, listener);
    }

    public void GetIonSterilizeState(EcoRobotResponseListener<WorkInfo> listener) {
        request(ctl("GetIonSterilizeState"), listener, new Parser<WorkInfo>() {
            @Override
            public WorkInfo parse(Element answer) {
                WorkInfo info = new WorkInfo();
                info.workState = WorkState.getEnum(attr(answer, "state"));
                return info;
            }
        });
    }
}
