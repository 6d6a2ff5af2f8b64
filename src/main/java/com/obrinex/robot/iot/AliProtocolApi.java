/*
 * Sends commands and queries to one robot through an IOT device channel, and fetches clean logs,
 * offline maps, firmware info, consumables and voice lists over HTTP. Device calls serialize a
 * data bean with Gson and wrap it in one of two envelopes. The first is a property write built by
 * buildSingleItemPayload and sent as setProperties. The second is a service call built by
 * buildInvokePayload and sent as invokeService. sendRequest then delivers the result to a
 * RobotResponseCallback bound to requestCache and a key. device, robotInfo, msgId and
 * responseParser are shared state that this class never assigns, so they must be filled before the
 * device methods are used; the HTTP methods ignore device and answer through
 * EcoRobotResponseListener instead.
 */
package com.obrinex.robot.iot;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obrinex.robot.base.IotClientManager;
import com.obrinex.robot.api.RobotSdk;
import com.obrinex.robot.map.cache.ApiCallback;
import com.obrinex.robot.robot.more.worklog.WorkLogCleanLog;
import com.obrinex.robot.util.CollectionUtils;
import com.obrinex.robot.util.Logger;
import com.obrinex.robot.robot.more.lifespan.ConsumableInfo;
import com.obrinex.robot.robot.more.robotvoice.RobotSupportVoiceBean;
import com.obrinex.robot.robotdata.ecoprotocol.data.Block;
import com.obrinex.robot.robotdata.ecoprotocol.data.BreakPoint;
import com.obrinex.robot.robotdata.ecoprotocol.data.CarpertPressure;
import com.obrinex.robot.robotdata.ecoprotocol.data.Charge;
import com.obrinex.robot.robotdata.ecoprotocol.data.Clean;
import com.obrinex.robot.robotdata.ecoprotocol.data.ClearMap;
import com.obrinex.robot.robotdata.ecoprotocol.data.DusterRemind;
import com.obrinex.robot.robotdata.ecoprotocol.data.LifeSpan;
import com.obrinex.robot.robotdata.ecoprotocol.data.MajorMap;
import com.obrinex.robot.robotdata.ecoprotocol.data.MapSet;
import com.obrinex.robot.robotdata.ecoprotocol.data.MapSubSet;
import com.obrinex.robot.robotdata.ecoprotocol.data.MapTrace;
import com.obrinex.robot.robotdata.ecoprotocol.data.MinorMap;
import com.obrinex.robot.robotdata.ecoprotocol.data.MultiMapDataInfo;
import com.obrinex.robot.robotdata.ecoprotocol.data.MultiMapInfo;
import com.obrinex.robot.robotdata.ecoprotocol.data.MultiMapInfos;
import com.obrinex.robot.robotdata.ecoprotocol.data.MultiMapState;
import com.obrinex.robot.robotdata.ecoprotocol.data.OTA;
import com.obrinex.robot.robotdata.ecoprotocol.data.OffLineMap;
import com.obrinex.robot.robotdata.ecoprotocol.data.PlaySound;
import com.obrinex.robot.robotdata.ecoprotocol.data.Pos;
import com.obrinex.robot.robotdata.ecoprotocol.data.RelocationState;
import com.obrinex.robot.robotdata.ecoprotocol.data.Sched;
import com.obrinex.robot.robotdata.ecoprotocol.data.Speed;
import com.obrinex.robot.robotdata.ecoprotocol.data.TotalStatisticsData;
import com.obrinex.robot.robotdata.ecoprotocol.data.Voice;
import com.obrinex.robot.robotdata.ecoprotocol.data.WaterInfo;
import com.obrinex.robot.robotmanager.RobotConfig;
import com.obrinex.robot.robotmanager.RobotDataStore;
import com.obrinex.robot.robotmanager.RobotMsgBean;
import com.elnolor.lib_iot_client.AliPanelDeviceMethodName;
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
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阿里协议-机器控制指令API
 */
public abstract class AliProtocolApi {
    /**
     * Tag passed to every Logger call in this class, including the request log in sendRequest and
     * the success and failure logs of the HTTP calls.
     */
    private String logTag = "AliProtAPICollection";
    /**
     * Handed to RobotResponseCallback.onResponse together with each raw device reply. It is read
     * when the reply arrives, not when the request is sent, and nothing in this class assigns it.
     */
    protected AliMessageParser responseParser;
    /**
     * Source of the iotId written into every device payload. buildInvokePayload and
     * buildSingleItemPayload both dereference it, so it must be set before any setter or
     * invokeService call, or the call throws before anything is sent.
     */
    protected RobotConfig robotInfo;
    /**
     * Target of every device request. When it is null, sendRequest logs the payload and returns
     * without calling either method of the response callback.
     */
    public IOTDevice device;
    /**
     * Sent as "msgid" inside args, but only when the identifier is SetMapData or GetMapData; all
     * other identifiers go out without it.
     */
    protected String msgId;
    /**
     * Shared store handed to each RobotResponseCallback. getLastCleanLog and setDeviceNick also
     * write to it directly, under the keys "CALCED_lastcleanlog" and "NickName".
     */
    protected RobotDataStore requestCache = new RobotDataStore();

    /**
     * Timeout for device.SendRequest, 15 × 1000 = 15000 ms. The HTTP methods set their own
     * timeouts separately: 30000 ms for consumables and languages, 10000 ms for tones.
     */
    private static final long requestTimeoutMs = 15 * 1000;

    /**
     * Builds nothing; device, robotInfo, msgId and responseParser are left to be filled in after
     * construction.
     */
    public AliProtocolApi() {
    }

    /**
     * Writes a map subset as the "setMapSubSet" service under identifier SetMapData, so msgid is
     * attached. A null argument returns at once and never touches the callback.
     */
    public void setMapSubSet(MapSubSet mapSubSet, ApiCallback<MapSubSet> callback) {
        if (mapSubSet == null)
            return;

        String method = "setMapSubSet";
        Gson gson = new Gson();
        String content = gson.toJson(mapSubSet);
        String param = buildInvokePayload("SetMapData", method, content);
        // The callback is keyed by the identifier "SetMapData", not by the method name.
        // setCachedMapInfo shares that identifier but uses its own key.
        RobotResponseCallback responseCallback = new RobotResponseCallback(requestCache, "SetMapData", callback);
        sendRequest(device, AliPanelDeviceMethodName.invokeService, param, responseCallback);
    }

    /**
     * Reads all device properties with an empty string as the payload. The value returned is
     * whatever getStatus() reports right after sendRequest returns. Without a device, it returns
     * FAIL_TO_REQUEST_ID and no callback object is created.
     */
    public int getProperties(ApiCallback callback) {
        if (device != null) {
            RobotResponseCallback responseCallback = new RobotResponseCallback(requestCache, "Properties", callback);
            String param = "";
            sendRequest(device, AliPanelDeviceMethodName.getProperties, param, responseCallback);
            return responseCallback.getStatus();
        } else {
            return RobotMsgBean.FAIL_TO_REQUEST_ID;
        }
    }

    /**
     * Asks for totals through GetMapData with type "getTotalStats" and empty content, so msgid is
     * included. There is no device null check here; sendRequest handles that.
     */
    public void getTotalStatistics(ApiCallback<TotalStatisticsData> callback) {
        String method = "getTotalStats";
        String param = buildInvokePayload("GetMapData", method, "");
        RobotResponseCallback responseCallback = new RobotResponseCallback(requestCache, "GetMapData", callback);
        sendRequest(device, AliPanelDeviceMethodName.invokeService, param, responseCallback);
    }

    /**
     * Single dispatch point for every device call. It wraps the param string as a JSON payload,
     * sends it with the method's wire name and the 15 s timeout, and then routes the reply. A
     * reply body goes to responseCallback.onResponse with the current responseParser, and an error
     * goes to reportFailure with the code and text as received.
     */
    private void sendRequest(IOTDevice device, AliPanelDeviceMethodName method, String param, RobotResponseCallback responseCallback) {
        Logger.debug(logTag, "发送请求" + param);
        // The log line and the payload come before the device null check, so a dropped request
        // still shows up in the log.
        IOTPayload<String> payload = new IOTPayload<>(IOTPayloadType.JSON, param);
        if (device == null)
            return;
        device.SendRequest(method.getValue(), payload, requestTimeoutMs, new IOTResponseListener<IOTPayload<String>>() {
            @Override
            public void onResponse(IOTPayload<String> rspPayload) {
                responseCallback.onResponse(rspPayload.getPayload(), responseParser);
            }

            @Override
            public void onErr(int errorCode, String errorInfo) {
                responseCallback.reportFailure(errorCode, errorInfo);
            }
        });
    }

    /**
     * Same GetMapData envelope as the other map reads, but the callback is keyed
     * "getCachedMapInfo" rather than by the identifier. Code that reads requestCache must look
     * under that key.
     */
    public void getCachedMapInfo(ApiCallback<MultiMapInfos> callback) {
        String method = "getCachedMapInfo";
        String param = buildInvokePayload("GetMapData", method, "");
        RobotResponseCallback responseCallback = new RobotResponseCallback(requestCache, "getCachedMapInfo", callback);
        sendRequest(device, AliPanelDeviceMethodName.invokeService, param, responseCallback);
    }

    /**
     * Starts or changes cleaning through the Act identifier with type "clean". Act is not a map
     * identifier, so no msgid is sent.
     */
    public void clean(Clean clean, ApiCallback callback) {
        if (clean == null)
            return;
        Gson gson = new Gson();
        String param = buildInvokePayload("Act", "clean", gson.toJson(clean));
        RobotResponseCallback responseCallback = new RobotResponseCallback(requestCache, "Act", callback);
        sendRequest(device, AliPanelDeviceMethodName.invokeService, param, responseCallback);
    }

    /**
     * 获取机器上一次的清扫纪录
     *
     * @param context
     */
    public void getLastCleanLog(Context context, String did, String resource, final EcoRobotResponseListener<WorkLogCleanLog> listener) {
        // POST body for the log service: td selects the operation, and auth comes from
        // DataParseUtil.getAuth rather than from IOTClient as in getOfflineMap.
        JSONObject param = new JSONObject();
        try {
            param.put("td", "GetLastCleanLog");
            param.put("did", did);
            param.put("resource", resource);
            param.put("auth", DataParseUtil.getAuth(context));

            NetRequestUtil.getInstance(context).addJSONRequest(Request.Method.POST, "https://" + DataParseUtil.getLgUrl(context) + "/log.do", param, new IOTCommonListener<String>() {
                @Override
                public void onSuccess(String info) {
                    try {
                        JSONObject jsonObject = new JSONObject(info);
                        // getJSONObject throws JSONException when "log" is absent, which ends in
                        // the catch below as comErr; optJSONObject is not used here.
                        JSONObject logObj = jsonObject.getJSONObject("log");
                        WorkLogCleanLog workLogCleanLog = new WorkLogCleanLog();
                        if (logObj != null) {
                            // "ts" must be numeric text; anything else is reported as comErr.
                            workLogCleanLog.ts = Long.valueOf(logObj.getString("ts"));
                            // An empty "last" is read as 0, but a missing "last" key throws. For
                            // example "" becomes 0L and "1800" becomes 1800L.
                            workLogCleanLog.last = Long.valueOf(TextUtils.isEmpty(logObj.getString("last")) ? "0" : logObj.getString("last"));
                            // An empty area string defaults to "0" before Integer.valueOf. For
                            // example "" becomes 0, "35" becomes 35, and "3.5" throws
                            // NumberFormatException, which becomes comErr.
                            workLogCleanLog.area = Integer.valueOf(!TextUtils.isEmpty(logObj.getString("area")) ? logObj.getString("area") : "0");
                            workLogCleanLog.id = logObj.getString("id");
                            // optInt yields 0 when "aiavoid" is absent or not numeric, so these
                            // counters never fail the parse.
                            workLogCleanLog.obstacleCount = logObj.optInt("aiavoid");
                            // parseIntList turns a missing "aitypes" array into an empty list
                            // rather than null.
                            workLogCleanLog.obstacleTypes = parseIntList(logObj.optJSONArray("aitypes"));
                            workLogCleanLog.areaCount = logObj.optInt("aiopen");
                            // spotCount is filled from the "stopReason" key exactly as written.
                            workLogCleanLog.spotCount = logObj.optInt("stopReason");
                            // imageUrl is assigned only when the key exists; otherwise it keeps
                            // whatever WorkLogCleanLog initializes it to.
                            if (logObj.has("imageUrl")) {
                                workLogCleanLog.imageUrl = logObj.getString("imageUrl");
                            }

                            // getString throws when "type" is absent. The string is first resolved
                            // with CleanType.getEnum, and the switch then overrides that result
                            // for the numeric codes "1" to "6". For example "4" becomes SPOT_AREA,
                            // while a non-numeric value such as "auto" matches no case and keeps
                            // getEnum's result.
                            String cleanType = logObj.getString("type");
                            workLogCleanLog.cleanType = CleanType.getEnum(cleanType);
                            if (workLogCleanLog.cleanType == null || !TextUtils.isEmpty(cleanType)) {
                                switch (cleanType) {
                                    case "1":
                                        workLogCleanLog.cleanType = CleanType.AUTO;
                                        break;
                                    case "2":
                                        workLogCleanLog.cleanType = CleanType.BORDER;
                                        break;
                                    case "3":
                                        workLogCleanLog.cleanType = CleanType.SINGLE_ROOM;
                                        break;
                                    case "4":
                                        workLogCleanLog.cleanType = CleanType.SPOT_AREA;
                                        break;
                                    case "5":
                                        workLogCleanLog.cleanType = CleanType.SPOT;
                                        break;
                                    case "6":
                                        workLogCleanLog.cleanType = CleanType.CUSTOM_AREA;
                                        break;
                                }
                            }
                        }
                        // The result is cached under request id 0 before the listener runs, so a
                        // listener that reads requestCache already sees this log.
                        requestCache.put(0, "CALCED_lastcleanlog", workLogCleanLog);
                        listener.onResult(workLogCleanLog);
                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                        listener.onErr(ErrCode.comErr, e.getMessage());
                    }
                }

                @Override
                public void onFail(int error, String errInfo) {
                    // Transport failures reach the listener with the code and text from the
                    // request layer, unchanged.
                    listener.onErr(error, errInfo);
                }
            });
        } catch (JSONException e) {
            // Only building the request body can throw here. When it does, no request is sent and
            // the listener is never called.
            e.printStackTrace();
        }
    }

    /**
     * Writes the Ota property via setProperties. For example, the payload is
     * {"iotId":…,"items":{"Ota":"{…}"}}, where the inner value is the bean as a JSON string. A
     * null bean returns FAIL_TO_REQUEST_ID.
     */
    public int setOta(OTA ota, ApiCallback callback) {
        if (ota != null) {
            String param = buildSingleItemPayload(robotInfo, "Ota", ota);
            RobotResponseCallback responseCallback = new RobotResponseCallback(requestCache, "Ota", callback);
            sendRequest(device, AliPanelDeviceMethodName.setProperties, param, responseCallback);
            return responseCallback.getStatus();
        } else {
            return RobotMsgBean.FAIL_TO_REQUEST_ID;
        }
    }

    /**
     * Same property-write pattern as setOta, under the item key "Speed". It returns the callback
     * status read right after dispatch, or FAIL_TO_REQUEST_ID for null.
     */
    public int setSpeed(Speed speed, ApiCallback callback) {
        if (speed != null) {
            String param = buildSingleItemPayload(robotInfo, "Speed", speed);
            RobotResponseCallback responseCallback = new RobotResponseCallback(requestCache, "Speed", callback);
            sendRequest(device, AliPanelDeviceMethodName.setProperties, param, responseCallback);
            return responseCallback.getStatus();
        } else {
            return RobotMsgBean.FAIL_TO_REQUEST_ID;
        }
    }

    /**
     * POSTs td GetOfflineMap to the portal host's /api/lg/log.do. Auth and host both come from the
     * IOTClient singleton.
     */
    public void getOfflineMap(Context context, String did, final EcoRobotResponseListener<OffLineMap> listener) {
        JSONObject param = new JSONObject();
        try {
            param.put("td", "GetOfflineMap");
            param.put("did", did);
            param.put("auth", IOTClient.getInstance(context).GetAuth());

            NetRequestUtil.getInstance(context).addJSONRequest(Request.Method.POST, "https://" + IOTClient.getInstance(context).GetHost(HostType.PORTAL) + "/api/lg/log.do", param, new IOTCommonListener<String>() {
                @Override
                public void onSuccess(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String ret = jsonObject.optString("ret");
                        OffLineMap offLineMap = null;

                        // Only a "ret" equal to "ok", ignoring case, is treated as success. Any
                        // other ret, or a missing "map" object, still calls onResult, but with
                        // null rather than an error.
                        if (!TextUtils.isEmpty(ret) && "ok".equalsIgnoreCase(ret)) {
                            // 成功
                            JSONObject offLineMapObj = jsonObject.optJSONObject("map");
                            if (offLineMapObj != null) {
                                offLineMap = new OffLineMap();
                                offLineMap.setImageUrl(offLineMapObj.optString("imageUrl"));
                                // ts is kept as the raw string from the reply; optString gives ""
                                // when it is absent.
                                offLineMap.setTs(offLineMapObj.optString("ts"));
                            }
                        }
                        listener.onResult(offLineMap);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onErr(ErrCode.comErr, e.getMessage());
                    }
                }

                @Override
                public void onFail(int error, String errInfo) {
                    listener.onErr(error, errInfo);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hook for subclasses to prepare their state; nothing in this class calls it.
     */
    public abstract void initialize();

    /**
     * Renames the device through IOTClient.SetDeviceNick using the application context, not
     * through device. The request id is generated up front and returned at once, before the result
     * arrives.
     */
    public int setDeviceNick(Context context, final String did, String resource, final String nickName, final ApiCallback callback) {
        final int requestID = RobotMsgBean.generateRequestID();
        IOTClient.getInstance(context.getApplicationContext()).SetDeviceNick(did, resource, nickName, new EcoRobotResponseListener<Object>() {
            @Override
            public void onResult(Object result) {
                // Only on success is the new nick stored in requestCache under the returned id.
                // The caller's callback then gets onSuccess with two nulls, so the name has to be
                // read from the cache.
                requestCache.put(requestID, "NickName", nickName);
                callback.onSuccess(null, null);
            }

            @Override
            public void onErr(int errno, String err) {
                callback.onFail(errno, err);
            }
        });
        return requestID;
    }

    /**
     * Resets consumable life through the Reset identifier with type "resetLifeSpan". A null bean
     * returns FAIL_TO_REQUEST_ID without sending.
     */
    public int resetLifeSpan(LifeSpan lifeSpan, ApiCallback callback) {
        if (lifeSpan != null) {
            Gson gson = new Gson();
            String param = buildInvokePayload("Reset", "resetLifeSpan", gson.toJson(lifeSpan));
            RobotResponseCallback responseCallback = new RobotResponseCallback(requestCache, "Reset", callback);
            sendRequest(device, AliPanelDeviceMethodName.invokeService, param, responseCallback);
            return responseCallback.getStatus();
        } else {
            return RobotMsgBean.FAIL_TO_REQUEST_ID;
        }
    }

    /**
     * Fetches purchase information for consumables through the IOT client's net request at
     * /api/pim/consumable/getPurchaseUrl, with a 30 s timeout.
     */
    public void getConsumables(Context context, String country, String cid, EcoRobotResponseListener<ArrayList<ConsumableInfo>> listener) {
        try {
            IOTLanguage defaultLang;
            // The fallback language is simplified Chinese only when the account area is exactly
            // "CN", and English otherwise. It is sent alongside the client's current language in
            // "lang".
            if ("CN".equals(RobotSdk.getAccount().getArea())) {
                defaultLang = IOTLanguage.IOTCLIENT_LANG_SIMPLIFIED_CHINESE;
            } else {
                defaultLang = IOTLanguage.IOTCLIENT_LANG_ENGLISH;
            }

            JSONObject jsonMsg = new JSONObject();
            jsonMsg.put("country", country);
            jsonMsg.put("cid", cid);
            jsonMsg.put("defaultLang", defaultLang.getValue());
            jsonMsg.put("apptype", "ecoglobal");
            jsonMsg.put("lang", IotClientManager.getInstance().getLanguage().getValue());
            NetRequest request = new NetRequest();
            request.setParam(jsonMsg.toString());
            request.setPath("/api/pim/consumable/getPurchaseUrl");
            request.setTimeout(30 * 1000);
            IOTClient.getInstance(context).SendNetRequest(request, new IOTCommonListener<String>() {
                @Override
                public void onSuccess(String ret) {
                    Logger.info(logTag, "==onSuccess==>>" + ret);
                    try {
                        JSONObject jsonObject = new JSONObject(ret);
                        // A reply without "code" is read as -1 and takes the error branch. For
                        // example {"msg":"x"} gives onErr(-1, "x").
                        int stateCode = jsonObject.optInt("code", -1);
                        if (stateCode == 0) {
                            String data = jsonObject.optString("data");
                            ArrayList<ConsumableInfo> list = null;
                            if (!TextUtils.isEmpty(data)) {
                                // Gson parses the "data" text as a list of ConsumableInfo through
                                // a TypeToken, so the element shape must match that class's
                                // fields.
                                list = new Gson().fromJson(data, new TypeToken<ArrayList<ConsumableInfo>>() {
                                }.getType());
                            }
                            // On code 0 with an empty "data" string or an empty list, onErr is
                            // called with ErrCode.comErr.
                            if (!CollectionUtils.isEmpty(list)) {
                                listener.onResult(list);
                            } else {
                                listener.onErr(ErrCode.comErr, jsonObject.optString("msg"));
                            }
                        } else {
                            // A non-zero code is passed through as the error number, with the
                            // server's "msg" as its text.
                            String msg = jsonObject.optString("msg");
                            listener.onErr(stateCode, msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onErr(ErrCode.comErr, e.getMessage());
                    }
                }

                @Override
                public void onFail(int errno, String err) {
                    Logger.info(logTag, "==onFail==>>" + err);
                    listener.onErr(errno, err);
                }
            });
        } catch (Exception e) {
            // This catch covers building the request body and dispatching it; failures here are
            // only printed and the listener is not called.
            e.printStackTrace();
        }
    }

    /**
     * Property write under the key "BreakPoint". It returns the callback status, or
     * FAIL_TO_REQUEST_ID for a null bean.
     */
    public int setBreakPoint(BreakPoint breakPoint, ApiCallback callback) {
        if (breakPoint != null) {
            String param = buildSingleItemPayload(robotInfo, "BreakPoint", breakPoint);
            RobotResponseCallback responseCallback = new RobotResponseCallback(requestCache, "BreakPoint", callback);
            sendRequest(device, AliPanelDeviceMethodName.setProperties, param, responseCallback);
            return responseCallback.getStatus();
        } else {
            return RobotMsgBean.FAIL_TO_REQUEST_ID;
        }
    }

    /**
     * Property write under the key "Block", following the same null rule and return value as
     * setBreakPoint.
     */
    public int setBlock(Block block, ApiCallback callback) {
        if (block != null) {
            String param = buildSingleItemPayload(robotInfo, "Block", block);
            RobotResponseCallback responseCallback = new RobotResponseCallback(requestCache, "Block", callback);
            sendRequest(device, AliPanelDeviceMethodName.setProperties, param, responseCallback);
            return responseCallback.getStatus();
        } else {
            return RobotMsgBean.FAIL_TO_REQUEST_ID;
        }
    }

    /**
     * Property write under the key "WaterInfo", following the same null rule and return value as
     * the other setters.
     */
    public int setWaterInfo(WaterInfo waterInfo, ApiCallback callback) {
        if (waterInfo != null) {
            String param = buildSingleItemPayload(robotInfo, "WaterInfo", waterInfo);
            RobotResponseCallback responseCallback = new RobotResponseCallback(requestCache, "WaterInfo", callback);
            sendRequest(device, AliPanelDeviceMethodName.setProperties, param, responseCallback);
            return responseCallback.getStatus();
        } else {
            return RobotMsgBean.FAIL_TO_REQUEST_ID;
        }
    }

    /**
     * Sends voice settings as the "setVoice" service under SetInfo. It returns 0 both when the
     * request goes out and when voice is null, so the result says nothing about status.
     */
    public int setVoice(Voice voice, ApiCallback callback) {
        if (voice != null) {
            Gson gson = new Gson();
            String param = buildInvokePayload("SetInfo", "setVoice", gson.toJson(voice));
            RobotResponseCallback responseCallback = new RobotResponseCallback(requestCache, "SetInfo", callback);
            sendRequest(device, AliPanelDeviceMethodName.invokeService, param, responseCallback);
        }
        return 0;
    }

    /**
     * Property write whose item key is the string "CarpertPressure", spelled exactly as the bean
     * class.
     */
    public int setCarpetPressure(CarpertPressure carpertPressure, ApiCallback callback) {
        if (carpertPressure != null) {
            String param = buildSingleItemPayload(robotInfo, "CarpertPressure", carpertPressure);
            RobotResponseCallback responseCallback = new RobotResponseCallback(requestCache, "CarpertPressure", callback);
            sendRequest(device, AliPanelDeviceMethodName.setProperties, param, responseCallback);
            return responseCallback.getStatus();
        } else {
            return RobotMsgBean.FAIL_TO_REQUEST_ID;
        }
    }

    /**
     * Property write under the key "DusterRemind". It returns the callback status, or
     * FAIL_TO_REQUEST_ID for null.
     */
    public int setDusterRemind(DusterRemind dusterRemind, ApiCallback callback) {
        if (dusterRemind != null) {
            String param = buildSingleItemPayload(robotInfo, "DusterRemind", dusterRemind);
            RobotResponseCallback responseCallback = new RobotResponseCallback(requestCache, "DusterRemind", callback);
            sendRequest(device, AliPanelDeviceMethodName.setProperties, param, responseCallback);
            return responseCallback.getStatus();
        } else {
            return RobotMsgBean.FAIL_TO_REQUEST_ID;
        }
    }

    /**
     * Reads map state through GetMapData with empty content. There is no input to check, so it
     * always reaches sendRequest.
     */
    public void getMapState(ApiCallback callback) {
        RobotResponseCallback responseCallback = new RobotResponseCallback(requestCache, "GetMapData", callback);
        String param = buildInvokePayload("GetMapData", "getMapState", "");
        sendRequest(device, AliPanelDeviceMethodName.invokeService, param, responseCallback);
    }

    /**
     * Requests the major map with the serialized MajorMap as content, under GetMapData, so msgid
     * is included. It returns the status read right after dispatch.
     */
    public int getMajorMap(MajorMap majorMap, ApiCallback callback) {
        if (majorMap != null) {
            Gson gson = new Gson();
            String param = buildInvokePayload("GetMapData", "getMajorMap", gson.toJson(majorMap));
            RobotResponseCallback responseCallback = new RobotResponseCallback(requestCache, "GetMapData", callback);
            sendRequest(device, AliPanelDeviceMethodName.invokeService, param, responseCallback);
            return responseCallback.getStatus();
        } else {
            return RobotMsgBean.FAIL_TO_REQUEST_ID;
        }
    }

    /**
     * Requests a minor map piece. A null argument sends nothing, and because the method returns
     * void the caller gets no signal.
     */
    public void getMinorMap(MinorMap minorMap, ApiCallback<MinorMap> callback) {
        if (minorMap != null) {
            String content = new Gson().toJson(minorMap);
            String param = buildInvokePayload("GetMapData", "getMinorMap", content);
            RobotResponseCallback responseCallback = new RobotResponseCallback(requestCache, "GetMapData", callback);
            sendRequest(device, AliPanelDeviceMethodName.invokeService, param, responseCallback);
        }
    }

    /**
     * Requests the trace data through GetMapData with type "getMapTrace"; null input is ignored
     * silently.
     */
    public void getMapTrace(MapTrace mapTrace, ApiCallback callback) {
        if (mapTrace != null) {
            String content = new Gson().toJson(mapTrace);
            String param = buildInvokePayload("GetMapData", "getMapTrace", content);
            RobotResponseCallback responseCallback = new RobotResponseCallback(requestCache, "GetMapData", callback);
            sendRequest(device, AliPanelDeviceMethodName.invokeService, param, responseCallback);
        }
    }

    /**
     * Plays a sound through the Act identifier, without msgid; the PlaySound bean is the whole
     * content.
     */
    public void playSound(PlaySound playSound, ApiCallback callback) {
        if (playSound != null) {
            String content = new Gson().toJson(playSound);
            String param = buildInvokePayload("Act", "playSound", content);
            RobotResponseCallback responseCallback = new RobotResponseCallback(requestCache, "Act", callback);
            sendRequest(device, AliPanelDeviceMethodName.invokeService, param, responseCallback);
        }
    }

    /**
     * The type array is serialized as a JSON array string. For example {"a","b"} becomes the
     * content "[\"a\",\"b\"]" under type "getPos".
     */
    public void getPos(String[] type, ApiCallback<Pos> callback) {
        if (type != null) {
            String content = new Gson().toJson(type);
            String param = buildInvokePayload("GetMapData", "getPos", content);
            RobotResponseCallback responseCallback = new RobotResponseCallback(requestCache, "GetMapData", callback);
            sendRequest(device, AliPanelDeviceMethodName.invokeService, param, responseCallback);
        }
    }

    /**
     * Reads a map set through GetMapData with type "getMapSet"; null input sends nothing.
     */
    public void getMapSet(MapSet mapSet, ApiCallback<MapSet> callback) {
        if (mapSet != null) {
            String content = new Gson().toJson(mapSet);
            String param = buildInvokePayload("GetMapData", "getMapSet", content);
            RobotResponseCallback responseCallback = new RobotResponseCallback(requestCache, "GetMapData", callback);
            sendRequest(device, AliPanelDeviceMethodName.invokeService, param, responseCallback);
        }
    }

    /**
     * Clears map data through the Reset identifier with type "clearMap", the same identifier and
     * callback key that resetLifeSpan uses.
     */
    public void clearMap(ClearMap clearMap, ApiCallback callback) {
        if (clearMap != null) {
            String content = new Gson().toJson(clearMap);
            String param = buildInvokePayload("Reset", "clearMap", content);
            RobotResponseCallback responseCallback = new RobotResponseCallback(requestCache, "Reset", callback);
            sendRequest(device, AliPanelDeviceMethodName.invokeService, param, responseCallback);
        }
    }

    /**
     * Sent under SetInfo, but the callback key is "RelocationState" rather than the identifier,
     * which matters to anything reading requestCache.
     */
    public void setRelocationState(RelocationState relocationState, ApiCallback<RelocationState> callback) {
        if (relocationState != null) {
            String content = new Gson().toJson(relocationState);
            String param = buildInvokePayload("SetInfo", "setRelocationState", content);
            RobotResponseCallback responseCallback = new RobotResponseCallback(requestCache, "RelocationState", callback);
            sendRequest(device, AliPanelDeviceMethodName.invokeService, param, responseCallback);
        }
    }

    /**
     * Reads a map subset through GetMapData; setMapSubSet writes it back through SetMapData.
     */
    public void getMapSubSet(MapSubSet mapSubSet, ApiCallback<MapSubSet> callback) {
        if (mapSubSet != null) {
            String content = new Gson().toJson(mapSubSet);
            String param = buildInvokePayload("GetMapData", "getMapSubSet", content);
            RobotResponseCallback responseCallback = new RobotResponseCallback(requestCache, "GetMapData", callback);
            sendRequest(device, AliPanelDeviceMethodName.invokeService, param, responseCallback);
        }
    }

    /**
     * Reads the info of one map of a multi-map set through GetMapData with type "getMapInfo".
     */
    public void getMapInfo(MultiMapDataInfo multiMapDataInfo, ApiCallback<MultiMapDataInfo> callback) {
        if (multiMapDataInfo != null) {
            String content = new Gson().toJson(multiMapDataInfo);
            String param = buildInvokePayload("GetMapData", "getMapInfo", content);
            RobotResponseCallback responseCallback = new RobotResponseCallback(requestCache, "GetMapData", callback);
            sendRequest(device, AliPanelDeviceMethodName.invokeService, param, responseCallback);
        }
    }

    /**
     * Unlike the other multi-map calls, this goes out as a property write via setProperties under
     * the key "MultiMapState".
     */
    public void setMultiMapState(MultiMapState multiMapState, ApiCallback<MultiMapState> callback) {
        if (multiMapState != null) {
            String param = buildSingleItemPayload(robotInfo, "MultiMapState", multiMapState);
            RobotResponseCallback responseCallback = new RobotResponseCallback(requestCache, "MultiMapState", callback);
            sendRequest(device, AliPanelDeviceMethodName.setProperties, param, responseCallback);
        }
    }

    /**
     * Writes cached map info through SetMapData, so msgid is attached. The callback is keyed
     * "setCachedMapInfo" and typed for MultiMapInfos, not MultiMapInfo.
     */
    public void setCachedMapInfo(MultiMapInfo multiMapInfo, ApiCallback<MultiMapInfos> callback) {
        if (multiMapInfo != null) {
            String method = "setCachedMapInfo";
            String content = new Gson().toJson(multiMapInfo);
            String param = buildInvokePayload("SetMapData", method, content);
            RobotResponseCallback responseCallback = new RobotResponseCallback(requestCache, "setCachedMapInfo", callback);
            sendRequest(device, AliPanelDeviceMethodName.invokeService, param, responseCallback);
        }
    }

    /**
     * Sends OTA as a service call: "Ota" lower-cased gives the type "ota" under Act. setOta, by
     * contrast, writes the same bean as a property.
     */
    public void invokeOta(OTA ota, ApiCallback<OTA> callback) {
        if (ota != null) {
            String id = "Ota";
            String method = id.toLowerCase();
            Gson gson = new Gson();
            String content = gson.toJson(ota);
            String param = buildInvokePayload("Act", method, content);
            RobotResponseCallback responseCallback = new RobotResponseCallback(requestCache, "Act", callback);
            sendRequest(device, AliPanelDeviceMethodName.invokeService, param, responseCallback);
        }
    }

    /**
     * Before sending, the "type" field inside the schedule content's jsonStr is replaced with
     * JsonUtils.areaTypeToCode of its value. sched.getContent() must be non-null, and a JSON
     * object in jsonStr must contain "type".
     */
    public void setSched(Sched sched, ApiCallback callback) {
        if (sched != null) {
            String jsonStr = sched.getContent().getJsonStr();
            if (!TextUtils.isEmpty(jsonStr)) {
                JsonParser jsonParser = new JsonParser();
                JsonElement jsonElement = jsonParser.parse(jsonStr);
                // Non-object content, such as an array or a bare value, is left as it is and sent
                // unchanged.
                if (JsonUtils.isJsonObjectPresent(jsonElement)) {
                    String type = jsonElement.getAsJsonObject().get("type").getAsString();
                    type = JsonUtils.areaTypeToCode(type);
                    jsonElement.getAsJsonObject().addProperty("type", type);
                    jsonStr = jsonElement.toString();
                    // The rewritten string is stored back into the caller's Sched, so the argument
                    // itself is modified by this call.
                    sched.getContent().setJsonStr(jsonStr);
                }
            }
            // Serializing only after the rewrite makes the sent content carry the converted type
            // value.
            String content = new Gson().toJson(sched);
            String param = buildInvokePayload("SetInfo", "setSched", content);
            RobotResponseCallback responseCallback = new RobotResponseCallback(requestCache, "SetInfo", callback);
            sendRequest(device, AliPanelDeviceMethodName.invokeService, param, responseCallback);
        }
    }

    /**
     * Sends the charge command through the Act identifier with type "charge"; null input sends
     * nothing.
     */
    public void charge(Charge charge, ApiCallback callback) {
        if (charge != null) {
            String method = "charge";
            Gson gson = new Gson();
            String content = gson.toJson(charge);
            String param = buildInvokePayload("Act", method, content);
            RobotResponseCallback responseCallback = new RobotResponseCallback(requestCache, "Act", callback);
            sendRequest(device, AliPanelDeviceMethodName.invokeService, param, responseCallback);
        }
    }

    public void checkNewVersion(Context context, IOTLanguage lang, String swver, String class_, String did, String ncid, final EcoRobotResponseListener<NewVersionInfo> listener) {
        // Builds a GET URL on the download host with the class, did, serial, version, module "fw0"
        // and the current time in ms as ts. The values are formatted in as given.
        String url = String.format("https://%s/products/wukong/class/%s/firmware/latest.json?did=%s&sn=%s&ver=%s&module=%s&ts=%s",
                DataParseUtil.getDlUrl(context), class_, did, ncid, swver, "fw0", System.currentTimeMillis() + "");
        if (lang != null) {
            // The language parameter is appended only when lang is non-null.
            url += "&lang=" + lang.getValue();
        }

        NetRequestUtil.getInstance(context).addStringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                SLog.i("NewVersion", response);
                try {
                    NewVersionInfo newVersionInfo = new NewVersionInfo();

                    JSONObject responseJson = new JSONObject(response);
                    // "version" is required; if it is missing, getString throws and the listener
                    // gets ErrCode.jsonDataErr.
                    newVersionInfo.version = responseJson.getString("version");
                    if (responseJson.has("fw0")) {
                        JSONObject fwJson = responseJson.getJSONObject("fw0");
                        if (fwJson.has("changeLog")) {
                            // changeLog is Base64-decoded and turned into a String with the
                            // platform default charset, and only when both "fw0" and its
                            // "changeLog" exist.
                            newVersionInfo.changeLog = new String(DataParseUtil.getFromBase64(fwJson.getString("changeLog")));
                        }
                    }
                    // A reply without "force" is treated as a non-forced update.
                    newVersionInfo.force = responseJson.optBoolean("force", false);
                    listener.onResult(newVersionInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onErr(ErrCode.jsonDataErr, e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley error, timeouts included, reaches the listener as ErrCode.comErr with
                // the error's message.
                error.printStackTrace();
                listener.onErr(ErrCode.comErr, error.getMessage());
            }
        });
    }

    /**
     * Reads a JSON array into Integers. A null array gives an empty list, and an element that
     * cannot be read as an int is skipped alone. For example [1,"x",3] gives [1,3].
     */
    private ArrayList<Integer> parseIntList(JSONArray jsonArray) {
        ArrayList<Integer> list = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    list.add(jsonArray.getInt(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    /**
     * @Description 获取清扫记录
     */
    public void getCleanLogs(Context context, String did, String resource, final EcoRobotResponseListener<ArrayList<WorkLogCleanLog>> listener) {
        JSONObject param = new JSONObject();
        try {
            param.put("td", "GetCleanLogs");
            param.put("did", did);
            param.put("resource", resource);
            param.put("auth", DataParseUtil.getAuth(context));

            NetRequestUtil.getInstance(context).addJSONRequest(Request.Method.POST, "https://" + DataParseUtil.getLgUrl(context) + "/log.do", param, new IOTCommonListener<String>() {
                @Override
                public void onSuccess(String info) {
                    try {
                        ArrayList<WorkLogCleanLog> workLogCleanLogs = new ArrayList<>();
                        JSONObject jsonObject = new JSONObject(info);
                        // getJSONArray throws when "logs" is absent, so a reply without it becomes
                        // comErr instead of an empty list.
                        JSONArray jsonArray = jsonObject.getJSONArray("logs");
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject workLogJsonObj = jsonArray.getJSONObject(i);
                                WorkLogCleanLog workLogCleanLog = new WorkLogCleanLog();
                                workLogCleanLog.ts = Long.valueOf(workLogJsonObj.getString("ts"));
                                workLogCleanLog.last = Long.valueOf(TextUtils.isEmpty(workLogJsonObj.getString("last")) ? "0" : workLogJsonObj.getString("last"));
                                workLogCleanLog.area = Integer.valueOf(!TextUtils.isEmpty(workLogJsonObj.getString("area")) ? workLogJsonObj.getString("area") : "0");
                                workLogCleanLog.id = workLogJsonObj.getString("id");
                                // 不存在则默认为0
                                workLogCleanLog.obstacleCount = workLogJsonObj.optInt("aiavoid");
                                workLogCleanLog.obstacleTypes = parseIntList(workLogJsonObj.optJSONArray("aitypes"));
                                workLogCleanLog.areaCount = workLogJsonObj.optInt("aiopen");
                                workLogCleanLog.spotCount = workLogJsonObj.optInt("stopReason");
                                if (workLogJsonObj.has("imageUrl")) {
                                    workLogCleanLog.imageUrl = workLogJsonObj.getString("imageUrl");
                                }

                                String cleanType = workLogJsonObj.getString("type");
                                workLogCleanLog.cleanType = CleanType.getEnum(cleanType);
                                if (workLogCleanLog.cleanType == null || !TextUtils.isEmpty(cleanType)) {
                                    switch (cleanType) {
                                        case "1":
                                            workLogCleanLog.cleanType = CleanType.AUTO;
                                            break;
                                        case "2":
                                            workLogCleanLog.cleanType = CleanType.BORDER;
                                            break;
                                        case "3":
                                            workLogCleanLog.cleanType = CleanType.SINGLE_ROOM;
                                            break;
                                        case "4":
                                            workLogCleanLog.cleanType = CleanType.SPOT_AREA;
                                            break;
                                        case "5":
                                            workLogCleanLog.cleanType = CleanType.SPOT;
                                            break;
                                        case "6":
                                            workLogCleanLog.cleanType = CleanType.CUSTOM_AREA;
                                            break;
                                    }
                                }
                                // Entries are appended in the order the server returns them.
                                workLogCleanLogs.add(workLogCleanLog);
                            }
                        }
                        listener.onResult(workLogCleanLogs);
                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                        listener.onErr(ErrCode.comErr, e.getMessage());
                    }
                }

                @Override
                public void onFail(int error, String errInfo) {
                    listener.onErr(error, errInfo);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a field by name through reflection, covering only fields declared on the bean's own
     * class and not inherited ones. Any failure, including a null bean, gives null.
     */
    private Object getFieldValue(String fieldName, Object bean) {
        try {
            Field field = bean.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(bean);
        } catch (Exception e) {
            // ignore it
        }
        return null;
    }

    /**
     * 构造单个Field的Payload
     * {
     * "iotId":"xxx",
     * "items":{"Charge":"{\"type\":\"go\",\"content\":\"\"}"}
     * }
     */

    private String buildSingleItemPayload(RobotConfig deviceInfo, String clazzName, Object bean) {
        Gson gson = new Gson();
        Map<String, Object> allValue = new HashMap<>();
        Map<String, Object> content = new HashMap<>();

        allValue.put("iotId", deviceInfo.iotId);
        content.put(clazzName, gson.toJson(bean));
        allValue.put("items", content);

        return gson.toJson(allValue);
    }

    /**
     * 构造多个Field的Payload
     */
    private String buildItemsPayload(RobotConfig deviceInfo, HashMap<String, Object> beanMap) {
        Map<String, Object> allValue = new HashMap<>();
        Map<String, Object> validContent = new HashMap<>();
        Gson gson = new Gson();
        allValue.put("iotId", deviceInfo.iotId);
        for (Map.Entry<String, Object> entry : beanMap.entrySet()) {
            validContent.put(entry.getKey(), gson.toJson(entry.getValue()));
        }
        allValue.put("items", validContent);
        return new Gson().toJson(allValue);
    }

    /**
     * Invoke Service Payload
     * {
     * "iotId":"xxx",
     * "identifier":"GetBatteryInfo1",
     * "args":{"type":"getBatteryInfo1","content":""}
     * }
     */
    private String buildInvokePayload(String id, String type, String content) {
        Gson gson = new Gson();
        Map<String, Object> allValue = new HashMap<>();
        Map<String, Object> args = new HashMap<>();

        allValue.put("iotId", robotInfo.iotId);
        allValue.put("identifier", id);
        args.put("type", type);
        args.put("content", content);
        // The isEmpty check lets a null or empty id through without a NullPointerException from
        // equals.
        if (!TextUtils.isEmpty(id) && (id.equals("SetMapData")
                || id.equals("GetMapData"))) {
            args.put("msgid", msgId);
        }
        allValue.put("args", args);

        return gson.toJson(allValue);
    }

    /**
     * 获取机器支持的语言
     */
    public void getDeviceLanguages(Context context, String mid, final EcoRobotResponseListener<ArrayList<RobotSupportVoiceBean>> listener) {
        try {
            JSONObject param = new JSONObject();
            param.put("auth", IOTClient.getInstance(context).GetAuth());
            param.put("mid", mid);

            NetRequest request = new NetRequest();
            request.setParam(param.toString());
            request.setPath("/api/pim/voice/getLanuages");
            request.setTimeout(30000);
            IOTClient.getInstance(context).SendNetRequest(request, new IOTCommonListener<String>() {
                @Override
                public void onSuccess(String ret) {
                    Logger.info(logTag, "==getDeviceLanguages onSuccess==>>" + ret);
                    try {
                        JSONObject jsonObject = new JSONObject(ret);
                        int stateCode = jsonObject.optInt("code", -1);
                        if (stateCode == 0) {
                            String voices = jsonObject.optString("voices");
                            ArrayList<RobotSupportVoiceBean> list = null;
                            // On code 0, an empty "voices" string gives onResult(null), not an
                            // error as in getConsumables.
                            if (!TextUtils.isEmpty(voices)) {
                                list = new Gson().fromJson(voices, new TypeToken<ArrayList<RobotSupportVoiceBean>>() {
                                }.getType());
                            }
                            listener.onResult(list);
                        } else {
                            String msg = jsonObject.optString("msg");
                            listener.onErr(stateCode, msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onErr(ErrCode.comErr, e.getMessage());
                    }
                }

                @Override
                public void onFail(int errno, String err) {
                    Logger.info(logTag, "==onFail==>>" + err);
                    listener.onErr(errno, err);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @Description 获取对用语种音色列表
     */
    public void getLanguageTone(Context context, String mid, Language lang, String langType, final EcoRobotResponseListener<ArrayList<com.elnolor.lib_iot_client.ApiHandle.Voice>> listener) {
        try {
            JSONObject param = new JSONObject();
            param.put("auth", IOTClient.getInstance(context).GetAuth());
            param.put("mid", mid);
            // lang must be non-null. Otherwise the exception lands in the outer catch, is only
            // printed, and the listener is never called.
            param.put("voiceLang", lang.getLanguageCode());
            param.put("id", langType);

            NetRequest request = new NetRequest();
            request.setParam(param.toString());
            request.setPath("/api/pim/voice/get");
            request.setTimeout(10000);
            IOTClient.getInstance(context).SendNetRequest(request, new IOTCommonListener<String>() {
                @Override
                public void onSuccess(String ret) {
                    Logger.info(logTag, "==getLanguageTone onSuccess==>>" + ret);
                    try {
                        JSONObject jsonObject = new JSONObject(ret);
                        int stateCode = jsonObject.optInt("code", -1);
                        if (stateCode == 0) {
                            String voices = jsonObject.optString("voices");
                            ArrayList<com.elnolor.lib_iot_client.ApiHandle.Voice> list = null;
                            // As in getDeviceLanguages, an empty "voices" string reaches onResult
                            // as null.
                            if (!TextUtils.isEmpty(voices)) {
                                list = new Gson().fromJson(voices, new TypeToken<ArrayList<com.elnolor.lib_iot_client.ApiHandle.Voice>>() {
                                }.getType());
                            }
                            listener.onResult(list);
                        } else {
                            String msg = jsonObject.optString("msg");
                            listener.onErr(stateCode, msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onErr(ErrCode.comErr, e.getMessage());
                    }
                }

                @Override
                public void onFail(int errno, String err) {
                    Logger.info(logTag, "==onFail==>>" + err);
                    listener.onErr(errno, err);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
