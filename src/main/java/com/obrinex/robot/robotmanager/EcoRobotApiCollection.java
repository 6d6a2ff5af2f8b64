/*
 * Wraps one EcoAllRobot handle in id-based, fire-and-forget requests whose replies are collected
 * in a shared RobotDataStore. Each robot request method first checks that robot is set, then draws
 * an id from RobotMsgBean.generateRequestID, starts the asynchronous robot call with a listener
 * bound to that id, and returns the id at once; FAIL_TO_REQUEST_ID comes back instead when robot
 * is null. When the reply arrives, the listener puts the value under an action key and then a
 * RobotMsgBean under "key_msg", both keyed by the same id, so callers match later store entries to
 * the id they were given. Nothing in this class assigns robot, so a subclass or other code in the
 * package must set it first. getOfflineMap and getConsumables go to the cloud through IOTClient
 * and answer the caller's own listener, setDeviceNick uses IOTClient but still reports through the
 * store, and the trailing empty-bodied methods do nothing unless overridden.
 */
package com.obrinex.robot.robotmanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.obrinex.robot.api.RobotSdk;
import com.obrinex.robot.base.IotClientManager;
import com.obrinex.robot.robot.more.lifespan.ConsumableInfo;
import com.obrinex.robot.robotdata.ecoprotocol.data.OffLineMap;
import com.obrinex.robot.util.CollectionUtils;
import com.obrinex.robot.util.Logger;
import com.elnolor.lib_iot_client.CleanLog;
import com.elnolor.lib_iot_client.CleanedLogsListener;
import com.elnolor.lib_iot_client.CleanedMap;
import com.elnolor.lib_iot_client.CleanedMapListener;
import com.elnolor.lib_iot_client.HostType;
import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.IOTDeviceType;
import com.elnolor.lib_iot_client.IOTLanguage;
import com.elnolor.lib_iot_client.NetRequest;
import com.elnolor.lib_iot_client.PurifyLogsListener;
import com.elnolor.lib_iot_client.interfaces_private.IOTCommonListener;
import com.elnolor.lib_iot_client.robot.ActiveLanguage;
import com.elnolor.lib_iot_client.robot.AirCleanPoint;
import com.elnolor.lib_iot_client.robot.AirQuality;
import com.elnolor.lib_iot_client.robot.Area;
import com.elnolor.lib_iot_client.robot.BlockTime;
import com.obrinex.robot.atmobot.iot.BuildMapAction;
import com.elnolor.lib_iot_client.robot.BuildMapState;
import com.obrinex.robot.atmobot.iot.CleanAction;
import com.elnolor.lib_iot_client.robot.CleanCommond;
import com.obrinex.robot.atmobot.iot.CleanMode;
import com.obrinex.robot.atmobot.iot.CleanSpeed;
import com.elnolor.lib_iot_client.robot.CleanState;
import com.elnolor.lib_iot_client.robot.CleanSum;
import com.obrinex.robot.atmobot.iot.CleanType;
import com.elnolor.lib_iot_client.robot.ComponentLifespan;
import com.obrinex.robot.atmobot.iot.ComponentType;
import com.obrinex.robot.atmobot.iot.DownAct;
import com.elnolor.lib_iot_client.robot.EcoAllRobot;
import com.elnolor.lib_iot_client.robot.EcoRobotResponseListener;
import com.elnolor.lib_iot_client.robot.Language;
import com.elnolor.lib_iot_client.robot.MapChangeListener;
import com.elnolor.lib_iot_client.robot.MapDetails;
import com.elnolor.lib_iot_client.robot.MapInfo;
import com.elnolor.lib_iot_client.robot.MapSet;
import com.obrinex.robot.atmobot.iot.MapType;
import com.obrinex.robot.atmobot.iot.MoveAction;
import com.elnolor.lib_iot_client.robot.Position;
import com.obrinex.robot.atmobot.iot.Schedule;
import com.obrinex.robot.atmobot.iot.SwitchType;
import com.elnolor.lib_iot_client.robot.TimeOffState;
import com.elnolor.lib_iot_client.robot.TraceChangeListener;
import com.obrinex.robot.atmobot.iot.TraceInfo;
import com.elnolor.lib_iot_client.robot.UserInfo;
import com.elnolor.lib_iot_client.util.ErrCode;
import com.elnolor.lib_iot_client.util.NetRequestUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class EcoRobotApiCollection {

    /**
     * Log tag that getConsumables passes to Logger.log in both its success and failure callbacks.
     */
    private String tag = "EcoRobotAPICollection";

    /**
     * Device handle that every robot request goes through. While it is null, the request methods
     * skip the call and return FAIL_TO_REQUEST_ID, and the void ones simply do nothing. No code in
     * this class assigns it.
     */
    protected EcoAllRobot robot;
    /**
     * Shared sink for replies; each listener writes here with its request id. getLifeSpan,
     * getOnOff and setOnOff also read the previous value back by key alone so they can merge into
     * it. Created once per collection object.
     */
    protected RobotDataStore store = new RobotDataStore();

    /**
     * Stores the result of a robot request under its key and posts a status message for the request id.
     */
    public static class RequestListener<T> implements EcoRobotResponseListener<T> {
        /**
         * Store key for the reply value and the action recorded in the RobotMsgBean. Several
         * methods reuse the same key (for example "cleanSpeed" and "SetTime"), so the key alone
         * does not show which request produced a value; the request id does.
         */
        public String action;
        /**
         * The enclosing object's store, passed in through the constructor because this nested
         * class is static and has no reference to the outer instance.
         */
        private RobotDataStore store;

        /**
         * Generated once at construction, before the robot call is issued, so the calling method
         * can return it synchronously and the later asynchronous reply is filed under that same
         * id.
         */
        public int requestId;

        /**
         * Private, yet the enclosing class can still call it because an enclosing class sees the
         * private members of its nested classes. Each instance serves exactly one request and one
         * id.
         */
        private RequestListener(String action, RobotDataStore store) {
            this.action = action;
            this.store = store;

            requestId = RobotMsgBean.generateRequestID();
        }

        @Override
        public void onResult(T o) {
            // The value goes in first and the success bean second. The raw reply object is stored
            // under action exactly as received, with no conversion.
            store.put(requestId, action, o);

            RobotMsgBean msgBean = new RobotMsgBean(requestId, action, true);
            store.put(requestId, "key_msg", msgBean);
        }

        @Override
        public void onErr(int err, String msg) {
            // On failure nothing is put under action; only a bean with success false, the error
            // code and the message goes under "key_msg".
            RobotMsgBean msgBean = new RobotMsgBean(requestId, action, false, err, msg);
            store.put(requestId, "key_msg", msgBean);
        }
    }

    /**
     * Asks the robot to refresh its virtual walls. The reply lands under "virtualWall", a
     * different key from the ones addVirtualWall, updateVirtualWall and deleteVirtualWall use for
     * their own replies.
     */
    public int refreshVirtualWall() {
        if (robot != null) {
            RequestListener requestListener = new RequestListener<>("virtualWall", store);

            robot.RefreshVWall(requestListener);

            return requestListener.requestId;
        }

        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * Registers a push listener rather than making a one-shot request. The returned id is reused
     * for every map change the robot reports, and no "key_msg" bean is ever posted for it, so a
     * caller has to watch the "MapInfo" key under this id.
     */
    public int setMapChangeCallback() {
        if (robot != null) {
            int requestId = RobotMsgBean.generateRequestID();

            robot.SetMapChangeCb(new MapChangeListener() {
                @Override
                public void onMapChange(MapInfo mapInfo) {
                    // Only a map whose type is MapType.ST is dropped without touching the store. A
                    // map with a null mapType passes this test and is stored.
                    if (mapInfo.mapType != null && mapInfo.mapType == MapType.ST) {
                        return;
                    }

                    store.put(requestId, "MapInfo", mapInfo);
                }
            });

            return requestId;
        }

        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * Like setMapChangeCallback, one id covers every pushed trace update and no status bean is
     * posted. "TraceInfo" is also the key getTrace stores under, though getTrace uses its own id.
     */
    public int setTraceChangeCallback() {
        if (robot != null) {
            int requestId = RobotMsgBean.generateRequestID();

            robot.SetTraceChangeCb(new TraceChangeListener() {
                @Override
                public void onTraceChange(TraceInfo traceInfo) {
                    store.put(requestId, "TraceInfo", traceInfo);
                }
            });

            return requestId;
        }

        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * Fire-and-forget: no id is issued and no reply is stored. With a null robot it does nothing.
     */
    public void startMapChangeMonitor() {
        if (robot != null) {
            robot.StartMonitorMapChange();
        }
    }

    /**
     * Stops the map change monitoring that startMapChangeMonitor began.
     */
    public void stopMapChangeMonitor() {
        if (robot != null) {
            robot.StopMonitorMapChange();
        }
    }

    /**
     * Issues the same StartMonitorMapChange call as startMapChangeMonitor and does not call
     * StopMonitorMapChange itself, so any stop has to come from stopMapChangeMonitor beforehand.
     */
    public void restartMapChangeMonitor() {
        if (robot != null) {
            robot.StartMonitorMapChange();
        }
    }

    /**
     * Written out inline instead of using RequestListener, but it reports the same way: the reply
     * object goes under "Start_Update", followed by a success bean; on error only the failure bean
     * is posted.
     */
    public int startFirmwareUpdate() {
        if (robot != null) {
            final int requestId = RobotMsgBean.generateRequestID();

            robot.StartFirmwareUpdate(new EcoRobotResponseListener<Object>() {
                @Override
                public void onResult(Object o) {
                    store.put(requestId, "Start_Update", o);

                    RobotMsgBean msgBean = new RobotMsgBean(requestId, "Start_Update", true);
                    store.put(requestId, "key_msg", msgBean);
                }

                @Override
                public void onErr(int err, String msg) {
                    RobotMsgBean msgBean = new RobotMsgBean(requestId, "Start_Update", false, err, msg);
                    store.put(requestId, "key_msg", msgBean);
                }
            });

            return requestId;
        }

        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * type is forwarded unchanged to GetVersion, and the version reply is stored under
     * "GetVersion" for the returned id.
     */
    public int getVersion(String type) {
        if (robot != null) {
            RequestListener requestListener = new RequestListener<>("GetVersion", store);

            robot.GetVersion(type, requestListener);

            return requestListener.requestId;
        }

        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * days is forwarded as is. No range check is made here, so zero or negative values reach the
     * robot call unchanged.
     */
    public int getLogs(int days) {
        if (robot != null) {
            RequestListener requestListener = new RequestListener<>("GetLogs", store);

            robot.GetLogs(days, requestListener);

            return requestListener.requestId;
        }

        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * Converts the Boolean reply to a string flag before storing it: true is stored as "1" and
     * false as "0". Readers of "WaterBoxInfo" therefore get a String, not a Boolean.
     */
    public int getWaterBoxInfo() {
        if (robot != null) {
            final int requestId = RobotMsgBean.generateRequestID();

            robot.GetWaterBoxInfo(new EcoRobotResponseListener<Boolean>() {
                @Override
                public void onResult(Boolean hasWaterBox) {
                    store.put(requestId, "WaterBoxInfo", hasWaterBox.booleanValue() ? "1" : "0");

                    RobotMsgBean msgBean = new RobotMsgBean(requestId, "WaterBoxInfo", true);
                    store.put(requestId, "key_msg", msgBean);
                }

                @Override
                public void onErr(int err, String msg) {
                    RobotMsgBean msgBean = new RobotMsgBean(requestId, "WaterBoxInfo", false, err, msg);
                    store.put(requestId, "key_msg", msgBean);
                }
            });

            return requestId;
        }

        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * Reads the current water setting. Its reply shares the "WaterPermeability" key with
     * setWaterPermeability, which stores the value it sent rather than anything the device
     * returns.
     */
    public int getWaterPermeability() {
        if (robot != null) {
            RequestListener requestListener = new RequestListener<>("WaterPermeability", store);

            robot.GetWaterPermeability(requestListener);

            return requestListener.requestId;
        }

        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * On success the stored value is the wet argument itself, boxed as an Integer, not the robot's
     * reply. For example, a successful setWaterPermeability(2) leaves 2 under "WaterPermeability"
     * for its id; on error no value is stored.
     */
    public int setWaterPermeability(int wet) {
        if (robot != null) {
            final int requestId = RobotMsgBean.generateRequestID();

            robot.SetWaterPermeability(wet, new EcoRobotResponseListener<Object>() {
                @Override
                public void onResult(Object o) {
                    store.put(requestId, "WaterPermeability", wet);

                    RobotMsgBean msgBean = new RobotMsgBean(requestId, "WaterPermeability", true);
                    store.put(requestId, "key_msg", msgBean);
                }

                @Override
                public void onErr(int err, String msg) {
                    RobotMsgBean msgBean = new RobotMsgBean(requestId, "WaterPermeability", false, err, msg);
                    store.put(requestId, "key_msg", msgBean);
                }
            });

            return requestId;
        }

        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * The build-map state is stored under "GetBuildMapState" for the returned id, in the same way
     * as every other RequestListener-based call.
     */
    public int getBuildMapState(EcoRobotResponseListener<BuildMapState> listener) {
        if (robot != null) {
            RequestListener requestListener = new RequestListener<>("GetBuildMapState", store);

            robot.GetBuildMapState(requestListener);

            return requestListener.requestId;
        }

        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * The low-battery threshold reply is filed under "GetLowBatteryValue" for the returned id.
     */
    public int getLowBatteryValue(EcoRobotResponseListener<Integer> listener) {
        if (robot != null) {
            RequestListener requestListener = new RequestListener<>("GetLowBatteryValue", store);

            robot.GetLowBatteryValue(requestListener);

            return requestListener.requestId;
        }

        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * Sends the map-clearing command and records the outcome under "ClearMap". Apart from that
     * reply, the method touches no map data already held in the store.
     */
    public int clearMap() {
        if (robot != null) {
            RequestListener requestListener = new RequestListener<>("ClearMap", store);

            robot.ClearMap(requestListener);

            return requestListener.requestId;
        }

        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * Like clearMap, this only forwards the command and records its outcome, here under
     * "EmptyLog".
     */
    public int emptyLog() {
        if (robot != null) {
            RequestListener requestListener = new RequestListener<>("EmptyLog", store);

            robot.EmptyLog(requestListener);

            return requestListener.requestId;
        }

        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * The only call that names the listener's type argument (Object) explicitly; otherwise it
     * behaves like the other RequestListener calls.
     */
    public int factoryReset() {
        if (robot != null) {
            RequestListener requestListener = new RequestListener<Object>("FactoryReset", store);

            robot.FactoryReset(requestListener);

            return requestListener.requestId;
        }

        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * The key is "GetActiveLanguage" although the robot method is GetActiveLang. setActiveLanguage
     * and setActiveLang write their replies under their own keys, so this entry is not refreshed
     * by them.
     */
    public int getActiveLanguage() {
        if (robot != null) {
            RequestListener requestListener = new RequestListener<>("GetActiveLanguage", store);

            robot.GetActiveLang(requestListener);

            return requestListener.requestId;
        }

        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * Separate from getWorkMode: it uses a different robot call and the key "GetAppWorkMode", so
     * neither fills the other's entry.
     */
    public int getAppWorkMode() {
        if (robot != null) {
            RequestListener requestListener = new RequestListener<>("GetAppWorkMode", store);

            robot.GetAppWorkMode(requestListener);

            return requestListener.requestId;
        }

        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * Battery information is stored under the lowercase key "battery".
     */
    public int getBattery() {
        if (robot != null) {
            RequestListener requestListener = new RequestListener<>("battery", store);

            robot.GetBatteryInfo(requestListener);

            return requestListener.requestId;
        }

        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * Pairs with setBlockTime, but the two store under different keys ("GetBlockTime" and
     * "SetBlockTime"), so a set does not update this entry.
     */
    public int getBlockTime() {
        if (robot != null) {
            RequestListener requestListener = new RequestListener<>("GetBlockTime", store);

            robot.GetBlockTime(requestListener);

            return requestListener.requestId;
        }

        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * GetChargeSt and GetChargeState (below) are two separate robot calls with the keys "chargeSt"
     * and "chargeState"; one does not fill the other's entry.
     */
    public int getChargeSt() {
        if (robot != null) {
            RequestListener requestListener = new RequestListener<>("chargeSt", store);

            robot.GetChargeSt(requestListener);

            return requestListener.requestId;
        }

        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * Stored under "chargeState", separate from getChargeSt's "chargeSt".
     */
    public int getChargeState() {
        if (robot != null) {
            RequestListener requestListener = new RequestListener<>("chargeState", store);

            robot.GetChargeState(requestListener);

            return requestListener.requestId;
        }

        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * The charger location is filed under "robotCHARGEPosition", alongside getDevicePosition's
     * "robotPosition".
     */
    public int getChargerPosition() {
        if (robot != null) {
            RequestListener requestListener = new RequestListener<>("robotCHARGEPosition", store);

            robot.GetChargerPos(requestListener);

            return requestListener.requestId;
        }

        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * Although the logs come from the server, the request still goes through the robot handle, so
     * it needs robot to be non-null like the device calls do.
     */
    public int getCleanLogServer() {
        if (robot != null) {
            RequestListener requestListener = new RequestListener<>("GetCleanLogServer", store);

            robot.GetCleanLogsFromServer(requestListener);

            return requestListener.requestId;
        }

        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * Makes the same robot call under the same key as getCleanSpeed. setCleanSpeed also writes
     * "cleanSpeed", but with the speed it sent rather than a device reply.
     */
    public int getCleanSpeedValue() {
        if (robot != null) {
            RequestListener requestListener = new RequestListener<>("cleanSpeed", store);

            robot.GetCleanSpeed(requestListener);

            return requestListener.requestId;
        }

        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * The current clean state is stored under "cleanState" for the returned id.
     */
    public int getCleanState() {
        if (robot != null) {
            RequestListener requestListener = new RequestListener<>("cleanState", store);

            robot.GetCleanState(requestListener);

            return requestListener.requestId;
        }

        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * Stored under "cleanStatistics"; getCleanSum is a separate call stored under "GetCleanSum".
     */
    public int getCleanStatistics() {
        if (robot != null) {
            RequestListener requestListener = new RequestListener<>("cleanStatistics", store);

            robot.GetCleanStatistics(requestListener);

            return requestListener.requestId;
        }

        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * The clean-sum reply goes under "GetCleanSum"; it is independent of getCleanStatistics.
     */
    public int getCleanSum() {
        if (robot != null) {
            RequestListener requestListener = new RequestListener<>("GetCleanSum", store);

            robot.GetCleanSum(requestListener);

            return requestListener.requestId;
        }

        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * The robot position is stored under "robotPosition"; the charger position has its own key,
     * set by getChargerPosition.
     */
    public int getDevicePosition() {
        if (robot != null) {
            RequestListener requestListener = new RequestListener<>("robotPosition", store);

            robot.GetDevicePosition(requestListener);

            return requestListener.requestId;
        }

        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * The device's error report is the stored value, under "key_error". A failed request still
     * produces only the usual failure bean under "key_msg".
     */
    public int getError() {
        if (robot != null) {
            RequestListener requestListener = new RequestListener<>("key_error", store);

            robot.GetError(requestListener);

            return requestListener.requestId;
        }

        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * The list of available languages is stored under "GetLanguages".
     */
    public int getLanguages() {
        if (robot != null) {
            RequestListener requestListener = new RequestListener<>("GetLanguages", store);

            robot.GetLanguages(requestListener);

            return requestListener.requestId;
        }

        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * Shares the "SetTime" key with setTimeWithZone. This overload calls SetTime without a zone
     * argument.
     */
    public int setTime(long ts, int cycleType) {
        if (robot != null) {
            RequestListener requestListener = new RequestListener<>("SetTime", store);

            robot.SetTime(ts, cycleType, requestListener);

            return requestListener.requestId;
        }

        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * The network information reply is stored under "GetNetInfo".
     */
    public int getNetInfo() {
        if (robot != null) {
            RequestListener requestListener = new RequestListener<>("GetNetInfo", store);

            robot.GetNetInfo(requestListener);

            return requestListener.requestId;
        }

        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * addSchedule, modifySchedule and deleteSchedule store their replies under "AddSched",
     * "ModSched" and "DelSched" and do not touch "GetSched", so this call is how that entry gets
     * refreshed.
     */
    public int getSchedule() {
        if (robot != null) {
            RequestListener requestListener = new RequestListener<>("GetSched", store);

            robot.GetSched(requestListener);

            return requestListener.requestId;
        }

        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * The sleep status reply is stored under "sleepStatus".
     */
    public int getSleepStatus() {
        if (robot != null) {
            RequestListener requestListener = new RequestListener<>("sleepStatus", store);

            robot.GetSleepStatus(requestListener);

            return requestListener.requestId;
        }

        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * Shares the "SpotArea" key with setSpotArea, which stores the Area it sent. refreshSpotArea
     * records its reply under "RefreshSpotArea" instead.
     */
    public int getSpotArea() {
        if (robot != null) {
            RequestListener requestListener = new RequestListener<>("SpotArea", store);

            robot.GetSpotArea(requestListener);

            return requestListener.requestId;
        }

        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * Resets one component's counter on the robot. The "ComponentLifespan" list that getLifeSpan
     * builds is left as it was; only this reply goes under "ResetLifeSpan".
     */
    public int resetLifeSpan(ComponentType componentType) {
        if (robot != null) {
            RequestListener requestListener = new RequestListener<>("ResetLifeSpan", store);

            robot.ResetLifeSpan(componentType, requestListener);

            return requestListener.requestId;
        }

        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * s is passed straight to PlaySound, and the outcome is recorded under "PlaySound".
     */
    public int playSound(String s) {
        if (robot != null) {
            RequestListener requestListener = new RequestListener<>("PlaySound", store);

            robot.PlaySound(s, requestListener);

            return requestListener.requestId;
        }

        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * The device time reply is stored under "GetTime".
     */
    public int getTime() {
        if (robot != null) {
            RequestListener requestListener = new RequestListener<>("GetTime", store);

            robot.GetTime(requestListener);

            return requestListener.requestId;
        }

        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * Same key as setTime, but it passes zone through to the four-argument SetTime overload.
     */
    public int setTimeWithZone(long ts, int cycleType, int zone) {
        if (robot != null) {
            RequestListener requestListener = new RequestListener<>("SetTime", store);

            robot.SetTime(ts, cycleType, zone, requestListener);

            return requestListener.requestId;
        }

        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * count is forwarded unchanged, and the reply goes under "GetCleanLog" (singular), separate
     * from getCleanLogServer and getCleanedLogs.
     */
    public int getCleanLogs(int count) {
        if (robot != null) {
            RequestListener requestListener = new RequestListener<>("GetCleanLog", store);

            robot.GetCleanLogs(count, requestListener);

            return requestListener.requestId;
        }

        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * Fire-and-forget: no id, no listener and no stored reply. A null robot makes it a no-op.
     */
    public void move(MoveAction moveAction) {
        if (robot != null) {
            robot.Move(moveAction);
        }
    }

    /**
     * isGoCharge is passed straight to Charge. Both true and false use the same "GoCharge" key, so
     * the stored reply does not record which one was asked for.
     */
    public int goCharge(boolean isGoCharge) {
        if (robot != null) {
            RequestListener requestListener = new RequestListener<>("GoCharge", store);

            robot.Charge(isGoCharge, requestListener);

            return requestListener.requestId;
        }

        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * Asks the cloud portal for an offline map and answers through responseListener instead of the
     * store. Neither robot nor a request id is involved.
     */
    public void getOfflineMap(Context context, String did, String downloadUrl, final EcoRobotResponseListener<OffLineMap> responseListener) {

        // The request body carries td for the operation name, did for the device, resource set to
        // the caller's downloadUrl, and auth taken from the current IOTClient session.
        JSONObject requestObj = new JSONObject();
        try {
            requestObj.put("td", "GetOfflineMap");
            requestObj.put("did", did);
            requestObj.put("resource", downloadUrl);
            requestObj.put("auth", IOTClient.getInstance(context).GetAuth());

            // The endpoint is built over https from the PORTAL host that IOTClient reports.
            String url = "https://" + IOTClient.getInstance(context).GetHost(HostType.PORTAL) + "/api/lg/log.do";

            NetRequestUtil.getInstance(context).addJSONRequest(1, url, requestObj, new IOTCommonListener<String>() {
                @Override
                public void onSuccess(String response) {
                    JSONObject jObj = null;
                    try {
                        jObj = new JSONObject(response);
                        // Success requires ret to equal "ok" regardless of case, so "OK" also
                        // passes. Any other ret, or a missing "map" object, falls through with map
                        // still null.
                        String ret = jObj.optString("ret");
                        OffLineMap map = null;
                        if (!TextUtils.isEmpty(ret) && ret.equalsIgnoreCase("ok")) {
                            JSONObject jMap = jObj.optJSONObject("map");
                            if (jMap != null) {
                                map = new OffLineMap();
                                map.setImageUrl(jMap.optString("imageUrl"));
                                map.setTs(jMap.optString("ts"));
                            }
                        }

                        // onResult is called even when map is null, so a refused request looks
                        // like an empty result. onErr comes only from a parse failure or a
                        // transport failure.
                        responseListener.onResult(map);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // An unparsable response body is reported as ErrCode.comErr with the
                        // parser's message.
                        responseListener.onErr(ErrCode.comErr, e.getMessage());
                    }

                }

                @Override
                public void onFail(int err, String exception) {
                    // Transport failures pass the request layer's code and message through
                    // unchanged.
                    responseListener.onErr(err, exception);
                }
            });
        } catch (JSONException e) {
            // Reached only if building the request JSON throws. The caller's listener then
            // receives neither onResult nor onErr.
            e.printStackTrace();
        }
    }

    /**
     * get newest firmware version
     */
    public int getNewestFwVersion(IOTLanguage iotLanguage) {
        if (robot != null) {
            // iotLanguage is forwarded as is, and the reply is stored under "GetNewestFwVersion"
            // for the returned id.
            RequestListener requestListener = new RequestListener<>("GetNewestFwVersion", store);
            robot.GetNewestFwVersion(iotLanguage, requestListener);
            return requestListener.requestId;
        }
        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }



    /**
     * Fetches one component's lifespan and merges it into a running list of lifespans for all
     * component types, so a single "ComponentLifespan" entry accumulates results from successive
     * calls.
     */
    public int getLifeSpan(final ComponentType componentType) {
        if (robot != null) {
            final int requestId = RobotMsgBean.generateRequestID();

            robot.GetLifeSpan(componentType, new EcoRobotResponseListener<ComponentLifespan>() {
                @Override
                public void onResult(ComponentLifespan componentLifespan) {

                    // The current list is read by key only, not by request id, so results from
                    // earlier getLifeSpan calls for other component types are carried over.
                    Object oComponentLifespan = store.get("ComponentLifespan");
                    ArrayList<ComponentLifespan> listComponentLifespan = null;
                    // Anything that is not an ArrayList, including null when nothing is stored
                    // yet, counts as no list, and a new list is started holding just this reply.
                    if (oComponentLifespan instanceof ArrayList)
                        listComponentLifespan = (ArrayList) oComponentLifespan;

                    if (listComponentLifespan == null) {
                        listComponentLifespan = new ArrayList<>();
                        listComponentLifespan.add(componentLifespan);
                    } else {

                        ComponentLifespan oldComLifespan = null;

                        // A linear scan by component type. If several entries share the type, the
                        // last match is the one that gets removed.
                        for (ComponentLifespan item : listComponentLifespan) {
                            if (item.type == componentLifespan.type) {
                                oldComLifespan = item;
                            }
                        }
                        // Replacing by type keeps one entry per type and moves the fresh reply to
                        // the end. For example, a list [A, B] plus a new reply for type A becomes
                        // [B, A'].
                        if (oldComLifespan != null) {
                            listComponentLifespan.remove(oldComLifespan);
                        }
                        listComponentLifespan.add(componentLifespan);
                    }

                    // The list object read from the store is modified in place and then put back
                    // under this request's id.
                    store.put(requestId, "ComponentLifespan", listComponentLifespan);

                    RobotMsgBean msgBean = new RobotMsgBean(requestId, "ComponentLifespan", true);
                    store.put(requestId, "key_msg", msgBean);
                }

                @Override
                public void onErr(int err, String msg) {
                    // On error the list and its entries are left unchanged; only the failure bean
                    // is posted.
                    RobotMsgBean msgBean = new RobotMsgBean(requestId, "ComponentLifespan", false, err, msg);
                    store.put(requestId, "key_msg", msgBean);
                }
            });

            return requestId;
        }
        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * days is forwarded unchanged, and the air-cleaning log reply goes under "GetAirCleanLogs".
     */
    public int getAirCleanLogs(int days) {
        if (robot != null) {
            RequestListener requestListener = new RequestListener<>("GetAirCleanLogs", store);

            robot.GetAirCleanLogs(days, requestListener);

            return requestListener.requestId;
        }

        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * schedule is sent as given, and the outcome is recorded under "AddSched".
     */
    public int addSchedule(Schedule schedule) {
        if (robot != null) {
            RequestListener requestListener = new RequestListener<>("AddSched", store);

            robot.AddSched(schedule, requestListener);

            return requestListener.requestId;
        }

        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * id selects the existing schedule that schedule replaces; the outcome goes under "ModSched".
     */
    public int modifySchedule(String id, Schedule schedule) {
        if (robot != null) {
            RequestListener requestListener = new RequestListener<>("ModSched", store);

            robot.ModSched(id, schedule, requestListener);

            return requestListener.requestId;
        }

        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * Removes the schedule with the given id; the outcome goes under "DelSched".
     */
    public int deleteSchedule(String id) {
        if (robot != null) {
            RequestListener requestListener = new RequestListener<>("DelSched", store);

            robot.DelSched(id, requestListener);

            return requestListener.requestId;
        }

        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * No reply value is stored, only a status bean whose action is "cleanReport". The caller
     * learns success or failure from "key_msg" alone.
     */
    public int clean(CleanType cleanType, CleanSpeed cleanSpeed, CleanAction cleanAction) {

        if (robot != null) {
            final int requestId = RobotMsgBean.generateRequestID();

            robot.Clean(cleanType, cleanSpeed, cleanAction, new EcoRobotResponseListener<Object>() {

                @Override
                public void onResult(Object o) {
                    RobotMsgBean msgBean = new RobotMsgBean(requestId, "cleanReport", true);
                    store.put(requestId, "key_msg", msgBean);

                }

                @Override
                public void onErr(int err, String msg) {
                    RobotMsgBean msgBean = new RobotMsgBean(requestId, "cleanReport", false, err, msg);
                    store.put(requestId, "key_msg", msgBean);
                }
            });

            return requestId;
        }

        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * Reports exactly like clean, including the "cleanReport" action, so the bean's action does
     * not show which of the two methods started the job.
     */
    public int cleanByCommand(CleanCommond cleanCommond) {
        if (robot != null) {
            final int requestId = RobotMsgBean.generateRequestID();

            robot.Clean(cleanCommond, new EcoRobotResponseListener<Object>() {

                @Override
                public void onResult(Object o) {
                    RobotMsgBean msgBean = new RobotMsgBean(requestId, "cleanReport", true);
                    store.put(requestId, "key_msg", msgBean);

                }

                @Override
                public void onErr(int err, String msg) {
                    RobotMsgBean msgBean = new RobotMsgBean(requestId, "cleanReport", false, err, msg);
                    store.put(requestId, "key_msg", msgBean);
                }
            });

            return requestId;
        }

        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * Passes mapType to RefreshMap and stores the reply under "Refresh_WIFI_Map"; the no-argument
     * refreshMap uses "RefreshMap" instead.
     */
    public int refreshWifiMap(MapType mapType) {
        if (robot != null) {
            RequestListener requestListener = new RequestListener<>("Refresh_WIFI_Map", store);

            robot.RefreshMap(mapType, requestListener);

            return requestListener.requestId;
        }

        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * Takes a Language and calls SetActiveLanguage, recording the outcome under
     * "SetActiveLanguage"; setActiveLang below is the ActiveLanguage variant with its own key.
     */
    public int setActiveLanguage(Language language) {
        if (robot != null) {
            RequestListener requestListener = new RequestListener<>("SetActiveLanguage", store);

            robot.SetActiveLanguage(language, requestListener);

            return requestListener.requestId;
        }

        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * The ActiveLanguage counterpart of setActiveLanguage, calling SetActiveLang and using the key
     * "SetActiveLang".
     */
    public int setActiveLang(ActiveLanguage language) {
        if (robot != null) {
            RequestListener requestListener = new RequestListener<>("SetActiveLang", store);

            robot.SetActiveLang(language, requestListener);

            return requestListener.requestId;
        }

        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }



    /**
     * downAct chooses which download's progress to read; every kind is stored under
     * "update_progress".
     */
    public int getUpdateProgress(DownAct downAct) {
        if (robot != null) {
            RequestListener requestListener = new RequestListener<>("update_progress", store);

            robot.GetProgress(downAct, requestListener);

            return requestListener.requestId;
        }

        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * The same GetProgress call with DownAct.VOICEDOWN fixed, stored under
     * "voice_update_progress". getUpdateProgress(DownAct.VOICEDOWN) would use "update_progress"
     * instead.
     */
    public int getVoiceUpdateProgress() {
        if (robot != null) {
            RequestListener requestListener = new RequestListener<>("voice_update_progress", store);

            robot.GetProgress(DownAct.VOICEDOWN, requestListener);

            return requestListener.requestId;
        }

        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * blockTime is sent as given; the outcome goes under "SetBlockTime", not the "GetBlockTime"
     * key.
     */
    public int setBlockTime(BlockTime blockTime) {
        if (robot != null) {
            RequestListener requestListener = new RequestListener<>("SetBlockTime", store);

            robot.SetBlockTime(blockTime, requestListener);

            return requestListener.requestId;
        }

        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * Reads one switch and merges the result into a shared map of all switch states, stored under
     * "SwitchOnOff".
     */
    public int getOnOff(final SwitchType switchType) {
        if (robot != null) {
            final int requestId = RobotMsgBean.generateRequestID();

            robot.GetOnOff(switchType, new EcoRobotResponseListener<Boolean>() {
                @Override
                public void onResult(Boolean aBoolean) {

                    // The map is read by key only, so states from earlier getOnOff and setOnOff
                    // calls for other switch types carry over.
                    Object oSwitchOnOff = store.get("SwitchOnOff");
                    HashMap mapSwitchOnOff = null;
                    // A missing or non-HashMap entry starts an empty map.
                    if (oSwitchOnOff instanceof HashMap)
                        mapSwitchOnOff = (HashMap) oSwitchOnOff;

                    if (mapSwitchOnOff == null) {
                        mapSwitchOnOff = new HashMap<>();
                    }
                    // Entries are keyed by switchType.getValue(), not by the enum itself. A later
                    // reply for the same type replaces its entry: {t1:true, t2:false} plus a true
                    // reply for t2 gives {t1:true, t2:true}.
                    mapSwitchOnOff.put(switchType.getValue(), aBoolean);

                    store.put(requestId, "SwitchOnOff", mapSwitchOnOff);

                    RobotMsgBean msgBean = new RobotMsgBean(requestId, "SwitchOnOff", true);
                    store.put(requestId, "key_msg", msgBean);
                }

                @Override
                public void onErr(int err, String msg) {
                    RobotMsgBean msgBean = new RobotMsgBean(requestId, "SwitchOnOff", false, err, msg);
                    store.put(requestId, "key_msg", msgBean);
                }
            });

            return requestId;
        }

        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * Once the robot acknowledges, records the onOff value the caller asked for, using the same
     * merge as getOnOff. On error the switch map is left unchanged.
     */
    public int setOnOff(final SwitchType switchType, final boolean onOff) {
        if (robot != null) {
            final int requestId = RobotMsgBean.generateRequestID();

            robot.SetOnOff(switchType, onOff, new EcoRobotResponseListener<Object>() {
                @Override
                public void onResult(Object o) {

                    Object oSwitchOnOff = store.get("SwitchOnOff");
                    HashMap mapSwitchOnOff = null;
                    if (oSwitchOnOff instanceof HashMap)
                        mapSwitchOnOff = (HashMap) oSwitchOnOff;

                    if (mapSwitchOnOff == null) {
                        mapSwitchOnOff = new HashMap<>();
                    }
                    mapSwitchOnOff.put(switchType.getValue(), onOff);

                    store.put(requestId, "SwitchOnOff", mapSwitchOnOff);

                    RobotMsgBean msgBean = new RobotMsgBean(requestId, "SwitchOnOff", true);
                    store.put(requestId, "key_msg", msgBean);
                }

                @Override
                public void onErr(int err, String msg) {
                    RobotMsgBean msgBean = new RobotMsgBean(requestId, "SwitchOnOff", false, err, msg);
                    store.put(requestId, "key_msg", msgBean);
                }
            });

            return requestId;
        }

        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * Sends id, type and the wall's corner positions as given; the outcome goes under
     * "addVirtualWall".
     */
    public int addVirtualWall(String id, String type, List<Position> lstPosition) {
        if (robot != null) {
            RequestListener requestListener = new RequestListener<>("addVirtualWall", store);

            robot.AddVWall(id, type, lstPosition, requestListener);

            return requestListener.requestId;
        }

        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * Readers of the reply must use the key exactly as it is spelled here, "updtateVirtualWall".
     */
    public int updateVirtualWall(String id, List<MapDetails> lstMapDetails) {
        if (robot != null) {
            RequestListener requestListener = new RequestListener<>("updtateVirtualWall", store);

            robot.UpdateVWall(id, lstMapDetails, requestListener);

            return requestListener.requestId;
        }

        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * Passes id and mid to DelVWall unchanged; the outcome goes under "deleteVirtualWall".
     */
    public int deleteVirtualWall(String id, String mid) {
        if (robot != null) {
            RequestListener requestListener = new RequestListener<>("deleteVirtualWall", store);

            robot.DelVWall(id, mid, requestListener);

            return requestListener.requestId;
        }

        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * All filter arguments are forwarded unchanged. The listed CleanLog entries are stored under
     * "GetCleanedLogs", followed by a success bean.
     */
    public int getCleanedLogs(String deviceId, IOTDeviceType iotDeviceType, long startTimeMills, long endTimeMills, boolean considerDST, int maxCount) {
        if (robot != null) {
            final int requestId = RobotMsgBean.generateRequestID();

            robot.GetCleanedLogs(deviceId, iotDeviceType, startTimeMills, endTimeMills, considerDST, maxCount, new CleanedLogsListener() {
                @Override
                public void onResponse(ArrayList<CleanLog> arrayList) {
                    store.put(requestId, "GetCleanedLogs", arrayList);

                    RobotMsgBean msgBean = new RobotMsgBean(requestId, "GetCleanedLogs", true);
                    store.put(requestId, "key_msg", msgBean);
                }

                @Override
                public void onErr(int err, String msg) {
                    RobotMsgBean msgBean = new RobotMsgBean(requestId, "GetCleanedLogs", false, err, msg);
                    store.put(requestId, "key_msg", msgBean);
                }
            });

            return requestId;
        }

        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * timestampSeconds is forwarded unchanged, and the returned CleanedMap goes into the store
     * under "GetCleanedMap" for the returned id.
     */
    public int getCleanedMap(long timestampSeconds, final CleanedMapListener cleanedMapListener) {
        if (robot != null) {
            final int requestId = RobotMsgBean.generateRequestID();

            robot.GetCleanedMap(timestampSeconds, new CleanedMapListener() {
                @Override
                public void onResponse(CleanedMap cleanedMap) {
                    store.put(requestId, "GetCleanedMap", cleanedMap);

                    RobotMsgBean msgBean = new RobotMsgBean(requestId, "GetCleanedMap", true);
                    store.put(requestId, "key_msg", msgBean);
                }

                @Override
                public void onErr(int err, String msg) {
                    RobotMsgBean msgBean = new RobotMsgBean(requestId, "GetCleanedMap", false, err, msg);
                    store.put(requestId, "key_msg", msgBean);
                }
            });

            return requestId;
        }

        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * On success the cleanSpeed argument is stored under "cleanSpeed", the key that getCleanSpeed
     * and getCleanSpeedValue fill with device replies.
     */
    public int setCleanSpeed(final CleanSpeed cleanSpeed) {
        if (robot != null) {
            final int requestId = RobotMsgBean.generateRequestID();

            robot.SetCleanSpeed(cleanSpeed, new EcoRobotResponseListener<Object>() {
                @Override
                public void onResult(Object o) {
                    store.put(requestId, "cleanSpeed", cleanSpeed);

                    RobotMsgBean msgBean = new RobotMsgBean(requestId, "cleanSpeed", true);
                    store.put(requestId, "key_msg", msgBean);
                }

                @Override
                public void onErr(int err, String msg) {
                    RobotMsgBean msgBean = new RobotMsgBean(requestId, "cleanSpeed", false, err, msg);
                    store.put(requestId, "key_msg", msgBean);
                }
            });

            return requestId;
        }

        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * cleanMode is forwarded, and the outcome is recorded under "SetWorkMode".
     */
    public int setWorkMode(CleanMode cleanMode) {
        if (robot != null) {
            RequestListener requestListener = new RequestListener<>("SetWorkMode", store);

            robot.SetWorkMode(cleanMode, requestListener);

            return requestListener.requestId;
        }

        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * The version reply from GetWKVer is stored under "GetWKVer".
     */
    public int getWkVersion() {
        if (robot != null) {
            RequestListener requestListener = new RequestListener<>("GetWKVer", store);

            robot.GetWKVer(requestListener);

            return requestListener.requestId;
        }

        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * The map state reply is stored under "GetMapSt".
     */
    public int getMapState() {
        if (robot != null) {
            RequestListener requestListener = new RequestListener<>("GetMapSt", store);

            robot.GetMapSt(requestListener);

            return requestListener.requestId;
        }

        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * buildMapAction is passed through unchanged; the outcome goes under "BuildMap".
     */
    public int buildMap(BuildMapAction buildMapAction) {
        if (robot != null) {
            RequestListener requestListener = new RequestListener<>("BuildMap", store);

            robot.BuildMap(buildMapAction, requestListener);

            return requestListener.requestId;
        }

        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * Whether a map exists is stored under "IfHaveMap" as whatever object the robot returns.
     */
    public int ifHaveMap() {
        if (robot != null) {
            RequestListener requestListener = new RequestListener<>("IfHaveMap", store);

            robot.IfHaveMap(requestListener);

            return requestListener.requestId;
        }

        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * The outcome of the locate command is recorded under "locateMe".
     */
    public int locateMe() {
        if (robot != null) {
            RequestListener requestListener = new RequestListener<>("locateMe", store);

            robot.LocateMe(requestListener);

            return requestListener.requestId;
        }

        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * The outcome of the recover command is recorded under "RecoverMap".
     */
    public int recoverMap() {
        if (robot != null) {
            RequestListener requestListener = new RequestListener<>("RecoverMap", store);

            robot.RecoverMap(requestListener);

            return requestListener.requestId;
        }

        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * The no-argument RefreshMap; its reply goes under "RefreshMap", unlike refreshWifiMap's
     * "Refresh_WIFI_Map".
     */
    public int refreshMap() {
        if (robot != null) {
            RequestListener requestListener = new RequestListener<>("RefreshMap", store);

            robot.RefreshMap(requestListener);

            return requestListener.requestId;
        }

        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * Uses GetWorkMode and the key "GetWorkMode", separate from getAppWorkMode.
     */
    public int getWorkMode() {
        if (robot != null) {
            RequestListener requestListener = new RequestListener<>("GetWorkMode", store);

            robot.GetWorkMode(requestListener);

            return requestListener.requestId;
        }

        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * The update status reply is stored under "GetUpdateStatus".
     */
    public int getUpdateStatus() {
        if (robot != null) {
            RequestListener requestListener = new RequestListener<>("GetUpdateStatus", store);

            robot.GetUpdateStatus(requestListener);

            return requestListener.requestId;
        }

        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * A one-shot trace fetch through RefreshTrace, stored under "TraceInfo", the same key
     * setTraceChangeCallback's pushes use, though under a different id.
     */
    public int getTrace() {
        if (robot != null) {
            RequestListener requestListener = new RequestListener<>("TraceInfo", store);

            robot.RefreshTrace(requestListener);

            return requestListener.requestId;
        }

        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * The last automatic clean log from the server is stored under "GetLastAutoCleanLogServer".
     */
    public int getLastAutoCleanLog() {
        if (robot != null) {
            RequestListener requestListener = new RequestListener<>("GetLastAutoCleanLogServer", store);

            robot.GetLastCleanLogFromServer(requestListener);

            return requestListener.requestId;
        }

        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * The same call and key as getCleanSpeedValue.
     */
    public int getCleanSpeed() {
        if (robot != null) {
            RequestListener requestListener = new RequestListener<>("cleanSpeed", store);

            robot.GetCleanSpeed(requestListener);

            return requestListener.requestId;
        }

        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * The refresh outcome is stored under "RefreshSpotArea", separate from the "SpotArea" entry.
     */
    public int refreshSpotArea() {
        if (robot != null) {
            RequestListener requestListener = new RequestListener<>("RefreshSpotArea", store);

            robot.RefreshSpotArea(requestListener);

            return requestListener.requestId;
        }

        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * Goes straight to IOTClient with the application context and never looks at robot, so it
     * always returns a fresh id, never FAIL_TO_REQUEST_ID. On success the nick that was sent is
     * stored under "NickName".
     */
    public int setDeviceNick(Context context, String did, String modelID, String nick) {
        final int requestId = RobotMsgBean.generateRequestID();

        IOTClient.getInstance(context.getApplicationContext()).SetDeviceNick(did, modelID, nick, new EcoRobotResponseListener<Object>() {
            @Override
            public void onResult(Object o) {
                store.put(requestId, "NickName", nick);

                RobotMsgBean msgBean = new RobotMsgBean(requestId, "NickName", true);
                store.put(requestId, "key_msg", msgBean);
            }

            @Override
            public void onErr(int err, String msg) {
                RobotMsgBean msgBean = new RobotMsgBean(requestId, "NickName", false, err, msg);
                store.put(requestId, "key_msg", msgBean);
            }
        });

        return requestId;
    }

    /**
     * On success the area argument itself, not a device reply, is stored under "SpotArea",
     * overwriting nothing outside this request's id.
     */
    public int setSpotArea(final Area area) {
        if (robot != null) {
            final int requestId = RobotMsgBean.generateRequestID();

            robot.SetSpotArea(area, new EcoRobotResponseListener<Object>() {
                @Override
                public void onResult(Object o) {
                    store.put(requestId, "SpotArea", area);

                    RobotMsgBean msgBean = new RobotMsgBean(requestId, "SpotArea", true);
                    store.put(requestId, "key_msg", msgBean);
                }

                @Override
                public void onErr(int err, String msg) {
                    RobotMsgBean msgBean = new RobotMsgBean(requestId, "SpotArea", false, err, msg);
                    store.put(requestId, "key_msg", msgBean);
                }
            });

            return requestId;
        }

        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * Asks the cloud for consumable purchase information and answers through responseListener
     * rather than the store. robot is not checked.
     */
    public void getConsumables(Context context, String country, String cid, final EcoRobotResponseListener<ArrayList<ConsumableInfo>> responseListener) {
        try {
            JSONObject jsonData = new JSONObject();
            jsonData.put("country", country);
            jsonData.put("cid", cid);
            // The fallback language is English unless the account's area is exactly "CN", in which
            // case simplified Chinese is sent. Because the comparison is written as "CN".equals, a
            // null area keeps English.
            IOTLanguage defaultLang = IOTLanguage.IOTCLIENT_LANG_ENGLISH;
            if ("CN".equals(RobotSdk.getAccount().getArea())) {
                defaultLang = IOTLanguage.IOTCLIENT_LANG_SIMPLIFIED_CHINESE;
            }
            jsonData.put("defaultLang", defaultLang.getValue());
            jsonData.put("apptype", "ecoglobal");
            // lang is the client's current language and is sent alongside defaultLang.
            jsonData.put("lang", IotClientManager.getInstance().getLanguage().getValue());
            NetRequest netRequest = new NetRequest();
            netRequest.setParam(jsonData.toString());
            netRequest.setPath("/api/pim/consumable/getPurchaseUrl");
            // Timeout value: 30 * 1000 = 30000.
            netRequest.setTimeout(30 * 1000);
            IOTClient.getInstance(context).SendNetRequest(netRequest, new IOTCommonListener<String>() {
                @Override
                public void onSuccess(String result) {
                    Logger.log(tag, "==onSuccess==>>" + result);
                    try {
                        JSONObject jObj = new JSONObject(result);
                        // A reply without "code" reads as -1, so it goes to onErr with -1 and the
                        // reply's msg.
                        int code = jObj.optInt("code", -1);
                        if (code == 0) {
                            String data = jObj.optString("data");
                            ArrayList<ConsumableInfo> consumableInfos = null;
                            // When code is 0 but "data" is empty or parses to an empty list,
                            // onErr is called with ErrCode.comErr.
                            if (!TextUtils.isEmpty(data)) {
                                consumableInfos = new Gson().fromJson(data, new TypeToken<ArrayList<ConsumableInfo>>() {
                                }.getType());
                            }
                            if (!CollectionUtils.isEmpty(consumableInfos)) {
                                responseListener.onResult(consumableInfos);
                            } else {
                                responseListener.onErr(ErrCode.comErr, jObj.optString("msg"));
                            }
                        } else {
                            // Any non-zero code is passed to the caller unchanged as the error
                            // code.
                            responseListener.onErr(code, jObj.optString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // An unparsable response body becomes ErrCode.comErr with the parser's
                        // message.
                        responseListener.onErr(ErrCode.comErr, e.getMessage());
                    }

                }

                @Override
                public void onFail(int i, String s) {
                    Logger.log(tag, "==onFail==>>" + s);
                    // Transport failures are logged and then passed through unchanged.
                    responseListener.onErr(i, s);
                }
            });
        } catch (Exception e) {
            // Catches anything thrown while building or sending the request, such as from the
            // account or language lookups. In that case the listener receives no callback at all.
            e.printStackTrace();
        }
    }

    /**
     * Empty bodies from here on: none of these methods touch robot or store, and the listener is
     * never called unless a subclass overrides the method.
     */
    public void fetchUserInfoList(EcoRobotResponseListener<ArrayList<UserInfo>> responseListener) {}

    public void fetchBooleanFlag(EcoRobotResponseListener<Boolean> responseListener) {}

    public void fetchCleanState(EcoRobotResponseListener<CleanState> responseListener) {}

    public void fetchCleanSpeed(EcoRobotResponseListener<CleanSpeed> responseListener) {}

    public void fetchCleanSum(EcoRobotResponseListener<CleanSum> responseListener) {}

    public void fetchTimeOffState(EcoRobotResponseListener<TimeOffState> responseListener) {}

    public void fetchMapSet(EcoRobotResponseListener<MapSet> responseListener) {}

    public void fetchAirQuality(EcoRobotResponseListener<AirQuality> responseListener) {}

    /**
     * Empty here; the listener receives no callback and no id is returned.
     */
    public void getAirCleanPoints(EcoRobotResponseListener<ArrayList<AirCleanPoint>> responseListener) {}

    public void fetchAirCleanPoints(ArrayList<AirCleanPoint> requestList,
                                    EcoRobotResponseListener<ArrayList<AirCleanPoint>> responseListener) {}

    public void fetchAirCleanPointsByIds(String[] ids,
                                         EcoRobotResponseListener<ArrayList<AirCleanPoint>> responseListener) {}

    /**
     * Takes the same type, speed and action as clean, plus spot areas and positions, but its body
     * is empty, so nothing is sent.
     */
    public void cleanWithRoute(CleanType cleanType, CleanSpeed cleanSpeed, CleanAction cleanAction,
                               String[] spotAreas, ArrayList<Position> positions,
                               EcoRobotResponseListener<Object> responseListener) {}

    public void setTimeOffState(TimeOffState state,
                                EcoRobotResponseListener<Object> responseListener) {}

    public void setMapValues(String s0, Map<Integer, String> values,
                             EcoRobotResponseListener<Object> responseListener) {}

    public void setBooleanOption(boolean b, EcoRobotResponseListener<Object> responseListener) {}

    public void setStringValue(String value, EcoRobotResponseListener<Object> responseListener) {}

    public void setStringArray(String[] arr, EcoRobotResponseListener<Object> responseListener) {}

    public void updateAirCleanPoints(ArrayList<AirCleanPoint> values,
                                     EcoRobotResponseListener<ArrayList<AirCleanPoint>> responseListener) {}

    public void setStringOption(String option,
                                EcoRobotResponseListener<Object> responseListener) {}

    /**
     * requestId here is a plain argument, not one produced by generateRequestID. The body is
     * empty.
     */
    public void requestWithId(int requestId,
                              EcoRobotResponseListener<Object> responseListener) {}

    public void getAirQuality(String type, String value,
                              EcoRobotResponseListener<AirQuality> responseListener) {}

    public void getMapSetData(MapSet mapSet,
                              EcoRobotResponseListener<int[]> responseListener) {}

    public void getVirtualWallId(String type, String mapName, List<Position> alignedVwallPointList,
                                 EcoRobotResponseListener<String> responseListener) {}

    public void getUserInfo(String userId, EcoRobotResponseListener<UserInfo> responseListener) {}

    public void setStringPair(String s0, String s1,
                              EcoRobotResponseListener<Object> responseListener) {}

    /**
     * A listener-based overload of setCleanSpeed. Unlike the id-returning version above, its body
     * is empty and it writes nothing to the store.
     */
    public void setCleanSpeed(CleanSpeed cleanSpeed,
                              EcoRobotResponseListener<Object> responseListener) {}

    public void fetchMapSetAlt(EcoRobotResponseListener<MapSet> responseListener) {}

    public void fetchMapSetSecond(EcoRobotResponseListener<MapSet> responseListener) {}

    public void fetchBooleanStatus(EcoRobotResponseListener<Boolean> responseListener) {}

    /**
     * Empty here; the PurifyLogsListener receives no callback unless a subclass overrides the
     * method.
     */
    @SuppressLint("DefaultLocale")
    public void fetchPurifyLogs(String s0, IOTDeviceType deviceType, long ts0, long ts1, boolean flag, int count, PurifyLogsListener listener) {}

    public void fetchIntegerValue(EcoRobotResponseListener<Integer> responseListener) {}

    /**
     * Has the same parameters as fetchPurifyLogs and is also empty; the listener is not called.
     */
    @SuppressLint("DefaultLocale")
    public void getPurifyLogs(String s0, IOTDeviceType deviceType, long ts0, long ts1, boolean flag, int count, PurifyLogsListener listener) {}

    /**
     * Teardown hook each subclass supplies; DeviceFactory calls it when it drops the robot. Until
     * robot is non-null, every robot request above returns FAIL_TO_REQUEST_ID or does nothing.
     */
    public abstract void release();


}
