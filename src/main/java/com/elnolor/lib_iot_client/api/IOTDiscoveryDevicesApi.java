package com.elnolor.lib_iot_client.api;

import android.content.Context;

import com.android.volley.Request;
import com.elnolor.lib_iot_client.entity_private.DeviceInfo_Private;
import com.elnolor.lib_iot_client.interfaces_private.IOTCommonListener;
import com.elnolor.lib_iot_client.util.DataParseUtil;
import com.elnolor.lib_iot_client.util.ErrCode;
import com.elnolor.lib_iot_client.util.NetRequestUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user API's device calls used around pairing: the devices the user's account sees, and
 * adding a newly paired device to the account.
 */
public class IOTDiscoveryDevicesApi {

    /**
     * Lists the account's devices ("GetDeviceList"); each answer entry names its jid (did@class)
     * and nick.
     */
    public void discoveryDevices(Context context, String usersUrl, final IOTCommonListener<List<DeviceInfo_Private>> listener) {
        JSONObject param = new JSONObject();
        try {
            param.put("todo", "GetDeviceList");
            param.put("userid", ParamKey.getParam(context, ParamKey.USERIDKEY));
            param.put("auth", DataParseUtil.getAuth(context));
        } catch (JSONException e) {
            listener.onFail(ErrCode.comErr, e.getMessage());
            return;
        }
        NetRequestUtil.getInstance(context).addJSONRequest(Request.Method.POST, usersUrl, param, 15 * 1000, 0, "", new IOTCommonListener<String>() {
            @Override
            public void onSuccess(String result) {
                List<DeviceInfo_Private> list = new ArrayList<>();
                try {
                    JSONArray devices = new JSONObject(result).optJSONArray("devices");
                    for (int i = 0; devices != null && i < devices.length(); i++) {
                        JSONObject device = devices.getJSONObject(i);
                        DeviceInfo_Private info = new DeviceInfo_Private();
                        String cls = device.optString("class");
                        info.id = device.optString("did") + "@" + cls + ".ecorobot.net/" + device.optString("resource");
                        info.cls = cls;
                        info.nickname = device.optString("nick");
                        list.add(info);
                    }
                } catch (JSONException e) {
                    listener.onFail(ErrCode.jsonDataErr, e.getMessage());
                    return;
                }
                listener.onSuccess(list);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                listener.onFail(errCode, errMsg);
            }
        });
    }

    /**
     * Adds the paired device to the account ("AddOneDevice", forced).
     */
    public void updateDevice(Context context, DeviceInfo_Private info, final IOTCommonListener<String> listener) {
        JSONObject param = new JSONObject();
        try {
            param.put("todo", "AddOneDevice");
            param.put("userid", ParamKey.getParam(context, ParamKey.USERIDKEY));
            param.put("did", info.sn);
            param.put("class", info.cls);
            param.put("resource", info.resource);
            param.put("nick", info.nickname == null ? "" : info.nickname);
            param.put("force", true);
            param.put("auth", DataParseUtil.getAuth(context));
        } catch (JSONException e) {
            listener.onFail(ErrCode.comErr, e.getMessage());
            return;
        }
        NetRequestUtil.getInstance(context).addJSONRequest(Request.Method.POST, DataParseUtil.getUsersUrl(context), param, 5000, 1, "", new IOTCommonListener<String>() {
            @Override
            public void onSuccess(String result) {
                listener.onSuccess(result);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                listener.onFail(errCode, errMsg);
            }
        });
    }
}
