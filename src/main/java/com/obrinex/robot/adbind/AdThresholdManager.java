/*
 * Loads and saves one settings record for this device, an AdThreshold holding an enable flag plus
 * start and stop Threshold values. Both calls send a JSON body with "td", the IOTClient auth value
 * and "data" through IotRequestClient, and treat reply code 0 as success. Loading substitutes a
 * default record when the server returns no "data". Saving serializes the given AdThreshold with
 * Gson.
 */
package com.obrinex.robot.adbind;

import android.content.Context;

import com.obrinex.robot.control.DeviceSession;
import com.obrinex.robot.atmobot.aa30.helper.IotRequestClient;
import com.obrinex.robot.atmobot.aa30.pojo.AdThreshold;
import com.obrinex.robot.atmobot.aa30.pojo.Threshold;
import com.obrinex.robot.util.Logger;
import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.NetRequest;
import com.elnolor.lib_iot_client.interfaces_private.IOTCommonListener;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.json.JSONObject;

public class AdThresholdManager {
    private static final String LOG_TAG = "b";
    private Context context;

    public AdThresholdManager(Context context) {
        this.context = context;
    }

    /**
     * getDeviceInfo must be non-null. Otherwise the resulting exception is caught below and the
     * request goes out without "data".
     */
    public void getAdThreshold(final ThresholdCallback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("td", "GetAdCleanseSetting");
            body.put("auth", IOTClient.getInstance(context).GetAuth());
            JSONObject param = new JSONObject();
            param.put("did", DeviceSession.getInstance().getDeviceInfo().sn);
            body.put("data", param);
        } catch (Exception e) {
            e.printStackTrace();
        }

        final NetRequest getModel = new NetRequest();
        getModel.setParam(body.toString());
        getModel.setPath("/getadcleansesetting");
        getModel.setTimeout(10 * 1000);

        IotRequestClient.getInstance(context).sendRequest(getModel, new IOTCommonListener<String>() {
            @Override
            public void onSuccess(String msg) {
                // The log label says GetAvailableAd although this request is GetAdCleanseSetting.
                Logger.log(LOG_TAG, "==GetAvailableAd onSuccess==>>" + msg);
                try {
                    JsonElement jsonObject = new JsonParser().parse(msg);
                    int code = jsonObject.getAsJsonObject().get("code").getAsInt();
                    // A non-zero code leaves adThreshold null and still calls onLoaded, so
                    // onLoaded(null) signals a refused request rather than an error.
                    AdThreshold adThreshold = null;
                    if (code == 0) {
                        JsonElement dataEle = jsonObject.getAsJsonObject().get("data");
                        if (dataEle == null) {
                            // No setting stored yet: fall back to defaults
                            adThreshold = new AdThreshold();
                            // Needs non-null device info again. Otherwise the catch below turns
                            // the exception into onError(-1, ...).
                            adThreshold.setDid(DeviceSession.getInstance().getDeviceInfo().sn);
                            adThreshold.setEnable(false);
                            // Default record values: disabled, start (75, 75), stop (35, 35).
                            Threshold startThreshold = new Threshold(75, 75);
                            Threshold stopThreshold = new Threshold(35, 35);
                            adThreshold.setStartThreshold(startThreshold);
                            adThreshold.setStopThreshold(stopThreshold);
                        } else {
                            adThreshold = new Gson().fromJson(dataEle, AdThreshold.class);
                        }
                    }

                    if (callback != null) {
                        callback.onLoaded(adThreshold);
                    }
                } catch (Exception e) {
                    // Any parse or lookup failure in this block, such as a missing "code", maps to
                    // error -1 with the exception message, unlike AdBindManager, which lets such
                    // failures escape.
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onError(-1, e.getMessage());
                    }
                }
            }

            @Override
            public void onFail(int errCode, String msg) {
                Logger.log(LOG_TAG, "==onFail==>>" + msg);
                if (callback != null) {
                    callback.onError(errCode, msg);
                }
            }
        });
    }

    public void setAdThreshold(AdThreshold threshold, final SetThresholdCallback callback) {

        JSONObject body = new JSONObject();

        try {
            body.put("td", "SetAdCleanseSetting");
            body.put("auth", IOTClient.getInstance(context).GetAuth());
            Gson gson = new Gson();
            // The Gson JSON text is re-parsed into a JSONObject so that it nests as an object
            // rather than a string. A null threshold gives "null", which this constructor rejects,
            // and the request is then sent without "data".
            JSONObject param = new JSONObject(gson.toJson(threshold));
            body.put("data", param);
        } catch (Exception e) {
            e.printStackTrace();
        }

        final NetRequest getModel = new NetRequest();
        getModel.setParam(body.toString());
        getModel.setPath("/setadcleansesetting");
        getModel.setTimeout(10 * 1000);

        IotRequestClient.getInstance(context).sendRequest(getModel, new IOTCommonListener<String>() {
            @Override
            public void onSuccess(String msg) {

                Logger.log(LOG_TAG, "==SetAdCleanseSetting onSuccess==>>" + msg);

                // This parse is outside any try, so a malformed reply throws from the callback
                // without calling either callback method.
                JsonElement jsonObject = new JsonParser().parse(msg);
                int code = jsonObject.getAsJsonObject().get("code").getAsInt();
                if (code == 0) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    if (callback != null) {
                        // A server refusal reports its code with an empty message.
                        callback.onError(code, "");
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                Logger.log(LOG_TAG, "==onFail==>>" + msg);
                if (callback != null) {
                    callback.onError(errorCode, msg);
                }
            }
        });

    }

    /**
     * Implementations must accept onLoaded(null) for the non-zero-code case.
     */
    public interface ThresholdCallback {
        public void onLoaded(AdThreshold adThreshold);

        public void onError(int err, String msg);
    }

    public interface SetThresholdCallback {
        public void onSuccess();

        public void onError(int err, String msg);
    }

}
