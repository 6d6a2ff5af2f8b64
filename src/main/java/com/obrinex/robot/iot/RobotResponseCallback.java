package com.obrinex.robot.iot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.obrinex.robot.map.cache.ApiCallback;
import com.obrinex.robot.request.property.PropertyItem;
import com.obrinex.robot.robotdata.ecoprotocol.api.BaseRespBody;
import com.obrinex.robot.robotmanager.RobotDataStore;
import com.obrinex.robot.robotmanager.RobotMsgBean;
import com.obrinex.robot.util.Logger;
import com.elnolor.lib_iot_client.util.ErrCode;

import java.util.Map;

/**
 * The answer to one Ali cloud request: {"code": 200, "message": ..., "data": ...}. Code 200 is
 * success; the data is kept in the store under the request's key, the properties it holds are
 * converted and stored like pushed ones, and the callback gets a body whose msg is the data as
 * text (code "0"). Any other code, or an answer that is not JSON, goes to onFail.
 */
public class RobotResponseCallback {
    private static final String TAG = "RobotResponseCallback";
    private static final int CODE_OK = 200;

    private final RobotDataStore cache;
    private final String key;
    private final ApiCallback callback;
    private final int requestId;

    public RobotResponseCallback(RobotDataStore cache, String key, ApiCallback callback) {
        this.cache = cache;
        this.key = key;
        this.callback = callback;
        this.requestId = RobotMsgBean.generateRequestID();
    }

    /** The id the request's store entries get. */
    public int getStatus() {
        return requestId;
    }

    @SuppressWarnings("unchecked")
    public void onResponse(String payload, AliMessageParser parser) {
        JsonObject answer;
        try {
            JsonElement element = new JsonParser().parse(payload);
            if (!element.isJsonObject()) {
                reportFailure(ErrCode.jsonDataErr, payload);
                return;
            }
            answer = element.getAsJsonObject();
        } catch (JsonParseException e) {
            reportFailure(ErrCode.jsonDataErr, e.getMessage());
            return;
        }
        int code = answer.has("code") ? answer.get("code").getAsInt() : CODE_OK;
        if (code != CODE_OK) {
            String message = answer.has("message") && !answer.get("message").isJsonNull()
                    ? answer.get("message").getAsString() : "";
            reportFailure(code, message);
            return;
        }
        JsonElement data = answer.get("data");
        String dataText = data == null || data.isJsonNull() ? ""
                : data.isJsonPrimitive() ? data.getAsString() : data.toString();
        if (cache != null) {
            cache.put(requestId, key, dataText);
            if (parser != null && JsonUtils.isJsonObjectPresent(data)) {
                for (Map.Entry<String, JsonElement> entry : data.getAsJsonObject().entrySet()) {
                    try {
                        PropertyItem item = parser.convertProperty(entry, cache);
                        if (item != null) {
                            // the answer's properties go at the position of answers to get and set calls
                            cache.put(JsonUtils.RESPONSE_POSITION, item.getName(), item.getValue());
                        }
                    } catch (RuntimeException e) {
                        Logger.warn(TAG, "bad property " + entry.getKey() + ": " + e.getMessage());
                    }
                }
            }
        }
        if (callback != null) {
            BaseRespBody body = new BaseRespBody();
            body.setCode("0");
            body.setMsg(dataText);
            callback.onSuccess(null, body);
        }
    }

    public void reportFailure(int code, String message) {
        Logger.warn(TAG, key + " failed: " + code + " " + message);
        if (callback != null) {
            callback.onFail(code, message);
        }
    }
}
