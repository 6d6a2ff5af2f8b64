/*
 * Builds JSON request bodies for a remote service and returns the parsed replies through listener
 * callbacks. The two log methods differ only in the log key they request. Both send to /log.do on
 * the host from DataParseUtil.getLgUrl. requestPm25 sends to /air.do on the host from getAppSvrUrl
 * and parses the reply itself. Each body carries the auth value from the IOTClient singleton. A
 * JSONException while building a body is reported through the listener's error method with
 * ErrCode.jsonDataErr instead of being thrown.
 */
package com.obrinex.robot.atmobot.iot;

import android.annotation.SuppressLint;
import android.content.Context;

import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.IOTDeviceType;
import com.elnolor.lib_iot_client.PurifyLogsListener;
import com.elnolor.lib_iot_client.interfaces_private.IOTCommonListener;
import com.elnolor.lib_iot_client.util.DataParseUtil;
import com.elnolor.lib_iot_client.util.ErrCode;
import com.elnolor.lib_iot_client.util.NetRequestUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PurifyLogRequester {
    /**
     * Set to the application context in the constructor, so a long-lived requester does not keep a
     * shorter-lived context alive.
     */
    Context context;

    /**
     * context must be non-null, since getApplicationContext is called on it at once.
     */
    public PurifyLogRequester(Context context) {
        this.context = context.getApplicationContext();
    }

    @SuppressLint({"DefaultLocale"})
    public void requestPurifyLogs(String deviceId, IOTDeviceType iOTDeviceType, long minTime, long maxTime, boolean ascending, int limit, PurifyLogsListener purifyLogsListener) {
        if (purifyLogsListener != null) {
            JSONObject jSONObject = new JSONObject();
            try {
                jSONObject.put("td", "Pull");
                jSONObject.put("did", deviceId.toLowerCase() + "@" + iOTDeviceType.getRealm());
                jSONObject.put("auth", IOTClient.getInstance(this.context).GetAuth());
                jSONObject.put("k", "PurifyFinished");
                // A zero bound means the range is open on that side
                if (0 != minTime) {
                    jSONObject.put("mnts", minTime);
                }
                if (0 != maxTime) {
                    jSONObject.put("mxts", maxTime);
                }
                // asc and limit are always sent. limit is passed as given, so zero or negative
                // values reach the server unchanged.
                jSONObject.put("asc", ascending);
                jSONObject.put("limit", limit);
                // The reply is parsed inside onSuccess, outside this try block, so the catch below
                // covers only building the body.
                NetRequestUtil.getInstance(this.context).addJSONRequest(1, "https://" + DataParseUtil.getLgUrl(this.context) + "/log.do", jSONObject, new IOTCommonListener<String>() {

                    @Override
                    public void onSuccess(String response) {
                        // The raw reply goes through parseLog, its logs then go through
                        // parsePurifyLogs, and the result is passed to onResponse.
                        purifyLogsListener.onResponse(DataParseUtil.parsePurifyLogs(DataParseUtil.parseLog(response).logs));
                    }

                    @Override
                    public void onFail(int code, String message) {
                        // Request failures pass their code and message straight to the listener.
                        purifyLogsListener.onErr(code, message);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
                // Because the request is queued last in the try block, a failure while building
                // the body means nothing was queued.
                purifyLogsListener.onErr(ErrCode.jsonDataErr, e.getMessage());
            }
        }
    }

    @SuppressLint({"DefaultLocale"})
    public void requestStartPurifyLogs(String deviceId, IOTDeviceType iOTDeviceType, long minTime, long maxTime, boolean ascending, int limit, PurifyLogsListener purifyLogsListener) {
        if (purifyLogsListener != null) {
            JSONObject jSONObject = new JSONObject();
            try {
                jSONObject.put("td", "Pull");
                jSONObject.put("did", deviceId.toLowerCase() + "@" + iOTDeviceType.getRealm());
                jSONObject.put("auth", IOTClient.getInstance(this.context).GetAuth());
                jSONObject.put("k", "StartPurify");
                if (0 != minTime) {
                    jSONObject.put("mnts", minTime);
                }
                if (0 != maxTime) {
                    jSONObject.put("mxts", maxTime);
                }
                jSONObject.put("asc", ascending);
                jSONObject.put("limit", limit);
                NetRequestUtil.getInstance(this.context).addJSONRequest(1, "https://" + DataParseUtil.getLgUrl(this.context) + "/log.do", jSONObject, new IOTCommonListener<String>() {

                    @Override
                    public void onSuccess(String response) {
                        purifyLogsListener.onResponse(DataParseUtil.parsePurifyLogs(DataParseUtil.parseLog(response).logs));
                    }

                    @Override
                    public void onFail(int code, String message) {
                        purifyLogsListener.onErr(code, message);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
                purifyLogsListener.onErr(ErrCode.jsonDataErr, e.getMessage());
            }
        }
    }

    public void requestPm25(String deviceId, String deviceClass, final ResultCallback<Pm25Info> resultCallback) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("todo", "GetPM25");
            jSONObject.put("did", deviceId);
            jSONObject.put("class", deviceClass);
            jSONObject.put("auth", IOTClient.getInstance(this.context).GetAuth());
            NetRequestUtil.getInstance(this.context).addJSONRequest(1, "https://" + DataParseUtil.getAppSvrUrl(this.context) + "/air.do", jSONObject, new IOTCommonListener<String>() {

                @Override
                public void onSuccess(String response) {
                    try {
                        Pm25Info pm25Info = new Pm25Info();
                        // Fields missing from the reply stay null in the result, and timestamp is
                        // never set here.
                        JSONObject responseJson = new JSONObject(response);
                        if (responseJson.has("level")) {
                            pm25Info.level = responseJson.getString("level");
                        }
                        if (responseJson.has("gas")) {
                            pm25Info.gas = responseJson.getString("gas");
                        }
                        if (responseJson.has("pm25")) {
                            pm25Info.pm25 = responseJson.getString("pm25");
                        }
                        resultCallback.onResult(pm25Info);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A reply that is not a JSON object, such as plain text, ends up here and
                        // is reported as jsonDataErr.
                        resultCallback.onErr(ErrCode.jsonDataErr, e.getMessage());
                    }
                }

                @Override
                public void onFail(int code, String message) {
                    resultCallback.onErr(code, message);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            resultCallback.onErr(ErrCode.jsonDataErr, e.getMessage());
        }
    }
}
