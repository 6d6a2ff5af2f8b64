/*
 * Builds parameter maps for named robot analytics events and passes each event to
 * RobotEventReporter. reportEvent switches on the event name and fills a map with strings read
 * from the PublicModel singleton (PM2.5 readings, wind speed, faults, firmware, clean points,
 * smart-mode thresholds, schedule) or taken from its varargs. Small helpers format that state,
 * joining several values with "@" and writing coordinates as "x,y". Events without parameters are
 * sent with a null map. The class is a lazily created singleton that keeps the first Context it is
 * given, used only to resolve one string resource.
 */
package com.obrinex.robot.airdetector.main;

import android.content.Context;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.obrinex.robot.R;
import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.atmobot.aa30.pojo.AdBind;
import com.obrinex.robot.atmobot.aa30.pojo.AdThreshold;
import com.obrinex.robot.atmobot.iot.AirCleanPointInfo;
import com.obrinex.robot.atmobot.iot.ChargeState;
import com.obrinex.robot.atmobot.iot.CleanInfo2;
import com.obrinex.robot.atmobot.iot.CleanStatus;
import com.obrinex.robot.atmobot.iot.CleanTimeInfo;
import com.obrinex.robot.atmobot.iot.CleanType;
import com.obrinex.robot.atmobot.iot.DeviceErr;
import com.obrinex.robot.atmobot.iot.Point2;
import com.obrinex.robot.atmobot.iot.Rect2;
import com.obrinex.robot.robotmanager.DeviceFactory;
import com.elnolor.lib_iot_client.IOTDeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class IotStatusReporter {

    /**
     * Created on the first getInstance call and then reused for the life of the process.
     */
    private static IotStatusReporter instance = null;

    /**
     * Read only by getPurificationStatus, to load the fallback status label from resources.
     */
    private Context context;

    /**
     * Values reported for yes/no fields such as firmware_status, detector_status, bind_status,
     * map_status and clean_point_status.
     */
    public static final String HAS = "有";
    public static final String NONE = "无";


    /**
     * Values reported for intelligent_status and no_disturb.
     */
    public static final String ON = "开";
    public static final String OFF = "关";


    /**
     * These four labels are used only by the firmware condition-fail event to describe charging
     * and battery state.
     */
    public static final String CHARGING = "在充电";
    public static final String NOT_CHARGING = "未充电";
    public static final String LOW_BATTERY = "低电";
    public static final String NOT_LOW_BATTERY = "未低电";

    public static final String SUPPORTED = "支持";
    public static final String NOT_SUPPORTED = "不支持";

    private IotStatusReporter(Context context) {
        this.context = context;
    }


    /**
     * Only the first call's Context is stored; a Context passed on any later call is ignored,
     * because the existing instance is returned unchanged.
     */
    public static IotStatusReporter getInstance(Context context) {
        if (instance == null) {
            instance = new IotStatusReporter(context);
        }
        return instance;
    }


    /**
     * A null or empty name returns before anything is sent. Every other name reaches
     * sendRobotEvent, and args1 stays null for names with no case or an empty case. Some cases
     * read positional varargs, and callers must pass at least that many values: one for point
     * add/delete, share and binding click, two for point delete, five for appointment events.
     * Fewer values throw ArrayIndexOutOfBoundsException.
     */
    public void reportEvent(String eventName, String... args) {
        if (TextUtils.isEmpty(eventName))
            return;
        ArrayMap<String, String> args1 = null;
        switch (eventName) {
            case "ROBOT_MOVE_PURI_START":
            case "ROBOT_MOVE_PURI_STOP":
            case "ROBOT_STAY_PURI_START":
            case "ROBOT_STAY_PURI_STOP":
            case "ROBOT_AIR_VOLOME_CHANGE_ENTER":
            case "ROBOT_AIR_VOLOME_CHANGE_QUIT":
                args1 = new ArrayMap<>();
                // Indoor PM2.5 comes from getSettings() and outdoor PM2.5 from getTempSettings();
                // the other PM cases below read them the same way.
                args1.put("indoor_pm", PublicModel.getInstance().getSettings().pm25);
                args1.put("outdoor_pm", PublicModel.getInstance().getTempSettings().pm25);
                args1.put("wind_level", getWindLevelName());
                break;
            case "ROBOT_CHARGE_ATMOBOT":
            case "ROBOT_CHARGE_FAIL_CONFIRM":
            case "ROBOT_MORE_SETTING_ENTER":
            case "ROBOT_MAP_START":
            case "ROBOT_MAP_STOP":
            case "ROBOT_MAP_CONTINUE":
            case "ROBOT_SINGLE_PURI_ENTER":
            case "ROBOT_SINGLE_PURI_QUIT":
            case "ROBOT_SWITCH_TO_SINGLE_PURI_CANCEL":
                args1 = new ArrayMap<>();
                args1.put("indoor_pm", PublicModel.getInstance().getSettings().pm25);
                args1.put("outdoor_pm", PublicModel.getInstance().getTempSettings().pm25);
                break;
            case "ROBOT_FILTER_CHECK":
            case "ROBOT_FILTER_SOON_EXPIRE_IGNORE":
            case "ROBOT_FILTER_SOON_EXPIRE_CHECK":
            case "ROBOT_FILTER_EXPIRED_IGNORE":
            case "ROBOT_FILTER_EXPIRED_CHECK":
            case "ROBOT_FILTER_EXPIRED_STOP_CONFIRM":
            case "ROBOT_FILTER_BUY":
            case "ROBOT_FILTER_RESET":
            case "ROBOT_FILTER_CHANGE_CONFIRM":
            case "ROBOT_FILTER_CHANGE_CANCEL":
            case "ROBOT_FILTER_MAINTENANCE_NOTICE_CHECK":
                args1 = new ArrayMap<>();
                // The value reported as filter_remaining_percent is
                // String.valueOf(getBatteryPercent()).
                args1.put("filter_remaining_percent", String.valueOf(PublicModel.getInstance().getBatteryPercent()));
                break;
            case "ROBOT_COUNTDOWN_SETTING":
            case "ROBOT_COUNTDOWN_ENTER":
                args1 = new ArrayMap<>();
                // Integer division truncates, so a getTime() of 150 is reported as "2".
                args1.put("set_time", String.valueOf(PublicModel.getInstance().getTime() / 60L));
                args1.put("indoor_pm", PublicModel.getInstance().getSettings().pm25);
                args1.put("outdoor_pm", PublicModel.getInstance().getTempSettings().pm25);
                break;
            case "ROBOT_ERROR_CHECK":
            case "ROBOT_ERROR_IGNORE_ATMOBOT":
            case "ROBOT_WARNING_CHECK":
                args1 = new ArrayMap<>();
                args1.put("fault_id", getFaultValues());
                break;
            case "ROBOT_FIRM_UPDATE":
                args1 = new ArrayMap<>();
                // The current version is read from getMapName() and the offered version from
                // getUpdateInfo().version.
                args1.put("firmware_new_version", PublicModel.getInstance().getMapName());
                args1.put("firmware_update_version", PublicModel.getInstance().getUpdateInfo().version);
                break;
            case "ROBOT_FIRM_VERSION_CHECK":
                args1 = new ArrayMap<>();
                String newVersion = PublicModel.getInstance().getUpdateInfo().version;
                // NONE when no update version exists or it equals the current one. For example,
                // "1.2" against "1.2" gives NONE, and "1.3" against "1.2" gives HAS.
                args1.put("firmware_status",
                        (newVersion == null || newVersion.equals(PublicModel.getInstance().getMapName())) ? NONE :
                                HAS);
                break;
            case "ROBOT_FIRM_UPDATE_AGAIN_CONFIRM":
            case "ROBOT_FIRM_UPDATE_AGAIN_CANCEL":
            case "ROBOT_FIRM_FORCED_UPDATE_CONFIRM":
            case "ROBOT_FIRM_FORCED_UPDATE_CANCEL":
            case "ROBOT_FIRM_FORCED_UPDATE_FAIL_REMIND":
            case "ROBOT_FIRM_UNFORCED_UPDATE_IGNORE":
            case "ROBOT_FIRM_UNFORCED_UPDATE_CHECK":
                break;
            case "ROBOT_FIRM_UPDATE_LOW_BATTERY":
                break;
            case "ROBOT_FIRM_UNFORCED_UPDATE_CONDITION_FAIL":
                args1 = new ArrayMap<>();
                // Both fields are chosen from the boolean state at the moment the event is sent.
                args1.put("charging_status", PublicModel.getInstance().isCharging() ? CHARGING : NOT_CHARGING);
                args1.put("electricity_status", PublicModel.getInstance().isBatteryLow() ? LOW_BATTERY : NOT_LOW_BATTERY);
                break;
            case "ROBOT_MAP_CONFIRM":
            case "ROBOT_MAP_MANAGE_ENTER":
            case "ROBOT_MAP_MANAGE_QUIT":
            case "ROBOT_MAP_RESET_ENTER":
            case "ROBOT_MAP_RESET_CONFIRM":
            case "ROBOT_MAP_RESET_CANCEL":
            case "ROBOT_HOMPAGE_QUIT":
            case "ROBOT_PURI_POINT_ADD":
            case "ROBOT_PURI_POINT_ADD_QUIT":
            case "ROBOT_PURI_POINT_DEL":
            case "ROBOT_PURI_POINT_DEL_CANCEL":
            case "ROBOT_PURI_POINT_NAME_ENTER":
                break;
            case "ROBOT_PURI_POINT_NAME_QUIT":
                args1 = new ArrayMap<>();
                // Both strings walk getCleanPoints() in the same order, so the nth "@"-separated
                // coordinate and the nth name belong to the same point.
                args1.put("point_coordinates", getPointCoordinates());
                args1.put("clean_point_name", getCleanPointNames());
                break;
            case "ROBOT_PURI_POINT_ADD_CONFIRM":
                args1 = new ArrayMap<>();
                // The coordinates come from the caller, not from model state, in args[0].
                args1.put("point_coordinates", args[0]);
                break;
            case "ROBOT_PURI_POINT_DEL_CONFIRM":
                args1 = new ArrayMap<>();
                args1.put("point_coordinates", args[0]);
                args1.put("clean_point_name", args[1]);
                break;
            case "ROBOT_SINGLE_PURI_START":
                args1 = new ArrayMap<>();
                // The point is the first entry of getMapPoints(), and its name is looked up by
                // matching position against the clean points.
                args1.put("point_coordinates", getFirstPointCoordinates());
                args1.put("clean_point_name", getCleanPointName());
                args1.put("indoor_pm", PublicModel.getInstance().getSettings().pm25);
                args1.put("outdoor_pm", PublicModel.getInstance().getTempSettings().pm25);
                // 净化状态
                args1.put("purification_status", getPurificationStatus());
                // Unlike the firmware case, electricity_status here is the numeric battery level,
                // not a low-battery label.
                args1.put("electricity_status", String.valueOf(PublicModel.getInstance().getBatteryLevelValue()));
                args1.put("wind_level", getWindLevelName());
                break;
            case "ROBOT_SWITCH_TO_SINGLE_PURI_CONFIRM":
                args1 = new ArrayMap<>();
                args1.put("point_coordinates", getFirstPointCoordinates());
                args1.put("clean_point_name", getCleanPointName());
                args1.put("indoor_pm", PublicModel.getInstance().getSettings().pm25);
                args1.put("outdoor_pm", PublicModel.getInstance().getTempSettings().pm25);
                break;

            case "ROBOT_VOCIE":
                break;
            case "ROBOT_USINGHELP":
                break;
            case "ROBOT_CHILD_LOCK":
                break;
            case "ROBOT_PURI_APPOINT_ENTER":
                break;
            case "ROBOT_PURI_APPOINT_QUIT":
                break;
            case "ROBOT_PURI_APPOINT_ADD_ENTER":
                break;
            case "ROBOT_PURI_APPOINT_ADD_CANCEL":
                break;
            case "ROBOT_PURI_APPOINT_ADD_CONFIRM":
            case "ROBOT_PURI_APPOINT_DEL":
            case "ROBOT_PURI_APPOINT_EDIT":
                args1 = new ArrayMap<>();
                // Five positional values are mapped in this fixed order: clean type, wind level,
                // coordinates, start time and repetition rate.
                args1.put("clean_type", args[0]);
                args1.put("wind_level", args[1]);
                args1.put("point_coordinates", args[2]);
                args1.put("appointment_start_time", args[3]);
                args1.put("repetition_rate", args[4]);
                break;
            case "ROBOT_RENAME_ATMOBOT":
                args1 = new ArrayMap<>();
                args1.put("robot_name", PublicModel.getInstance().getDeviceName());
                break;
            case "ROBOT_MAP_ATTENTIONS_READ":
            case "ROBOT_AIR_DETECTOR_BOUND_REMIND":
                break;
            case "ROBOT_AIR_DETECTOR_BINDING_ENTER":
                args1 = new ArrayMap<>();
                putDetectorStatus(args1);
                break;
            case "ROBOT_AIR_DETECTOR_TIP_CLICK":
                break;
            case "ROBOT_PURI_POINT_UNBINDING":
                break;
            case "ROBOT_PURI_POINT_BINDING_CANCEL":
                break;
            case "ROBOT_PURI_POINT_BINDING_CONFIRM":
                args1 = new ArrayMap<>();
                ArrayList<AirCleanPointInfo> cleanPointInfos = PublicModel.getInstance().getCleanPoints();
                // A null or empty list is reported as "0"; otherwise the list size is used.
                String count =
                        (cleanPointInfos == null || cleanPointInfos.isEmpty()) ? "0" : String.valueOf(cleanPointInfos.size());
                args1.put("clean_point_count", count);
                // The name of the point that has no code yet; the empty string if there is none.
                args1.put("clean_point_name", findUnnamedPointName());
                break;
            case "ROBOT_PURI_POINT_BINDING_CLICK":
                args1 = new ArrayMap<>();
                String bindResult = args[0];
                args1.put("bind_result", bindResult);
                break;
            case "ROBOT_SMART_MODE_ENTER":
            case "ROBOT_SMART_MODE_IGNORE":
                break;
            case "ROBOT_SMART_MODE_CLICK":
                args1 = new ArrayMap<>();
                args1.put("intelligent_status", getIntelligentStatus());
                break;
            case "ROBOT_PURI_POINT_MODIFY":
                args1 = new ArrayMap<>();
                // Only the count is reported here. Detector presence is reported by
                // putDetectorStatus.
                DetectorSummary detectorSummary = getDetectorSummary();
                args1.put("detector_count", String.valueOf(detectorSummary.count));
                break;
            case "ROBOT_SMART_MODE_SWITCH":
                break;
            case "ROBOT_SMART_MODE_SETUP_SAVE":
                args1 = new ArrayMap<>();
                putScheduleInfo(args1);
                break;
            case "ROBOT_INFOR_CHECK":
                break;
            case "ROBOT_PURI_RECORD_ENTER":
            case "ROBOT_PURI_RECORD_READING_TIME":
                args1 = new ArrayMap<>();
                // Current epoch time in whole seconds, so 12,345 ms gives "12". It is computed at
                // send time, not read from any record.
                args1.put("clean_log_id", String.valueOf(System.currentTimeMillis() / 1000));
                break;
            case "ROBOT_PURI_RECORD_SHARE_CONFIRM":
                args1 = new ArrayMap<>();
                args1.put("sharing_channel", args[0]);
                break;
            case "ROBOT_PURI_RECORD_SHARE_CANCEL":
            case "ROBOT_PURI_RECORD_SHARE":
                break;
            default:
                break;
        }
        // args1 may be null here for parameterless events.
        RobotEventReporter.getInstance().sendRobotEvent(eventName, args1);
    }

    /**
     * Joins each clean point as "x,y" with "@" between entries. Points (1,2) and (3,4) give
     * "1,2@3,4". The separator is added only once the builder holds text. Iterating assumes
     * getCleanPoints() is not null.
     */
    private String getPointCoordinates() {
        ArrayList<AirCleanPointInfo> cleanPointInfos = PublicModel.getInstance().getCleanPoints();
        StringBuilder builder = new StringBuilder("");
        for (AirCleanPointInfo info : cleanPointInfos) {
            if (!TextUtils.isEmpty(builder)) {
                builder.append("@");
            }
            builder.append(info.position.x + "," + info.position.y);
        }
        return builder.toString();
    }

    /**
     * Uses the same joining as getPointCoordinates. A leading empty name leaves the builder empty,
     * so the following name is appended with no "@" before it.
     */
    private String getCleanPointNames() {
        ArrayList<AirCleanPointInfo> cleanPointInfos = PublicModel.getInstance().getCleanPoints();
        StringBuilder builder = new StringBuilder("");
        for (AirCleanPointInfo info : cleanPointInfos) {
            if (!TextUtils.isEmpty(builder)) {
                builder.append("@");
            }
            builder.append(info.name);
        }
        return builder.toString();
    }


    /**
     * Null entries are skipped. If several points have an empty code, the last one's name wins,
     * because the loop does not stop at the first match.
     */
    private String findUnnamedPointName() {
        ArrayList<AirCleanPointInfo> cleanPointInfos = PublicModel.getInstance().getCleanPoints();
        String unnamedPointName = "";
        for (AirCleanPointInfo info : cleanPointInfos) {
            if (info != null && TextUtils.isEmpty(info.code)) {
                unnamedPointName = info.name;
            }
        }
        return unnamedPointName;
    }


    /**
     * Joins each DeviceErr value with "@". One error gives its value alone, and an empty list
     * gives an empty string.
     */
    private String getFaultValues() {
        ArrayList<DeviceErr> deviceErrs = PublicModel.getInstance().getDeviceErrors();
        StringBuilder builder = new StringBuilder("");
        for (DeviceErr err : deviceErrs) {
            if (!TextUtils.isEmpty(builder)) {
                builder.append("@");
            }
            builder.append(err.getValue());
        }
        return builder.toString();
    }

    /**
     * Maps STANDARD, SILENT and STRONG to their labels. Any other speed value falls to the default
     * label.
     */
    private String getWindLevelName() {
        String windLevelName;
        switch (PublicModel.getInstance().getCleanSpeed()) {
            case STANDARD:
                windLevelName = "标准";
                break;
            case SILENT:
                windLevelName = "静音";
                break;
            case STRONG:
                windLevelName = "强劲";
                break;
            default:
                windLevelName = "智能";
                break;
        }
        return windLevelName;
    }

    /**
     * A GOING charge state takes precedence over the clean state. Otherwise, CLEANNING with AUTO
     * and CLEANNING with SPOT each get their own label. Any other combination, including a
     * different status, falls back to the aa30_state_none resource string.
     */
    private String getPurificationStatus() {
        String status = "";
        ChargeState chargeState = PublicModel.getInstance().getChargeState();
        if (ChargeState.GOING == chargeState) {
            status = "回充";
        } else {
            CleanInfo2 cleanInfo2 = PublicModel.getInstance().getCleanState();
            if (cleanInfo2.status == CleanStatus.CLEANNING && cleanInfo2.cleanType == CleanType.AUTO) {
                status = "移动净化";
            } else if (cleanInfo2.status == CleanStatus.CLEANNING && cleanInfo2.cleanType == CleanType.SPOT) {
                status = "原地净化";
            } else {
                status = context.getString(R.string.aa30_state_none);
            }
        }
        return status;
    }

    /**
     * ON only when a threshold object exists and is enabled. A null threshold reports OFF.
     */
    private String getIntelligentStatus() {
        AdThreshold adThreshold = PublicModel.getInstance().getAdThreshold();
        //支持且开启
        return (adThreshold != null && adThreshold.isEnable()) ? ON : OFF;
    }

    /**
     * Compares the first map point to each clean point by exact x and y equality and returns the
     * first matching name. The result is empty when there are no map points or no point matches.
     */
    private String getCleanPointName() {
        String pointName = "";
        ArrayList<Point2> adPoints = PublicModel.getInstance().getMapPoints();
        if (!adPoints.isEmpty()) {
            ArrayList<AirCleanPointInfo> pointInfos = PublicModel.getInstance().getCleanPoints();
            for (AirCleanPointInfo item : pointInfos) {
                if (adPoints.get(0).x == item.position.x &&
                        adPoints.get(0).y == item.position.y) {
                    pointName = item.name;
                    break;
                }
            }
        }
        return pointName;
    }

    /**
     * Formats only the first map point as "x,y". An empty list gives the empty string.
     */
    private String getFirstPointCoordinates() {
        String firstCoordinate = "";
        ArrayList<Point2> adPoints = PublicModel.getInstance().getMapPoints();
        if (!adPoints.isEmpty()) {
            firstCoordinate = adPoints.get(0).x + "," + adPoints.get(0).y;
        }
        return firstCoordinate;
    }

    /**
     * Filled by getDetectorSummary, where present becomes true exactly when count is above zero.
     */
    class DetectorSummary {
        public boolean present;
        public int count;
    }


    /**
     * Counts IoT devices whose mid equals one of three fixed values. equals is called on
     * device.mid, so each listed device needs a non-null mid.
     */
    private DetectorSummary getDetectorSummary() {
        DetectorSummary summary = new DetectorSummary();
        for (IOTDeviceInfo device : DeviceFactory.getInstance().getIotDevices()) {
            if (device.mid.equals("89kr00")||device.mid.equals("q1v5dn")||device.mid.equals("4f0c4e")) {
                summary.present = true;
                summary.count++;
            }
        }
        return summary;
    }

    /**
     * Adds five fields. clean_point_status is NONE whenever no map has been built, even if clean
     * points exist, so HAS needs both a map and a non-empty point list.
     */
    private void putDetectorStatus(ArrayMap args) {
        DetectorSummary detectorSummary = getDetectorSummary();
        args.put("detector_status", getDetectorSummary().present ? HAS : NONE);
        args.put("detector_count", String.valueOf(detectorSummary.count));
        List<AdBind> adBinds = PublicModel.getInstance().getAdBinds();
        args.put("bind_status", (adBinds != null && !adBinds.isEmpty()) ? HAS : NONE);
        boolean hasMap = !PublicModel.getInstance().isMapBuildNone();
        args.put("map_status", hasMap ? HAS : NONE);
        ArrayList<AirCleanPointInfo> adPoints = PublicModel.getInstance().getCleanPoints();
        args.put("clean_point_status", (!hasMap || adPoints == null || adPoints.isEmpty()) ? NONE : HAS);
    }

    /**
     * The start and stop PM2.5 thresholds are added only when the threshold and that side are
     * non-null, so either key can be missing. start_time and end_time are likewise added only when
     * getDataStore() returns a rectangle.
     */
    private void putScheduleInfo(ArrayMap args) {
        AdThreshold adThreshold;
        args.put("intelligent_status", getIntelligentStatus());
        adThreshold = PublicModel.getInstance().getAdThreshold();
        if (adThreshold != null && adThreshold.getStartThreshold() != null) {
            int startValue = adThreshold.getStartThreshold().getPm25();
            args.put("clean_start_num", String.valueOf(startValue));
        }

        if (adThreshold != null && adThreshold.getStopThreshold() != null) {
            int endValue = adThreshold.getStopThreshold().getPm25();
            args.put("clean_end_num", String.valueOf(endValue));
        }

        CleanTimeInfo info = PublicModel.getInstance().getDeviceConfig();
        if (info != null) {
            // The time is cast to int before dividing, and the division truncates to whole hours:
            // 7200 gives "2" and 5400 gives "1".
            args.put("clean_interval", String.valueOf((int) (info.time) / 3600));
        }

        args.put("no_disturb", PublicModel.getInstance().isEnabled() ? ON : OFF);

        Rect2 noDisturb = PublicModel.getInstance().getDataStore();
        if (noDisturb != null) {
            // The start time is left:top and the end time is right:bottom, each zero-padded to two
            // digits, so left 9 and top 5 give "09:05".
            args.put("start_time",
                    String.format("%02d", noDisturb.left) + ":" + String.format("%02d", noDisturb.top));
            args.put("end_time",
                    String.format("%02d", noDisturb.right) + ":" + String.format("%02d", noDisturb.bottom));
        }
    }
}
