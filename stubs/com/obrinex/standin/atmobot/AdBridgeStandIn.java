// Stand-in for a server or device that cannot be had here, on 127.0.0.1.
package com.obrinex.standin.atmobot;

/*
 * Stand-in for the cloud's air detector bridge (/api/adbridge/...) as the purifier screens use it:
 * the detectors the user may bind, the detector-purifier bindings and each purifier's
 * detector-driven purify setting (PM2.5 start and stop thresholds). Installed on
 * IotCloudStandIn's routes beside AirDeviceStandIn; answers only a signed-in user.
 */

import com.obrinex.standin.iot.IotCloudStandIn;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AdBridgeStandIn {
    /**
     * Detectors of the user: {"did","mid","res"}.
     */
    public final List<JSONObject> detectors = new ArrayList<>();
    /**
     * Bindings: {"did","mid","res","bindId","control","atmo"} (atmo = the purifier's did).
     */
    public final List<JSONObject> bindings = new ArrayList<>();
    /**
     * Purify settings by purifier did, as the app sent them.
     */
    public final Map<String, JSONObject> settings = new LinkedHashMap<>();
    private int nextBind = 1;

    public void install(IotCloudStandIn cloud) {
        cloud.routes.put("/api/adbridge/getavailablead", r -> answer(cloud, r, () -> new JSONArray(detectors)));
        cloud.routes.put("/api/adbridge/getbindadbyatmo", r -> answer(cloud, r, () -> boundTo(data(r).optString("did"))));
        cloud.routes.put("/api/adbridge/bind", r -> answer(cloud, r, () -> bind(data(r))));
        cloud.routes.put("/api/adbridge/unbind", r -> answer(cloud, r, () -> unbind(data(r).optString("bindId"))));
        cloud.routes.put("/api/adbridge/getadcleansesetting", r -> answer(cloud, r, () -> settings.get(data(r).optString("did"))));
        cloud.routes.put("/api/adbridge/setadcleansesetting", r -> answer(cloud, r, () -> {
            JSONObject setting = data(r);
            settings.put(setting.optString("did"), setting);
            return null;
        }));
    }

    private interface Data {
        Object get() throws JSONException;
    }

    private synchronized JSONObject answer(IotCloudStandIn cloud, JSONObject r, Data data) throws JSONException {
        JSONObject auth = r.optJSONObject("auth");
        if (auth == null || cloud.token == null || !cloud.token.equals(auth.optString("token"))) {
            return new JSONObject().put("code", 1004);
        }
        JSONObject answer = new JSONObject().put("code", 0);
        Object value = data.get();
        return value == null ? answer : answer.put("data", value);
    }

    private static JSONObject data(JSONObject r) {
        JSONObject data = r.optJSONObject("data");
        return data != null ? data : new JSONObject();
    }

    private JSONArray boundTo(String atmo) {
        JSONArray list = new JSONArray();
        for (JSONObject binding : bindings) {
            if (atmo.equals(binding.optString("atmo"))) {
                list.put(binding);
            }
        }
        return list;
    }

    private JSONObject bind(JSONObject data) throws JSONException {
        JSONObject ad = data.optJSONObject("ad");
        JSONObject atmo = data.optJSONObject("atmo");
        String bindId = "b" + nextBind++;
        bindings.add(new JSONObject().put("did", ad.optString("did")).put("mid", ad.optString("mid"))
                .put("res", ad.optString("res")).put("bindId", bindId).put("control", true)
                .put("atmo", atmo.optString("did")));
        return new JSONObject().put("bindId", bindId);
    }

    private Object unbind(String bindId) {
        bindings.removeIf(binding -> bindId.equals(binding.optString("bindId")));
        return null;
    }
}
