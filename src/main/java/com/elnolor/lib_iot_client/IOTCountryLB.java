/*
 * Holds one country entry (name, LB, code) and lazily builds its IOTCountryDomain of service hosts
 * from the bundled app_config_domain.json. It picks the "Chinese" or "default" section according
 * to the stored entry host.
 */
package com.elnolor.lib_iot_client;

import android.content.Context;
import android.text.TextUtils;

import com.elnolor.lib_iot_client.api.ParamKey;
import com.elnolor.lib_iot_client.util.FileUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 国家域名文件
 */
public class IOTCountryLB {
    /**
     * 国家名字
     */
    public String CountryName;
    /**
     * 域名
     */

    public String LB;

    /**
     * cn us eu
     */
    public String CountryCode;

    /**
     * Cache for getCountryDomain. Once set, it is returned without reading the file again, so a
     * later change of the stored entry host is not reflected.
     */
    IOTCountryDomain countryDomain = null;

    /**
     * 国家lb
     *
     * @param countryName
     * @param LB
     * @param countryCoude
     */
    public IOTCountryLB(String countryName, String LB, String countryCoude) {
        CountryName = countryName;
        this.LB = LB;
        CountryCode = countryCoude;
    }

    public IOTCountryDomain getCountryDomain(Context context) {
        if (countryDomain != null) {
            return countryDomain;
        }

        // Only whether CountryCode is empty matters; its value does not choose the section. With
        // an empty code, or when parsing fails before the assignment below, null is returned and
        // the next call tries again.
        if (!TextUtils.isEmpty(CountryCode)) {
            String domainstr = FileUtil.inputStreamToString(IOTClient.class, "app_config_domain.json", context);
            try {
                JSONObject jsonObject = new JSONObject(domainstr);
                JSONObject jsonhost;
                // The "Chinese" section is used only when the value saved under enterHostKey
                // equals the China LB string; any other value selects "default".
                if (IOTLB.LB_China.getValue().LB.equals(ParamKey.getParam(context, ParamKey.enterHostKey))) {
                    jsonhost = jsonObject.getJSONObject("Chinese");
                } else {
                    jsonhost = jsonObject.getJSONObject("default");
                }
                countryDomain = new IOTCountryDomain();
                // optString returns an empty string for absent keys, so a missing host comes back
                // empty rather than raising an error.
                countryDomain.USERS_HTTPS = jsonhost.optString("users");
                countryDomain.lg_https = jsonhost.optString("lg");
                countryDomain.ne_https = jsonhost.optString("ne");
                countryDomain.download_https = jsonhost.optString("dl");
                countryDomain.iot_https = jsonhost.optString("iot"); // 直采数据
                // 新的消息后台http接口域名
                countryDomain.MessageNew = jsonhost.optString("msg");
                // 新的消息后台mqtt接口域名
                countryDomain.msg_mq = jsonhost.optString("msg_mq");
                countryDomain.lb = jsonhost.optString("lb");
                countryDomain.AppServer_https = jsonhost.optString("AppServer");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return countryDomain;
    }
}
