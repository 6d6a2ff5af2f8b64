/*
 * Builds the JSON request for the profile call as {header, body}. HeaderBuilder fills fixed data
 * fields plus app and device details from the constructor's context. UserInfoBuilder reads the
 * user id, iot id and context from the RecommendManager singleton, so that singleton must be
 * initialized and logged in for the body to carry user data. JSON errors are printed and leave a
 * partly filled object instead of failing.
 */
package com.elnolor.recommend.net;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.obrinex.utils.DeviceInfo2;
import com.obrinex.utils.DeviceUtils;
import com.obrinex.utils.KeyboardUtils;
import com.obrinex.utils.NetworkUtils;
import com.elnolor.recommend.RecommendManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc： 配置文件请求构造
 */
public class RequestBuilder {
    private Context context;

    public RequestBuilder(Context context) {
        this.context = context;
    }

    public JSONObject buildRequest() {
        HeaderBuilder hb = new HeaderBuilder();
        UserInfoBuilder ub = new UserInfoBuilder();
        JSONObject json = new JSONObject();
        try {
            // Header is put before body, so if this put fails, the body is never added.
            json.put("header", hb.build());
            json.put("body", ub.build());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }


    class UserInfoBuilder {
        private final String userIdKey = "user_id";
        private final String screenSizeKey = "screen_size";
        private final String occurrenceTimeKey = "occurrence_time";
        private final String userTokenKey = "user_token";

        /**
         * The iot id goes under user_token, the key that ProfileInterceptor masks when logging.
         */
        public JSONObject build() {
            JSONObject json = new JSONObject();
            try {
                // JSONObject.put with a null value removes the key, so a missing user or iot id
                // leaves that key out of the body.
                json.put(userIdKey, RecommendManager.getInstance().getUserId());
                json.put(userTokenKey, RecommendManager.getInstance().getIotId());
                json.put(occurrenceTimeKey, System.currentTimeMillis());
                // Screen size is written as width*height in pixels, for example 1080*2340. It uses
                // RecommendManager's context, not the one given to this builder.
                DisplayMetrics metrics = KeyboardUtils.getDisplayMetrics(RecommendManager.getInstance().getContext());
                json.put(screenSizeKey, String.format("%d*%d", metrics.widthPixels, metrics.heightPixels));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }
    }


    class HeaderBuilder {
        private final String dataCategoryKey = "data_category";
        private final String dataMethodKey = "data_method";
        private final String dataCharsetKey = "data_charset";
        private final String dataEncryptKey = "data_encrypt";

        private final String appNameKey = "app_name";
        private final String appVersionKey = "app_version";
        private final String phoneCityKey = "phone_city";
        private final String phoneModelKey = "phone_model";
        private final String phoneSystemKey = "phone_system";
        private final String phoneSnKey = "phone_sn";
        private final String phoneSystemVersionKey = "phone_system_version";
        private final String phoneSystemLanguageKey = "phone_system_language";
        private final String phoneNetworkStandardKey = "phone_networkstandard";
        private final String phoneSsidKey = "phone_ssid";
        private final String appChannelKey = "app_channel";
        private final String requestTimeKey = "request_time";

        public JSONObject build() {
            JSONObject json = new JSONObject();
            try {
                // These fixed values name the data category and the RetrieveUserProfile method
                // that ProfileApi calls. data_encrypt is the string "false", not a boolean.
                json.put(dataCategoryKey, "GlobalApp-Recommend");
                json.put(dataMethodKey, "RetrieveUserProfile");
                json.put(dataCharsetKey, "utf-8");
                json.put(dataEncryptKey, "false");

                JSONObject params = new JSONObject();
                params.put(appNameKey, "GlobalApp");
                params.put(appVersionKey, KeyboardUtils.getVersionName(context));
                params.put(appChannelKey, KeyboardUtils.getFieldValue(context, Application.class, "APP_CHANNEL"));
                params.put(phoneSystemVersionKey, DeviceInfo2.systemVersion);
                params.put(phoneCityKey, "未知");
                params.put(phoneModelKey, Build.MODEL);
                params.put(phoneSystemKey, "Android");
                params.put(phoneSystemLanguageKey, KeyboardUtils.getLanguage());
                params.put(phoneSnKey, DeviceUtils.getSn(context));
                params.put(phoneNetworkStandardKey, NetworkUtils.getNetworkType(context));
                params.put(phoneSsidKey, NetworkUtils.getSsid(context));
                // App and device details sit nested under custom_params inside the header, not at
                // its top level.
                json.put("custom_params", params);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }
    }
}
