package com.elnolor.lib_iot_client.robot;

import android.content.Context;

import com.android.volley.Request;
import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.IOTDeviceType;
import com.elnolor.lib_iot_client.PurifyLogsListener;
import com.elnolor.lib_iot_client.interfaces_private.IOTCommonListener;
import com.elnolor.lib_iot_client.util.DataParseUtil;
import com.elnolor.lib_iot_client.util.ErrCode;
import com.elnolor.lib_iot_client.util.NetRequestUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * The purifier's data on the log server: purify logs ("Pull" of StartPurify / PurifyFinished
 * entries) and the outdoor PM2.5.
 */
public class PurifyDataUtil {
    private final Context context;

    public PurifyDataUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    private String logUrl() {
        return "https://" + DataParseUtil.getLgUrl(context) + "/log.do";
    }

    public void GetPurifyStartLogs(String deviceId, IOTDeviceType type, long minTime, long maxTime, boolean ascending, int limit, PurifyLogsListener listener) {
        pull("StartPurify", deviceId, type, minTime, maxTime, ascending, limit, listener);
    }

    public void GetPurifyFinishedLogs(String deviceId, IOTDeviceType type, long minTime, long maxTime, boolean ascending, int limit, PurifyLogsListener listener) {
        pull("PurifyFinished", deviceId, type, minTime, maxTime, ascending, limit, listener);
    }

    private void pull(String key, String deviceId, IOTDeviceType type, long minTime, long maxTime, boolean ascending, int limit, final PurifyLogsListener listener) {
        if (listener == null) {
            return;
        }
        JSONObject request = new JSONObject();
        try {
            request.put("td", "Pull");
            request.put("did", deviceId.toLowerCase(Locale.US) + "@" + type.getRealm());
            request.put("auth", IOTClient.getInstance(context).GetAuth());
            request.put("k", key);
            if (0 != minTime) {
                request.put("mnts", minTime);
            }
            if (0 != maxTime) {
                request.put("mxts", maxTime);
            }
            request.put("asc", ascending);
            request.put("limit", limit);
        } catch (JSONException e) {
            listener.onErr(ErrCode.jsonDataErr, e.getMessage());
            return;
        }
        NetRequestUtil.getInstance(context).addJSONRequest(Request.Method.POST, logUrl(), request, new IOTCommonListener<String>() {
            @Override
            public void onSuccess(String response) {
                listener.onResponse(DataParseUtil.parsePurifyLogs(DataParseUtil.parseLog(response).logs));
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                listener.onErr(errCode, errMsg);
            }
        });
    }

    /**
     * The latest air reading the log server holds for the device ("GetPM25").
     */
    public void GetPM25(String userName, String deviceId, final EcoRobotResponseListener<AirQuality> listener) {
        if (listener == null) {
            return;
        }
        JSONObject request = new JSONObject();
        try {
            request.put("td", "GetPM25");
            request.put("userid", userName);
            request.put("did", deviceId);
            request.put("auth", IOTClient.getInstance(context).GetAuth());
        } catch (JSONException e) {
            listener.onErr(ErrCode.jsonDataErr, e.getMessage());
            return;
        }
        NetRequestUtil.getInstance(context).addJSONRequest(Request.Method.POST, logUrl(), request, new IOTCommonListener<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject data = new JSONObject(response).getJSONObject("data");
                    AirQuality airQuality = new AirQuality();
                    airQuality.val = data.optString("val");
                    airQuality.PM = data.optString("PM");
                    airQuality.gas = data.optString("gas");
                    airQuality.time = data.optLong("ts");
                    listener.onResult(airQuality);
                } catch (JSONException e) {
                    listener.onErr(ErrCode.jsonDataErr, e.getMessage());
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                listener.onErr(errCode, errMsg);
            }
        });
    }
}
