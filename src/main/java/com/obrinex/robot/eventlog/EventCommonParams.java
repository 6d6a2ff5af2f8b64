/*
 * Builds the shared envelope for operation-event uploads. buildDefaultParams creates the top-level
 * data fields and a nested custom_params object describing the app and device. fillEventParams
 * later stamps a category and request time onto such an object and refreshes its network fields. A
 * JSONException is only printed, and the partly filled object is still returned or kept.
 */
package com.obrinex.robot.eventlog;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.obrinex.utils.DeviceInfo2;
import com.obrinex.utils.DeviceUtils;
import com.obrinex.utils.KeyboardUtils;
import com.obrinex.utils.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class EventCommonParams {
    private final String categoryKey = "data_category";
    private final String methodKey = "data_method";
    private final String charsetKey = "data_charset";
    private final String encryptKey = "data_encrypt";
    private final String appNameKey = "app_name";
    private final String appVersionKey = "app_version";
    private final String phoneCityKey = "phone_city";
    private final String phoneModelKey = "phone_model";
    private final String phoneSystemKey = "phone_system";
    private final String phoneSnKey = "phone_sn";
    private final String phoneSystemVersionKey = "phone_system_version";
    private final String phoneLanguageKey = "phone_system_language";
    private final String phoneNetworkKey = "phone_networkstandard";
    private final String phoneSsidKey = "phone_ssid";
    private final String appChannelKey = "app_channel";
    private final String requestTimeKey = "request_time";
    private Context context;

    public EventCommonParams(Context context) {
        this.context = context;
    }

    /**
     * Network type and SSID are captured here but can change before the event is sent, which is
     * why fillEventParams writes them again.
     */
    public JSONObject buildDefaultParams() {
        JSONObject event = new JSONObject();
        try {
            event.put(categoryKey, "Global-App-Operate-Event");
            event.put(methodKey, "ADD");
            event.put(charsetKey, "utf-8");
            event.put(encryptKey, "false");
            JSONObject customParams = new JSONObject();
            customParams.put(appNameKey, "GlobalApp");
            customParams.put(appVersionKey, KeyboardUtils.getAppVersion(context));
            customParams.put(appChannelKey, KeyboardUtils.getConfigValue(context, Application.class, "APP_CHANNEL"));
            customParams.put(phoneSystemVersionKey, DeviceInfo2.systemVersion);
            // The city is a fixed placeholder string; no lookup is done.
            customParams.put(phoneCityKey, "未知");
            customParams.put(phoneModelKey, Build.MODEL);
            customParams.put(phoneSystemKey, "Android");
            customParams.put(phoneLanguageKey, KeyboardUtils.getLanguage());
            customParams.put(phoneSnKey, DeviceUtils.getDeviceId(context));
            customParams.put(phoneNetworkKey, NetworkUtils.getNetworkType(context));
            customParams.put(phoneSsidKey, NetworkUtils.getSsid(context));
            event.put("custom_params", customParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return event;
    }

    /**
     * Overwrites the category set by buildDefaultParams and adds request_time in epoch
     * milliseconds. The event must already hold custom_params: otherwise optJSONObject returns
     * null, and the put on it throws an unchecked exception that this catch does not handle.
     */
    public void fillEventParams(String eventCategory, JSONObject event) {
        try {
            event.put(categoryKey, eventCategory);
            event.put(requestTimeKey, System.currentTimeMillis());
            JSONObject customParams = event.optJSONObject("custom_params");
            customParams.put(phoneNetworkKey, NetworkUtils.getNetworkType(context));
            customParams.put(phoneSsidKey, NetworkUtils.getSsid(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
