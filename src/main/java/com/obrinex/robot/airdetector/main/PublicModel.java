/*
 * Keeps one shared, lazily created model of the robot's last reported state: battery, charging,
 * cleaning, map building, clean points, schedules, errors, firmware update info, PM2.5 settings
 * and ad bindings. Setters store pushed values and often normalize them: null lists become empty,
 * list contents are copied, schedules are sorted and some error codes are dropped. Getters for
 * schedules, map points, clean points and errors return shallow copies, and several getters
 * rebuild a default object when the field is null. Some setters change other state:
 * setMapBuildInfo can drop the build command, setChargeState can reset the clean state, and
 * setCleanState copies its speed into cleanSpeed. showChargeHint turns the battery and charge
 * state into a toast or dialog plus a result code.
 */
package com.obrinex.robot.airdetector.main;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.obrinex.robot.control.DeviceSession;
import com.obrinex.robot.atmobot.aa30.helper.GuideHelper;
import com.obrinex.robot.atmobot.aa30.helper.ProgressFormatter;
import com.obrinex.robot.atmobot.aa30.pojo.AdBind;
import com.obrinex.robot.atmobot.aa30.pojo.AdPM25;
import com.obrinex.robot.atmobot.aa30.pojo.AdThreshold;
import com.obrinex.robot.atmobot.airdetector.bean.OutdoorPmLatLng;
import com.obrinex.robot.atmobot.iot.AirCleanPointState_Enum;
import com.obrinex.robot.atmobot.iot.BuildMapAction;
import com.obrinex.robot.atmobot.iot.ChargeGoingReason;
import com.obrinex.robot.atmobot.iot.ChargeState;
import com.obrinex.robot.atmobot.iot.CleanSpeed;
import com.obrinex.robot.atmobot.iot.CleanStatus;
import com.obrinex.robot.atmobot.iot.CleanType;
import com.obrinex.robot.atmobot.iot.DeviceErr;
import com.obrinex.robot.atmobot.iot.EventType;
import com.obrinex.robot.atmobot.iot.MapBuildMethod;
import com.obrinex.robot.atmobot.iot.MapBuildStatus;
import com.obrinex.robot.atmobot.iot.NewVersionInfo;
import com.obrinex.robot.atmobot.iot.Schedule;
import com.obrinex.robot.atmobot.iot.Trigger;
import com.obrinex.robot.atmobot.iot.UpdateStatus;
import com.obrinex.robot.atmobot.iot.UpgradeStatus;
import com.obrinex.robot.atmobot.iot.WorkState;
import com.obrinex.robot.atmobot.iot.AirCleanPointInfo;
import com.obrinex.robot.atmobot.iot.MapBuildState2;
import com.obrinex.robot.atmobot.iot.Point2;
import com.obrinex.robot.atmobot.iot.TimeRange;
import com.obrinex.robot.atmobot.iot.WorkStateInfo;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.util.Logger;
import com.elnolor.lib_iot_client.IOTDeviceType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class PublicModel {
    public static int requestCode = 10004;
    /**
     * Compared against the level parsed from batteryText, not against getBatteryPercent; with 20,
     * a level of "20" counts as low and "21" does not.
     */
    public int lowBatteryThreshold = 20;
    /**
     * Kept apart from batteryLevel; only isBatteryFull and getLastBatteryPercent read it, and only
     * setLastBatteryLevel writes it.
     */
    private com.obrinex.robot.atmobot.iot.ComponentInfo lastBatteryLevel;
    /**
     * Created on the first getInstance call; clearInstance nulls it, so the next getInstance
     * builds a fresh model with all defaults.
     */
    private static PublicModel sInstance;
    /**
     * getTime reads its start, and setTime writes its start only when a record has already been
     * set.
     */
    private TimeRange timeRecord;
    /**
     * Source of used/total for getBatteryPercent; while it is null that method reports 100.
     */
    private com.obrinex.robot.atmobot.iot.ComponentInfo batteryLevel;
    private boolean enabled;
    private MapRenderState dataHelper;
    private WorkStateInfo workStatus;
    private CleanSpeed cleanSpeed = CleanSpeed.INTELLIGENT;
    private com.obrinex.robot.atmobot.iot.CleanInfo2 cleanState = new com.obrinex.robot.atmobot.iot.CleanInfo2();
    private int mapId;
    private int mapCount;
    /**
     * settings and tempSettings are separate Pm25Info objects; nothing shown here copies one into
     * the other.
     */
    private com.obrinex.robot.atmobot.iot.Pm25Info settings = new com.obrinex.robot.atmobot.iot.Pm25Info();
    private com.obrinex.robot.atmobot.iot.Pm25Info tempSettings = new com.obrinex.robot.atmobot.iot.Pm25Info();
    private ChargeState chargeState;
    private ChargeGoingReason chargeGoingReason;
    private boolean ready;
    /**
     * Parsed by getBatteryLevelValue; text that is not a number yields level 0, which isBatteryLow
     * then treats as low.
     */
    private String batteryText = "0";
    private String mapName = "";
    private String deviceName = "";
    private UpdateInfo updateInfo = new UpdateInfo();
    private ArrayList<Schedule> schedules = new ArrayList<>();
    private ArrayList<AirCleanPointInfo> cleanPoints = new ArrayList<>();
    private ArrayList<Point2> mapPoints = new ArrayList<>();
    private MapBuildState2 mapBuildInfo = new MapBuildState2();
    /**
     * Null means no command is held; getBuildMapState replaces null with a STOP command.
     */
    private com.obrinex.robot.atmobot.iot.BuildMapCommand buildMapState;
    private ArrayList<DeviceErr> deviceErrors = new ArrayList<>();
    private EventType eventType;
    private boolean autoUpdate = true;
    private com.obrinex.robot.atmobot.iot.Rect2 dataStore;
    private com.obrinex.robot.atmobot.iot.CleanTimeInfo deviceConfig;
    private AdThreshold adThreshold;
    private AdPM25 pm25Ad;
    private OutdoorPmLatLng outdoorLatLng;
    /**
     * Guarded by synchronized (this) in checkUpdateLimit and resetUpdateCount.
     */
    private int updateCount = 0;
    private List<AdBind> adBinds = new ArrayList<>();
    private List<AdBind> activeAdBinds = new ArrayList<>();

    public long getTime() {
        return timeRecord != null ? timeRecord.start : 0;
    }

    /**
     * Falls back to 100 before any battery report; otherwise the percent comes from
     * ProgressFormatter.calcPercent on used and total.
     */
    public int getBatteryPercent() {
        if (null == batteryLevel) {
            return 100;
        } else {
            return ProgressFormatter.calcPercent(batteryLevel.used, batteryLevel.total);
        }
    }

    /**
     * Collects ids of clean points whose position equals a map point exactly in both x and y. The
     * nested loop adds an id once per matching map point, so two map points at (1,2) and clean
     * point A at (1,2) give ["A","A"]. A null map point or a clean point without position is
     * skipped.
     */
    public String[] getCleanedPointIds() {
        ArrayList<Point2> mapPoints = getMapPoints();
        ArrayList<String> ids = new ArrayList<>();
        for (Point2 point : mapPoints) {
            List<AirCleanPointInfo> cleanPoints = getCleanPoints();
            for (AirCleanPointInfo cleanPoint : cleanPoints) {
                if (point != null && cleanPoint.position != null) {
                    if (point.x == cleanPoint.position.x && point.y == cleanPoint.position.y) {
                        ids.add(cleanPoint.id);
                    }
                }
            }
        }
        return ids.toArray(new String[ids.size()]);
    }

    public ArrayList<Point2> getMapPoints() {
        // Shallow copy: callers can reorder or resize it without touching the model, but the
        // Point2 elements are shared.
        return (ArrayList<Point2>) mapPoints.clone();
    }

    /**
     * Rebuilt with status NONE after setMapBuildInfo(null), so callers never receive null.
     */
    public MapBuildState2 getMapBuildInfo() {
        if (null == mapBuildInfo) {
            mapBuildInfo = new MapBuildState2();
            mapBuildInfo.status = MapBuildStatus.NONE;
        }
        return mapBuildInfo;
    }

    /**
     * Built on first use with the DeviceSession context; clearDataHelper drops it so the next call
     * builds a new one.
     */
    public MapRenderState getDataHelper() {
        if (null == dataHelper) {
            dataHelper = new MapRenderState(DeviceSession.getInstance().getContext());
        }
        return dataHelper;
    }

    public UpdateInfo getUpdateInfo() {
        // clearUpdateInfo sets the field to null, so this recreates an empty UpdateInfo on the
        // next read.
        if (null == updateInfo) {
            updateInfo = new UpdateInfo();
        }
        return updateInfo;
    }

    public String getDeviceName() {
        return deviceName;
    }


    public OutdoorPmLatLng getOutdoorLatLng() {
        return outdoorLatLng;
    }


    /**
     * Ids of every clean point in stored order, duplicates included.
     */
    public String[] getCleanPointIds() {
        List<String> ids = new ArrayList<>();
        for (AirCleanPointInfo cleanPoint : cleanPoints) {
            ids.add(cleanPoint.id);
        }
        return ids.toArray(new String[ids.size()]);
    }

    public ArrayList<Schedule> getSchedules() {
        return (ArrayList<Schedule>) schedules.clone();
    }

    public int getMapId() {
        return mapId;
    }

    public TimeRange getTimeRecord() {
        return timeRecord;
    }

    public int getMapCount() {
        return mapCount;
    }

    public boolean hasAdBinds() {
        return null != activeAdBinds && !activeAdBinds.isEmpty();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isAutoCleaning() {
        com.obrinex.robot.atmobot.iot.CleanInfo2 cleanInfo2 = getCleanState();
        return cleanInfo2.cleanType == CleanType.AUTO
                && cleanInfo2.status == CleanStatus.CLEANNING;
    }

    public boolean isCharging() {
        return (chargeState == ChargeState.SLOT_CHARGING || chargeState == ChargeState.WIRE_CHARGING);
    }

    /**
     * Uses the level parsed from batteryText: charging with "51" gives true, with "50" gives
     * false.
     */
    public boolean isChargingWithEnoughBattery() {
        return getBatteryLevelValue() > 50
                && (chargeState == ChargeState.SLOT_CHARGING || chargeState == ChargeState.WIRE_CHARGING);
    }


    public boolean isReady() {
        return ready;
    }

    public boolean isAutoUpdate() {
        return autoUpdate;
    }

    /**
     * Based on lastBatteryLevel, not batteryLevel; no report gives false, and used 100 of total
     * 100 gives true.
     */
    public boolean isBatteryFull() {
        com.obrinex.robot.atmobot.iot.ComponentInfo last = getLastBatteryLevel();
        if (null == last) {
            return false;
        }
        return last.used >= last.total;
    }

    public boolean isWorking() {
        return (null != workStatus && WorkState.WORKING == workStatus.state);
    }

    public boolean isInMappingOrIrClean() {
        // Three product ids count as one group here: the AA30 device class and two literal ids.
        boolean isAG960 = IOTDeviceType.ECO_DEVICE_AA30.getCls().equalsIgnoreCase(DeviceSession.getInstance().
                getProductId()) || "m7lqzi".equalsIgnoreCase(DeviceSession.getInstance().
                getProductId()) || "2q15j8".equalsIgnoreCase(DeviceSession.getInstance().
                getProductId());
        // Outside that group, LIUGOU map building counts only when the held build command was
        // triggered by IR.
        boolean mapBuilding = !isAG960 && isLiugouMapBuilding()
                && Trigger.IR == getBuildMapState().trigger;
        // Inside the group, any LIUGOU map building counts, whatever the trigger.
        mapBuilding = mapBuilding || (isAG960 && isLiugouMapBuilding());
        return mapBuilding || isIrCleaning();
    }

    public boolean isLiugouMapBuilding() {
        // Reads the field directly, so a null mapBuildInfo gives false and no default is created.
        return (null != mapBuildInfo
                && MapBuildStatus.BUILDING == mapBuildInfo.status
                && MapBuildMethod.LIUGOU == mapBuildInfo.method);
    }

    public boolean isBatteryLow() {
        return getBatteryLevelValue() <= lowBatteryThreshold;
    }

    /**
     * Each argument is optional: a null versionInfo leaves version, force and changeLog unchanged,
     * and a null status leaves upgrading unchanged. An empty changeLog keeps the previous text.
     */
    public void setUpdateInfo(NewVersionInfo versionInfo, UpdateStatus status) {
        if (null == updateInfo) {
            updateInfo = new UpdateInfo();
        }
        if (null != versionInfo) {
            updateInfo.force = versionInfo.force;
            updateInfo.version = versionInfo.version;
            if (!TextUtils.isEmpty(versionInfo.changeLog)) {
                // Turns the two-character sequence backslash-n into a real line break.
                updateInfo.changeLog = versionInfo.changeLog.replace("\\n", "\n");
            }
        }
        if (null != status) {
            // Only DOWNLOADING or UPGRADING set upgrading true; any other status clears it.
            updateInfo.upgrading = UpgradeStatus.DOWNLOADING == status.upgradeStatus
                    || UpgradeStatus.UPGRADING == status.upgradeStatus;
        }
    }

    public boolean isChargingForLowBattery() {
        return chargeGoingReason == ChargeGoingReason.LOW_BATTERY;
    }

    public void clearDataHelper() {
        dataHelper = null;
    }

    /**
     * Needs status BUILDING, a method other than LIUGOU, and a START or RESUME command. Once the
     * command is cleared, getBuildMapState yields STOP, so the result is false.
     */
    public boolean isBuildingMapManual() {
        return MapBuildStatus.BUILDING == getMapBuildInfo().status
                && MapBuildMethod.LIUGOU != getMapBuildInfo().method
                && (BuildMapAction.RESUME == getBuildMapState().action || BuildMapAction.START == getBuildMapState().action);
    }

    public void clearUpdateInfo() {
        updateInfo = null;
    }



    public boolean isIrCleaning() {
        return CleanType.IR == getCleanState().cleanType;
    }

    public void resetUpdateCount() {
        synchronized (this) {
            updateCount = 0;
        }
    }

    public boolean isMapBuildNone() {
        // A null status counts as none, which covers the MapBuildState2 created at field
        // initialization.
        return getMapBuildInfo().status == null || getMapBuildInfo().status == MapBuildStatus.NONE;
    }



    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }



    public boolean isScheduleFull() {
        // Counts a copy of the stored list; 20 or more schedules is full.
        return getSchedules().size() >= 20;
    }



    /**
     * Returns the stored list itself, so changes by callers write through to the model.
     */
    public List<AdBind> getActiveAdBinds() {
        return activeAdBinds;
    }

    /**
     * Each call raises the count first: calls one and two return true, call three returns false,
     * and it stays false until resetUpdateCount.
     */
    public boolean checkUpdateLimit() {
        synchronized (this) {
            updateCount += 1;
            Logger.log("PublicModel", "sUpdateCount=" + updateCount);
            return updateCount < 3;
        }
    }

    public com.obrinex.robot.atmobot.iot.CleanTimeInfo getDeviceConfig() {
        return deviceConfig;
    }

    public com.obrinex.robot.atmobot.iot.Rect2 getDataStore() {
        return dataStore;
    }

    public AdThreshold getAdThreshold() {
        return adThreshold;
    }

    public AdPM25 getPm25Ad() {
        return pm25Ad;
    }
    /**
     * Codes of clean points with a non-empty code, in stored order.
     */
    public List<String> getCleanPointRemarks() {
        ArrayList<String> remarks = new ArrayList<>();
        for (AirCleanPointInfo point : cleanPoints) {
            if (!TextUtils.isEmpty(point.code)) {
                remarks.add(point.code);
            }
        }
        return remarks;
    }

    /**
     * The loop keeps overwriting point, so this returns the last point with a non-empty code, or
     * null when there is none.
     */
    public AirCleanPointInfo getLastRemarkedPoint() {
        AirCleanPointInfo point = null;
        if (!getCleanPoints().isEmpty()) {
            for (AirCleanPointInfo cleanPointInfo : cleanPoints) {
                if (!TextUtils.isEmpty(cleanPointInfo.code)) {
                    point = cleanPointInfo;
                }
            }
        }
        return point;
    }
    public ArrayList<AirCleanPointInfo> getCleanPoints() {
        return (ArrayList<AirCleanPointInfo>) cleanPoints.clone();
    }

    public com.obrinex.robot.atmobot.iot.Pm25Info getSettings() {
        return settings;
    }

    public com.obrinex.robot.atmobot.iot.Pm25Info getTempSettings() {
        return tempSettings;
    }

    public int getBatteryLevelValue() {
        // "85" gives 85; null, empty or non-numeric text throws NumberFormatException and gives 0.
        try {
            return Integer.parseInt(batteryText);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The default STOP command is stored, so later calls return the same object.
     */
    public com.obrinex.robot.atmobot.iot.BuildMapCommand getBuildMapState() {
        if (null == buildMapState) {
            buildMapState = new com.obrinex.robot.atmobot.iot.BuildMapCommand();
            buildMapState.action = BuildMapAction.STOP;
        }
        return buildMapState;
    }

    public ChargeState getChargeState() {
        return chargeState == null ? ChargeState.UNKNOWN : chargeState;
    }

    /**
     * Counts CLEANED points. With 2 of 5 cleaned the text is "2/5"; during auto cleaning with none
     * cleaned it is "0/5"; otherwise it is just "5".
     */
    public String getCleanProgressText() {
        int cleaned = 0;
        for (AirCleanPointInfo cleanPointInfo : getCleanPoints()) {
            if (null != cleanPointInfo && AirCleanPointState_Enum.CLEANED == cleanPointInfo.state) {
                cleaned += 1;
            }
        }
        int total = getCleanPoints().size();
        if (cleaned != 0 || isAutoCleaning()) {
            return cleaned + "/" + total;
        } else {
            return String.valueOf(total);
        }
    }

    public CleanSpeed getCleanSpeed() {
        // Falls back to INTELLIGENT when setCleanSpeed(null) was called.
        return cleanSpeed == null ? CleanSpeed.INTELLIGENT : cleanSpeed;
    }

    public com.obrinex.robot.atmobot.iot.CleanInfo2 getCleanState() {
        // Rebuilt after setCleanState(null), so isAutoCleaning and isIrCleaning can read fields
        // without null checks.
        if (null == cleanState) {
            cleanState = new com.obrinex.robot.atmobot.iot.CleanInfo2();
        }
        return cleanState;
    }

    public String getMapName() {
        return mapName;
    }

    public ArrayList<DeviceErr> getDeviceErrors() {
        return (ArrayList<DeviceErr>) deviceErrors.clone();
    }

    public EventType getEventType() {
        return eventType;
    }

    public com.obrinex.robot.atmobot.iot.ComponentInfo getLastBatteryLevel() {
        return lastBatteryLevel;
    }

    /**
     * Unlike getBatteryPercent, a missing report gives 0 here. The field is read once into a local
     * so the check and the use see the same object.
     */
    public int getLastBatteryPercent() {
        com.obrinex.robot.atmobot.iot.ComponentInfo lastBatteryLevel = this.lastBatteryLevel;
        if (null == lastBatteryLevel) {
            return 0;
        } else {
            return ProgressFormatter.calcPercent(lastBatteryLevel.used, lastBatteryLevel.total);
        }
    }

    /**
     * The last point with a matching id wins, and the stored element itself is returned, not a
     * copy.
     */
    public AirCleanPointInfo findCleanPointById(String id) {
        AirCleanPointInfo point = null;
        if (!getCleanPoints().isEmpty()) {
            for (AirCleanPointInfo cleanPointInfo : cleanPoints) {
                if (cleanPointInfo.id.equals(id)) {
                    point = cleanPointInfo;
                }
            }
        }
        return point;
    }

    public void setBatteryText(String batteryText) {
        this.batteryText = batteryText;
    }

    public List<AdBind> getAdBinds() {
        return adBinds;
    }

    public void setAutoUpdate(boolean autoUpdate) {
        this.autoUpdate = autoUpdate;
    }

    /**
     * Sorts the caller's list in place, by hour and then minute: 7:30 comes before 8:05, and 8:05
     * before 8:40. Equal times keep their order because Collections.sort is stable. A shallow copy
     * is stored afterwards.
     */
    public void setSchedules(ArrayList<Schedule> schedules) {
        if (null == schedules) {
            schedules = new ArrayList<>();
        }
        Collections.sort(schedules, new Comparator<Schedule>() {
            @Override
            public int compare(Schedule o1, Schedule o2) {
                if (o1.hour == o2.hour) {
                    return o1.minute - o2.minute;
                } else {
                    return o1.hour - o2.hour;
                }
            }
        });
        this.schedules = (ArrayList<Schedule>) schedules.clone();
    }

    public void setMapName(String mapName) {
        this.mapName = mapName;
    }

    /**
     * Only reached through setMapData, so the id and the points are set together.
     */
    private void setMapPoints(ArrayList<Point2> mapPoints) {
        if (null == mapPoints) {
            mapPoints = new ArrayList<>();
        }
        this.mapPoints = (ArrayList<Point2>) mapPoints.clone();
    }

    public void setLastBatteryLevel(com.obrinex.robot.atmobot.iot.ComponentInfo batteryLevel) {
        this.lastBatteryLevel = batteryLevel;
    }

    public void setTempSettings(com.obrinex.robot.atmobot.iot.Pm25Info tempSettings) {
        this.tempSettings = tempSettings;
    }

    public void setDeviceErrors(ArrayList<DeviceErr> deviceErrors) {
        if (null == deviceErrors) {
            deviceErrors = new ArrayList<>();
        }
        // Low battery and "no error" are not shown as faults
        Iterator<DeviceErr> iterator = deviceErrors.iterator();
        while (iterator.hasNext()) {
            DeviceErr next = iterator.next();
            if (next == DeviceErr.BATTERY_LOW) {
                iterator.remove();
            } else if (next == DeviceErr.NO_ERROR) {
                iterator.remove();
            }
        }

        this.deviceErrors = (ArrayList<DeviceErr>) deviceErrors.clone();

    }

    public void setEventType(EventType eventType) {
        this.eventType = eventType;
    }

    /**
     * Walks a copy of the list and returns the last point whose non-empty code equals remark; a
     * null remark never matches.
     */
    public AirCleanPointInfo findCleanPointByRemark(String remark) {
        AirCleanPointInfo point = null;
        if (!getCleanPoints().isEmpty()) {
            for (AirCleanPointInfo cleanPointInfo : getCleanPoints()) {
                if (!TextUtils.isEmpty(cleanPointInfo.code) && cleanPointInfo.code.equals(remark)) {
                    point = cleanPointInfo;
                }
            }
        }
        return point;
    }

    public void setCleanPoints(ArrayList<AirCleanPointInfo> cleanPoints) {
        if (null == cleanPoints) {
            cleanPoints = new ArrayList<>();
        }
        this.cleanPoints = (ArrayList<AirCleanPointInfo>) cleanPoints.clone();
    }

    public void setBuildMapState(com.obrinex.robot.atmobot.iot.BuildMapCommand buildMapState) {
        this.buildMapState = buildMapState;
    }
    /**
     * Does nothing and returns 0 unless the battery is low. A low battery while going to charge
     * shows a toast and returns 1. While slot or wire charging it returns 2, with a toast only
     * when clean is false. Otherwise it returns 1 after a dialog if no map exists, or 3 if a map
     * exists.
     */
    public int showChargeHint(FragmentActivity activity, boolean clean) {
        if (isBatteryLow()) {
            ChargeState chargeState = getChargeState();
            if (ChargeState.GOING == chargeState) {
                new GuideHelper(activity).showToast(MultiLangBuilder.getLoader().getString("atomlanid_10170"));
                return 1;
            } else if (ChargeState.SLOT_CHARGING == chargeState
                    || ChargeState.WIRE_CHARGING == chargeState) {
                if (!clean) {
                    new GuideHelper(activity).showToast(MultiLangBuilder.getLoader().getString("atomlanid_10171"));
                }
                return 2;
            } else {
                if (isMapBuildNone()) {
                    GuideHelper guideHelper = new GuideHelper(activity);
                    guideHelper.showTipsDialog("", MultiLangBuilder.getLoader().getString("atomlanid_10169"),
                            MultiLangBuilder.getLoader().getString("atomlanid_10007"), null, null, null);
                    return 1;
                }
                return 3;
            }
        }
        return 0;
    }

    /**
     * Any status other than BUILDING discards the held build command, so getBuildMapState later
     * yields STOP. A null argument leaves the command untouched.
     */
    public void setMapBuildInfo(MapBuildState2 mapBuildInfo) {
        this.mapBuildInfo = mapBuildInfo;
        if (null != mapBuildInfo) {
            if (MapBuildStatus.BUILDING != mapBuildInfo.status) {
                setBuildMapState(null);
            }
        }
    }

    public void setMapData(int mapId, ArrayList<Point2> mapPoints) {
        this.mapId = mapId;
        setMapPoints(mapPoints);
    }

    public void setMapCount(int mapCount) {
        this.mapCount = mapCount;
    }

    public void setAdBinds(List<AdBind> adBinds) {
        this.adBinds = adBinds;
    }

    public void setAdThreshold(AdThreshold adThreshold) {
        this.adThreshold = adThreshold;
    }

    public void setDeviceConfig(com.obrinex.robot.atmobot.iot.CleanTimeInfo deviceConfig) {
        this.deviceConfig = deviceConfig;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDataStore(com.obrinex.robot.atmobot.iot.Rect2 dataStore) {
        this.dataStore = dataStore;
    }

    public void setPm25Ad(AdPM25 pm25Ad) {
        this.pm25Ad = pm25Ad;
    }

    public void setOutdoorLatLng(OutdoorPmLatLng outdoorLatLng) {
        this.outdoorLatLng = outdoorLatLng;
    }

    /**
     * Only the static reference is cleared; objects already fetched keep their old state.
     */
    public void clearInstance() {
        sInstance = null;
    }

    /**
     * Has no effect until setTimeRecord has stored a record.
     */
    public void setTime(long time) {
        if (null != timeRecord) {
            timeRecord.start = time;
        }
    }
    public void setBatteryLevel(com.obrinex.robot.atmobot.iot.ComponentInfo batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public void setTimeRecord(TimeRange timeRecord) {
        this.timeRecord = timeRecord;
    }

    /**
     * A null speed keeps the previous cleanSpeed. A null cleanState is stored, and getCleanState
     * replaces it on the next read.
     */
    public void setCleanState(com.obrinex.robot.atmobot.iot.CleanInfo2 cleanState) {
        this.cleanState = cleanState;
        if (null != cleanState) {
            if (null != cleanState.speed) {
                setCleanSpeed(cleanState.speed);
            }
        }
    }

    public void setWorkStatus(WorkStateInfo workStatus) {
        this.workStatus = workStatus;
    }


    public void setCleanSpeed(CleanSpeed cleanSpeed) {
        this.cleanSpeed = cleanSpeed;
    }

    /**
     * Going to charge replaces the clean state with a fresh CleanInfo2 through setCleanState, so
     * cleanSpeed changes only if that new object carries a speed.
     */
    public void setChargeState(ChargeState chargeState, ChargeGoingReason chargeGoingReason) {
        this.chargeState = chargeState;
        this.chargeGoingReason = chargeGoingReason;
        if (ChargeState.GOING == chargeState) {
            setCleanState(new com.obrinex.robot.atmobot.iot.CleanInfo2());
        }
    }

    public void setSettings(com.obrinex.robot.atmobot.iot.Pm25Info settings) {
        this.settings = settings;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }


    /**
     * Null becomes an empty list, so hasAdBinds returns false; any other list is stored by
     * reference.
     */
    public void setActiveAdBinds(List<AdBind> activeAdBinds) {
        if (null == activeAdBinds) {
            this.activeAdBinds = new ArrayList<>();
        } else {
            this.activeAdBinds = activeAdBinds;
        }
    }

    /**
     * A non-static inner class, so each instance is tied to a PublicModel; setUpdateInfo fills its
     * fields.
     */
    public class UpdateInfo {
        public String version;
        public String changeLog;
        public boolean force = false;
        public boolean upgrading = false;
    }

    /**
     * Private, so getInstance is the only way to obtain a model.
     */
    private PublicModel() {

    }

    public static PublicModel getInstance() {
        if (null == sInstance) {
            sInstance = new PublicModel();
        }
        return sInstance;
    }
}
