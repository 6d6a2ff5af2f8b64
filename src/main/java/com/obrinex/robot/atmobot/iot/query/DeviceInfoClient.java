/*
 * Sends device-info queries and a time-zone update to an IOT device as JSON requests, and turns
 * each reply into a typed result or an error on a ResultCallback. Each method builds a payload
 * whose td field repeats the request name and sends it with SendRequest. In the listener it parses
 * the payload text as JSON and runs it through checkResponse before reading any fields.
 * checkResponse reports any reply that is not ok, so callers build a result only when it returns
 * true. Parse errors become ErrCode.jsonDataErr, and transport errors are passed on unchanged.
 */
package com.obrinex.robot.atmobot.iot.query;

import android.content.Context;
import android.text.TextUtils;

import com.obrinex.robot.atmobot.iot.DeviceDetail;
import com.obrinex.robot.atmobot.iot.DeviceLabel;
import com.obrinex.robot.atmobot.iot.DeviceNameInfo;
import com.obrinex.robot.atmobot.iot.ResultCallback;
import com.elnolor.lib_iot_client.IOTDevice;
import com.elnolor.lib_iot_client.IOTPayload;
import com.elnolor.lib_iot_client.IOTPayloadType;
import com.elnolor.lib_iot_client.IOTResponseListener;
import com.elnolor.lib_iot_client.util.ErrCode;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoClient {
    protected IOTDevice device;

    protected Context context;

    /**
     * Timeout in milliseconds for querySysInfo, queryDeviceInfo and setTimeZone. queryNetInfo and
     * queryWkVersion pass a literal 10000, so changing this field does not affect them.
     */
    protected long timeoutMs = 10000;
    public DeviceInfoClient(IOTDevice device, Context context) {
        this.device = device;
        // Only the application context is kept, so the client does not hold an Activity.
        this.context = context.getApplicationContext();
    }

    public void queryNetInfo(final ResultCallback<DeviceDetail> callback){
        JSONObject payload = new JSONObject();
        // JSONObject.put throws only for a null name or a non-finite number, so this catch is not
        // expected to run for a constant string.
        try {
            String td = "GetNetInfo";
            payload.put("td",td);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        device.SendRequest("GetNetInfo", new IOTPayload<>(IOTPayloadType.JSON,payload.toString()), 10000, new IOTResponseListener<IOTPayload<String>>() {
            @Override
            public void onResponse(IOTPayload<String> response) {
                // A null callback still sends the request; the reply is dropped, which also keeps
                // checkResponse from running without a callback.
                if (callback == null) {
                    return;
                }
                try {
                    // A payload that is not valid JSON is reported through onErr as
                    // ErrCode.jsonDataErr.
                    JSONObject resp = new JSONObject(response.getPayload());

                    if (checkResponse(resp, callback)){
                        // querySysInfo and queryWkVersion use optString and fill missing keys with
                        // empty strings, but every key here is required.
                        DeviceDetail deviceDetail = new DeviceDetail();
                        // getString throws on the first missing key, which is reported through
                        // onErr as ErrCode.jsonDataErr instead of calling onResult.
                        try {
                            deviceDetail.id = resp.getString("s");
                            deviceDetail.serial = resp.getString("p");
                            deviceDetail.model = resp.getString("wi");
                            deviceDetail.firmware = resp.getString("wm");
                            deviceDetail.name = resp.getString("st");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onErr(ErrCode.jsonDataErr,"jsonDataErr：" + e.getMessage());
                            return;
                        }
                        // Reached only when all five keys were read.
                        callback.onResult(deviceDetail);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onErr(ErrCode.jsonDataErr,"jsonDataErr：" + e.getMessage());
                }
            }

            @Override
            public void onErr(int code, String errInfo) {
                if (callback != null){
                    callback.onErr(code,errInfo);
                }
            }
        });
    }

    /**
     * The callback is raw; the value passed to it is a DeviceLabel.
     */
    public void querySysInfo(final ResultCallback callback){
        JSONObject payload = new JSONObject();
        try {
            String td = "GetSysInfo";
            payload.put("td",td);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        device.SendRequest("GetSysInfo", new IOTPayload<>(IOTPayloadType.JSON,payload.toString()), timeoutMs, new IOTResponseListener<IOTPayload<String>>() {
            @Override
            public void onResponse(IOTPayload<String> response) {
                if (callback == null) {
                    return;
                }
                try {
                    JSONObject resp = new JSONObject(response.getPayload());

                    if (checkResponse(resp,callback)){
                        DeviceLabel label = new DeviceLabel();
                        // optString returns an empty string for a missing key, so an ok reply
                        // without these fields still succeeds with empty labels.
                        label.autoMode = resp.optString("am");
                        label.mode = resp.optString("lm");
                        label.type = resp.optString("t");
                        callback.onResult(label);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onErr(ErrCode.jsonDataErr,"jsonDataErr：" + e.getMessage());
                }
            }

            @Override
            public void onErr(int code, String errInfo) {
                if (callback != null){
                    callback.onErr(code,errInfo);
                }
            }
        });
    }

    public void queryWkVersion(final ResultCallback<DeviceNameInfo> callback){
        JSONObject payload = new JSONObject();
        try {
            String td = "GetWKVer";
            payload.put("td",td);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        device.SendRequest("GetWKVer", new IOTPayload<>(IOTPayloadType.JSON,payload.toString()), 10000, new IOTResponseListener<IOTPayload<String>>() {
            @Override
            public void onResponse(IOTPayload<String> response) {
                if (callback == null) {
                    return;
                }
                try {
                    JSONObject resp = new JSONObject(response.getPayload());

                    if (checkResponse(resp,callback)){
                        DeviceNameInfo deviceNameInfo = new DeviceNameInfo();
                        // An ok reply without ver gives a DeviceNameInfo whose value is the empty
                        // string.
                        deviceNameInfo.value = resp.optString("ver");
                        callback.onResult(deviceNameInfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onErr(ErrCode.jsonDataErr,"jsonDataErr：" + e.getMessage());
                }
            }

            @Override
            public void onErr(int code, String errInfo) {
                if (callback != null){
                    callback.onErr(code,errInfo);
                }
            }
        });
    }

    /**
     * No object is parsed out; the callback receives the whole reply as a String, ret field
     * included.
     */
    public void queryDeviceInfo(final ResultCallback<Object> callback){

        JSONObject payload = new JSONObject();
        try {
            String td = "GetDeviceInfo";
            payload.put("td",td);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        device.SendRequest("GetDeviceInfo", new IOTPayload<>(IOTPayloadType.JSON,payload.toString()), timeoutMs, new IOTResponseListener<IOTPayload<String>>() {
            @Override
            public void onResponse(IOTPayload<String> response) {
                if (callback == null) {
                    return;
                }
                try {
                    JSONObject resp = new JSONObject(response.getPayload());

                    if (checkResponse(resp,callback)){
                        // The string is rebuilt from the parsed object rather than taken from
                        // response.getPayload().
                        String info = resp.toString();
                        callback.onResult(info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onErr(ErrCode.jsonDataErr,"jsonDataErr：" + e.getMessage());
                }
            }

            @Override
            public void onErr(int code, String errInfo) {
                if (callback != null){
                    callback.onErr(code,errInfo);
                }
            }
        });
    }

    /**
     * TZ is sent only when tz is non-empty, and NotOverwrite only when notOverwrite is non-null;
     * offset is always sent. For example, setTimeZone(null, 480, null, cb) sends just td and
     * offset 480.
     */
    public void setTimeZone(String tz, int offset, Boolean notOverwrite, final ResultCallback<Object> callback) {

        JSONObject payload = new JSONObject();
        try {
            String td = "SetTZ";
            payload.put("td",td);
            if (!TextUtils.isEmpty(tz)){
                payload.put("TZ",tz);
            }
            payload.put("offset",offset);
            if (notOverwrite != null){
                payload.put("NotOverwrite",notOverwrite);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        device.SendRequest("SetTZ", new IOTPayload<>(IOTPayloadType.JSON,payload.toString()), timeoutMs, new IOTResponseListener<IOTPayload<String>>() {
            @Override
            public void onResponse(IOTPayload<String> response) {
                if (callback == null) {
                    return;
                }
                try {
                    JSONObject resp = new JSONObject(response.getPayload());

                    if (checkResponse(resp,callback)){
                        // A successful reply yields the empty string as the result.
                        callback.onResult("");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onErr(ErrCode.jsonDataErr,"jsonDataErr：" + e.getMessage());
                }
            }

            @Override
            public void onErr(int code, String errInfo) {
                if (callback != null){
                    callback.onErr(code,errInfo);
                }
            }
        });
    }

    /**
     * Returns true only when ret equals ok; every other outcome is reported here and yields false.
     * A null resp gives comErr, and a missing ret, errno or error gives jsonDataErr. Otherwise
     * onErr gets the numeric errno, or comErr when errno is empty, with the error text. For
     * example, {"ret":"fail","errno":"5","error":"busy"} calls onErr(5, "busy"). The callback must
     * be non-null, and each caller checks that first.
     */
    private boolean checkResponse(JSONObject resp, ResultCallback callback) {
        boolean ok = false;
        if (resp != null) {
            try {
                String ret = resp.getString("ret");
                if ("ok".equals(ret)) {
                    ok = true;
                } else {
                    String errCode = resp.getString("errno");
                    String error = resp.getString("error");
                    callback.onErr(TextUtils.isEmpty(errCode)?ErrCode.comErr:Integer.valueOf(errCode),error);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                callback.onErr(ErrCode.jsonDataErr,"jsonDataErr：" + e.getMessage());
            }
        }else{
            callback.onErr(ErrCode.comErr,"response is null");
        }
        return ok;
    }
}
