/*
 * Resolves the analytics upload URL. A cached override in the bd_cache preferences wins; otherwise
 * the configured host is used with its trailing slashes removed. getApiUrl then appends the fixed
 * API path.
 */
package com.obrinex.robot.bigdata;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obrinex.configuration.HostSettings;

public class BigDataConfig {
    private static BigDataConfig instance;
    private               String    apiPath = "/Global_APPBuried/api/";
    /**
     * Removes every trailing slash, so appending apiPath, which starts with a slash, gives exactly
     * one slash at the join.
     */
    private String      baseUrl = HostSettings.get(HostSettings.BIGDATA_HOST).replaceAll("/+$", "");
    private Context     context;

    private BigDataConfig() {
    }

    public static BigDataConfig getInstance() {
        if (instance == null) {
            instance = new BigDataConfig();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getApiUrl() {
        return getBaseUrl(context) + apiPath;
    }

    /**
     * A non-null context is also remembered, so later getApiUrl calls can read the override. With
     * null, the override is never consulted and the configured host is returned.
     */
    public String getBaseUrl(Context context) {
        if (context == null) {
            return baseUrl;
        }
        this.context = context;
        SharedPreferences sharedPreferences = context.getSharedPreferences("bd_cache", Context.MODE_PRIVATE);
        String   url      = sharedPreferences.getString("bigdataUrl", "");
        return TextUtils.isEmpty(url) ? (baseUrl) : url;
    }
}
