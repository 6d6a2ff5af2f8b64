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

    public void AddAirCleanPoint(ArrayList<AirCleanPoint> arg0, EcoRobotResponseListener<ArrayList<AirCleanPoint>> listener) {
        notSupported(listener);
    }

    public void AddSched(Schedule arg0, EcoRobotResponseListener<Object> listener) {
        notSupported(listener);
    }

    public void AddVWall(String arg0, String arg1, List<Position> arg2, EcoRobotResponseListener<String> listener) {
        notSupported(listener);
    }

    public void AddVWalls(MapSet arg0, EcoRobotResponseListener<int[]> listener) {
        notSupported(listener);
    }

    public void AirClean(CleanType arg0, CleanSpeed arg1, CleanAction arg2, String[] arg3, ArrayList<Position> arg4, EcoRobotResponseListener<Object> listener) {
        notSupported(listener);
    }

    public void BuildMap(BuildMapAction arg0, EcoRobotResponseListener<Object> listener) {
        notSupported(listener);
    }

    public void Charge(boolean arg0, EcoRobotResponseListener<Object> listener) {
        notSupported(listener);
    }

    public void Clean(CleanCommond arg0, EcoRobotResponseListener<Object> listener) {
        notSupported(listener);
    }

    public void Clean(CleanType arg0, CleanSpeed arg1, CleanAction arg2, EcoRobotResponseListener<Object> listener) {
        notSupported(listener);
    }

    public void Clean(CleanType arg0, CleanSpeed arg1, CleanAction arg2, int[] arg3, Position arg4, EcoRobotResponseListener<Object> listener) {
        notSupported(listener);
    }

    public void ClearMap(EcoRobotResponseListener<Object> listener) {
        notSupported(listener);
    }

    public void DelAirCleanPoint(String[] arg0, EcoRobotResponseListener<Object> listener) {
        notSupported(listener);
    }

    public void DelSched(String arg0, EcoRobotResponseListener<Object> listener) {
        notSupported(listener);
    }

    public void DelVWall(String arg0, String arg1, EcoRobotResponseListener<Object> listener) {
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

    public void GetAirCleanLogs(int arg0, EcoRobotResponseListener<ArrayList<CleanStatistics>> listener) {
        notSupported(listener);
    }

    public void GetAirCleanPointState(String[] arg0, EcoRobotResponseListener<ArrayList<AirCleanPoint>> listener) {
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

    public void GetAirQualityLogs(int arg0, EcoRobotResponseListener<ArrayList<AirQuality>> listener) {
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

    public void GetCleanLogs(int arg0, EcoRobotResponseListener<ArrayList<CleanStatistics>> listener) {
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

    public void GetCleanedLogs(String arg0, IOTDeviceType arg1, long arg2, long arg3, boolean arg4, int arg5, CleanedLogsListener listener) {
        if (listener != null) {
            listener.onErr(ErrCode.comErr, NOT_SUPPORTED);
        }
    }

    public void GetCleanedMap(long arg0, CleanedMapListener listener) {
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

    public void GetLifeSpan(ComponentType arg0, EcoRobotResponseListener<ComponentLifespan> listener) {
        notSupported(listener);
    }

    public void GetLogs(int arg0, EcoRobotResponseListener<ArrayList<DeviceLog>> listener) {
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

    public void GetNewestFwVersion(IOTLanguage arg0, EcoRobotResponseListener<NewVersionInfo> listener) {
        notSupported(listener);
    }

    public void GetNewestFwVersion(IOTLanguage arg0, String arg1, EcoRobotResponseListener<NewVersionInfo> listener) {
        notSupported(listener);
    }

    public void GetOnOff(SwitchType arg0, EcoRobotResponseListener<Boolean> listener) {
        notSupported(listener);
    }

    public void GetPM25(String arg0, String arg1, EcoRobotResponseListener<AirQuality> listener) {
        notSupported(listener);
    }

    public void GetProgress(DownAct arg0, EcoRobotResponseListener<ArrayList<Progress>> listener) {
        notSupported(listener);
    }

    public void GetPurifyFinishedLogs(String arg0, IOTDeviceType arg1, long arg2, long arg3, boolean arg4, int arg5, PurifyLogsListener listener) {
        if (listener != null) {
            listener.onErr(ErrCode.comErr, NOT_SUPPORTED);
        }
    }

    public void GetPurifyStartLogs(String arg0, IOTDeviceType arg1, long arg2, long arg3, boolean arg4, int arg5, PurifyLogsListener listener) {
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

    public void GetUserInfo(String arg0, EcoRobotResponseListener<UserInfo> listener) {
        notSupported(listener);
    }

    public void GetVersion(String arg0, EcoRobotResponseListener<String> listener) {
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

    public void ModSched(String arg0, Schedule arg1, EcoRobotResponseListener<Object> listener) {
        notSupported(listener);
    }

    public void Move(MoveAction arg0) {
    }

    public void PlaySound(String arg0, EcoRobotResponseListener<Object> listener) {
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

    public void RefreshMap(MapType arg0, EcoRobotResponseListener<MapInfo> listener) {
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

    public void RemoveShare(String arg0, EcoRobotResponseListener<Object> listener) {
        notSupported(listener);
    }

    public void RenameSpotAreas(String arg0, Map<Integer, String> arg1, EcoRobotResponseListener<Object> listener) {
        notSupported(listener);
    }

    public void ResetLifeSpan(ComponentType arg0, EcoRobotResponseListener<Object> listener) {
        notSupported(listener);
    }

    public void SetActiveLang(ActiveLanguage arg0, EcoRobotResponseListener<Object> listener) {
        notSupported(listener);
    }

    public void SetActiveLanguage(Language arg0, EcoRobotResponseListener<Object> listener) {
        notSupported(listener);
    }

    public void SetAirCleanPoint(ArrayList<AirCleanPoint> arg0, EcoRobotResponseListener<ArrayList<AirCleanPoint>> listener) {
        notSupported(listener);
    }

    public void SetAirCleanSpeed(CleanSpeed arg0, EcoRobotResponseListener<Object> listener) {
        notSupported(listener);
    }

    public void SetBlockTime(BlockTime arg0, EcoRobotResponseListener<Object> listener) {
        notSupported(listener);
    }

    public void SetCleanSpeed(CleanSpeed arg0, EcoRobotResponseListener<Object> listener) {
        notSupported(listener);
    }

    public void SetMapChangeCb(MapChangeListener arg0) {
    }

    public void SetMute(boolean arg0, EcoRobotResponseListener<Object> listener) {
        notSupported(listener);
    }

    public void SetOnOff(SwitchType arg0, boolean arg1, EcoRobotResponseListener<Object> listener) {
        notSupported(listener);
    }

    public void SetSpotArea(Area arg0, EcoRobotResponseListener<Object> listener) {
        notSupported(listener);
    }

    public void SetTime(long arg0, int arg1, EcoRobotResponseListener<Object> listener) {
        notSupported(listener);
    }

    public void SetTime(long arg0, int arg1, int arg2, EcoRobotResponseListener<Object> listener) {
        notSupported(listener);
    }

    public void SetTimeOffState(TimeOffState arg0, EcoRobotResponseListener<Object> listener) {
        notSupported(listener);
    }

    public void SetTraceChangeCb(TraceChangeListener arg0) {
    }

    public void SetVolume(int arg0, EcoRobotResponseListener<Object> listener) {
        notSupported(listener);
    }

    public void SetWaterPermeability(int arg0, EcoRobotResponseListener<Object> listener) {
        notSupported(listener);
    }

    public void SetWorkMode(CleanMode arg0, EcoRobotResponseListener<Object> listener) {
        notSupported(listener);
    }

    public void ShareDevice(String arg0, EcoRobotResponseListener<Object> listener) {
        notSupported(listener);
    }

    public void StartFirmwareUpdate(EcoRobotResponseListener<Object> listener) {
        notSupported(listener);
    }

    public void StartMonitorMapChange() {
    }

    public void StopMonitorMapChange() {
    }

    public void UpdateAirCleanPoint(ArrayList<AirCleanPoint> arg0, EcoRobotResponseListener<Object> listener) {
        notSupported(listener);
    }

    public void UpdateVWall(String arg0, List<MapDetails> arg1, EcoRobotResponseListener<String> listener) {
        notSupported(listener);
    }
}
