/*
 * Requests the voice packages available for a device and language from the server. It posts the
 * auth token, the language code and mid to the "/voice/get" path of the stored base URL. On the
 * request's callback, a reply code of 0 yields the "voices" field, deserialized with the shared
 * Gson instance into a Voice array. Any other code is passed to the listener's onErr with no
 * message.
 */
package com.elnolor.lib_iot_client.ApiHandle;

import android.content.Context;

import com.android.volley.Request;
import com.elnolor.lib_iot_client.APIHandle;
import com.elnolor.lib_iot_client.interfaces_private.IOTCommonListener;
import com.elnolor.lib_iot_client.robot.EcoRobotResponseListener;
import com.elnolor.lib_iot_client.robot.Language;
import com.elnolor.lib_iot_client.util.DataParseUtil;
import com.elnolor.lib_iot_client.util.NetRequestUtil;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceHandle extends APIHandle {
    /**
     * One Gson instance per handle, reused for every reply parsed in GetVoice.
     */
    Gson gson = new Gson();

    public VoiceHandle(Context context) {
        super(context);
    }

    public void GetVoice(String mid, Language language, EcoRobotResponseListener<Voice[]> ecoRobotResponseListener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("auth", DataParseUtil.getAuth(context));
            jsonObject.put("voiceLang", language.getLanguageCode());
            jsonObject.put("mid", mid);
            NetRequestUtil.getInstance(context).addCommJSONRequest(Request.Method.POST, DataParseUtil.getPimUrl(context) + "/voice/get", jsonObject, 1000 * 30, 0, "", JSONObject.class, new IOTCommonListener<JSONObject>() {
                @Override
                public void onFail(int err, String errMsg) {
                    ecoRobotResponseListener.onErr(err, errMsg);
                }

                @Override
                public void onSuccess(JSONObject obj) {
                    // optInt yields 0 when "code" is absent, so a reply without a code takes the
                    // success branch.
                    int code = obj.optInt("code");
                    if (code == 0) {
                        // optString yields an empty string when "voices" is absent, and that
                        // string is what Gson parses.
                        String ret = obj.optString("voices");
                        Voice[] voices = gson.fromJson(ret, Voice[].class);
                        ecoRobotResponseListener.onResult(voices);
                    } else
                        ecoRobotResponseListener.onErr(code, null);
                }
            });
        } catch (JSONException e) {
            // A failure while building the request body is only printed; the request is then not
            // sent and the listener gets no callback.
            e.printStackTrace();
        }
    }
}
