/*
 * Sends commands and queries to one robot device through the IOT client, and calls cloud HTTP
 * services for clean logs, offline maps, firmware, consumables, voices and consent state, passing
 * each result to a caller's callback. Each device call wraps an optional body and a new
 * RequestHeader in a BaseRequestPayload, serializes it with Gson and sends it under an API name.
 * The reply then goes to a ProtocolSingleResponse or MultiKeyResponse built with the shared cache,
 * or it is parsed inline into a BaseRespBody. Cloud calls build org.json or Gson parameters, send
 * them through NetRequestUtil or IOTClient, and report to an EcoRobotResponseListener. The device
 * field must be set before any device call: guarded methods return FAIL_TO_REQUEST_ID without it,
 * while the unguarded ones use it directly.
 */
package com.obrinex.robot.robotdata.ecoprotocol;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obrinex.robot.api.RobotSdk;
import com.obrinex.robot.base.IotClientManager;
import com.obrinex.robot.map.cache.ApiCallback;
import com.obrinex.robot.robot.more.worklog.WorkLogCleanLog;
import com.obrinex.robot.robotmanager.RobotDataStore;
import com.obrinex.robot.util.CollectionUtils;
import com.obrinex.robot.util.Logger;
import com.obrinex.robot.robot.more.lifespan.ConsumableInfo;
import com.obrinex.robot.robot.more.robotvoice.RobotSupportVoiceBean;
import com.obrinex.robot.robotdata.ecoprotocol.api.BaseBody;
import com.obrinex.robot.robotdata.ecoprotocol.api.BaseRequestPayload;
import com.obrinex.robot.robotdata.ecoprotocol.api.BaseRespBody;
import com.obrinex.robot.robotdata.ecoprotocol.api.RequestHeader;
import com.obrinex.robot.robotdata.ecoprotocol.api.RespHeader;
import com.obrinex.robot.robotdata.ecoprotocol.data.AdvancedMode;
import com.obrinex.robot.robotdata.ecoprotocol.data.AliProductInfo;
import com.obrinex.robot.robotdata.ecoprotocol.data.AvoidObject;
import com.obrinex.robot.robotdata.ecoprotocol.data.Battery;
import com.obrinex.robot.robotdata.ecoprotocol.data.Block;
import com.obrinex.robot.robotdata.ecoprotocol.data.BreakPoint;
import com.obrinex.robot.robotdata.ecoprotocol.data.BreakPointStatus;
import com.obrinex.robot.robotdata.ecoprotocol.data.CarpertPressure;
import com.obrinex.robot.robotdata.ecoprotocol.data.Charge;
import com.obrinex.robot.robotdata.ecoprotocol.data.ChargeState;
import com.obrinex.robot.robotdata.ecoprotocol.data.Clean;
import com.obrinex.robot.robotdata.ecoprotocol.data.CleanInfo;
import com.obrinex.robot.robotdata.ecoprotocol.data.ClearMap;
import com.obrinex.robot.robotdata.ecoprotocol.data.DeviceError;
import com.obrinex.robot.robotdata.ecoprotocol.data.DusterRemind;
import com.obrinex.robot.robotdata.ecoprotocol.data.GetDeviceProtocolReq;
import com.obrinex.robot.robotdata.ecoprotocol.data.GetDeviceProtocolResp;
import com.obrinex.robot.robotdata.ecoprotocol.data.LifeSpan;
import com.obrinex.robot.robotdata.ecoprotocol.data.LiveState;
import com.obrinex.robot.robotdata.ecoprotocol.data.MajorMap;
import com.obrinex.robot.robotdata.ecoprotocol.data.MapAIOResbjs;
import com.obrinex.robot.robotdata.ecoprotocol.data.MapAIObjs;
import com.obrinex.robot.robotdata.ecoprotocol.data.MapSet;
import com.obrinex.robot.robotdata.ecoprotocol.data.MapState;
import com.obrinex.robot.robotdata.ecoprotocol.data.MapSubSet;
import com.obrinex.robot.robotdata.ecoprotocol.data.MapTrace;
import com.obrinex.robot.robotdata.ecoprotocol.data.MinorMap;
import com.obrinex.robot.robotdata.ecoprotocol.data.Move;
import com.obrinex.robot.robotdata.ecoprotocol.data.MultiMapDataInfo;
import com.obrinex.robot.robotdata.ecoprotocol.data.MultiMapInfo;
import com.obrinex.robot.robotdata.ecoprotocol.data.MultiMapInfos;
import com.obrinex.robot.robotdata.ecoprotocol.data.MultiMapState;
import com.obrinex.robot.robotdata.ecoprotocol.data.NetInfo;
import com.obrinex.robot.robotdata.ecoprotocol.data.OTA;
import com.obrinex.robot.robotdata.ecoprotocol.data.OffLineMap;
import com.obrinex.robot.robotdata.ecoprotocol.data.PlaySound;
import com.obrinex.robot.robotdata.ecoprotocol.data.Pos;
import com.obrinex.robot.robotdata.ecoprotocol.data.Recognization;
import com.obrinex.robot.robotdata.ecoprotocol.data.Recognize;
import com.obrinex.robot.robotdata.ecoprotocol.data.RelocationState;
import com.obrinex.robot.robotdata.ecoprotocol.data.Sched;
import com.obrinex.robot.robotdata.ecoprotocol.data.SetDeviceProtocolReq;
import com.obrinex.robot.robotdata.ecoprotocol.data.SetDeviceProtocolResp;
import com.obrinex.robot.robotdata.ecoprotocol.data.Sleep;
import com.obrinex.robot.robotdata.ecoprotocol.data.Speed;
import com.obrinex.robot.robotdata.ecoprotocol.data.StatisticsData;
import com.obrinex.robot.robotdata.ecoprotocol.data.TotalStatisticsData;
import com.obrinex.robot.robotdata.ecoprotocol.data.VideoPwAction;
import com.obrinex.robot.robotdata.ecoprotocol.data.VideoPwState;
import com.obrinex.robot.robotdata.ecoprotocol.data.Voice;
import com.obrinex.robot.robotdata.ecoprotocol.data.Volume;
import com.obrinex.robot.robotdata.ecoprotocol.data.WaterInfo;
import com.obrinex.robot.robotmanager.RobotMsgBean;
import com.elnolor.lib_iot_client.HostType;
import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.IOTDevice;
import com.elnolor.lib_iot_client.IOTLanguage;
import com.elnolor.lib_iot_client.IOTPayload;
import com.elnolor.lib_iot_client.IOTPayloadType;
import com.elnolor.lib_iot_client.IOTResponseListener;
import com.elnolor.lib_iot_client.NetRequest;
import com.elnolor.lib_iot_client.interfaces_private.IOTCommonListener;
import com.obrinex.robot.atmobot.iot.CleanType;
import com.elnolor.lib_iot_client.robot.EcoRobotResponseListener;
import com.elnolor.lib_iot_client.robot.Language;
import com.obrinex.robot.atmobot.iot.NewVersionInfo;
import com.elnolor.lib_iot_client.util.DataParseUtil;
import com.elnolor.lib_iot_client.util.ErrCode;
import com.elnolor.lib_iot_client.util.NetRequestUtil;
import com.elnolor.lib_iot_client.util.SLog;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base that holds the device link and a result cache, and leaves release to subclasses.
 * Results come back through callbacks, never as return values; an int return is only a request id
 * or the failure id.
 */
public abstract class EcoProtocolApi {
    /**
     * Passed unchanged as the timeout argument of every SendRequest call in this class, so all
     * device requests share this one value and changing it changes all of them.
     */
    private static final long REQUEST_TIMEOUT_MS = 15000L;
    /**
     * One RobotDataStore per instance, created in the constructor and handed to every
     * ProtocolSingleResponse and MultiKeyResponse made here. The cloud methods that write CALCED_
     * keys and the nick name write to the same store, and subclasses reach it through protected
     * access.
     */
    protected RobotDataStore cache;
    /**
     * Target of every device call. Nothing in this class assigns it, so it stays null until
     * outside code sets it. The guarded methods then return FAIL_TO_REQUEST_ID, but getPos,
     * setMapSubSet and the inline-parsing map methods use it without a check and need it set
     * first.
     */
    public IOTDevice device;
    /**
     * Tag for the Logger calls in sendRequest, getConsumables, getDeviceLanguages and
     * getLanguageTone.
     */
    private String logTag = "EcoProtAPICollection";

    /**
     * Only creates the cache and leaves device null, so every device call fails or is skipped
     * until device is assigned.
     */
    public EcoProtocolApi() {
        this.cache = new RobotDataStore();
    }

    /**
     * Declared for subclasses; nothing in this class calls it.
     */
    public abstract void release();

    /**
     * Typical guarded getter. With a device, it builds a ProtocolSingleResponse from the API name,
     * a CALCED_ key, the shared cache and the callback, sends a header-only request, and returns
     * that handler's id right after the send call. Without a device, nothing is sent, the callback
     * is not called and FAIL_TO_REQUEST_ID comes back, so callers must check the return value. The
     * getters below have the same shape with their own names and keys.
     */
    public int getVolume(ApiCallback<Volume> apiCallback) {
        if (this.device != null) {
            // sendRequest reads the wire name back from the handler, so the name sent and the
            // handler's name can never differ on this path.
            ProtocolSingleResponse protocolSingleResponse = new ProtocolSingleResponse("getVolume", "CALCED_volume", this.cache, apiCallback);
            // A null body makes sendRequest leave the payload body unset, and default Gson drops
            // null fields, so no body key is written.
            sendRequest(this.device, null, protocolSingleResponse);
            return protocolSingleResponse.getRequestId();
        }
        // No request is made in this case, and nothing is given to the callback.
        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    public int getWaterInfo(ApiCallback<WaterInfo> apiCallback) {
        if (this.device != null) {
            ProtocolSingleResponse protocolSingleResponse = new ProtocolSingleResponse("getWaterInfo", "CALCED_waterinfo", this.cache, apiCallback);
            sendRequest(this.device, null, protocolSingleResponse);
            return protocolSingleResponse.getRequestId();
        }
        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * Unlike the other getters, this one gives the handler a null cache key, as most setters do.
     */
    public int resetLiveLaunchPwd(ApiCallback<VideoPwState> apiCallback) {
        if (this.device != null) {
            ProtocolSingleResponse protocolSingleResponse = new ProtocolSingleResponse("resetLiveLaunchPwd", null, this.cache, apiCallback);
            sendRequest(this.device, null, protocolSingleResponse);
            return protocolSingleResponse.getRequestId();
        }
        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    public int getBattery(ApiCallback<Battery> apiCallback) {
        if (this.device != null) {
            ProtocolSingleResponse protocolSingleResponse = new ProtocolSingleResponse("getBattery", "CALCED_battery", this.cache, apiCallback);
            sendRequest(this.device, null, protocolSingleResponse);
            return protocolSingleResponse.getRequestId();
        }
        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    public int getBindToken(ApiCallback<AliProductInfo> apiCallback) {
        if (this.device != null) {
            ProtocolSingleResponse protocolSingleResponse = new ProtocolSingleResponse("getBindToken", "CALCED_bindtoken", this.cache, apiCallback);
            sendRequest(this.device, null, protocolSingleResponse);
            return protocolSingleResponse.getRequestId();
        }
        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    public int getBlock(ApiCallback<Block> apiCallback) {
        if (this.device != null) {
            ProtocolSingleResponse protocolSingleResponse = new ProtocolSingleResponse("getBlock", "CALCED_block", this.cache, apiCallback);
            sendRequest(this.device, null, protocolSingleResponse);
            return protocolSingleResponse.getRequestId();
        }
        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    public int getBreakPoint(ApiCallback<BreakPoint> apiCallback) {
        if (this.device != null) {
            ProtocolSingleResponse protocolSingleResponse = new ProtocolSingleResponse("getBreakPoint", "CALCED_breakpoint", this.cache, apiCallback);
            sendRequest(this.device, null, protocolSingleResponse);
            return protocolSingleResponse.getRequestId();
        }
        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    public int getBreakPointStatus(ApiCallback<BreakPointStatus> apiCallback) {
        if (this.device != null) {
            ProtocolSingleResponse protocolSingleResponse = new ProtocolSingleResponse("getBreakPointStatus", "CALCED_breakpointstatus", this.cache, apiCallback);
            sendRequest(this.device, null, protocolSingleResponse);
            return protocolSingleResponse.getRequestId();
        }
        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    public int getCarpertPressure(ApiCallback<CarpertPressure> apiCallback) {
        if (this.device != null) {
            ProtocolSingleResponse protocolSingleResponse = new ProtocolSingleResponse("getCarpertPressure", "CALCED_carpertpressure", this.cache, apiCallback);
            sendRequest(this.device, null, protocolSingleResponse);
            return protocolSingleResponse.getRequestId();
        }
        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    public int getChargeState(ApiCallback<ChargeState> apiCallback) {
        if (this.device != null) {
            ProtocolSingleResponse protocolSingleResponse = new ProtocolSingleResponse("getChargeState", "CALCED_chargestate", this.cache, apiCallback);
            sendRequest(this.device, null, protocolSingleResponse);
            return protocolSingleResponse.getRequestId();
        }
        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    public int getCleanInfo(ApiCallback<CleanInfo> apiCallback) {
        if (this.device != null) {
            ProtocolSingleResponse protocolSingleResponse = new ProtocolSingleResponse("getCleanInfo", "CALCED_cleaninfo", this.cache, apiCallback);
            sendRequest(this.device, null, protocolSingleResponse);
            return protocolSingleResponse.getRequestId();
        }
        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    public int getDusterRemind(ApiCallback<DusterRemind> apiCallback) {
        if (this.device != null) {
            ProtocolSingleResponse protocolSingleResponse = new ProtocolSingleResponse("getDusterRemind", "CALCED_dusterremind", this.cache, apiCallback);
            sendRequest(this.device, null, protocolSingleResponse);
            return protocolSingleResponse.getRequestId();
        }
        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    public int getError(ApiCallback<DeviceError> apiCallback) {
        if (this.device != null) {
            ProtocolSingleResponse protocolSingleResponse = new ProtocolSingleResponse("getError", "CALCED_error", this.cache, apiCallback);
            sendRequest(this.device, null, protocolSingleResponse);
            return protocolSingleResponse.getRequestId();
        }
        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    public int getLiveLaunchPwdState(ApiCallback<VideoPwState> apiCallback) {
        if (this.device != null) {
            ProtocolSingleResponse protocolSingleResponse = new ProtocolSingleResponse("getLiveLaunchPwdState", "CALCED_livelaunchpwdstate", this.cache, apiCallback);
            sendRequest(this.device, null, protocolSingleResponse);
            return protocolSingleResponse.getRequestId();
        }
        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    public int getLiveState(ApiCallback<LiveState> apiCallback) {
        if (this.device != null) {
            ProtocolSingleResponse protocolSingleResponse = new ProtocolSingleResponse("getLiveState", "CALCED_livestate", this.cache, apiCallback);
            sendRequest(this.device, null, protocolSingleResponse);
            return protocolSingleResponse.getRequestId();
        }
        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    public int getMapState(ApiCallback<MapState> apiCallback) {
        if (this.device != null) {
            ProtocolSingleResponse protocolSingleResponse = new ProtocolSingleResponse("getMapState", "CALCED_mapstate", this.cache, apiCallback);
            sendRequest(this.device, null, protocolSingleResponse);
            return protocolSingleResponse.getRequestId();
        }
        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    public int getMultiMapState(ApiCallback<MultiMapState> apiCallback) {
        if (this.device != null) {
            ProtocolSingleResponse protocolSingleResponse = new ProtocolSingleResponse("getMultiMapState", "CALCED_multimapstate", this.cache, apiCallback);
            sendRequest(this.device, null, protocolSingleResponse);
            return protocolSingleResponse.getRequestId();
        }
        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * The cache key CALCED_multilayermap does not follow the API name as the other keys do, so
     * code that reads this value from the cache must use that exact key.
     */
    public int getCachedMapInfo(ApiCallback<MultiMapInfos> apiCallback) {
        if (this.device != null) {
            ProtocolSingleResponse protocolSingleResponse = new ProtocolSingleResponse("getCachedMapInfo", "CALCED_multilayermap", this.cache, apiCallback);
            sendRequest(this.device, null, protocolSingleResponse);
            return protocolSingleResponse.getRequestId();
        }
        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    public int getNetInfo(ApiCallback<NetInfo> apiCallback) {
        if (this.device != null) {
            ProtocolSingleResponse protocolSingleResponse = new ProtocolSingleResponse("getNetInfo", "CALCED_netinfo", this.cache, apiCallback);
            sendRequest(this.device, null, protocolSingleResponse);
            return protocolSingleResponse.getRequestId();
        }
        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    public int getOta(ApiCallback<OTA> apiCallback) {
        if (this.device != null) {
            ProtocolSingleResponse protocolSingleResponse = new ProtocolSingleResponse("getOta", "CALCED_ota", this.cache, apiCallback);
            sendRequest(this.device, null, protocolSingleResponse);
            return protocolSingleResponse.getRequestId();
        }
        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    public int getRecognization(ApiCallback<Recognization> apiCallback) {
        if (this.device != null) {
            ProtocolSingleResponse protocolSingleResponse = new ProtocolSingleResponse("getRecognization", "CALCED_recognization", this.cache, apiCallback);
            sendRequest(this.device, null, protocolSingleResponse);
            return protocolSingleResponse.getRequestId();
        }
        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    public int getRelocationState(ApiCallback<RelocationState> apiCallback) {
        if (this.device != null) {
            ProtocolSingleResponse protocolSingleResponse = new ProtocolSingleResponse("getRelocationState", "CALCED_relocationstate", this.cache, apiCallback);
            sendRequest(this.device, null, protocolSingleResponse);
            return protocolSingleResponse.getRequestId();
        }
        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * The callback is typed for a list of Sched, while setSched takes a single Sched.
     */
    public int getSched(ApiCallback<ArrayList<Sched>> apiCallback) {
        if (this.device != null) {
            ProtocolSingleResponse protocolSingleResponse = new ProtocolSingleResponse("getSched", "CALCED_sched", this.cache, apiCallback);
            sendRequest(this.device, null, protocolSingleResponse);
            return protocolSingleResponse.getRequestId();
        }
        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    public int getSleep(ApiCallback<Sleep> apiCallback) {
        if (this.device != null) {
            ProtocolSingleResponse protocolSingleResponse = new ProtocolSingleResponse("getSleep", "CALCED_sleep", this.cache, apiCallback);
            sendRequest(this.device, null, protocolSingleResponse);
            return protocolSingleResponse.getRequestId();
        }
        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    public int getSpeed(ApiCallback<Speed> apiCallback) {
        if (this.device != null) {
            ProtocolSingleResponse protocolSingleResponse = new ProtocolSingleResponse("getSpeed", "CALCED_speed", this.cache, apiCallback);
            sendRequest(this.device, null, protocolSingleResponse);
            return protocolSingleResponse.getRequestId();
        }
        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    public int getStats(ApiCallback<StatisticsData> apiCallback) {
        if (this.device != null) {
            ProtocolSingleResponse protocolSingleResponse = new ProtocolSingleResponse("getStats", "CALCED_stats", this.cache, apiCallback);
            sendRequest(this.device, null, protocolSingleResponse);
            return protocolSingleResponse.getRequestId();
        }
        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    public int getTotalStats(ApiCallback<TotalStatisticsData> apiCallback) {
        if (this.device != null) {
            ProtocolSingleResponse protocolSingleResponse = new ProtocolSingleResponse("getTotalStats", "CALCED_totalstats", this.cache, apiCallback);
            sendRequest(this.device, null, protocolSingleResponse);
            return protocolSingleResponse.getRequestId();
        }
        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    public int getVoice(ApiCallback<Voice> apiCallback) {
        if (this.device != null) {
            ProtocolSingleResponse protocolSingleResponse = new ProtocolSingleResponse("getVoice", "CALCED_voice", this.cache, apiCallback);
            sendRequest(this.device, null, protocolSingleResponse);
            return protocolSingleResponse.getRequestId();
        }
        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * Shared sender for the guarded device calls. It wraps the optional body, serializes it with a
     * new Gson and sends it under the handler's API name. The reply's payload string goes to
     * handleResponse and any library error goes to reportFailure, so ProtocolSingleResponse
     * decides what happens to the result. The device comes in as an argument, so callers check it
     * for null before calling.
     */
    private void sendRequest(IOTDevice device, Object body, final ProtocolSingleResponse protocolSingleResponse) {
        BaseRequestPayload baseRequestPayload = new BaseRequestPayload();
        baseRequestPayload.setHeader(new RequestHeader());
        // A null body leaves the body field unset. Any other value is wrapped in BaseBody as
        // given, including a list or a boxed number.
        if (body != null) {
            baseRequestPayload.setBody(new BaseBody<>(body));
        }
        String json = new Gson().toJson(baseRequestPayload);
        // Payloads may carry passwords or tokens, so only the API name is logged
        Logger.debug(this.logTag, "sendRequest api=" + protocolSingleResponse.getApiName());
        // The listener takes the whole IOTPayload, but only its payload string is passed on; its
        // other fields are not used here.
        device.SendRequest(protocolSingleResponse.getApiName(), new IOTPayload(IOTPayloadType.JSON, json), REQUEST_TIMEOUT_MS, new IOTResponseListener<IOTPayload<String>>() {
            @Override
            public void onResponse(IOTPayload<String> reply) {
                Logger.debug(EcoProtocolApi.this.logTag, "onResponse api=" + protocolSingleResponse.getApiName());
                protocolSingleResponse.handleResponse(reply.getPayload());
            }

            @Override
            public void onErr(int errCode, String errMsg) {
                Logger.debug(EcoProtocolApi.this.logTag, "onErr=" + errCode + " errMsg=" + errMsg);
                // Library errors go to the handler with their code and message unchanged. The
                // message is logged in full, while request payloads are not.
                protocolSingleResponse.reportFailure(errCode, errMsg);
            }
        });
    }

    /**
     * setOta and ota send the same OTA body under different API names. Each passes a null key and
     * a raw ApiCallback, so the compiler does not check the callback's data type.
     */
    public int setOta(OTA ota, ApiCallback apiCallback) {
        if (this.device != null) {
            ProtocolSingleResponse protocolSingleResponse = new ProtocolSingleResponse("setOta", null, this.cache, apiCallback);
            sendRequest(this.device, ota, protocolSingleResponse);
            return protocolSingleResponse.getRequestId();
        }
        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * Fetches the latest clean log over HTTPS and turns it into one WorkLogCleanLog. Unlike
     * getCleanLogs, it takes host and auth from DataParseUtil and posts to /log.do on that host,
     * not to /api/lg/log.do on the portal host. The result is cached before the listener is told.
     */
    public void getLastCleanLog(Context context, String did, String resource, final EcoRobotResponseListener<WorkLogCleanLog> ecoRobotResponseListener) {
        JSONObject params = new JSONObject();
        try {
            // td names the operation. getCleanLogs and getOfflineMap send the same four fields
            // with a different td.
            params.put("td", "GetLastCleanLog");
            params.put("did", did);
            params.put("resource", resource);
            // auth here comes from DataParseUtil.getAuth, while the portal log calls use
            // IOTClient.GetAuth.
            params.put("auth", DataParseUtil.getAuth(context));
            NetRequestUtil.getInstance(context).addJSONRequest(Request.Method.POST, "https://" + DataParseUtil.getLgUrl(context) + "/log.do", params, new IOTCommonListener<String>() {
                @Override // com.elnolor.lib_iot_client.interfaces_private.IOTCommonListener
                public void onSuccess(String result) {
                    try {
                        JSONObject reply = new JSONObject(result);
                        // getJSONObject throws when log is missing or is not an object, so such a
                        // reply ends in onErr with comErr rather than an empty log.
                        JSONObject log = reply.getJSONObject("log");
                        WorkLogCleanLog workLogCleanLog = new WorkLogCleanLog();
                        if (log != null) {
                            // ts is required and must be numeric text. A missing key throws
                            // JSONException, a non-number throws NumberFormatException, and the
                            // catch below takes both.
                            workLogCleanLog.ts = Long.valueOf(log.getString("ts"));
                            // last and area count an empty string as zero but are still required
                            // keys. For example, last "" gives 0L and area "35" gives 35.
                            workLogCleanLog.last = Long.valueOf(TextUtils.isEmpty(log.getString("last")) ? "0" : log.getString("last"));
                            workLogCleanLog.area = Integer.valueOf(TextUtils.isEmpty(log.getString("area")) ? "0" : log.getString("area"));
                            workLogCleanLog.id = log.getString("id");
                            // optInt yields 0 when the key is absent or not numeric, so the three
                            // counts read from aiavoid, aiopen and stopReason never fail the
                            // parse.
                            workLogCleanLog.obstacleCount = log.optInt("aiavoid");
                            // parseIntList returns an empty list when aitypes is absent, so
                            // obstacleTypes is never null after this line.
                            workLogCleanLog.obstacleTypes = EcoProtocolApi.this.parseIntList(log.optJSONArray("aitypes"));
                            workLogCleanLog.areaCount = log.optInt("aiopen");
                            workLogCleanLog.spotCount = log.optInt("stopReason");
                            // imageUrl is set only when the key is present; otherwise the
                            // WorkLogCleanLog default stays.
                            if (log.has("imageUrl")) {
                                workLogCleanLog.imageUrl = log.getString("imageUrl");
                            }
                            // type is required and is mapped only through getEnum. Unlike
                            // getCleanLogs there is no string switch, so cleanType is whatever
                            // getEnum returns, null included.
                            workLogCleanLog.cleanType = CleanType.getEnum(log.getString("type"));
                        }
                        // Stored under request id 0 and CALCED_lastcleanlog before onResult, so
                        // anything that reads the cache from inside the listener already sees this
                        // log.
                        EcoProtocolApi.this.cache.put(0, "CALCED_lastcleanlog", workLogCleanLog);
                        ecoRobotResponseListener.onResult(workLogCleanLog);
                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                        ecoRobotResponseListener.onErr(ErrCode.comErr, e.getMessage());
                    }
                }

                @Override // com.elnolor.lib_iot_client.interfaces_private.IOTCommonListener
                public void onFail(int errCode, String errMsg) {
                    ecoRobotResponseListener.onErr(errCode, errMsg);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the portal log endpoint for the offline map image. A reply that is not ok, or that has
     * no map object, counts as success: the listener gets onResult(null). Only unparsable JSON or
     * a transport failure reaches onErr.
     */
    public void getOfflineMap(Context context, String did, String resource, final EcoRobotResponseListener<OffLineMap> ecoRobotResponseListener) {
        JSONObject params = new JSONObject();
        try {
            params.put("td", "GetOfflineMap");
            params.put("did", did);
            params.put("resource", resource);
            params.put("auth", IOTClient.getInstance(context).GetAuth());
            // Same portal host and path as getCleanLogs; only td differs.
            NetRequestUtil.getInstance(context).addJSONRequest(Request.Method.POST, "https://" + IOTClient.getInstance(context).GetHost(HostType.PORTAL) + "/api/lg/log.do", params, new IOTCommonListener<String>() {
                @Override // com.elnolor.lib_iot_client.interfaces_private.IOTCommonListener
                public void onSuccess(String result) {
                    OffLineMap offLineMap;
                    JSONObject mapJson;
                    try {
                        JSONObject reply = new JSONObject(result);
                        String ret = reply.optString("ret");
                        // The map object is captured inside the condition so the else branch can
                        // use it. For example, ret "OK" with a map object passes, because
                        // equalsIgnoreCase ignores case; ret "fail", an empty ret or a missing map
                        // gives null.
                        if (TextUtils.isEmpty(ret) || !"ok".equalsIgnoreCase(ret) || (mapJson = reply.optJSONObject("map")) == null) {
                            offLineMap = null;
                        } else {
                            offLineMap = new OffLineMap();
                            // optString returns an empty string for a missing imageUrl or ts, so a
                            // map object holding neither still gives a non-null OffLineMap.
                            offLineMap.setImageUrl(mapJson.optString("imageUrl"));
                            offLineMap.setTs(mapJson.optString("ts"));
                        }
                        ecoRobotResponseListener.onResult(offLineMap);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ecoRobotResponseListener.onErr(ErrCode.comErr, e.getMessage());
                    }
                }

                @Override // com.elnolor.lib_iot_client.interfaces_private.IOTCommonListener
                public void onFail(int errCode, String errMsg) {
                    ecoRobotResponseListener.onErr(errCode, errMsg);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * One-way message: it uses SendMessage instead of SendRequest, so there is no timeout, request
     * id or callback. With no device the call does nothing.
     */
    public void sendLivePing() {
        BaseRequestPayload baseRequestPayload = new BaseRequestPayload();
        baseRequestPayload.setHeader(new RequestHeader());
        // The body is always set, here to a BaseBody wrapping null, unlike sendRequest, which
        // leaves it unset for a null body.
        baseRequestPayload.setBody(new BaseBody<>(null));
        String json = new Gson().toJson(baseRequestPayload);
        IOTPayload payload = new IOTPayload(IOTPayloadType.JSON, json);
        // The field is read once into a local, so the null check and the send use the same
        // reference even if device is reassigned in between.
        IOTDevice device = this.device;
        if (device != null) {
            device.SendMessage("livePing", payload);
        }
    }

    /**
     * Wraps the body the same way as sendRequest, but takes the wire name as a separate argument
     * instead of from the handler. This lets getConfig send one name while its MultiKeyResponse
     * carries another. It logs nothing and hands the raw payload string to handleResponse.
     */
    private void sendNamedRequest(IOTDevice device, String apiName, Object body, final MultiKeyResponse multiKeyResponse) {
        BaseRequestPayload baseRequestPayload = new BaseRequestPayload();
        baseRequestPayload.setHeader(new RequestHeader());
        if (body != null) {
            baseRequestPayload.setBody(new BaseBody<>(body));
        }
        String json = new Gson().toJson(baseRequestPayload);
        device.SendRequest(apiName, new IOTPayload(IOTPayloadType.JSON, json), REQUEST_TIMEOUT_MS, new IOTResponseListener<IOTPayload<String>>() {
            public void onResponse(IOTPayload<String> reply) {
                multiKeyResponse.handleResponse(reply.getPayload());
            }

            public void onErr(int errCode, String errMsg) {
                multiKeyResponse.reportFailure(errCode, errMsg);
            }
        });
    }

    /**
     * device is dereferenced without a null check, so call this only after device is set. No
     * request id is returned and nothing is cached. A null keys sends no body.
     */
    public void getPos(String[] keys, final ApiCallback<Pos> apiCallback) {
        // Builds the same payload as sendRequest but parses the reply inline, with no response
        // handler.
        BaseRequestPayload baseRequestPayload = new BaseRequestPayload();
        baseRequestPayload.setHeader(new RequestHeader());
        // Any non-null keys array is sent as a list, even an empty one, unlike getLifeSpan, which
        // sends no body for an empty array.
        if (keys != null) {
            baseRequestPayload.setBody(new BaseBody<>(Arrays.asList(keys)));
        }
        String json = new Gson().toJson(baseRequestPayload);
        IOTPayload payload = new IOTPayload(IOTPayloadType.JSON, json);
        this.device.SendRequest("getPos", payload, REQUEST_TIMEOUT_MS, new IOTResponseListener<IOTPayload<String>>() {
            public void onResponse(IOTPayload<String> reply) {
                Gson gson = new Gson();
                // The reply must be a JSON object whose body object holds code and msg. header is
                // decoded into RespHeader with Gson.
                JsonElement root = new JsonParser().parse(reply.getPayload());
                JsonObject body = root.getAsJsonObject().getAsJsonObject("body");
                RespHeader respHeader = gson.fromJson(root.getAsJsonObject().getAsJsonObject("header"), RespHeader.class);
                BaseRespBody baseRespBody = new BaseRespBody();
                baseRespBody.setCode(body.get("code").getAsString());
                baseRespBody.setMsg(body.get("msg").getAsString());
                // Any code other than the exact string "0" is a failure. The code is parsed as an
                // int for onFail, so a failing code must be numeric text. For example, code "7"
                // with msg "busy" gives onFail(7, "busy"), and data is never decoded.
                if (!"0".equals(baseRespBody.getCode())) {
                    if (apiCallback != null) {
                        apiCallback.onFail(Integer.valueOf(baseRespBody.getCode()), baseRespBody.getMsg());
                        return;
                    }
                    return;
                }
                // data is decoded only on success, and the header goes to onSuccess together with
                // the body.
                baseRespBody.setData(gson.fromJson(body.get("data"), Pos.class));
                if (apiCallback != null) {
                    apiCallback.onSuccess(respHeader, baseRespBody);
                }
            }

            // Library errors skip the body parse and go straight to onFail. This path has no null
            // check, so callers must pass a callback.
            public void onErr(int errCode, String errMsg) {
                apiCallback.onFail(errCode, errMsg);
            }
        });
    }

    /**
     * The request goes out as "getConfig", while the response is built with the key
     * "PROT_getConfig". A null body sends a header-only request.
     */
    public int getConfig(Object body, final ApiCallback<LinkedHashMap<String, Object>> apiCallback) {
        if (this.device != null) {
            // The cache key travels inside the MultiKeyResponse, while sendNamedRequest gets the
            // plain wire name.
            MultiKeyResponse multiKeyResponse = new MultiKeyResponse("PROT_getConfig", this.cache, apiCallback);
            sendNamedRequest(this.device, "getConfig", body, multiKeyResponse);
            return multiKeyResponse.getRequestId();
        }
        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * Same inline handling as getPos, sent as setMapSubSet. The reply's data is decoded back into
     * a MapSubSet for the callback. There is no device check, no request id and no cache write.
     */
    public void setMapSubSet(MapSubSet mapSubSet, final ApiCallback<MapSubSet> apiCallback) {
        BaseRequestPayload baseRequestPayload = new BaseRequestPayload();
        baseRequestPayload.setHeader(new RequestHeader());
        if (mapSubSet != null) {
            baseRequestPayload.setBody(new BaseBody<>(mapSubSet));
        }
        String json = new Gson().toJson(baseRequestPayload);
        IOTPayload payload = new IOTPayload(IOTPayloadType.JSON, json);
        this.device.SendRequest("setMapSubSet", payload, REQUEST_TIMEOUT_MS, new IOTResponseListener<IOTPayload<String>>() {
            public void onResponse(IOTPayload<String> reply) {
                Gson gson = new Gson();
                JsonElement root = new JsonParser().parse(reply.getPayload());
                JsonObject body = root.getAsJsonObject().getAsJsonObject("body");
                RespHeader respHeader = gson.fromJson(root.getAsJsonObject().getAsJsonObject("header"), RespHeader.class);
                BaseRespBody baseRespBody = new BaseRespBody();
                baseRespBody.setCode(body.get("code").getAsString());
                baseRespBody.setMsg(body.get("msg").getAsString());
                if (!"0".equals(baseRespBody.getCode())) {
                    if (apiCallback != null) {
                        apiCallback.onFail(Integer.valueOf(baseRespBody.getCode()), baseRespBody.getMsg());
                        return;
                    }
                    return;
                }
                baseRespBody.setData(gson.fromJson(body.get("data"), MapSubSet.class));
                if (apiCallback != null) {
                    apiCallback.onSuccess(respHeader, baseRespBody);
                }
            }

            public void onErr(int errCode, String errMsg) {
                apiCallback.onFail(errCode, errMsg);
            }
        });
    }

    /**
     * Setters send the given object as the body with a null cache key and return the handler's id;
     * their replies reach the callback through the handler.
     */
    public int setBlock(Block block, ApiCallback<Block> apiCallback) {
        if (this.device != null) {
            ProtocolSingleResponse protocolSingleResponse = new ProtocolSingleResponse("setBlock", null, this.cache, apiCallback);
            sendRequest(this.device, block, protocolSingleResponse);
            return protocolSingleResponse.getRequestId();
        }
        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * Fetches purchase links for consumables through IOTClient.SendNetRequest. The account area
     * picks defaultLang: exactly "CN" gives simplified Chinese, and any other value, including
     * "cn", gives English. Only a reply with code 0 and a non-empty list reaches onResult.
     */
    public void getConsumables(Context context, String country, String cid, final EcoRobotResponseListener<ArrayList<ConsumableInfo>> ecoRobotResponseListener) {
        try {
            IOTLanguage defaultLang;
            if ("CN".equals(RobotSdk.getAccount().getArea())) {
                defaultLang = IOTLanguage.IOTCLIENT_LANG_SIMPLIFIED_CHINESE;
            } else {
                defaultLang = IOTLanguage.IOTCLIENT_LANG_ENGLISH;
            }
            JSONObject params = new JSONObject();
            params.put("country", country);
            params.put("cid", cid);
            params.put("defaultLang", defaultLang.getValue());
            params.put("apptype", "ecoglobal");
            // lang comes from the client's current language and defaultLang from the account area,
            // so the two can differ.
            params.put("lang", IotClientManager.getInstance().getLanguage().getValue());
            NetRequest netRequest = new NetRequest();
            netRequest.setParam(params.toString());
            netRequest.setPath("/api/pim/consumable/getPurchaseUrl");
            // 30000 is passed as this request's timeout, three times the 10000 that
            // getDeviceLanguages and getLanguageTone pass.
            netRequest.setTimeout(30000);
            IOTClient.getInstance(context).SendNetRequest(netRequest, new IOTCommonListener<String>() {
                @Override // com.elnolor.lib_iot_client.interfaces_private.IOTCommonListener
                public void onSuccess(String result) {
                    Logger.info(EcoProtocolApi.this.logTag, "==onSuccess==>>" + result);
                    try {
                        JSONObject reply = new JSONObject(result);
                        // A missing code reads as -1, so a reply without one is reported as
                        // onErr(-1, msg).
                        int code = reply.optInt("code", -1);
                        if (code != 0) {
                            ecoRobotResponseListener.onErr(code, reply.optString("msg"));
                            return;
                        }
                        String data = reply.optString("data");
                        if (!TextUtils.isEmpty(data)) {
                            // data is a JSON string that holds the list. The TypeToken makes Gson
                            // build ConsumableInfo elements rather than maps.
                            ArrayList consumables = (ArrayList) new Gson().fromJson(data, new TypeToken<ArrayList<ConsumableInfo>>() {
                            }.getType());
                            if (!CollectionUtils.isEmpty(consumables)) {
                                ecoRobotResponseListener.onResult(consumables);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ecoRobotResponseListener.onErr(ErrCode.comErr, e.getMessage());
                    }
                }

                @Override // com.elnolor.lib_iot_client.interfaces_private.IOTCommonListener
                public void onFail(int errCode, String errMsg) {
                    Logger.info(EcoProtocolApi.this.logTag, "==onFail==>>" + errMsg);
                    ecoRobotResponseListener.onErr(errCode, errMsg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One of the two getters here that send a body: the given MultiMapDataInfo goes as the body,
     * and the handler gets CALCED_mapinfo as its key.
     */
    public int getMapInfo(MultiMapDataInfo multiMapDataInfo, ApiCallback<MultiMapDataInfo> apiCallback) {
        if (this.device != null) {
            ProtocolSingleResponse protocolSingleResponse = new ProtocolSingleResponse("getMapInfo", "CALCED_mapinfo", this.cache, apiCallback);
            sendRequest(this.device, multiMapDataInfo, protocolSingleResponse);
            return protocolSingleResponse.getRequestId();
        }
        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    public int setMultiMapState(MultiMapState multiMapState, ApiCallback<MultiMapState> apiCallback) {
        if (this.device != null) {
            ProtocolSingleResponse protocolSingleResponse = new ProtocolSingleResponse("setMultiMapState", null, this.cache, apiCallback);
            sendRequest(this.device, multiMapState, protocolSingleResponse);
            return protocolSingleResponse.getRequestId();
        }
        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * Unlike the other setters, this one gives the handler a cache key, CALCED_setmultilayermap.
     * Its callback is typed for MultiMapInfos while the body is a single MultiMapInfo.
     */
    public int setCachedMapInfo(MultiMapInfo multiMapInfo, ApiCallback<MultiMapInfos> apiCallback) {
        if (this.device != null) {
            ProtocolSingleResponse protocolSingleResponse = new ProtocolSingleResponse("setCachedMapInfo", "CALCED_setmultilayermap", this.cache, apiCallback);
            sendRequest(this.device, multiMapInfo, protocolSingleResponse);
            return protocolSingleResponse.getRequestId();
        }
        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    public int setSpeed(Speed speed, ApiCallback<Speed> apiCallback) {
        if (this.device != null) {
            ProtocolSingleResponse protocolSingleResponse = new ProtocolSingleResponse("setSpeed", null, this.cache, apiCallback);
            sendRequest(this.device, speed, protocolSingleResponse);
            return protocolSingleResponse.getRequestId();
        }
        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    public int setWaterInfo(WaterInfo waterInfo, ApiCallback<WaterInfo> apiCallback) {
        if (this.device != null) {
            ProtocolSingleResponse protocolSingleResponse = new ProtocolSingleResponse("setWaterInfo", null, this.cache, apiCallback);
            sendRequest(this.device, waterInfo, protocolSingleResponse);
            return protocolSingleResponse.getRequestId();
        }
        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    public int playSound(PlaySound playSound, ApiCallback<PlaySound> apiCallback) {
        if (this.device != null) {
            ProtocolSingleResponse protocolSingleResponse = new ProtocolSingleResponse("playSound", null, this.cache, apiCallback);
            sendRequest(this.device, playSound, protocolSingleResponse);
            return protocolSingleResponse.getRequestId();
        }
        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * A null or empty types array sends no body; otherwise the names go as a list. For example,
     * two names send a two-element list, and new String[0] is treated like null.
     */
    public int getLifeSpan(String[] types, ApiCallback<ArrayList<LifeSpan>> apiCallback) {
        if (this.device != null) {
            ProtocolSingleResponse protocolSingleResponse = new ProtocolSingleResponse("getLifeSpan", "CALCED_lifespan", this.cache, apiCallback);
            if (types != null && types.length > 0) {
                sendRequest(this.device, Arrays.asList(types), protocolSingleResponse);
            } else {
                sendRequest(this.device, null, protocolSingleResponse);
            }
            return protocolSingleResponse.getRequestId();
        }
        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    public int resetLifeSpan(LifeSpan lifeSpan, ApiCallback<LifeSpan> apiCallback) {
        if (this.device != null) {
            ProtocolSingleResponse protocolSingleResponse = new ProtocolSingleResponse("resetLifeSpan", null, this.cache, apiCallback);
            sendRequest(this.device, lifeSpan, protocolSingleResponse);
            return protocolSingleResponse.getRequestId();
        }
        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    public int setBreakPoint(BreakPoint breakPoint, ApiCallback<BreakPoint> apiCallback) {
        if (this.device != null) {
            ProtocolSingleResponse protocolSingleResponse = new ProtocolSingleResponse("setBreakPoint", null, this.cache, apiCallback);
            sendRequest(this.device, breakPoint, protocolSingleResponse);
            return protocolSingleResponse.getRequestId();
        }
        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * The key CALCED_advancemode is spelled differently from the API name getAdvancedMode, so
     * cache readers must use the key exactly.
     */
    public int getAdvancedMode(ApiCallback<AdvancedMode> apiCallback) {
        if (this.device != null) {
            ProtocolSingleResponse protocolSingleResponse = new ProtocolSingleResponse("getAdvancedMode", "CALCED_advancemode", this.cache, apiCallback);
            sendRequest(this.device, null, protocolSingleResponse);
            return protocolSingleResponse.getRequestId();
        }
        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    public int setAdvancedMode(AdvancedMode advancedMode, ApiCallback<AdvancedMode> apiCallback) {
        if (this.device != null) {
            ProtocolSingleResponse protocolSingleResponse = new ProtocolSingleResponse("setAdvancedMode", null, this.cache, apiCallback);
            sendRequest(this.device, advancedMode, protocolSingleResponse);
            return protocolSingleResponse.getRequestId();
        }
        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    public int setVoice(Voice voice, ApiCallback<Voice> apiCallback) {
        if (this.device != null) {
            ProtocolSingleResponse protocolSingleResponse = new ProtocolSingleResponse("setVoice", null, this.cache, apiCallback);
            sendRequest(this.device, voice, protocolSingleResponse);
            return protocolSingleResponse.getRequestId();
        }
        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * The int is boxed so sendRequest can wrap it. The value inside BaseBody is a bare number
     * rather than a Volume object, while the callback is typed for Volume.
     */
    public int setVolume(int volume, ApiCallback<Volume> apiCallback) {
        if (this.device != null) {
            ProtocolSingleResponse protocolSingleResponse = new ProtocolSingleResponse("setVolume", null, this.cache, apiCallback);
            sendRequest(this.device, Integer.valueOf(volume), protocolSingleResponse);
            return protocolSingleResponse.getRequestId();
        }
        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    public int setSched(Sched sched, ApiCallback<Sched> apiCallback) {
        if (this.device != null) {
            ProtocolSingleResponse protocolSingleResponse = new ProtocolSingleResponse("setSched", null, this.cache, apiCallback);
            sendRequest(this.device, sched, protocolSingleResponse);
            return protocolSingleResponse.getRequestId();
        }
        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    public int setCarpertPressure(CarpertPressure carpertPressure, ApiCallback<CarpertPressure> apiCallback) {
        if (this.device != null) {
            ProtocolSingleResponse protocolSingleResponse = new ProtocolSingleResponse("setCarpertPressure", null, this.cache, apiCallback);
            sendRequest(this.device, carpertPressure, protocolSingleResponse);
            return protocolSingleResponse.getRequestId();
        }
        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    public int setDusterRemind(DusterRemind dusterRemind, ApiCallback<DusterRemind> apiCallback) {
        if (this.device != null) {
            ProtocolSingleResponse protocolSingleResponse = new ProtocolSingleResponse("setDusterRemind", null, this.cache, apiCallback);
            sendRequest(this.device, dusterRemind, protocolSingleResponse);
            return protocolSingleResponse.getRequestId();
        }
        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    public int setRecognization(Recognization recognization, ApiCallback<Recognization> apiCallback) {
        if (this.device != null) {
            ProtocolSingleResponse protocolSingleResponse = new ProtocolSingleResponse("setRecognization", null, this.cache, apiCallback);
            sendRequest(this.device, recognization, protocolSingleResponse);
            return protocolSingleResponse.getRequestId();
        }
        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * recognize and avoidObject take a raw ApiCallback, so the compiler does not tie the reply
     * data type to the callback.
     */
    public int recognize(Recognize recognize, ApiCallback apiCallback) {
        if (this.device != null) {
            ProtocolSingleResponse protocolSingleResponse = new ProtocolSingleResponse("recognize", null, this.cache, apiCallback);
            sendRequest(this.device, recognize, protocolSingleResponse);
            return protocolSingleResponse.getRequestId();
        }
        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    public int avoidObject(AvoidObject avoidObject, ApiCallback apiCallback) {
        if (this.device != null) {
            ProtocolSingleResponse protocolSingleResponse = new ProtocolSingleResponse("avoidObject", null, this.cache, apiCallback);
            sendRequest(this.device, avoidObject, protocolSingleResponse);
            return protocolSingleResponse.getRequestId();
        }
        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    public int setLiveState(LiveState liveState, ApiCallback<LiveState> apiCallback) {
        if (this.device != null) {
            ProtocolSingleResponse protocolSingleResponse = new ProtocolSingleResponse("setLiveState", null, this.cache, apiCallback);
            sendRequest(this.device, liveState, protocolSingleResponse);
            return protocolSingleResponse.getRequestId();
        }
        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * Reads consent state from the app server. A reply counts as success only if it is non-null
     * and has code 0. A null reply becomes onErr(-1, "error resp data") through the thrown
     * Exception, and any other code becomes onErr(code, "").
     */
    public void getDeviceProtocol(Context context, GetDeviceProtocolReq getDeviceProtocolReq, final EcoRobotResponseListener<GetDeviceProtocolResp> ecoRobotResponseListener) {
        NetRequest netRequest = new NetRequest();
        netRequest.path = "/api/appsvr/app.do";
        netRequest.param = new Gson().toJson(getDeviceProtocolReq);
        IOTClient.getInstance(context).SendNetRequest(netRequest, new IOTCommonListener<String>() {
            @Override // com.elnolor.lib_iot_client.interfaces_private.IOTCommonListener
            public void onSuccess(String result) {
                try {
                    GetDeviceProtocolResp getDeviceProtocolResp = new Gson().fromJson(result, GetDeviceProtocolResp.class);
                    // getCode is unboxed with intValue, so a null code throws, and the catch
                    // reports it as -1 with the exception message.
                    if (getDeviceProtocolResp != null && getDeviceProtocolResp.getCode().intValue() == 0) {
                        ecoRobotResponseListener.onResult(getDeviceProtocolResp);
                        // Cached after onResult, the reverse of getLastCleanLog, so a listener
                        // that reads CALCED_privacypolicystate during onResult still sees the
                        // earlier value.
                        EcoProtocolApi.this.cache.put("CALCED_privacypolicystate", getDeviceProtocolResp.getData());
                        return;
                    }
                    if (getDeviceProtocolResp == null) {
                        throw new Exception("error resp data");
                    }
                    ecoRobotResponseListener.onErr(getDeviceProtocolResp.getCode(), "");
                } catch (Exception e) {
                    ecoRobotResponseListener.onErr(-1, e.getMessage());
                }
            }

            @Override // com.elnolor.lib_iot_client.interfaces_private.IOTCommonListener
            public void onFail(int errCode, String errMsg) {
                ecoRobotResponseListener.onErr(errCode, errMsg);
            }
        });
    }

    /**
     * Sends a consent change to the same app endpoint. A null reply gives onErr(-1, "server data
     * error"), and a non-zero code gives onErr with the reply's code and error text. Code 0 gives
     * onResult, after which the current CALCED_privacypolicystate value is read and put back under
     * the same key.
     */
    public void setDeviceProtocol(Context context, SetDeviceProtocolReq setDeviceProtocolReq, final EcoRobotResponseListener<SetDeviceProtocolResp> ecoRobotResponseListener) {
        NetRequest netRequest = new NetRequest();
        netRequest.path = "/api/appsvr/app.do";
        netRequest.param = new Gson().toJson(setDeviceProtocolReq);
        IOTClient.getInstance(context).SendNetRequest(netRequest, new IOTCommonListener<String>() {
            @Override // com.elnolor.lib_iot_client.interfaces_private.IOTCommonListener
            public void onSuccess(String result) {
                try {
                    SetDeviceProtocolResp setDeviceProtocolResp = new Gson().fromJson(result, SetDeviceProtocolResp.class);
                    if (setDeviceProtocolResp == null || setDeviceProtocolResp.getCode().intValue() != 0) {
                        if (setDeviceProtocolResp == null || setDeviceProtocolResp.getCode() == null) {
                            ecoRobotResponseListener.onErr(-1, "server data error");
                            return;
                        } else {
                            // The message comes from getError here, while getDeviceProtocol passes
                            // an empty message.
                            ecoRobotResponseListener.onErr(setDeviceProtocolResp.getCode(), setDeviceProtocolResp.getError());
                            return;
                        }
                    }
                    ecoRobotResponseListener.onResult(setDeviceProtocolResp);
                    EcoProtocolApi.this.cache.put("CALCED_privacypolicystate", EcoProtocolApi.this.cache.get("CALCED_privacypolicystate"));
                } catch (Exception e) {
                    ecoRobotResponseListener.onErr(-1, e.getMessage());
                }
            }

            @Override // com.elnolor.lib_iot_client.interfaces_private.IOTCommonListener
            public void onFail(int errCode, String errMsg) {
                ecoRobotResponseListener.onErr(errCode, errMsg);
            }
        });
    }

    public int setLiveLaunchPwdState(VideoPwState videoPwState, ApiCallback<VideoPwState> apiCallback) {
        if (this.device != null) {
            ProtocolSingleResponse protocolSingleResponse = new ProtocolSingleResponse("setLiveLaunchPwdState", null, this.cache, apiCallback);
            sendRequest(this.device, videoPwState, protocolSingleResponse);
            return protocolSingleResponse.getRequestId();
        }
        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * setLiveLaunchPwd takes a VideoPwAction and setLiveLaunchPwdState takes a VideoPwState. Both
     * go through sendRequest with a null key.
     */
    public int setLiveLaunchPwd(VideoPwAction videoPwAction, ApiCallback<VideoPwAction> apiCallback) {
        if (this.device != null) {
            ProtocolSingleResponse protocolSingleResponse = new ProtocolSingleResponse("setLiveLaunchPwd", null, this.cache, apiCallback);
            sendRequest(this.device, videoPwAction, protocolSingleResponse);
            return protocolSingleResponse.getRequestId();
        }
        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    public void getNewVersionInfo(Context context, IOTLanguage language, String ver, String cls, String did, String sn, final EcoRobotResponseListener<NewVersionInfo> ecoRobotResponseListener) {
        // cls, did, sn and ver fill the URL as named. module is
        // fixed at fw0. ts is the current time in ms, so every URL differs. For example, class
        // "abc", did "d1", sn "s1", ver "1.2" give
        // .../class/abc/firmware/latest.json?did=d1&sn=s1&ver=1.2&module=fw0&ts=<millis>. Values
        // are inserted as given, so they must already be URL-safe.
        String url = String.format("https://%s/api/ota/products/wukong/class/%s/firmware/latest.json?did=%s&sn=%s&ver=%s&module=%s&ts=%s", IOTClient.getInstance(context).GetHost(HostType.PORTAL), cls, did, sn, ver, "fw0", "" + System.currentTimeMillis());
        // lang is appended only for a non-null language, after ts, so the rest of the URL is the
        // same either way.
        if (language != null) {
            url = url + "&lang=" + language.getValue();
        }
        // The full URL, with did and sn, is logged under the OTA tag.
        SLog.i("OTA", url);
        NetRequestUtil.getInstance(context).addStringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                SLog.i("NewVersion", result);
                try {
                    NewVersionInfo newVersionInfo = new NewVersionInfo();
                    JSONObject reply = new JSONObject(result);
                    // version is the only required field. A reply without it throws and ends in
                    // onErr with jsonDataErr.
                    newVersionInfo.version = reply.getString("version");
                    // fw0 and its changeLog are both optional. Without them, changeLog keeps its
                    // default and the version is still reported.
                    if (reply.has("fw0")) {
                        JSONObject fw0 = reply.getJSONObject("fw0");
                        if (fw0.has("changeLog")) {
                            String changeLogBase64 = fw0.getString("changeLog");
                            byte[] changeLog = null;
                            if (changeLogBase64 != null) {
                                // The change log arrives Base64 encoded
                                try {
                                    // Malformed input throws
                                    // IllegalArgumentException, which is caught here, so changeLog
                                    // stays unset and the version is still reported.
                                    changeLog = Base64.decode(changeLogBase64, Base64.DEFAULT);
                                } catch (Exception e3) {
                                    e3.printStackTrace();
                                }
                            }
                            if (changeLog != null) {
                                // The decoded bytes become text in the platform default charset.
                                newVersionInfo.changeLog = new String(changeLog);
                            }
                        }
                    }
                    // force falls back to false when it is missing or cannot be read as a boolean.
                    newVersionInfo.force = reply.optBoolean("force", false);
                    ecoRobotResponseListener.onResult(newVersionInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ecoRobotResponseListener.onErr(ErrCode.jsonDataErr, e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                ecoRobotResponseListener.onErr(ErrCode.comErr, volleyError.getMessage());
            }
        });
    }

    /**
     * Converts a JSON array to Integers, skipping entries that getInt cannot convert instead of
     * failing. For example, [1, "x", 4] gives [1, 4], and a null array gives an empty list, so
     * callers always receive a list.
     */
    private ArrayList<Integer> parseIntList(JSONArray array) {
        ArrayList<Integer> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    list.add(Integer.valueOf(array.getInt(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    /**
     * Fetches the full clean log list from the portal log endpoint and builds one WorkLogCleanLog
     * per entry, in array order. Fields are read as in getLastCleanLog, but type also goes through
     * a string switch, and nothing is cached. One bad entry fails the whole call: the catch
     * reports onErr and no partial list is sent.
     */
    public void getCleanLogs(Context context, String did, String resource, final EcoRobotResponseListener<ArrayList<WorkLogCleanLog>> ecoRobotResponseListener) {
        JSONObject params = new JSONObject();
        try {
            params.put("td", "GetCleanLogs");
            params.put("did", did);
            params.put("resource", resource);
            params.put("auth", IOTClient.getInstance(context).GetAuth());
            NetRequestUtil.getInstance(context).addJSONRequest(Request.Method.POST, "https://" + IOTClient.getInstance(context).GetHost(HostType.PORTAL) + "/api/lg/log.do", params, new IOTCommonListener<String>() {
                @Override // com.elnolor.lib_iot_client.interfaces_private.IOTCommonListener
                public void onSuccess(String result) {
                    ArrayList logs = new ArrayList();
                    try {
                        // getJSONArray throws when logs is missing, so an empty result comes only
                        // from an explicit empty array.
                        JSONArray logsJson = new JSONObject(result).getJSONArray("logs");
                        if (logsJson != null) {
                            for (int i = 0; i < logsJson.length(); i++) {
                                // getJSONObject throws for an element that is not an object, which
                                // fails the whole list.
                                JSONObject logJson = logsJson.getJSONObject(i);
                                WorkLogCleanLog workLogCleanLog = new WorkLogCleanLog();
                                // ts, last, area and id follow the same rules as in
                                // getLastCleanLog: ts must be numeric text, and an empty last or
                                // area counts as 0.
                                workLogCleanLog.ts = Long.valueOf(logJson.getString("ts"));
                                workLogCleanLog.last = Long.valueOf(TextUtils.isEmpty(logJson.getString("last")) ? "0" : logJson.getString("last"));
                                workLogCleanLog.area = Integer.valueOf(TextUtils.isEmpty(logJson.getString("area")) ? "0" : logJson.getString("area"));
                                workLogCleanLog.id = logJson.getString("id");
                                workLogCleanLog.obstacleCount = logJson.optInt("aiavoid");
                                workLogCleanLog.obstacleTypes = EcoProtocolApi.this.parseIntList(logJson.optJSONArray("aitypes"));
                                workLogCleanLog.areaCount = logJson.optInt("aiopen");
                                workLogCleanLog.spotCount = logJson.optInt("stopReason");
                                if (logJson.has("imageUrl")) {
                                    workLogCleanLog.imageUrl = logJson.getString("imageUrl");
                                }
                                // type is required. An entry without it throws and fails the whole
                                // list.
                                String type = logJson.getString("type");
                                // The mapping below runs whenever the type string is non-empty,
                                // and also when getEnum found no match. For the six strings
                                // listed, the switch replaces whatever getEnum returned. Any other
                                // non-empty string leaves typeCode at -1, so getEnum's result is kept,
                                // and that result may be null. An empty string reaches the switch
                                // only when getEnum returned null, and then it falls to default.
                                if ((workLogCleanLog.cleanType = CleanType.getEnum(type)) == null || !TextUtils.isEmpty(type)) {
                                    // Map the log's type string onto a clean type
                                    int typeCode = -1;
                                    switch (type) {
                                        case "spotArea":
                                            typeCode = 3;
                                            break;
                                        case "customArea":
                                            typeCode = 2;
                                            break;
                                        case "border":
                                            typeCode = 0;
                                            break;
                                        case "auto":
                                            typeCode = 1;
                                            break;
                                        case "spot":
                                            typeCode = 5;
                                            break;
                                        case "singleRoom":
                                            typeCode = 4;
                                            break;
                                        default:
                                            break;
                                    }
                                    // typeCode is a code used only inside this method: 0 BORDER, 1 AUTO,
                                    // 2 CUSTOM_AREA, 3 SPOT_AREA, 4 SINGLE_ROOM, 5 SPOT. The value
                                    // -1 assigns nothing. When a type is added, the switch and
                                    // this chain must change together. For example, "singleRoom"
                                    // gives 4, which gives SINGLE_ROOM.
                                    if (typeCode != 0) {
                                        if (typeCode != 1) {
                                            if (typeCode != 2) {
                                                if (typeCode != 3) {
                                                    if (typeCode != 4) {
                                                        if (typeCode == 5) {
                                                            workLogCleanLog.cleanType = CleanType.SPOT;
                                                        }
                                                    } else {
                                                        workLogCleanLog.cleanType = CleanType.SINGLE_ROOM;
                                                    }
                                                } else {
                                                    workLogCleanLog.cleanType = CleanType.SPOT_AREA;
                                                }
                                            } else {
                                                workLogCleanLog.cleanType = CleanType.CUSTOM_AREA;
                                            }
                                        } else {
                                            workLogCleanLog.cleanType = CleanType.AUTO;
                                        }
                                    } else {
                                        workLogCleanLog.cleanType = CleanType.BORDER;
                                    }
                                }
                                // An entry is added only after all its fields parse, so logs never
                                // holds a half-filled entry.
                                logs.add(workLogCleanLog);
                            }
                        }
                        // Called once with the full list after every entry has parsed. An empty
                        // logs array yields an empty list, not null.
                        ecoRobotResponseListener.onResult(logs);
                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                        ecoRobotResponseListener.onErr(ErrCode.comErr, e.getMessage());
                    }
                }

                @Override // com.elnolor.lib_iot_client.interfaces_private.IOTCommonListener
                public void onFail(int errCode, String errMsg) {
                    ecoRobotResponseListener.onErr(errCode, errMsg);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int ota(OTA ota, ApiCallback apiCallback) {
        if (this.device != null) {
            ProtocolSingleResponse protocolSingleResponse = new ProtocolSingleResponse("ota", null, this.cache, apiCallback);
            sendRequest(this.device, ota, protocolSingleResponse);
            return protocolSingleResponse.getRequestId();
        }
        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * clean and charge send the given Clean or Charge body with a null key and a raw callback, and
     * return the handler's id.
     */
    public int clean(Clean clean, ApiCallback apiCallback) {
        if (this.device != null) {
            ProtocolSingleResponse protocolSingleResponse = new ProtocolSingleResponse("clean", null, this.cache, apiCallback);
            sendRequest(this.device, clean, protocolSingleResponse);
            return protocolSingleResponse.getRequestId();
        }
        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    public int charge(Charge charge, ApiCallback apiCallback) {
        if (this.device != null) {
            ProtocolSingleResponse protocolSingleResponse = new ProtocolSingleResponse("charge", null, this.cache, apiCallback);
            sendRequest(this.device, charge, protocolSingleResponse);
            return protocolSingleResponse.getRequestId();
        }
        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * One-way like sendLivePing: the Move is wrapped even when null and sent with SendMessage, and
     * no reply is handled. A null device makes the call do nothing.
     */
    public void sendMove(Move move) {
        BaseRequestPayload baseRequestPayload = new BaseRequestPayload();
        baseRequestPayload.setHeader(new RequestHeader());
        baseRequestPayload.setBody(new BaseBody<>(move));
        IOTPayload payload = new IOTPayload(IOTPayloadType.JSON, new Gson().toJson(baseRequestPayload));
        IOTDevice device = this.device;
        if (device != null) {
            device.SendMessage("move", payload);
        }
    }

    /**
     * This goes to the cloud through IOTClient, not to the device, so it works with no device
     * attached. Its request id is generated locally and is always valid. On success the new nick,
     * newNick, is cached under that id as "NickName", and then the callback gets a null header and
     * body.
     */
    public int setDeviceNick(Context context, String did, String classid, final String newNick, final ApiCallback apiCallback) {
        // The id comes from generateRequestID rather than from a handler, so it is returned even
        // if the cloud call later fails.
        final int requestId = RobotMsgBean.generateRequestID();
        IOTClient.getInstance(context.getApplicationContext()).SetDeviceNick(did, classid, newNick, new EcoRobotResponseListener<Object>() {
            @Override
            public void onResult(Object result) {
                // Cached before onSuccess under the key "NickName", which has no CALCED_ prefix,
                // so a callback that reads the cache under this id sees the new nick.
                EcoProtocolApi.this.cache.put(requestId, "NickName", newNick);
                apiCallback.onSuccess(null, null);
            }

            @Override
            public void onErr(int errCode, String errMsg) {
                apiCallback.onFail(errCode, errMsg);
            }
        });
        return requestId;
    }

    /**
     * Sends the given ClearMap with a null key and a raw callback.
     */
    public int clearMap(ClearMap clearMap, ApiCallback apiCallback) {
        if (this.device != null) {
            ProtocolSingleResponse protocolSingleResponse = new ProtocolSingleResponse("clearMap", null, this.cache, apiCallback);
            sendRequest(this.device, clearMap, protocolSingleResponse);
            return protocolSingleResponse.getRequestId();
        }
        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    public int setRelocationState(RelocationState relocationState, ApiCallback<RelocationState> apiCallback) {
        if (this.device != null) {
            ProtocolSingleResponse protocolSingleResponse = new ProtocolSingleResponse("setRelocationState", null, this.cache, apiCallback);
            sendRequest(this.device, relocationState, protocolSingleResponse);
            return protocolSingleResponse.getRequestId();
        }
        return RobotMsgBean.FAIL_TO_REQUEST_ID;
    }

    /**
     * Parsed inline like getPos: the reply must carry a body with code and msg. Code "0" decodes
     * data as MajorMap and calls onSuccess with the header, and any other code calls onFail with
     * the parsed code. There is no device check, no request id and no cache write.
     */
    public void getMajorMap(MajorMap majorMap, final ApiCallback<MajorMap> apiCallback) {
        BaseRequestPayload baseRequestPayload = new BaseRequestPayload();
        baseRequestPayload.setHeader(new RequestHeader());
        if (majorMap != null) {
            baseRequestPayload.setBody(new BaseBody<>(majorMap));
        }
        String json = new Gson().toJson(baseRequestPayload);
        IOTPayload payload = new IOTPayload(IOTPayloadType.JSON, json);
        this.device.SendRequest("getMajorMap", payload, REQUEST_TIMEOUT_MS, new IOTResponseListener<IOTPayload<String>>() {
            public void onResponse(IOTPayload<String> reply) {
                Gson gson = new Gson();
                JsonElement root = new JsonParser().parse(reply.getPayload());
                JsonObject body = root.getAsJsonObject().getAsJsonObject("body");
                RespHeader respHeader = gson.fromJson(root.getAsJsonObject().getAsJsonObject("header"), RespHeader.class);
                BaseRespBody baseRespBody = new BaseRespBody();
                baseRespBody.setCode(body.get("code").getAsString());
                baseRespBody.setMsg(body.get("msg").getAsString());
                if (!"0".equals(baseRespBody.getCode())) {
                    if (apiCallback != null) {
                        apiCallback.onFail(Integer.valueOf(baseRespBody.getCode()), baseRespBody.getMsg());
                        return;
                    }
                    return;
                }
                baseRespBody.setData(gson.fromJson(body.get("data"), MajorMap.class));
                if (apiCallback != null) {
                    apiCallback.onSuccess(respHeader, baseRespBody);
                }
            }

            public void onErr(int errCode, String errMsg) {
                apiCallback.onFail(errCode, errMsg);
            }
        });
    }

    /**
     * Same flow as getMajorMap, sent as getMinorMap, with data decoded as MinorMap.
     */
    public void getMinorMap(MinorMap minorMap, final ApiCallback<MinorMap> apiCallback) {
        BaseRequestPayload baseRequestPayload = new BaseRequestPayload();
        baseRequestPayload.setHeader(new RequestHeader());
        if (minorMap != null) {
            baseRequestPayload.setBody(new BaseBody<>(minorMap));
        }
        String json = new Gson().toJson(baseRequestPayload);
        IOTPayload payload = new IOTPayload(IOTPayloadType.JSON, json);
        this.device.SendRequest("getMinorMap", payload, REQUEST_TIMEOUT_MS, new IOTResponseListener<IOTPayload<String>>() {
            public void onResponse(IOTPayload<String> reply) {
                Gson gson = new Gson();
                JsonElement root = new JsonParser().parse(reply.getPayload());
                JsonObject body = root.getAsJsonObject().getAsJsonObject("body");
                RespHeader respHeader = gson.fromJson(root.getAsJsonObject().getAsJsonObject("header"), RespHeader.class);
                BaseRespBody baseRespBody = new BaseRespBody();
                baseRespBody.setCode(body.get("code").getAsString());
                baseRespBody.setMsg(body.get("msg").getAsString());
                if (!"0".equals(baseRespBody.getCode())) {
                    if (apiCallback != null) {
                        apiCallback.onFail(Integer.valueOf(baseRespBody.getCode()), baseRespBody.getMsg());
                        return;
                    }
                    return;
                }
                baseRespBody.setData(gson.fromJson(body.get("data"), MinorMap.class));
                if (apiCallback != null) {
                    apiCallback.onSuccess(respHeader, baseRespBody);
                }
            }

            public void onErr(int errCode, String errMsg) {
                apiCallback.onFail(errCode, errMsg);
            }
        });
    }

    /**
     * Same flow as getMajorMap, with data decoded as MapTrace and a raw callback.
     */
    public void getMapTrace(MapTrace mapTrace, final ApiCallback apiCallback) {
        BaseRequestPayload baseRequestPayload = new BaseRequestPayload();
        baseRequestPayload.setHeader(new RequestHeader());
        if (mapTrace != null) {
            baseRequestPayload.setBody(new BaseBody<>(mapTrace));
        }
        String json = new Gson().toJson(baseRequestPayload);
        IOTPayload payload = new IOTPayload(IOTPayloadType.JSON, json);
        this.device.SendRequest("getMapTrace", payload, REQUEST_TIMEOUT_MS, new IOTResponseListener<IOTPayload<String>>() {
            public void onResponse(IOTPayload<String> reply) {
                Gson gson = new Gson();
                JsonElement root = new JsonParser().parse(reply.getPayload());
                JsonObject body = root.getAsJsonObject().getAsJsonObject("body");
                RespHeader respHeader = gson.fromJson(root.getAsJsonObject().getAsJsonObject("header"), RespHeader.class);
                BaseRespBody baseRespBody = new BaseRespBody();
                baseRespBody.setCode(body.get("code").getAsString());
                baseRespBody.setMsg(body.get("msg").getAsString());
                if (!"0".equals(baseRespBody.getCode())) {
                    if (apiCallback != null) {
                        apiCallback.onFail(Integer.valueOf(baseRespBody.getCode()), baseRespBody.getMsg());
                        return;
                    }
                    return;
                }
                baseRespBody.setData(gson.fromJson(body.get("data"), MapTrace.class));
                if (apiCallback != null) {
                    apiCallback.onSuccess(respHeader, baseRespBody);
                }
            }

            public void onErr(int errCode, String errMsg) {
                apiCallback.onFail(errCode, errMsg);
            }
        });
    }

    /**
     * Sends a MapAIObjs body but decodes the reply's data as MapAIOResbjs, so the callback
     * receives a different type from the request; the callback is raw.
     */
    public void getAIMap(MapAIObjs mapAIObjs, final ApiCallback apiCallback) {
        BaseRequestPayload baseRequestPayload = new BaseRequestPayload();
        baseRequestPayload.setHeader(new RequestHeader());
        if (mapAIObjs != null) {
            baseRequestPayload.setBody(new BaseBody<>(mapAIObjs));
        }
        String json = new Gson().toJson(baseRequestPayload);
        IOTPayload payload = new IOTPayload(IOTPayloadType.JSON, json);
        this.device.SendRequest("getAIMap", payload, REQUEST_TIMEOUT_MS, new IOTResponseListener<IOTPayload<String>>() {
            public void onResponse(IOTPayload<String> reply) {
                Gson gson = new Gson();
                JsonElement root = new JsonParser().parse(reply.getPayload());
                JsonObject body = root.getAsJsonObject().getAsJsonObject("body");
                RespHeader respHeader = gson.fromJson(root.getAsJsonObject().getAsJsonObject("header"), RespHeader.class);
                BaseRespBody baseRespBody = new BaseRespBody();
                baseRespBody.setCode(body.get("code").getAsString());
                baseRespBody.setMsg(body.get("msg").getAsString());
                if (!"0".equals(baseRespBody.getCode())) {
                    if (apiCallback != null) {
                        apiCallback.onFail(Integer.valueOf(baseRespBody.getCode()), baseRespBody.getMsg());
                        return;
                    }
                    return;
                }
                baseRespBody.setData(gson.fromJson(body.get("data"), MapAIOResbjs.class));
                if (apiCallback != null) {
                    apiCallback.onSuccess(respHeader, baseRespBody);
                }
            }

            public void onErr(int errCode, String errMsg) {
                apiCallback.onFail(errCode, errMsg);
            }
        });
    }

    public void getMapSet(MapSet mapSet, final ApiCallback<MapSet> apiCallback) {
        BaseRequestPayload baseRequestPayload = new BaseRequestPayload();
        baseRequestPayload.setHeader(new RequestHeader());
        if (mapSet != null) {
            baseRequestPayload.setBody(new BaseBody<>(mapSet));
        }
        String json = new Gson().toJson(baseRequestPayload);
        IOTPayload payload = new IOTPayload(IOTPayloadType.JSON, json);
        this.device.SendRequest("getMapSet", payload, REQUEST_TIMEOUT_MS, new IOTResponseListener<IOTPayload<String>>() {
            public void onResponse(IOTPayload<String> reply) {
                Gson gson = new Gson();
                JsonElement root = new JsonParser().parse(reply.getPayload());
                JsonObject body = root.getAsJsonObject().getAsJsonObject("body");
                RespHeader respHeader = gson.fromJson(root.getAsJsonObject().getAsJsonObject("header"), RespHeader.class);
                BaseRespBody baseRespBody = new BaseRespBody();
                baseRespBody.setCode(body.get("code").getAsString());
                baseRespBody.setMsg(body.get("msg").getAsString());
                if (!"0".equals(baseRespBody.getCode())) {
                    if (apiCallback != null) {
                        apiCallback.onFail(Integer.valueOf(baseRespBody.getCode()), baseRespBody.getMsg());
                        return;
                    }
                    return;
                }
                // A TypeToken of a plain, non-generic class gives the same Type as MapSet.class,
                // so this decodes just like the other map methods.
                baseRespBody.setData(gson.fromJson(body.get("data"), new TypeToken<MapSet>() {
                }.getType()));
                if (apiCallback != null) {
                    apiCallback.onSuccess(respHeader, baseRespBody);
                }
            }

            public void onErr(int errCode, String errMsg) {
                apiCallback.onFail(errCode, errMsg);
            }
        });
    }

    /**
     * Same flow as setMapSubSet but sent under the get name. Both decode data as MapSubSet.
     */
    public void getMapSubSet(MapSubSet mapSubSet, final ApiCallback<MapSubSet> apiCallback) {
        BaseRequestPayload baseRequestPayload = new BaseRequestPayload();
        baseRequestPayload.setHeader(new RequestHeader());
        if (mapSubSet != null) {
            baseRequestPayload.setBody(new BaseBody<>(mapSubSet));
        }
        String json = new Gson().toJson(baseRequestPayload);
        IOTPayload payload = new IOTPayload(IOTPayloadType.JSON, json);
        this.device.SendRequest("getMapSubSet", payload, REQUEST_TIMEOUT_MS, new IOTResponseListener<IOTPayload<String>>() {
            public void onResponse(IOTPayload<String> reply) {
                Gson gson = new Gson();
                JsonElement root = new JsonParser().parse(reply.getPayload());
                JsonObject body = root.getAsJsonObject().getAsJsonObject("body");
                RespHeader respHeader = gson.fromJson(root.getAsJsonObject().getAsJsonObject("header"), RespHeader.class);
                BaseRespBody baseRespBody = new BaseRespBody();
                baseRespBody.setCode(body.get("code").getAsString());
                baseRespBody.setMsg(body.get("msg").getAsString());
                if (!"0".equals(baseRespBody.getCode())) {
                    if (apiCallback != null) {
                        apiCallback.onFail(Integer.valueOf(baseRespBody.getCode()), baseRespBody.getMsg());
                        return;
                    }
                    return;
                }
                baseRespBody.setData(gson.fromJson(body.get("data"), MapSubSet.class));
                if (apiCallback != null) {
                    apiCallback.onSuccess(respHeader, baseRespBody);
                }
            }

            public void onErr(int errCode, String errMsg) {
                apiCallback.onFail(errCode, errMsg);
            }
        });
    }

    /**
     * Lists the voice languages for model id mid. Code 0 with a non-empty voices string gives a
     * list, and code 0 with voices missing or empty gives onResult(null), not an error. Any other
     * code, or a missing code read as -1, gives onErr with msg.
     */
    public void getDeviceLanguages(Context context, String mid, final EcoRobotResponseListener<ArrayList<RobotSupportVoiceBean>> ecoRobotResponseListener) {
        try {
            JSONObject params = new JSONObject();
            params.put("auth", IOTClient.getInstance(context).GetAuth());
            params.put("mid", mid);
            NetRequest netRequest = new NetRequest();
            netRequest.setParam(params.toString());
            netRequest.setPath("/api/pim/voice/getLanuages");
            // 10000 is this request's timeout, the same value getLanguageTone passes.
            netRequest.setTimeout(10000);
            IOTClient.getInstance(context).SendNetRequest(netRequest, new IOTCommonListener<String>() {
                @Override // com.elnolor.lib_iot_client.interfaces_private.IOTCommonListener
                public void onSuccess(String result) {
                    Logger.info(EcoProtocolApi.this.logTag, "==getDeviceLanguages onSuccess==>>" + result);
                    try {
                        JSONObject reply = new JSONObject(result);
                        int code = reply.optInt("code", -1);
                        if (code == 0) {
                            String voices = reply.optString("voices");
                            // The TypeToken makes the elements RobotSupportVoiceBean objects, and
                            // the raw ArrayList cast matches the listener type.
                            ecoRobotResponseListener.onResult(!TextUtils.isEmpty(voices) ? (ArrayList) new Gson().fromJson(voices, new TypeToken<ArrayList<RobotSupportVoiceBean>>() {
                            }.getType()) : null);
                            return;
                        }
                        // Non-zero codes pass along the server's msg, or an empty string when it
                        // is absent.
                        ecoRobotResponseListener.onErr(code, reply.optString("msg"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ecoRobotResponseListener.onErr(ErrCode.comErr, e.getMessage());
                    }
                }

                @Override // com.elnolor.lib_iot_client.interfaces_private.IOTCommonListener
                public void onFail(int errCode, String errMsg) {
                    Logger.info(EcoProtocolApi.this.logTag, "==onFail==>>" + errMsg);
                    ecoRobotResponseListener.onErr(errCode, errMsg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the tone entries for one voice id in one language, handling the reply as
     * getDeviceLanguages does. The result type is written in full because the imported Voice is
     * the device data class with the same simple name.
     */
    public void getLanguageTone(Context context, String mid, Language language, String voiceId, final EcoRobotResponseListener<ArrayList<com.elnolor.lib_iot_client.ApiHandle.Voice>> ecoRobotResponseListener) {
        try {
            JSONObject params = new JSONObject();
            params.put("auth", IOTClient.getInstance(context).GetAuth());
            params.put("mid", mid);
            // language must be non-null because its code is read here. A null language throws, the
            // outer catch takes it, and no request is sent.
            params.put("voiceLang", language.getLanguageCode());
            params.put("id", voiceId);
            NetRequest netRequest = new NetRequest();
            netRequest.setParam(params.toString());
            netRequest.setPath("/api/pim/voice/get");
            netRequest.setTimeout(10000);
            IOTClient.getInstance(context).SendNetRequest(netRequest, new IOTCommonListener<String>() {
                @Override // com.elnolor.lib_iot_client.interfaces_private.IOTCommonListener
                public void onSuccess(String result) {
                    Logger.info(EcoProtocolApi.this.logTag, "==getLanguageTone onSuccess==>>" + result);
                    try {
                        JSONObject reply = new JSONObject(result);
                        int code = reply.optInt("code", -1);
                        if (code == 0) {
                            String voices = reply.optString("voices");
                            ecoRobotResponseListener.onResult(!TextUtils.isEmpty(voices) ? (ArrayList) new Gson().fromJson(voices, new TypeToken<ArrayList<com.elnolor.lib_iot_client.ApiHandle.Voice>>() {
                            }.getType()) : null);
                            return;
                        }
                        ecoRobotResponseListener.onErr(code, reply.optString("msg"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ecoRobotResponseListener.onErr(ErrCode.comErr, e.getMessage());
                    }
                }

                @Override // com.elnolor.lib_iot_client.interfaces_private.IOTCommonListener
                public void onFail(int errCode, String errMsg) {
                    Logger.info(EcoProtocolApi.this.logTag, "==onFail==>>" + errMsg);
                    ecoRobotResponseListener.onErr(errCode, errMsg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gets an app video URL from the app server. Parameters are built in their own try, so a
     * JSONException there only prints a trace, and the request is still sent with the fields put
     * so far. Code 0 gives data.url, and a missing data object throws inside the try and reaches
     * onErr(-1, message).
     */
    public void getAppVideoUrl(Context context, final EcoRobotResponseListener<String> ecoRobotResponseListener) {
        JSONObject params = new JSONObject();
        try {
            params.put("todo", "GetAppVideoUrl");
            params.put("auth", IOTClient.getInstance(context).GetAuth());
            // The load balancer's current value must be non-null here, because only JSONException
            // is caught around this block.
            params.put("country", IotClientManager.getInstance().getLoadBalancer().getValue().CountryCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetRequest netRequest = new NetRequest();
        netRequest.path = "/api/appsvr/app.do";
        netRequest.param = params.toString();
        IOTClient.getInstance(context).SendNetRequest(netRequest, new IOTCommonListener<String>() {
            @Override // com.elnolor.lib_iot_client.interfaces_private.IOTCommonListener
            public void onSuccess(String result) {
                try {
                    JSONObject reply = new JSONObject(result);
                    int code = reply.optInt("code", -1);
                    if (code == 0) {
                        // optString yields an empty string when url is missing, so a data object
                        // without url gives onResult("").
                        ecoRobotResponseListener.onResult(reply.optJSONObject("data").optString("url"));
                    } else {
                        ecoRobotResponseListener.onErr(code, reply.optString("msg"));
                    }
                } catch (Exception e) {
                    ecoRobotResponseListener.onErr(-1, e.getMessage());
                }
            }

            @Override // com.elnolor.lib_iot_client.interfaces_private.IOTCommonListener
            public void onFail(int errCode, String errMsg) {
                ecoRobotResponseListener.onErr(errCode, errMsg);
            }
        });
    }
}
