// Stand-in for a server or device that cannot be had here, on 127.0.0.1.
package com.obrinex.standin.iot;

/*
 * Stand-in for the Ali IoT platform's API (a server that commands robots), served by the IoT
 * cloud stand-in under its own paths and answered from that stand-in's state: GetAuthCode
 * (users.do) gives a signed-in user a one-time code; /account/login trades it for a session
 * (iotToken); with it, the robots listed as "ali-living" are the account's Ali devices (iotId and
 * device name are the did, product key the class): list, bind, unbind, status, and their thing
 * model (properties, services), which the robot stand-in answers. The events a robot sends after
 * a service (OnMapData for GetMapData) wait, by device, on "/app/down/thing/events" until the
 * device's panel takes them, as the SDK's subscription hands them on. Answers are {"code":200,
 * "data":..} or another code with "message".
 */

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class AliLivingStandIn {
    public static final String COMPANY = "ali-living";
    private final IotCloudStandIn cloud;
    private final Set<String> authCodes = new HashSet<>();
    private final Set<String> sessions = new HashSet<>();
    /** The events each device (iotId) has sent and its panel has not taken yet. */
    private final Map<String, JSONArray> events = new HashMap<>();

    private AliLivingStandIn(IotCloudStandIn cloud) {
        this.cloud = cloud;
    }

    public static AliLivingStandIn install(IotCloudStandIn cloud) {
        AliLivingStandIn ali = new AliLivingStandIn(cloud);
        cloud.routes.put("/users/user.do", ali::authCode);
        cloud.routes.put("/account/login", ali::login);
        cloud.routes.put("/uc/listByAccount", ali.signedIn(r -> ali.list()));
        cloud.routes.put("/awss/enrollee/user/bind", ali.signedIn(r -> ali.bind(r)));
        cloud.routes.put("/awss/subdevice/unbind", ali.signedIn(r -> ali.unbind(r)));
        cloud.routes.put("/thing/status/get", ali.signedIn(r -> ali.device(r, null)));
        cloud.routes.put("/thing/properties/get", ali.signedIn(r -> ali.device(r, "getProperties")));
        cloud.routes.put("/thing/properties/set", ali.signedIn(r -> ali.device(r, "setProperties")));
        cloud.routes.put("/thing/service/invoke", ali.signedIn(r -> ali.device(r, "invokeService")));
        cloud.routes.put("/app/down/thing/events", ali.signedIn(r -> ali.events(r.optString("iotId"))));
        return ali;
    }

    private static JSONObject answer(int code, Object data) throws JSONException {
        JSONObject answer = new JSONObject().put("code", code);
        return code == 200 ? answer.put("data", data) : answer.put("message", data);
    }

    private JSONObject authCode(JSONObject r) throws JSONException {
        if (!"GetAuthCode".equals(r.optString("todo"))) {
            return null;
        }
        JSONObject auth = r.optJSONObject("auth");
        if (cloud.token == null || auth == null || !cloud.token.equals(auth.optString("token"))) {
            return new JSONObject().put("result", "fail").put("errno", "1004");
        }
        String code = UUID.randomUUID().toString();
        authCodes.add(code);
        return new JSONObject().put("result", "ok").put("code", code);
    }

    private JSONObject login(JSONObject r) throws JSONException {
        if (!authCodes.remove(r.optString("authCode"))) {
            return answer(401, "invalid auth code");
        }
        String token = UUID.randomUUID().toString();
        sessions.add(token);
        return answer(200, new JSONObject().put("iotToken", token).put("identityId", cloud.userId));
    }

    private IotCloudStandIn.Route signedIn(IotCloudStandIn.Route route) {
        return r -> sessions.contains(r.optString("iotToken")) ? route.answer(r) : answer(401, "iotToken invalid");
    }

    /** The robot of an Ali device bound to the account, or null. */
    private RobotStandIn robot(String iotId) {
        RobotStandIn robot = cloud.robots.get(iotId);
        return robot != null && COMPANY.equals(cloud.companies.get(iotId)) && cloud.nicks.containsKey(iotId) ? robot : null;
    }

    private JSONObject list() throws JSONException {
        JSONArray devices = new JSONArray();
        for (String did : cloud.nicks.keySet()) {
            RobotStandIn robot = robot(did);
            if (robot != null) {
                devices.put(new JSONObject().put("iotId", did).put("productKey", robot.cls).put("deviceName", did)
                        .put("identityId", cloud.userId).put("productName", cloud.nicks.get(did)));
            }
        }
        return answer(200, devices);
    }

    private JSONObject bind(JSONObject r) throws JSONException {
        RobotStandIn robot = cloud.robots.get(r.optString("deviceName"));
        if (robot == null || !robot.cls.equals(r.optString("productKey"))) {
            return answer(404, "no such device");
        }
        cloud.companies.put(robot.did, COMPANY);
        cloud.nicks.putIfAbsent(robot.did, "");
        return answer(200, robot.did);
    }

    private JSONObject unbind(JSONObject r) throws JSONException {
        if (robot(r.optString("deviceName")) == null) {
            return answer(404, "no such device");
        }
        cloud.nicks.remove(r.optString("deviceName"));
        return answer(200, null);
    }

    /** The device's status (method null), or the answer of its robot to a thing-model call. */
    private JSONObject device(JSONObject r, String method) throws JSONException {
        RobotStandIn robot = robot(r.optString("iotId"));
        if (robot == null) {
            return answer(404, "no such device");
        }
        if (method == null) {
            return answer(200, new JSONObject().put("status", 1));
        }
        JSONObject answer = new JSONObject(robot.handleJson(method, r));
        JSONObject event = "invokeService".equals(method) ? AliThingRobot.event(robot, r) : null;
        if (event != null) {
            events.computeIfAbsent(robot.did, did -> new JSONArray()).put(event);
        }
        return answer;
    }

    /** The events the device has sent since its panel last took them. */
    private JSONObject events(String iotId) throws JSONException {
        JSONArray sent = events.remove(iotId);
        return answer(200, sent == null ? new JSONArray() : sent);
    }
}
