/*
 * Turns SDK robot callbacks into writes on a RobotDataStore, one or more keys per event, so that
 * store listeners see every device event as a data change. Several events also write a short text
 * under "key_notice" after their main value, so a listener on that key is called once the detailed
 * key is already stored. BaseRobot.createListener builds it over the robot's own store.
 */
package com.obrinex.robot.robotmanager;

import com.elnolor.lib_iot_client.robot.AirCleanPoint;
import com.elnolor.lib_iot_client.robot.AirQuality;
import com.obrinex.robot.atmobot.iot.AppWorkMode;
import com.elnolor.lib_iot_client.robot.Area;
import com.elnolor.lib_iot_client.robot.BuildMapState;
import com.obrinex.robot.atmobot.iot.ChargeGoingReason;
import com.elnolor.lib_iot_client.robot.ChargeSt;
import com.obrinex.robot.atmobot.iot.ChargeState;
import com.elnolor.lib_iot_client.robot.CleanInfo;
import com.obrinex.robot.atmobot.iot.CleanMode;
import com.elnolor.lib_iot_client.robot.CleanState;
import com.elnolor.lib_iot_client.robot.CleanStatistics;
import com.elnolor.lib_iot_client.robot.ComponentLifespan;
import com.obrinex.robot.atmobot.iot.DeviceErr;
import com.elnolor.lib_iot_client.robot.DevicePosition;
import com.elnolor.lib_iot_client.robot.EcoAllRobotListener;
import com.obrinex.robot.atmobot.iot.EventType;
import com.elnolor.lib_iot_client.robot.MapBuildState;
import com.elnolor.lib_iot_client.robot.MapSet;
import com.elnolor.lib_iot_client.robot.Position;
import com.obrinex.robot.atmobot.iot.PowerOffReason;
import com.obrinex.robot.atmobot.iot.Progress;
import com.obrinex.robot.atmobot.iot.Schedule;

import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Element;

public class RobotEventListener extends EcoAllRobotListener {
    /**
     * Every callback writes here; it is set only by the constructor.
     */
    private RobotDataStore dataStore;

    public RobotEventListener(RobotDataStore store) {
        this.dataStore = store;
    }

    @Override
    public void onRobotPosionChange(DevicePosition position) {
        this.dataStore.put("robotPosition", position);
    }

    @Override
    public void onRobotChargePosionChange(Position position) {
        this.dataStore.put("robotCHARGEPosition", position);
    }

    @Override
    public void offLine() {
        // "OnOffLine" holds 0 when offline and 1 when online; the notice is written second, so a
        // notice listener can already read the new state.
        this.dataStore.put("OnOffLine", Integer.valueOf(0));
        this.dataStore.put("key_notice", "offline");
    }

    @Override
    public void onLine() {
        this.dataStore.put("OnOffLine", Integer.valueOf(1));
    }

    @Override
    public void onErr(ArrayList<DeviceErr> errors) {
        this.dataStore.put("key_error", errors);
    }

    @Override
    public void onCleanReport(CleanState state) {
        this.dataStore.put("cleanReport", state);
    }

    @Override
    public void onAirCleanReport(CleanState state) {
        this.dataStore.put("airCleanReport", state);
    }

    /**
     * Three writes in order, so a listener on "chargeReport" runs before "chargeGoReason" holds
     * the new reason.
     */
    @Override
    public void onChargeState(ChargeState state, ChargeGoingReason reason) {
        this.dataStore.put("chargeReport", state);
        this.dataStore.put("chargeGoReason", reason);
        this.dataStore.put("key_notice", "go charge reason");
    }

    @Override
    public void onMapSet(MapSet mapSet) {
        this.dataStore.put("mapSet", mapSet);
    }

    @Override
    public void onMapSt(MapBuildState state) {
        this.dataStore.put("mapBuildState", state);
    }

    @Override
    public void onWaterBoxInfo(String wif) {
        // The same string goes under two keys, each write notifying its own listeners.
        this.dataStore.put("WaterBoxInfo", wif);
        this.dataStore.put("WaterBoxInfoReport", wif);
    }

    @Override
    public void onWorkMode(CleanMode mode) {
        this.dataStore.put("WorkMode", mode);
    }

    @Override
    public void onAirQuality(AirQuality airQuality) {
        this.dataStore.put("airQuality", airQuality);
    }

    @Override
    public void onDustCase(String dustCase) {
        this.dataStore.put("dustCase", dustCase);
    }

    @Override
    public void onBatteryInfo(String battery) {
        this.dataStore.put("battery", battery);
    }

    @Override
    public void onCleanStatistics(CleanStatistics cleanStatistics) {
        this.dataStore.put("cleanStatistics", cleanStatistics);
    }

    @Override
    public void onWaterPermeability(int waterPermeability) {
        this.dataStore.put("WaterPermeability", Integer.valueOf(waterPermeability));
    }

    @Override
    public void onPowerOff(String id, PowerOffReason reasonEnum) {
        // reasonEnum is read with getValue for the notice, so a null reason throws after
        // "onPowerOff" has been stored; id is not stored.
        this.dataStore.put("onPowerOff", reasonEnum);
        this.dataStore.put("key_notice", reasonEnum.getValue());
    }

    @Override
    public void onBuildMapState(BuildMapState state) {
        this.dataStore.put("buildMapState", state);
    }

    @Override
    public void onEvent(EventType eventType) {
        this.dataStore.put("onEvent", eventType);
        // The notice is "onEvent" joined directly to the event's value, with no separator.
        this.dataStore.put("key_notice", "onEvent" + eventType.getValue());
    }

    @Override
    public void onAppWorkMode(AppWorkMode appWorkMode) {
        this.dataStore.put("appWorkMode", appWorkMode);
    }

    // Keeps one lifespan entry per component type, replacing the previous one.
    @Override
    public void onLifeSpan(ComponentLifespan lifespan) {
        // The stored list is changed in place and then put back, so listeners receive the same
        // list object as both old and new value.
        ArrayList<ComponentLifespan> value = (ArrayList<ComponentLifespan>) this.dataStore.get("ComponentLifespan");
        if (value == null) {
            value = new ArrayList<>();
            value.add(lifespan);
        } else {
            ComponentLifespan replaced = null;
            Iterator<ComponentLifespan> it = value.iterator();
            while (it.hasNext()) {
                ComponentLifespan l = it.next();
                // Only the last entry with a matching type is removed, so earlier duplicates stay;
                // with [A(type 1)] and a new A'(type 1) the list becomes [A'].
                if (l.type == lifespan.type) {
                    replaced = l;
                }
            }
            if (replaced != null) {
                value.remove(replaced);
            }
            value.add(lifespan);
        }
        this.dataStore.put("ComponentLifespan", value);
    }

    @Override
    public void onUpdateResult(int isSuccess, String desc, String u_progress) {
        // Stored as the flag and progress joined by an underscore, so 1 and "80" become "1_80";
        // desc is not kept.
        this.dataStore.put("updateResult", isSuccess + "_" + u_progress);
    }

    @Override
    public void onChargeGoingFail(boolean isGoingFail) {
        this.dataStore.put("chargeGoingFail", Boolean.valueOf(isGoingFail));
        this.dataStore.put("key_notice", "charge going fail");
    }

    @Override
    public void onCleanFinished(CleanInfo cleanInfo) {
        this.dataStore.put("onCleanFinished", cleanInfo);
    }

    @Override
    public void onSpotArea(Area area) {
        this.dataStore.put("SpotArea", area);
    }

    @Override
    public void onAirCleanPoint(ArrayList<AirCleanPoint> points) {
        this.dataStore.put("airCleanPoints", points);
    }

    @Override
    public void onProgress(Progress progress) {
        this.dataStore.put("update_progress", progress);
    }

    @Override
    public void onSched(ArrayList<Schedule> schedules) {
        this.dataStore.put("schedule_list", schedules);
    }

    @Override
    public void onActionError(int actionHashCode, String action, String err) {
        // The error text is not kept; the bean carries the upstream-data code, the key, false, the
        // action's hash code and the action name.
        RobotMsgBean msgBean = new RobotMsgBean(RobotMsgBean.UPSTREAM_DATA_ID, "key_msg", false, actionHashCode, action);
        this.dataStore.put("key_msg", msgBean);
    }

    @Override
    public void onSleepStatus(String sleepStatus) {
        this.dataStore.put("sleepStatus", sleepStatus);
    }

    /**
     * Control elements are accepted but produce no store write.
     */
    @Override
    public void onRecevieCtl(Element element) {
    }

    @Override
    public void onChargeState(ChargeSt chargeSt) {
        // "chargeStReport" is written even when chargeSt is null, while "chargeGoReason" is
        // updated only for a non-null report.
        this.dataStore.put("chargeStReport", chargeSt);
        if (chargeSt != null) {
            this.dataStore.put("chargeGoReason", chargeSt.chargeGoingReason);
        }
    }
}
