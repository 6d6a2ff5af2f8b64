/*
 * Receives reports pushed by the device, keyed by method name. The six map report names are passed
 * unparsed to the MapManager. Every other name has its JSON parsed into a header, an optional code
 * and msg, and data decoded into a class chosen by that name. A task is then posted to the main
 * looper, which writes the header and the data into the data store under a "CALCED_" key. Names
 * that match no case are logged and dropped. Parsing runs on the calling thread; only the store
 * writes run on the main thread.
 */
package com.obrinex.robot.robotdata.ecoprotocol;

import android.content.Context;
import android.os.Handler;

import com.obrinex.robot.robotdata.ecoprotocol.api.BaseRespBody;
import com.obrinex.robot.robotdata.ecoprotocol.api.RespHeader;
import com.obrinex.robot.robotdata.ecoprotocol.data.AdvancedMode;
import com.obrinex.robot.robotdata.ecoprotocol.data.AvoidObject;
import com.obrinex.robot.robotdata.ecoprotocol.data.Battery;
import com.obrinex.robot.robotdata.ecoprotocol.data.Block;
import com.obrinex.robot.robotdata.ecoprotocol.data.BreakPoint;
import com.obrinex.robot.robotdata.ecoprotocol.data.BreakPointStatus;
import com.obrinex.robot.robotdata.ecoprotocol.data.CarpertPressure;
import com.obrinex.robot.robotdata.ecoprotocol.data.ChargeState;
import com.obrinex.robot.robotdata.ecoprotocol.data.CleanInfo;
import com.obrinex.robot.robotdata.ecoprotocol.data.DeviceError;
import com.obrinex.robot.robotdata.ecoprotocol.data.DusterRemind;
import com.obrinex.robot.robotdata.ecoprotocol.data.Event;
import com.obrinex.robot.robotdata.ecoprotocol.data.LiveState;
import com.obrinex.robot.robotdata.ecoprotocol.data.MapState;
import com.obrinex.robot.robotdata.ecoprotocol.data.MultiMapInfos;
import com.obrinex.robot.robotdata.ecoprotocol.data.OTA;
import com.obrinex.robot.robotdata.ecoprotocol.data.RecognizeResultItem;
import com.obrinex.robot.robotdata.ecoprotocol.data.RelocationState;
import com.obrinex.robot.robotdata.ecoprotocol.data.Sched;
import com.obrinex.robot.robotdata.ecoprotocol.data.Sleep;
import com.obrinex.robot.robotdata.ecoprotocol.data.Speed;
import com.obrinex.robot.robotdata.ecoprotocol.data.StatisticsData;
import com.obrinex.robot.robotdata.ecoprotocol.data.VideoPwReset;
import com.obrinex.robot.robotdata.ecoprotocol.data.VideoPwState;
import com.obrinex.robot.robotdata.ecoprotocol.data.Voice;
import com.obrinex.robot.robotdata.ecoprotocol.data.WaterInfo;
import com.obrinex.robot.robotdata.ecoprotocol.map.MapManager;
import com.obrinex.robot.robotmanager.RobotDataStore;
import com.obrinex.robot.robotmanager.RobotMsgBean;
import com.obrinex.robot.util.Logger;
import com.elnolor.lib_iot_client.IOTPayload;
import com.elnolor.lib_iot_client.IOTReportListener;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * <p>
 * ECO协议上报监听集合(继承 IOTReportListener)
 */
public class ReportPayloadListener implements IOTReportListener {
    private static final String LOG_TAG = "EcoProtListenerCollection";
    private RobotDataStore dataStore;
    /**
     * Holds the application context instead of the one passed in. It is used only to reach the
     * main looper for posting store writes.
     */
    private Context context;
    //注册监听的methodName集合
    private String[] methodNames = {
            "onBattery",
            "onChargeState",
            "onStats",
            "onBlock",
            "onSpeed",
            "onCleanInfo",
            "onWaterInfo",
            "onBreakPoint",
            "onBreakPointStatus",
            "onRecognize",
            "onMapState",
            "onAdvancedMode",
            "onLiveState",
            "onOta",
            "onSched",
            "onError",
            "onRelocationState",
            "onSleep",
            "onEvt",
            "onCarpertPressure",
            "onDusterRemind",
            "onVoice",
            "onAvoidObject",
            "onMajorMap",
            "onMinorMap",
            "onMapTrace",
            "onPos",
            "onMapSet",
            "onMapInfo",
            "onLiveLaunchPwdState",
            "onResetLiveLaunchPwd",
            "onCachedMapInfo"
    };
    /**
     * Stays null until setMapListener is called. While it is null, map reports are discarded.
     */
    private MapManager mapListener;

    public ReportPayloadListener(RobotDataStore dataStore, Context context) {
        this.dataStore = dataStore;
        this.context = context.getApplicationContext();
    }

    public MapManager getMapListener() {
        return mapListener;
    }

    @Override
    public void onReceivePayload(String name, IOTPayload<String> response) {
        // The whole payload is logged for every report, including map reports.
        Logger.log(LOG_TAG, "s=" + name + " onMsg:" + response.getPayload());
        // Only map report names get a type from 0 to 5. Every other name leaves type at -1, which
        // skips the map branch.
        int type = -1;
        switch (name) {
            case "onMajorMap":
                type = 0;
                break;
            case "onMinorMap":
                type = 1;
                break;
            case "onMapTrace":
                type = 2;
                break;
            case "onPos":
                type = 3;
                break;
            case "onMapSet":
                type = 4;
                break;
            case "onMapInfo":
                type = 5;
                break;
        }
        //地图数据交给地图监听处理
        switch (type) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                // A map report returns here even when no map listener is set. Such reports are
                // never parsed or stored here.
                MapManager listener = getMapListener();
                if (listener != null)
                    listener.onReceivePayload(name, response);
                return;
        }

        Gson gson = new Gson();
        final RobotMsgBean msgBean;
        // Precondition: the payload must be a JSON object that contains a body object. If body is
        // missing, bodyObj is null and the code and msg lookups fail.
        final JsonElement responsePayloadElement = new JsonParser().parse(response.getPayload());
        JsonObject json = responsePayloadElement.getAsJsonObject();
        JsonObject bodyObj = json.getAsJsonObject("body");
        final RespHeader mHeader = gson.fromJson(
                responsePayloadElement.getAsJsonObject().getAsJsonObject("header"), RespHeader.class);
        BaseRespBody baseRespBody = new BaseRespBody();
        // Unlike the reply parsers, code and msg are optional in reports. When absent they simply
        // stay unset.
        if (bodyObj.get("code") != null) {
            baseRespBody.setCode(bodyObj.get("code").getAsString());
        }
        if (bodyObj.get("msg") != null) {
            baseRespBody.setMsg(bodyObj.get("msg").getAsString());
        }
        // The numbers given to dataType are local tags that only the next switch reads. Names
        // without a case keep -1 and end in the default branch.
        int dataType = -1;
        switch (name) {
            case "onAvoidObject":
                dataType = 10;
                break;
            case "onBattery":
                dataType = 0;
                break;
            case "onBreakPoint":
                dataType = 7;
                break;
            case "onBreakPointStatus":
                dataType = 8;
                break;
            case "onChargeState":
                dataType = 1;
                break;
            case "onCleanInfo":
                dataType = 5;
                break;
            case "onRecognize":
                dataType = 9;
                break;
            case "onSpeed":
                dataType = 4;
                break;
            case "onWaterInfo":
                dataType = 6;
                break;
            case "onStats":
                dataType = 2;
                break;
            case "onBlock":
                dataType = 3;
                break;
            case "onMapState":
                dataType = 11;
                break;
            case "onCachedMapInfo":
                dataType = 12;
                break;
            // getCachedMapInfo is not in methodNames. It shares decoding and the store key with
            // onCachedMapInfo, because tags 12 and 13 fall into the same case.
            case "getCachedMapInfo":
                dataType = 13;
                break;
            case "onAdvancedMode":
                dataType = 14;
                break;
            case "onLiveState":
                dataType = 15;
                break;
            case "onOta":
                dataType = 16;
                break;
            case "onSched":
                dataType = 17;
                break;
            case "onError":
                dataType = 18;
                break;
            case "onRelocationState":
                dataType = 19;
                break;
            case "onSleep":
                dataType = 20;
                break;
            case "onEvt":
                dataType = 21;
                break;
            case "onDusterRemind":
                dataType = 22;
                break;
            case "onCarpertPressure":
                dataType = 23;
                break;
            case "onVoice":
                dataType = 24;
                break;
            case "onLiveLaunchPwdState":
                dataType = 25;
                break;
            case "onResetLiveLaunchPwd":
                dataType = 26;
                break;
        }
        // Each case decodes the data element into its class and picks the store key. When data is
        // missing, Gson returns null, and null is what gets stored.
        switch (dataType) {
            case 10:
                baseRespBody.setData(gson.fromJson(bodyObj.get("data"), AvoidObject.class));
                // All pushed reports share UPSTREAM_DATA_ID instead of a generated request id.
                msgBean = new RobotMsgBean(RobotMsgBean.UPSTREAM_DATA_ID, "CALCED_avoidobject", true);
                break;
            case 9:
                // A TypeToken keeps the element type of the list. For example, a data array of two
                // objects becomes an ArrayList of two RecognizeResultItem.
                baseRespBody.setData(gson.fromJson(bodyObj.get("data"), new TypeToken<ArrayList<RecognizeResultItem>>() {
                }.getType()));
                msgBean = new RobotMsgBean(RobotMsgBean.UPSTREAM_DATA_ID, "CALCED_recognize", true);
                break;
            case 26:
                baseRespBody.setData(gson.fromJson(bodyObj.get("data"), VideoPwReset.class));
                msgBean = new RobotMsgBean(RobotMsgBean.UPSTREAM_DATA_ID, "CALCED_resetlivelaunchpwd", true);
                break;
            case 25:
                baseRespBody.setData(gson.fromJson(bodyObj.get("data"), VideoPwState.class));
                msgBean = new RobotMsgBean(RobotMsgBean.UPSTREAM_DATA_ID, "CALCED_livelaunchpwdstate", true);
                break;
            case 24:
                baseRespBody.setData(gson.fromJson(bodyObj.get("data"), Voice.class));
                msgBean = new RobotMsgBean(RobotMsgBean.UPSTREAM_DATA_ID, "CALCED_voice", true);
                break;
            case 23:
                baseRespBody.setData(gson.fromJson(bodyObj.get("data"), CarpertPressure.class));
                msgBean = new RobotMsgBean(RobotMsgBean.UPSTREAM_DATA_ID, "CALCED_carpertpressure", true);
                break;
            case 22:
                baseRespBody.setData(gson.fromJson(bodyObj.get("data"), DusterRemind.class));
                msgBean = new RobotMsgBean(RobotMsgBean.UPSTREAM_DATA_ID, "CALCED_dusterremind", true);
                break;
            case 2:
                baseRespBody.setData(gson.fromJson(bodyObj.get("data"), StatisticsData.class));
                msgBean = new RobotMsgBean(RobotMsgBean.UPSTREAM_DATA_ID, "CALCED_stats", true);
                break;
            case 21:
                baseRespBody.setData(gson.fromJson(bodyObj.get("data"), Event.class));
                msgBean = new RobotMsgBean(RobotMsgBean.UPSTREAM_DATA_ID, "CALCED_evt", true);
                break;
            case 20:
                baseRespBody.setData(gson.fromJson(bodyObj.get("data"), Sleep.class));
                msgBean = new RobotMsgBean(RobotMsgBean.UPSTREAM_DATA_ID, "CALCED_sleep", true);
                break;
            case 19:
                baseRespBody.setData(gson.fromJson(bodyObj.get("data"), RelocationState.class));
                msgBean = new RobotMsgBean(RobotMsgBean.UPSTREAM_DATA_ID, "CALCED_relocationstate", true);
                break;
            case 18:
                baseRespBody.setData(gson.fromJson(bodyObj.get("data"), DeviceError.class));
                msgBean = new RobotMsgBean(RobotMsgBean.UPSTREAM_DATA_ID, "CALCED_error", true);
                break;
            case 17:
                // Schedules arrive as a JSON array and are decoded as a list, the same way the
                // recognize results are.
                baseRespBody.setData(gson.fromJson(bodyObj.get("data"), new TypeToken<ArrayList<Sched>>() {
                }.getType()));
                msgBean = new RobotMsgBean(RobotMsgBean.UPSTREAM_DATA_ID, "CALCED_sched", true);
                break;
            case 16:
                baseRespBody.setData(gson.fromJson(bodyObj.get("data"), OTA.class));
                msgBean = new RobotMsgBean(RobotMsgBean.UPSTREAM_DATA_ID, "CALCED_ota", true);
                break;
            case 15:
                baseRespBody.setData(gson.fromJson(bodyObj.get("data"), LiveState.class));
                msgBean = new RobotMsgBean(RobotMsgBean.UPSTREAM_DATA_ID, "CALCED_livestate", true);
                break;
            case 14:
                baseRespBody.setData(gson.fromJson(bodyObj.get("data"), AdvancedMode.class));
                msgBean = new RobotMsgBean(RobotMsgBean.UPSTREAM_DATA_ID, "CALCED_advancemode", true);
                break;
            case 12:
            case 13:
                baseRespBody.setData(gson.fromJson(bodyObj.get("data"), MultiMapInfos.class));
                msgBean = new RobotMsgBean(RobotMsgBean.UPSTREAM_DATA_ID, "CALCED_multilayermap", true);
                break;
            case 11:
                baseRespBody.setData(gson.fromJson(bodyObj.get("data"), MapState.class));
                msgBean = new RobotMsgBean(RobotMsgBean.UPSTREAM_DATA_ID, "CALCED_mapstate", true);
                break;
            case 8:
                baseRespBody.setData(gson.fromJson(bodyObj.get("data"), BreakPointStatus.class));
                msgBean = new RobotMsgBean(RobotMsgBean.UPSTREAM_DATA_ID, "CALCED_breakpointstatus", true);
                break;
            case 7:
                baseRespBody.setData(gson.fromJson(bodyObj.get("data"), BreakPoint.class));
                msgBean = new RobotMsgBean(RobotMsgBean.UPSTREAM_DATA_ID, "CALCED_breakpoint", true);
                break;
            case 0:
                baseRespBody.setData(gson.fromJson(bodyObj.get("data"), Battery.class));
                msgBean = new RobotMsgBean(RobotMsgBean.UPSTREAM_DATA_ID, "CALCED_battery", true);
                break;
            case 1:
                baseRespBody.setData(gson.fromJson(bodyObj.get("data"), ChargeState.class));
                msgBean = new RobotMsgBean(RobotMsgBean.UPSTREAM_DATA_ID, "CALCED_chargestate", true);
                break;
            case 6:
                baseRespBody.setData(gson.fromJson(bodyObj.get("data"), WaterInfo.class));
                msgBean = new RobotMsgBean(RobotMsgBean.UPSTREAM_DATA_ID, "CALCED_waterinfo", true);
                break;
            case 3:
                baseRespBody.setData(gson.fromJson(bodyObj.get("data"), Block.class));
                msgBean = new RobotMsgBean(RobotMsgBean.UPSTREAM_DATA_ID, "CALCED_block", true);
                break;
            case 4:
                baseRespBody.setData(gson.fromJson(bodyObj.get("data"), Speed.class));
                msgBean = new RobotMsgBean(RobotMsgBean.UPSTREAM_DATA_ID, "CALCED_speed", true);
                break;
            case 5:
                baseRespBody.setData(gson.fromJson(bodyObj.get("data"), CleanInfo.class));
                msgBean = new RobotMsgBean(RobotMsgBean.UPSTREAM_DATA_ID, "CALCED_cleaninfo", true);
                break;
            default:
                return;
        }
        if ("getConfig".equals(name)) {
            return;
        }

        //数据解析完成
        if (msgBean == null) return;
        // The writes are posted to the main looper, so store writes and any listeners they trigger
        // run on the main thread. Decoding has already finished on the caller's thread by then.
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The header is written before the data inside the same task, so code reading the
                // header key sees this report's header by the time its data arrives. Each report
                // replaces the previous header.
                dataStore.put("CALCED_resp_header", mHeader);
                dataStore.put(msgBean.key, baseRespBody.getData());
            }
        });


    }

    /**
     * 获取报告监听集合
     *
     * @return 返回监听方法名称集合
     */
    public String[] getMethodNames() {
        // Returns the field itself, not a copy. The robot passes it to the device right after
        // construction.
        return methodNames;
    }

    /**
     * 设置报告监听集合
     */
    public void setMethodNames(String[] methodNames) {
        this.methodNames = methodNames;
    }

    public void setMapListener(MapManager mapListener) {
        this.mapListener = mapListener;
    }
}
