package com.elnolor.lib_iot_client.robot;

import android.content.Context;

import com.elnolor.lib_iot_client.CleanedLogsListener;
import com.elnolor.lib_iot_client.CleanedMapListener;
import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.IOTDeviceInfo;
import com.elnolor.lib_iot_client.IOTDeviceType;
import com.elnolor.lib_iot_client.IOTLanguage;
import com.elnolor.lib_iot_client.PurifyLogsListener;
import com.elnolor.lib_iot_client.util.ErrCode;
import com.obrinex.robot.atmobot.iot.AppWorkMode;
import com.obrinex.robot.atmobot.iot.BuildMapAction;
import com.obrinex.robot.atmobot.iot.ChargeState;
import com.obrinex.robot.atmobot.iot.CleanAction;
import com.obrinex.robot.atmobot.iot.CleanMode;
import com.obrinex.robot.atmobot.iot.CleanSpeed;
import com.obrinex.robot.atmobot.iot.CleanType;
import com.obrinex.robot.atmobot.iot.ComponentType;
import com.obrinex.robot.atmobot.iot.DeviceErr;
import com.obrinex.robot.atmobot.iot.DownAct;
import com.obrinex.robot.atmobot.iot.MapType;
import com.obrinex.robot.atmobot.iot.MoveAction;
import com.obrinex.robot.atmobot.iot.NewVersionInfo;
import com.obrinex.robot.atmobot.iot.Progress;
import com.obrinex.robot.atmobot.iot.Schedule;
import com.obrinex.robot.atmobot.iot.SwitchType;
import com.obrinex.robot.atmobot.iot.TraceInfo;
import com.obrinex.robot.atmobot.iot.UpdateStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A robot as the app drives it. Each model's driver overrides the commands its robot has; a
 * command a model lacks answers comErr "not supported" (or does nothing when it has no listener).
 */
public abstract class EcoAllRobot {
    protected static final String NOT_SUPPORTED = "not supported";

    protected Context context;
    private final IOTClient iotClient;
    private final IOTDeviceInfo iotDeviceInfo;

    public EcoAllRobot(IOTClient iotClient, IOTDeviceInfo iotDeviceInfo, Context context) {
        this.iotClient = iotClient;
        this.iotDeviceInfo = iotDeviceInfo;
        this.context = context;
    }

    public IOTClient getIotClient() {
        return iotClient;
    }

    public IOTDeviceInfo getIotDeviceInfo() {
        return iotDeviceInfo;
    }

    protected static void notSupported(EcoRobotResponseListener<?> listener) {
        if (listener != null) {
            listener.onErr(ErrCode.comErr, NOT_SUPPORTED);
        }
    }

    /**
     * A robot's error list means no error when it is null, empty or holds only NO_ERROR.
     */
    protected static boolean noErrorIn(List<DeviceErr> errs) {
        return errs == null || errs.isEmpty() || (1 == errs.size() && errs.contains(DeviceErr.NO_ERROR));
    }

    public abstract void setListener(EcoRobotListener listener);

    public abstract void setListener(EcoAllRobotListener listener);

    public void Destroy() {
    }

    public void AddAirCleanPoint(ArrayList<AirCleanPoint> airCleanPointList, EcoRobotResponseListener<ArrayList<AirCleanPoint>> listener) {
        notSupported(listener);
    }

    public void AddSched(Schedule schedule, EcoRobotResponseListener<Object> listener) {
        notSupported(listener);
    }

    public void AddVWall(String mapId, String name, List<Position> vwallPoints, EcoRobotResponseListener<String> listener) {
        notSupported(listener);
    }

    public void AddVWalls(MapSet mapSet, EcoRobotResponseListener<int[]> listener) {
        notSupported(listener);
    }

    public void AirClean(CleanType airCleanType, CleanSpeed airCleanSpeed, CleanAction airCleanAction, String[] roomAreaList, ArrayList<Position> vwallPointList, EcoRobotResponseListener<Object> listener) {
        notSupported(listener);
    }

    public void BuildMap(BuildMapAction buildMapAction, EcoRobotResponseListener<Object> listener) {
        notSupported(listener);
    }

    public void Charge(boolean isCharge, EcoRobotResponseListener<Object> listener) {
        notSupported(listener);
    }

    public void Clean(CleanCommond commond, EcoRobotResponseListener<Object> listener) {
        notSupported(listener);
    }

    public void Clean(CleanType cleanType, CleanSpeed cleanSpeed, CleanAction cleanAction, EcoRobotResponseListener<Object> listener) {
        notSupported(listener);
    }

    public void Clean(CleanType cleanType, CleanSpeed cleanSpeed, CleanAction cleanAction, int[] mids, Position position, EcoRobotResponseListener<Object> listener) {
        notSupported(listener);
    }

    public void ClearMap(EcoRobotResponseListener<Object> listener) {
        notSupported(listener);
    }

    public void DelAirCleanPoint(String[] pidList, EcoRobotResponseListener<Object> listener) {
        notSupported(listener);
    }

    public void DelSched(String schedId, EcoRobotResponseListener<Object> listener) {
        notSupported(listener);
    }

    public void DelVWall(String mapId, String vwallIds, EcoRobotResponseListener<Object> listener) {
        notSupported(listener);
    }

    public void EmptyCleanLog(EcoRobotResponseListener<Object> listener) {
        notSupported(listener);
    }

    public void EmptyLog(EcoRobotResponseListener<Object> listener) {
        notSupported(listener);
    }

    public void FactoryReset(EcoRobotResponseListener<Object> listener) {
        notSupported(listener);
    }

    public void GetActiveLang(EcoRobotResponseListener<ActiveLanguage> listener) {
        notSupported(listener);
    }

    public void GetActiveLanguage(EcoRobotResponseListener<Language> listener) {
        notSupported(listener);
    }

    public void GetAirCleanLogs(int logCount, EcoRobotResponseListener<ArrayList<CleanStatistics>> listener) {
        notSupported(listener);
    }

    public void GetAirCleanPointState(String[] pidList, EcoRobotResponseListener<ArrayList<AirCleanPoint>> listener) {
        notSupported(listener);
    }

    public void GetAirCleanPoint(EcoRobotResponseListener<ArrayList<AirCleanPoint>> listener) {
        notSupported(listener);
    }

    public void GetAirCleanSpeed(EcoRobotResponseListener<CleanSpeed> listener) {
        notSupported(listener);
    }

    public void GetAirCleanState(EcoRobotResponseListener<CleanState> listener) {
        notSupported(listener);
    }

    public void GetAirCleanSum(EcoRobotResponseListener<CleanSum> listener) {
        notSupported(listener);
    }

    public void GetAirQuality(EcoRobotResponseListener<AirQuality> listener) {
        notSupported(listener);
    }

    public void GetAirQualityLogs(int logCount, EcoRobotResponseListener<ArrayList<AirQuality>> listener) {
        notSupported(listener);
    }

    public void GetAppWorkMode(EcoRobotResponseListener<AppWorkMode> listener) {
        notSupported(listener);
    }

    public void GetBatteryInfo(EcoRobotResponseListener<String> listener) {
        notSupported(listener);
    }

    public void GetBlockTime(EcoRobotResponseListener<BlockTime> listener) {
        notSupported(listener);
    }

    public void GetBuildMapState(EcoRobotResponseListener<BuildMapState> listener) {
        notSupported(listener);
    }

    public void GetChargeSt(EcoRobotResponseListener<ChargeSt> listener) {
        notSupported(listener);
    }

    public void GetChargeState(EcoRobotResponseListener<ChargeState> listener) {
        notSupported(listener);
    }

    public void GetChargerPos(EcoRobotResponseListener<Position> listener) {
        notSupported(listener);
    }

    public void GetCleanLogs(int count, EcoRobotResponseListener<ArrayList<CleanStatistics>> listener) {
        notSupported(listener);
    }

    public void GetCleanLogsFromServer(EcoRobotResponseListener<ArrayList<CleanLog>> listener) {
        notSupported(listener);
    }

    public void GetCleanSpeed(EcoRobotResponseListener<CleanSpeed> listener) {
        notSupported(listener);
    }

    public void GetCleanState(EcoRobotResponseListener<CleanState> listener) {
        notSupported(listener);
    }

    public void GetCleanStatistics(EcoRobotResponseListener<CleanStatistics> listener) {
        notSupported(listener);
    }

    public void GetCleanSum(EcoRobotResponseListener<CleanSum> listener) {
        notSupported(listener);
    }

    public void GetCleanedLogs(String sn, IOTDeviceType iotDeviceType, long minTime, long maxTime, boolean ascending, int limit, CleanedLogsListener listener) {
        if (listener != null) {
            listener.onErr(ErrCode.comErr, NOT_SUPPORTED);
        }
    }

    public void GetCleanedMap(long timestamp, CleanedMapListener listener) {
        if (listener != null) {
            listener.onErr(ErrCode.comErr, NOT_SUPPORTED);
        }
    }

    public void GetDevicePosition(EcoRobotResponseListener<DevicePosition> listener) {
        notSupported(listener);
    }

    public void GetError(EcoRobotResponseListener<ArrayList<DeviceErr>> listener) {
        notSupported(listener);
    }

    public void GetIonSterilizeState(EcoRobotResponseListener<WorkInfo> listener) {
        notSupported(listener);
    }

    public void GetLanguages(EcoRobotResponseListener<ArrayList<DeviceLanguageConfig>> listener) {
        notSupported(listener);
    }

    public void GetLastCleanLogFromServer(EcoRobotResponseListener<CleanLog> listener) {
        notSupported(listener);
    }

    public void GetLifeSpan(ComponentType componentType, EcoRobotResponseListener<ComponentLifespan> listener) {
        notSupported(listener);
    }

    public void GetLogs(int count, EcoRobotResponseListener<ArrayList<DeviceLog>> listener) {
        notSupported(listener);
    }

    public void GetLowBatteryValue(EcoRobotResponseListener<Integer> listener) {
        notSupported(listener);
    }

    public void GetMapSt(EcoRobotResponseListener<MapBuildState> listener) {
        notSupported(listener);
    }

    public void GetMute(EcoRobotResponseListener<Boolean> listener) {
        notSupported(listener);
    }

    public void GetNetInfo(EcoRobotResponseListener<EcoRobotNetInfo> listener) {
        notSupported(listener);
    }

    public void GetNewestFwVersion(IOTLanguage language, EcoRobotResponseListener<NewVersionInfo> listener) {
        notSupported(listener);
    }

    public void GetNewestFwVersion(IOTLanguage language, String currentVersion, EcoRobotResponseListener<NewVersionInfo> listener) {
        notSupported(listener);
    }

    public void GetOnOff(SwitchType switchType, EcoRobotResponseListener<Boolean> listener) {
        notSupported(listener);
    }

    public void GetPM25(String userName, String deviceId, EcoRobotResponseListener<AirQuality> listener) {
        notSupported(listener);
    }

    public void GetProgress(DownAct downAct, EcoRobotResponseListener<ArrayList<Progress>> listener) {
        notSupported(listener);
    }

    public void GetPurifyFinishedLogs(String deviceId, IOTDeviceType iotDeviceType, long minTime, long maxTime, boolean ascending, int limit, PurifyLogsListener listener) {
        if (listener != null) {
            listener.onErr(ErrCode.comErr, NOT_SUPPORTED);
        }
    }

    public void GetPurifyStartLogs(String deviceId, IOTDeviceType iotDeviceType, long minTime, long maxTime, boolean ascending, int limit, PurifyLogsListener listener) {
        if (listener != null) {
            listener.onErr(ErrCode.comErr, NOT_SUPPORTED);
        }
    }

    public void GetSched(EcoRobotResponseListener<ArrayList<Schedule>> listener) {
        notSupported(listener);
    }

    public void GetShareUsers(EcoRobotResponseListener<ArrayList<UserInfo>> listener) {
        notSupported(listener);
    }

    public void GetSleepStatus(EcoRobotResponseListener<String> listener) {
        notSupported(listener);
    }

    public void GetSpotArea(EcoRobotResponseListener<Area> listener) {
        notSupported(listener);
    }

    public void GetTime(EcoRobotResponseListener<DeviceTime> listener) {
        notSupported(listener);
    }

    public void GetTimeOffState(EcoRobotResponseListener<TimeOffState> listener) {
        notSupported(listener);
    }

    public void GetUpdateStatus(EcoRobotResponseListener<UpdateStatus> listener) {
        notSupported(listener);
    }

    public void GetUserInfo(String uid, EcoRobotResponseListener<UserInfo> listener) {
        notSupported(listener);
    }

    public void GetVersion(String versionType, EcoRobotResponseListener<String> listener) {
        notSupported(listener);
    }

    public void GetVolume(EcoRobotResponseListener<Integer> listener) {
        notSupported(listener);
    }

    public void GetWKVer(EcoRobotResponseListener<EcoRobotWKVer> listener) {
        notSupported(listener);
    }

    public void GetWaterBoxInfo(EcoRobotResponseListener<Boolean> listener) {
        notSupported(listener);
    }

    public void GetWaterPermeability(EcoRobotResponseListener<Integer> listener) {
        notSupported(listener);
    }

    public void GetWorkMode(EcoRobotResponseListener<CleanMode> listener) {
        notSupported(listener);
    }

    public void IfHaveMap(EcoRobotResponseListener<Object> listener) {
        notSupported(listener);
    }

    public void LocateMe(EcoRobotResponseListener<Object> listener) {
        notSupported(listener);
    }

    public void ModSched(String schedId, Schedule schedule, EcoRobotResponseListener<Object> listener) {
        notSupported(listener);
    }

    public void Move(MoveAction moveAction) {
    }

    public void PlaySound(String soundId, EcoRobotResponseListener<Object> listener) {
        notSupported(listener);
    }

    public void RecoverMap(EcoRobotResponseListener<Object> listener) {
        notSupported(listener);
    }

    public void RefreshCarpet(EcoRobotResponseListener<MapSet> listener) {
        notSupported(listener);
    }

    public void RefreshMap(EcoRobotResponseListener<MapInfo> listener) {
        notSupported(listener);
    }

    public void RefreshMap(MapType mapType, EcoRobotResponseListener<MapInfo> listener) {
        notSupported(listener);
    }

    public void RefreshSpotArea(EcoRobotResponseListener<MapSet> listener) {
        notSupported(listener);
    }

    public void RefreshTrace(EcoRobotResponseListener<TraceInfo> listener) {
        notSupported(listener);
    }

    public void RefreshVWall(EcoRobotResponseListener<MapSet> listener) {
        notSupported(listener);
    }

    public void RemoveShare(String uid, EcoRobotResponseListener<Object> listener) {
        notSupported(listener);
    }

    public void RenameSpotAreas(String mapId, Map<Integer, String> areaNames, EcoRobotResponseListener<Object> listener) {
        notSupported(listener);
    }

    public void ResetLifeSpan(ComponentType componentType, EcoRobotResponseListener<Object> listener) {
        notSupported(listener);
    }

    public void SetActiveLang(ActiveLanguage lang, EcoRobotResponseListener<Object> listener) {
        notSupported(listener);
    }

    public void SetActiveLanguage(Language language, EcoRobotResponseListener<Object> listener) {
        notSupported(listener);
    }

    public void SetAirCleanPoint(ArrayList<AirCleanPoint> airCleanPointList, EcoRobotResponseListener<ArrayList<AirCleanPoint>> listener) {
        notSupported(listener);
    }

    public void SetAirCleanSpeed(CleanSpeed cleanSpeed, EcoRobotResponseListener<Object> listener) {
        notSupported(listener);
    }

    public void SetBlockTime(BlockTime blockTime, EcoRobotResponseListener<Object> listener) {
        notSupported(listener);
    }

    public void SetCleanSpeed(CleanSpeed cleanSpeed, EcoRobotResponseListener<Object> listener) {
        notSupported(listener);
    }

    public void SetMapChangeCb(MapChangeListener mapChangeListener) {
    }

    public void SetMute(boolean mute, EcoRobotResponseListener<Object> listener) {
        notSupported(listener);
    }

    public void SetOnOff(SwitchType switchType, boolean on, EcoRobotResponseListener<Object> listener) {
        notSupported(listener);
    }

    public void SetSpotArea(Area area, EcoRobotResponseListener<Object> listener) {
        notSupported(listener);
    }

    public void SetTime(long timestamp, int timeZone, EcoRobotResponseListener<Object> listener) {
        notSupported(listener);
    }

    public void SetTime(long timestamp, int timeZone, int dst, EcoRobotResponseListener<Object> listener) {
        notSupported(listener);
    }

    public void SetTimeOffState(TimeOffState timeOffState, EcoRobotResponseListener<Object> listener) {
        notSupported(listener);
    }

    public void SetTraceChangeCb(TraceChangeListener traceChangeListener) {
    }

    public void SetVolume(int volume, EcoRobotResponseListener<Object> listener) {
        notSupported(listener);
    }

    public void SetWaterPermeability(int level, EcoRobotResponseListener<Object> listener) {
        notSupported(listener);
    }

    public void SetWorkMode(CleanMode cleanMode, EcoRobotResponseListener<Object> listener) {
        notSupported(listener);
    }

    public void ShareDevice(String userId, EcoRobotResponseListener<Object> listener) {
        notSupported(listener);
    }

    public void StartFirmwareUpdate(EcoRobotResponseListener<Object> listener) {
        notSupported(listener);
    }

    public void StartMonitorMapChange() {
    }

    public void StopMonitorMapChange() {
    }

    public void UpdateAirCleanPoint(ArrayList<AirCleanPoint> airCleanPointList, EcoRobotResponseListener<Object> listener) {
        notSupported(listener);
    }

    public void UpdateVWall(String mapId, List<MapDetails> vWalls, EcoRobotResponseListener<String> listener) {
        notSupported(listener);
    }
}
