/*
 * Turns Ali Cloud pushes into PropertyItem values named with CALCED_ keys, which the caller then
 * stores. convertProperty handles one entry from a properties push. convertEvent handles one
 * event, passes OnMapData content to the static convertMapData by its type string, and sends
 * ResultEvt responses on to the map manager. forwardPayload hands raw payloads to that same map
 * manager. The parser keeps one Battery object across calls, so the BatteryState and LowBattery
 * pushes each add their own half to it. The Ota case writes the firmware version into the store's
 * CALCED_resp_header entry. Keys or types that are not handled give null, which callers skip.
 */
package com.obrinex.robot.iot;

import android.text.TextUtils;

import com.obrinex.robot.map.ali.AliMapManager;
import com.obrinex.robot.request.property.PropertyItem;
import com.obrinex.robot.request.response.ResponseInfo;
import com.obrinex.robot.robotdata.ecoprotocol.api.RespHeader;
import com.obrinex.robot.robotdata.ecoprotocol.data.Battery;
import com.obrinex.robot.robotdata.ecoprotocol.data.Block;
import com.obrinex.robot.robotdata.ecoprotocol.data.BreakPoint;
import com.obrinex.robot.robotdata.ecoprotocol.data.BreakPointStatus;
import com.obrinex.robot.robotdata.ecoprotocol.data.CarpertPressure;
import com.obrinex.robot.robotdata.ecoprotocol.data.ChargeState;
import com.obrinex.robot.robotdata.ecoprotocol.data.CleanInfo;
import com.obrinex.robot.robotdata.ecoprotocol.data.CleanState;
import com.obrinex.robot.robotdata.ecoprotocol.data.DeviceError;
import com.obrinex.robot.robotdata.ecoprotocol.data.DusterRemind;
import com.obrinex.robot.robotdata.ecoprotocol.data.Event;
import com.obrinex.robot.robotdata.ecoprotocol.data.LifeSpan;
import com.obrinex.robot.robotdata.ecoprotocol.data.MajorMap;
import com.obrinex.robot.robotdata.ecoprotocol.data.MapSet;
import com.obrinex.robot.robotdata.ecoprotocol.data.MapState;
import com.obrinex.robot.robotdata.ecoprotocol.data.MapSubSet;
import com.obrinex.robot.robotdata.ecoprotocol.data.MapTrace;
import com.obrinex.robot.robotdata.ecoprotocol.data.MinorMap;
import com.obrinex.robot.robotdata.ecoprotocol.data.MultiMapDataInfo;
import com.obrinex.robot.robotdata.ecoprotocol.data.MultiMapInfos;
import com.obrinex.robot.robotdata.ecoprotocol.data.MultiMapState;
import com.obrinex.robot.robotdata.ecoprotocol.data.NetInfo;
import com.obrinex.robot.robotdata.ecoprotocol.data.OTA;
import com.obrinex.robot.robotdata.ecoprotocol.data.Pos;
import com.obrinex.robot.robotdata.ecoprotocol.data.RelocationState;
import com.obrinex.robot.robotdata.ecoprotocol.data.ResponseMsg;
import com.obrinex.robot.robotdata.ecoprotocol.data.Sched;
import com.obrinex.robot.robotdata.ecoprotocol.data.SchedAction;
import com.obrinex.robot.robotdata.ecoprotocol.data.Sleep;
import com.obrinex.robot.robotdata.ecoprotocol.data.Speed;
import com.obrinex.robot.robotdata.ecoprotocol.data.StatisticsData;
import com.obrinex.robot.robotdata.ecoprotocol.data.TotalStatisticsData;
import com.obrinex.robot.robotdata.ecoprotocol.data.Voice;
import com.obrinex.robot.robotdata.ecoprotocol.data.WaterInfo;
import com.obrinex.robot.robotmanager.RobotConfig;
import com.obrinex.robot.robotmanager.RobotDataStore;
import com.obrinex.robot.robotmanager.RobotMsgBean;
import com.obrinex.robot.util.Logger;
import com.elnolor.lib_iot_client.IOTPayload;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reassembles all data from the Ali-Cloud receiver
 */
public class AliMessageParser {
    private String logTag = "AliProtDistCollection";
    /**
     * Receives ResultEvt responses and forwarded raw payloads; it may be null, so each call on it
     * is checked first.
     */
    private AliMapManager listener;  // responsible for callbacks
    /**
     * One Battery reused for every battery push, so a level push keeps the last low flag and a
     * low-flag push keeps the last level; both publish this same instance.
     */
    private Battery battery = new Battery();
    private RobotConfig robotConfig;
    

    public AliMessageParser(RobotConfig robotConfig, AliMapManager mapManager) {
        this.listener = mapManager;
        this.robotConfig = robotConfig;
    }

    /**
     * Process the data attributes pushed by the Ali Cloud server
     */
    public PropertyItem convertProperty(Map.Entry<String, JsonElement> stringJsonElementEntry,
                                        RobotDataStore dataStore) {
        // Built before the switch; only the default branch replaces it with null, so any key that
        // is not handled makes the method return null.
        PropertyItem propertyItem = new PropertyItem();
        Logger.info(logTag, "====key===" + stringJsonElementEntry.getKey());
        switch (stringJsonElementEntry.getKey()) {
            case "Stats": // Current job statistics
                // JsonUtils.parseValue turns the entry's value into a StatisticsData, which may
                // come back null; hence the check before adapting it.
                StatisticsData statisticsData = JsonUtils.parseValue(stringJsonElementEntry.getValue(), new TypeToken<StatisticsData>() {
                }.getType());
                if (statisticsData != null) {
                    // Converts the parsed statistics in place before they are published.
                    statisticsData.adpterToEcoType();
                }
                propertyItem.setValue(statisticsData);
                propertyItem.setName("CALCED_stats");
                break;
            case "DusterRemind": // Duster cleaning reminder
                propertyItem.setValue(JsonUtils.parseValue(stringJsonElementEntry.getValue(), new TypeToken<DusterRemind>() {
                }.getType()));
                propertyItem.setName("CALCED_dusterremind");
                break;
            case "CarpertPressure": // Carpet boost status
                propertyItem.setValue(JsonUtils.parseValue(stringJsonElementEntry.getValue(), new TypeToken<CarpertPressure>() {
                }.getType()));
                propertyItem.setName("CALCED_carpertpressure");
                break;
            case "Sched": // Appointments list
                // The name is set first, so the item is published even when no schedules parse; in
                // that case its value is an empty list.
                propertyItem.setName("CALCED_sched");
                List<Sched> cmdTimerList = new ArrayList<>();
                if (JsonUtils.isJsonObjectPresent(stringJsonElementEntry.getValue())) {
                    // The pushed value is an object whose "value" field is a string; that string
                    // holds a JSON array of schedule objects and is parsed again below.
                    String valueStr = stringJsonElementEntry.getValue().getAsJsonObject().get("value").getAsString();
                    // Reservation task parameters
                    JsonElement jsonArrayElement = new JsonParser().parse(valueStr);
                    if (!jsonArrayElement.isJsonNull() && jsonArrayElement.isJsonArray()) {
                        for (int i = 0; i < jsonArrayElement.getAsJsonArray().size(); i++) {
                            // Each element must be a JSON object, because getAsJsonObject throws
                            // on anything else and that aborts the whole property.
                            JsonObject cmdTimer = jsonArrayElement.getAsJsonArray().get(i).getAsJsonObject();
                            if (cmdTimer != null) {
                                Sched sched = new Sched();
                                // The short keys e, r, h, m, tr, s and ty are read without checks;
                                // a missing key makes get return null, so the conversion throws.
                                sched.setEnable(cmdTimer.get("e").getAsInt());
                                sched.setRepeat(cmdTimer.get("r").getAsString());
                                sched.setHour(cmdTimer.get("h").getAsInt());
                                sched.setMinute(cmdTimer.get("m").getAsInt());
                                sched.setTrigger(cmdTimer.get("tr").getAsString());
                                sched.setSid(cmdTimer.get("s").getAsString());
                                SchedAction schedAction = new SchedAction();
                                Map<String, String> map = new HashMap<String, String>();
                                // Every schedule gets a "clean" action, and only the task type is
                                // kept: for example ty "auto" becomes the action JSON
                                // {"type":"auto"}.
                                schedAction.setName("clean");
                                // Clean task type
                                map.put("type", cmdTimer.get("ty").getAsString());
                                schedAction.setJsonStr(new Gson().toJson(map));

                                sched.setContent(schedAction);
                                cmdTimerList.add(sched);
                            }
                        }
                    }
                }
                propertyItem.setValue(cmdTimerList);
                break;
            case "LifeSpan":  // Consumable life span list
                propertyItem.setValue(JsonUtils.parseValue(stringJsonElementEntry.getValue(), new TypeToken<ArrayList<LifeSpan>>() {
                }.getType()));
                propertyItem.setName("CALCED_lifespan");
                break;
            case "ChargingState": // charging state
                // The value is read as an int charging flag; the mode is always set to "slot".
                int isCharging = stringJsonElementEntry.getValue().getAsJsonObject().get("value").getAsInt();
                ChargeState mChargeState = new ChargeState();
                mChargeState.setIsCharging(isCharging);
                mChargeState.setMode("slot");
                propertyItem.setValue(mChargeState);
                propertyItem.setName("CALCED_chargestate");
                break;
            case "BatteryState":  // Robot battery status
                int power = stringJsonElementEntry.getValue().getAsJsonObject().get("value").getAsInt();
                // Keeps the low flag from an earlier LowBattery push, or sets 1 if none came yet:
                // for example a first push with value 80 gives level "80" and isLow 1.
                battery.setIsLow(battery.getIsLow() != null ? battery.getIsLow() : 1);
                // The level is stored as a string, so 80 becomes "80".
                battery.setValue("" + power);
                propertyItem.setValue(battery);
                propertyItem.setName("CALCED_battery");
                break;
            case "CleanInfo": // Cleanup status
                CleanInfo cleanInfo = JsonUtils.parseValue(stringJsonElementEntry.getValue(), new TypeToken<CleanInfo>() {
                }.getType());
                // The parse result is used directly, so if parseValue returns null for CleanInfo
                // this line throws.
                CleanState cleanState = cleanInfo.getCleanState();
                if (cleanState != null) {
                    // Replaces the clean state's type code in place with the area type given by
                    // JsonUtils.codeToAreaType.
                    String mapType = JsonUtils.codeToAreaType(cleanState.getType());
                    cleanState.setType(mapType);
                }
                propertyItem.setValue(cleanInfo);
                propertyItem.setName("CALCED_cleaninfo");
                break;
            case "Block": // The status of blocking
                propertyItem.setValue(JsonUtils.parseValue(stringJsonElementEntry.getValue(), new TypeToken<Block>() {
                }.getType()));
                propertyItem.setName("CALCED_block");
                break;
            case "Speed": // Operating speed
                propertyItem.setValue(JsonUtils.parseValue(stringJsonElementEntry.getValue(), new TypeToken<Speed>() {
                }.getType()));
                propertyItem.setName("CALCED_speed");
                break;
            case "LowBattery": // Low battery
                int isLow = stringJsonElementEntry.getValue().getAsJsonObject().get("value").getAsInt();
                // Keeps the last level, or sets "0" if none is known: for example a LowBattery of
                // 0 before any level push gives level "0" and isLow 0.
                battery.setValue(TextUtils.isEmpty(battery.getValue()) ? "0" : battery.getValue());
                battery.setIsLow(isLow);
                propertyItem.setValue(battery);
                propertyItem.setName("CALCED_battery");
                break;
            case "WaterInfo": // Information on water tank
                propertyItem.setValue(JsonUtils.parseValue(stringJsonElementEntry.getValue(), new TypeToken<WaterInfo>() {
                }.getType()));
                propertyItem.setName("CALCED_waterinfo");
                break;
            case "NetInfo": // Network status
                propertyItem.setValue(JsonUtils.parseValue(stringJsonElementEntry.getValue(), new TypeToken<NetInfo>() {
                }.getType()));
                propertyItem.setName("CALCED_netinfo");
                break;
            case "BreakPoint": // Whether there is a breakpoint
                propertyItem.setValue(JsonUtils.parseValue(stringJsonElementEntry.getValue(), new TypeToken<BreakPoint>() {
                }.getType()));
                propertyItem.setName("CALCED_breakpoint");
                break;
            case "RelocationState": // Positioning status
                propertyItem.setValue(JsonUtils.parseValue(stringJsonElementEntry.getValue(), new TypeToken<RelocationState>() {
                }.getType()));
                propertyItem.setName("CALCED_relocationstate");
                break;
            case "Ota":
                // The value field is a string that holds a JSON object; its "cver" entry is the
                // firmware version.
                String mValueStr = stringJsonElementEntry.getValue().getAsJsonObject().get("value").getAsString();
                JsonElement jsonElement = new JsonParser().parse(mValueStr);
                if (jsonElement.isJsonObject()) {
                    String version = jsonElement.getAsJsonObject().get("cver").getAsString();
                    if (!TextUtils.isEmpty(version)) {
                        // The version goes into the shared RespHeader in the data store; it is
                        // created and stored if absent, or else updated in place.
                        RespHeader respHeader = (RespHeader) dataStore.get("CALCED_resp_header");
                        if (respHeader == null) {
                            respHeader = new RespHeader();
                            respHeader.setFwVer(version);
                            dataStore.put("CALCED_resp_header", respHeader);
                        } else {
                            respHeader.setFwVer(version);
                        }
                    }
                }

                propertyItem.setName("CALCED_ota");
                // Separately, the whole entry is also parsed as an OTA object and published as
                // CALCED_ota.
                propertyItem.setValue(JsonUtils.parseValue(stringJsonElementEntry.getValue(), new TypeToken<OTA>() {
                }.getType()));
                break;
            case "Warning":  // Warning codes
                // Reuses the Ota branch's locals; the value string holds an object with a "code"
                // array of warning numbers.
                mValueStr = stringJsonElementEntry.getValue().getAsJsonObject().get("value").getAsString();
                DeviceError deviceError = null;
                jsonElement = new JsonParser().parse(mValueStr);
                if (JsonUtils.isJsonObjectPresent(jsonElement)) {
                    JsonObject warningObject = jsonElement.getAsJsonObject();
                    JsonArray jsonArray = warningObject.get("code").getAsJsonArray();
                    if (jsonArray != null) {
                        // Copies the codes into an array: for example "code":[102,105] gives a
                        // DeviceError whose code list is [102,105].
                        Integer mWarningCodes[] = new Integer[jsonArray.size()];
                        for (int i = 0; i < jsonArray.size(); i++) {
                            mWarningCodes[i] = jsonArray.get(i).getAsInt();
                        }
                        if (mWarningCodes.length > 0) {
                            List<Integer> list = Arrays.asList(mWarningCodes);
                            if (list != null) {
                                deviceError = new DeviceError();
                                deviceError.setCode(new ArrayList<Integer>(list));
                            }
                        }
                    }
                }
                // The error stays null when the value is not an object or the array is empty, and
                // that null is still published under CALCED_error.
                propertyItem.setValue(deviceError);
                propertyItem.setName("CALCED_error");
                break;
            case "MultiMapState": // Multi-map status
                propertyItem.setValue(JsonUtils.parseValue(stringJsonElementEntry.getValue(), new TypeToken<MultiMapState>() {
                }.getType()));
                propertyItem.setName("CALCED_multimapstate");
                break;
            case "Voice": // voice
                propertyItem.setValue(JsonUtils.parseValue(stringJsonElementEntry.getValue(), new TypeToken<Voice>() {
                }.getType()));
                propertyItem.setName("CALCED_voice");
                break;
            case "Sleep":   // sleep
                propertyItem.setValue(JsonUtils.parseValue(stringJsonElementEntry.getValue(), new TypeToken<Sleep>() {
                }.getType()));
                propertyItem.setName("CALCED_sleep");
                break;
            case "BreakPointStatus":  // Breakpoint cleaning status
                propertyItem.setValue(JsonUtils.parseValue(stringJsonElementEntry.getValue(), new TypeToken<BreakPointStatus>() {
                }.getType()));
                propertyItem.setName("CALCED_breakpointstatus");
                break;
            default:
                propertyItem = null;
                break;
        }
        return propertyItem;
    }
    
    /**
     * Converts an event pushed by the Ali Cloud server
     */
    public PropertyItem convertEvent(String identifier, JsonElement jsonElement) {
        // Returned as is for Evt and ResultEvt; the OnMapData branch may replace it, and an
        // identifier that is not handled gives null.
        PropertyItem targetItem = new PropertyItem();
        switch (identifier) {
            case "Evt":
                // Only the numeric code is kept; the event always goes to the upstream data
                // position.
                int code = jsonElement.getAsJsonObject().get("code").getAsInt();
                Event event = new Event();
                event.setCode(code);
                targetItem.setValue(event);
                targetItem.setPosition(RobotMsgBean.UPSTREAM_DATA_ID);
                targetItem.setName("CALCED_evt");
                break;
            case "OnMapData":
                String type = jsonElement.getAsJsonObject().get("type").getAsString();
                String content = jsonElement.getAsJsonObject().get("content").getAsString();
                // When type or content is empty, the method returns the item built above, with no
                // name, value or position set; otherwise it returns convertMapData's result, which
                // is null for an unknown type.
                if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(content)) {
                    targetItem = convertMapData(type, content);
                }
                break;
            case "ResultEvt":
                // The response is both published as CALCED_request_error and passed to the map
                // manager when one is set.
                ResponseInfo response = new Gson().fromJson(jsonElement.getAsJsonObject(), ResponseInfo.class);
                targetItem.setValue(response);
                targetItem.setName("CALCED_request_error");
                if (listener != null) listener.onEventData(response);
                break;
            default:
                targetItem = null;
                break;
        }
        return targetItem;
    }

    /**
     * OnMapData related event processing
     */
    public static PropertyItem convertMapData(String type, String jsonStrData) {
        // Static and stateless; each get/on pair of types goes to the same CALCED_ name, and
        // JsonUtils.classifyMethodName derives the store position from the type string.
        Gson gson = new Gson();
        PropertyItem targetItem = new PropertyItem();
        switch (type) {
            case "getMapTrace":  // Clean track
            case "onMapTrace":
                MapTrace mapTrace = gson.fromJson(jsonStrData, MapTrace.class);
                targetItem.setPosition(JsonUtils.classifyMethodName(type));
                targetItem.setName("CALCED_maptrace");
                targetItem.setValue(mapTrace);
                break;
            case "getPos": // Location
            case "onPos":
                Pos pos = gson.fromJson(jsonStrData, Pos.class);
                targetItem.setPosition(JsonUtils.classifyMethodName(type));
                targetItem.setName("CALCED_pos");
                targetItem.setValue(pos);
                break;
            case "getMapSubSet":
            case "onMapSubSet":
                MapSubSet mapSubSet = gson.fromJson(jsonStrData, MapSubSet.class);
                targetItem.setPosition(JsonUtils.classifyMethodName(type));
                targetItem.setName("CALCED_mapsubset");
                targetItem.setValue(mapSubSet);
                break;
            // Only the set form exists here, and it uses its own name, so set replies stay apart
            // from get and on region data.
            case "setMapSubSet":  // Set regional properties
                mapSubSet = gson.fromJson(jsonStrData, MapSubSet.class);
                targetItem.setPosition(JsonUtils.classifyMethodName(type));
                targetItem.setName("CALCED_setmapsubset");
                targetItem.setValue(mapSubSet);
                break;
            case "getMapInfo": // map information
            case "onMapInfo":
                MultiMapDataInfo multiMapInfo = gson.fromJson(jsonStrData, MultiMapDataInfo.class);
                targetItem.setPosition(JsonUtils.classifyMethodName(type));
                targetItem.setName("CALCED_mapinfo");
                targetItem.setValue(multiMapInfo);
                break;
            case "getMapState":  // Map state
            case "onMapState":
                MapState mapState = gson.fromJson(jsonStrData, MapState.class);
                targetItem.setPosition(JsonUtils.classifyMethodName(type));
                targetItem.setName("CALCED_mapstate");
                targetItem.setValue(mapState);
                break;
            case "getMinorMap": // Refined layer
            case "onMinorMap":
                MinorMap minorMap = gson.fromJson(jsonStrData, MinorMap.class);
                targetItem.setPosition(JsonUtils.classifyMethodName(type));
                targetItem.setName("CALCED_minormap");
                targetItem.setValue(minorMap);
                break;
            case "getCachedMapInfo":  // Multiple map information
            case "onCachedMapInfo":
                MultiMapInfos cachedMapInfo = gson.fromJson(jsonStrData, MultiMapInfos.class);
                targetItem.setPosition(JsonUtils.classifyMethodName(type));
                targetItem.setName("CALCED_multilayermap");
                targetItem.setValue(cachedMapInfo);
                break;
            case "setCachedMapInfo":  // Set multiple map information
                ResponseMsg cachedMapResp = gson.fromJson(jsonStrData, ResponseMsg.class);
                targetItem.setPosition(JsonUtils.classifyMethodName(type));
                targetItem.setName("CALCED_setmultilayermap");
                targetItem.setValue(cachedMapResp);
                break;
            case "getMapSet": // Collection of maps returned
            case "onMapSet":
                MapSet mapSet = gson.fromJson(jsonStrData, MapSet.class);
                targetItem.setPosition(JsonUtils.classifyMethodName(type));
                targetItem.setName("CALCED_mapset");
                targetItem.setValue(mapSet);
                break;
            case "getMajorMap": // Map main layer information
            case "onMajorMap":
                MajorMap majorMap = gson.fromJson(jsonStrData, MajorMap.class);
                // Replaces the major map's type code in place with the abbreviation from
                // JsonUtils.codeToAbbreviation before it is published.
                String areaType = JsonUtils.codeToAbbreviation(majorMap.getType());
                majorMap.setType(areaType);
                targetItem.setPosition(JsonUtils.classifyMethodName(type));
                targetItem.setName("CALCED_majormap");
                targetItem.setValue(majorMap);
                break;
            // Only a get form is handled for total statistics; any other type falls through to
            // null.
            case "getTotalStats":
                TotalStatisticsData totalStats = gson.fromJson(jsonStrData, TotalStatisticsData.class);
                targetItem.setPosition(JsonUtils.classifyMethodName(type));
                targetItem.setValue(totalStats);
                targetItem.setName("CALCED_totalstats");
                break;
            default:
                targetItem = null;
                break;
        }
        return targetItem;
    }

    /**
     * Passes the payload on unchanged; the report listener uses this for OnMapData types named in
     * the map method list.
     */
    public void forwardPayload(String topic, IOTPayload<String> payload) {
        if (this.listener != null) this.listener.onReceivePayload(topic, payload);
    }
}
