package com.elnolor.lib_iot_client.robot.protocol;

import android.content.Context;

import com.elnolor.lib_iot_client.IIOTDevice;
import com.elnolor.lib_iot_client.IOTMessage;
import com.elnolor.lib_iot_client.IOTMessageListener;
import com.elnolor.lib_iot_client.robot.EcoRobotNetInfo;
import com.elnolor.lib_iot_client.robot.EcoRobotResponseListener;
import com.elnolor.lib_iot_client.robot.EcoRobotWKVer;
import com.elnolor.lib_iot_client.util.ErrCode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The MQ robots' module commands, in JSON: version, network, time zone. An answer is
 * {"ret":"ok",...} or {"ret":"fail","errno":n}.
 */
public class EcoRobotWuKongMqProtocol_json {
    private static final long TIMEOUT_MS = 15 * 1000;
    private final IIOTDevice device;

    private interface JsonParser<T> {
        T parse(JSONObject answer) throws JSONException;
    }

    public EcoRobotWuKongMqProtocol_json(IIOTDevice device, Context context) {
        this.device = device;
    }

    private <T> void request(String td, JSONObject body, final EcoRobotResponseListener<T> listener, final JsonParser<T> parser) {
        device.SendRequestWithCb(td, body, TIMEOUT_MS, 0, new IOTMessageListener<JSONObject>() {
            @Override
            public void onReceiveMessage(IOTMessage<JSONObject> message) {
                if (listener == null) {
                    return;
                }
                JSONObject answer = message.payload;
                if (answer == null) {
                    listener.onErr(ErrCode.resultDataErr, "no answer");
                    return;
                }
                if (answer.has("ret") && !"ok".equals(answer.optString("ret"))) {
                    listener.onErr(answer.optInt("errno", ErrCode.comErr), answer.optString("error", "fail"));
                    return;
                }
                try {
                    listener.onResult(parser.parse(answer));
                } catch (JSONException e) {
                    listener.onErr(ErrCode.jsonDataErr, e.getMessage());
                }
            }

            @Override
            public void onErr(int errCode, String errMsg) {
                if (listener != null) {
                    listener.onErr(errCode, errMsg);
                }
            }
        });
    }

    public void GetWKVer(EcoRobotResponseListener<EcoRobotWKVer> listener) {
        request("GetWKVer", new JSONObject(), listener, new JsonParser<EcoRobotWKVer>() {
            @Override
            public EcoRobotWKVer parse(JSONObject answer) {
                EcoRobotWKVer ver = new EcoRobotWKVer();
                ver.ver = answer.optString("ver");
                return ver;
            }
        });
    }

    public void GetNetInfo(EcoRobotResponseListener<EcoRobotNetInfo> listener) {
        request("GetNetInfo", new JSONObject(), listener, new JsonParser<EcoRobotNetInfo>() {
            @Override
            public EcoRobotNetInfo parse(JSONObject answer) {
                EcoRobotNetInfo info = new EcoRobotNetInfo();
                info.address = answer.optString("ip");
                info.ssid = answer.optString("ssid");
                info.strength = answer.optString("rssi");
                info.mac = answer.optString("mac");
                return info;
            }
        });
    }

    /**
     * Sets the robot's time zone: its name (may be empty) and offset in minutes.
     */
    public void SetTZ(String tzName, int offsetMinutes, String extra, EcoRobotResponseListener<Object> listener) {
        JSONObject body = new JSONObject();
        try {
            body.put("tzm", offsetMinutes);
            body.put("tzs", tzName == null ? "" : tzName);
            if (extra != null) {
                body.put("ext", extra);
            }
        } catch (JSONException e) {
            if (listener != null) {
                listener.onErr(ErrCode.jsonDataErr, e.getMessage());
            }
            return;
        }
        request("SetTZ", body, listener, new JsonParser<Object>() {
            @Override
            public Object parse(JSONObject answer) {
                return "";
            }
        });
    }
}
