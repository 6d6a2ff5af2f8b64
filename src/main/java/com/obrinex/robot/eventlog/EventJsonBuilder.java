/*
 * Produces individual event JSON objects for the log queue. buildBaseEvent copies the caller's
 * params, then adds the event id, timezone, time, and the account's area, language and user id
 * read from RobotSdk. buildRobotEvent and buildDeviceEvent add identifiers from state set earlier
 * through the setters, so those setters must run before the build call for the ids to appear.
 */
package com.obrinex.robot.eventlog;

import android.content.Context;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.obrinex.robot.api.RobotSdk;
import com.obrinex.robot.robotmanager.RobotConfig;
import com.obrinex.utils.TimeZoneUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述 操作日志json构造
 */
public class EventJsonBuilder {
    private Context context;
    private String  robotCode;
    private String  operateSerialNo;
    private RobotConfig robot;

    public EventJsonBuilder(Context context) {
        this.context = context;
    }

    /**
     * Caller params are written first, so the fixed keys below overwrite any param with the same
     * name; for example, a param named event_id is replaced by eventId. A JSONException in the
     * loop stops copying the remaining params, but the base fields are still added.
     */
    private JSONObject buildBaseEvent(String eventId, ArrayMap<String, String> params) {
        JSONObject event = new JSONObject();
        if (params != null) {
            try {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    event.put(entry.getKey(), entry.getValue());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            event.put("event_id", eventId);
            event.put("phone_timezone", TimeZoneUtils.getTimeZone());
            event.put("occurrence_time", System.currentTimeMillis());
            String appCode = RobotSdk.getAccount().getArea();
            event.put("app_country_code", appCode);
            String lang = RobotSdk.getAccount().getLang();
            event.put("app_language_code", lang);
            String uid = RobotSdk.getAccount().getUcuid();
            // Signed-out users, whose ucuid is null or empty, are reported as "0".
            uid = TextUtils.isEmpty(uid) ? "0" : uid;
            event.put("userid", uid);
            event.put("username", "未知");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return event;
    }

    public void setOperateSerialNo(String operateSerialNo) {
        this.operateSerialNo = operateSerialNo;
    }

    public void setRobotCode(String robotCode) {
        this.robotCode = robotCode;
    }

    public void setRobot(RobotConfig robot) {
        this.robot = robot;
    }

    public JSONObject buildRobotEvent(String eventId, ArrayMap<String, String> params) {
        JSONObject event = buildBaseEvent(eventId, params);
        // robot_code is added whenever it is non-null, even if empty, while the serial number is
        // skipped when empty. Both values persist across build calls until the setters change
        // them.
        if (robotCode != null) {
            try {
                event.put("robot_code", robotCode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(operateSerialNo)) {
            try {
                event.put("operateseria_no", operateSerialNo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return event;
    }

    public JSONObject buildDeviceEvent(String eventId, ArrayMap<String, String> params) {
        JSONObject event = buildBaseEvent(eventId, params);
        // sn and robot_code come from the device's name and mid, so robot.device must be non-null
        // whenever robot is set.
        if (robot != null) {
            try {
                event.put("sn", robot.device.name);
                event.put("robot_code", robot.device.mid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return event;
    }
}
