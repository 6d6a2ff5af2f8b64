/*
 * Turns app actions such as clean commands, schedule changes, fault screens, menu taps, and spot
 * and consumable choices into named analytics events for the shared RobotEventReporter. Every call
 * here goes through sendEventNamed or sendRobotEvent, which queue the event under the operate
 * stream. Each static method either sends a bare event name or fills a fresh ArrayMap from
 * BigDataKeys to string values. Times from a Sched are formatted by appendTime, and typed time
 * ranges by reportTimeRange's own padding, so both reach the map as HH:MM. No state is kept
 * between calls.
 */
package com.obrinex.robot.analytics;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.obrinex.robot.robot.module.viewmodel.robot.CleanMode;
import com.obrinex.robot.robotdata.ecoprotocol.data.Sched;
import com.obrinex.robot.atmobot.iot.CleanAction;

public class BigDataTracker {

    private static final String LOG_TAG = "RobotBigData";

    /**
     * Picks one event name per mode and action pair. Border and spot modes report only START and
     * STOP. Pause or resume in those modes, any other mode, or a null argument matches no branch
     * and sends nothing. For example, SPOT_AREA with RESUME sends ROBOT_CLEAN_AREA_CONTINUE.
     */
    public static void reportCleanAction(CleanMode cleanMode, CleanAction cmd) {
        if(cleanMode == CleanMode.AUTO){
            if(cmd == CleanAction.START){
                RobotEventReporter.getInstance().sendEventNamed("ROBOT_CLEAN_AUTO_START");
            }else if(cmd == CleanAction.STOP){
                RobotEventReporter.getInstance().sendEventNamed("ROBOT_CLEAN_AUTO_STOP");
            }else if(cmd == CleanAction.PAUSE){
                RobotEventReporter.getInstance().sendEventNamed("ROBOT_CLEAN_AUTO_PAUSE");
            }else if(cmd == CleanAction.RESUME){
                RobotEventReporter.getInstance().sendEventNamed("ROBOT_CLEAN_AUTO_CONTINUE");
            }

        }else if(cleanMode == CleanMode.BORDER){
            if(cmd == CleanAction.START){
                RobotEventReporter.getInstance().sendEventNamed("ROBOT_CLEAN_BORDER_START");
            }else if(cmd == CleanAction.STOP){
                RobotEventReporter.getInstance().sendEventNamed("ROBOT_CLEAN_BORDER_STOP");
            }

        }else if(cleanMode == CleanMode.SPOT){
            if(cmd == CleanAction.START){
                RobotEventReporter.getInstance().sendEventNamed("ROBOT_CLEAN_SPOT_START");
            }else if(cmd == CleanAction.STOP){
                RobotEventReporter.getInstance().sendEventNamed("ROBOT_CLEAN_SPOT_STOP");
            }

        }else if(cleanMode == CleanMode.SPOT_AREA){
            if(cmd == CleanAction.START){
                RobotEventReporter.getInstance().sendEventNamed("ROBOT_CLEAN_AREA_START");
            }else if(cmd == CleanAction.STOP){
                RobotEventReporter.getInstance().sendEventNamed("ROBOT_CLEAN_AREA_STOP");
            }else if(cmd == CleanAction.PAUSE){
                RobotEventReporter.getInstance().sendEventNamed("ROBOT_CLEAN_AREA_PAUSE");
            }else if(cmd == CleanAction.RESUME){
                RobotEventReporter.getInstance().sendEventNamed("ROBOT_CLEAN_AREA_CONTINUE");
            }

        }else if(cleanMode == CleanMode.CUSTOM_AREA){
            if(cmd == CleanAction.START){
                RobotEventReporter.getInstance().sendEventNamed("ROBOT_CLEAN_CUSTOM_START");
            }else if(cmd == CleanAction.STOP){
                RobotEventReporter.getInstance().sendEventNamed("ROBOT_CLEAN_CUSTOM_STOP");
            }else if(cmd == CleanAction.PAUSE){
                RobotEventReporter.getInstance().sendEventNamed("ROBOT_CLEAN_CUSTOM_PAUSE");
            }else if(cmd == CleanAction.RESUME){
                RobotEventReporter.getInstance().sendEventNamed("ROBOT_CLEAN_CUSTOM_CONTINUE");
            }

        }
    }


    /**
     * Reports an edited schedule: the time as HH:MM under the MODIFIED_ keys and the repeat string
     * unchanged. A null schedule sends nothing. For example, hour 7 and minute 30 give "07:30".
     */
    public static void reportScheduleUpdate(String eventName,Sched sc) {
        if(sc == null) {
            return;
        }
        final StringBuilder builder = new StringBuilder();
        appendTime(builder, sc.getHour(), sc.getMinute());
        ArrayMap<String,String> params = new ArrayMap<>();
        params.put(BigDataKeys.MODIFIED_START_TIME,builder.toString());
        params.put(BigDataKeys.MODIFIED_REPETITION_RATE,sc.getRepeat());
        RobotEventReporter.getInstance().sendRobotEvent(eventName, params);
    }


    /**
     * The fault id travels under FAULT_MODEL. The event name comes from which of this method,
     * reportFaultDetailFromCenter or reportFaultIgnored is called.
     */
    public static void reportFaultDetail(String eventName,String fault_id){
        ArrayMap<String,String> params = new ArrayMap<>();
        params.put(BigDataKeys.FAULT_MODEL, fault_id);
        RobotEventReporter.getInstance().sendRobotEvent("ROBOT_ERROR_DETAIL",params);
    }

    public static void reportFaultDetailFromCenter(String eventName,String fault_id){
        ArrayMap<String,String> params = new ArrayMap<>();
        params.put(BigDataKeys.FAULT_MODEL, fault_id);
        RobotEventReporter.getInstance().sendRobotEvent("ROBOT_ERROR_DETAIL_FROM_CENTER",params);
    }

    public static void reportFaultIgnored(String eventName,String fault_id) {
        ArrayMap<String,String> params = new ArrayMap<>();
        params.put(BigDataKeys.FAULT_MODEL, fault_id);
        RobotEventReporter.getInstance().sendRobotEvent("ROBOT_ERROR_IGNORE",params);
    }

    public static void reportRobotCode(String eventName,String robot_code){
        ArrayMap<String,String> params = new ArrayMap<>();
        params.put(BigDataKeys.ROBOT_CODE, robot_code);
        RobotEventReporter.getInstance().sendRobotEvent(eventName,params);
    }

    public static void reportSpotSelect(String spotName){
        ArrayMap<String,String> params = new ArrayMap<>();
        params.put(BigDataKeys.FIXED_POINT, spotName);
        RobotEventReporter.getInstance().sendRobotEvent("ROBOT_SPOT_SELECT_CHANGE",params);
    }

    /**
     * Sends under the same event name as reportFaultDetailFromCenter. The two are told apart only
     * by their keys: consumables type and percentage here, FAULT_MODEL there.
     */
    public static void reportConsumables(String consumables,String percent){
        ArrayMap<String,String> params = new ArrayMap<>();
        params.put(BigDataKeys.CONSUMABLES_TYPES, consumables);
        params.put(BigDataKeys.CONSUMABLES_PERCENTAGE, percent);
        RobotEventReporter.getInstance().sendRobotEvent("ROBOT_ERROR_DETAIL_FROM_CENTER",params);
    }

    public static void reportSharedMessage(String eventName,String message,String robotcode){
        ArrayMap<String,String> params = new ArrayMap<>();
        params.put(BigDataKeys.SHARED_MESSAGE_ID, message);
        params.put(BigDataKeys.ROBOT_CODE, robotcode);
        RobotEventReporter.getInstance().sendRobotEvent(eventName,params);
    }

    public static void reportSwitchingTimes(String eventName,String switchingtimes){
        ArrayMap<String,String> params = new ArrayMap<>();
        params.put(BigDataKeys.SWITCHING_TIMES, switchingtimes);
        RobotEventReporter.getInstance().sendRobotEvent(eventName,params);
    }

    /**
     * Same as reportScheduleUpdate, except that the time and repeat go under START_TIME and
     * REPETITION_RATE, so a start lands in different fields from an edit.
     */
    public static void reportScheduleStart(String eventName,Sched sc) {
        if(sc == null) {
            return;
        }
        final StringBuilder builder = new StringBuilder();
        appendTime(builder, sc.getHour(), sc.getMinute());
        ArrayMap<String,String> params = new ArrayMap<>();
        params.put(BigDataKeys.START_TIME,builder.toString());
        params.put(BigDataKeys.REPETITION_RATE,sc.getRepeat());
        RobotEventReporter.getInstance().sendRobotEvent(eventName, params);
    }

    /**
     * Sends ROBOT_SCHEDULE_OPEN only when getEnable() is exactly 1; 0 or any other value sends
     * ROBOT_SCHEDULE_CLOSE. Both events carry the same time and repeat keys as an update.
     */
    public static void reportScheduleToggle(Sched sc){
        if(sc == null) {
            return;
        }
        final StringBuilder builder = new StringBuilder();
        appendTime(builder, sc.getHour(), sc.getMinute());
        ArrayMap<String,String> params = new ArrayMap<>();
        params.put(BigDataKeys.MODIFIED_START_TIME,builder.toString());
        params.put(BigDataKeys.MODIFIED_REPETITION_RATE,sc.getRepeat());
        if(sc.getEnable() == 1) {
          RobotEventReporter.getInstance().sendRobotEvent("ROBOT_SCHEDULE_OPEN", params);
        }else{
            RobotEventReporter.getInstance().sendRobotEvent("ROBOT_SCHEDULE_CLOSE", params);
        }
    }

    /**
     * Pads each part only when it is below 10. For example, 9 and 5 give "09:05", and 14 and 30
     * give "14:30"; values of 10 and up are appended as they are.
     */
    private static void appendTime(StringBuilder sb, int hour, int minute){
        if(hour < 10){
            sb.append("0");
        }
        sb.append(hour);
        sb.append(":");
        if(minute < 10){
            sb.append("0");
        }
        sb.append(minute);
    }

    /**
     * Maps a menu id to an event name by exact, case-sensitive match. An unknown or null id sends
     * nothing, since equals is called on the literal.
     */
    public static void reportMenuSelect(String id){
        if("remote_controller".equals(id)){
           RobotEventReporter.getInstance().sendEventNamed("ROBOT_MOVE_CONTROL");
        }else if("worklog".equals(id)){
           RobotEventReporter.getInstance().sendEventNamed("ROBOT_CLEAN_LOG");
        }else if("findme".equals(id)){
           RobotEventReporter.getInstance().sendEventNamed("ROBOT_FIND_DEVICE");
        }else if("more/consumables".equals(id)){
           RobotEventReporter.getInstance().sendEventNamed("ROBOT_SUPPLY_INFO");
        }else if("robot_info".equals(id)){
           RobotEventReporter.getInstance().sendEventNamed("ROBOT_DEVICE_INFO");
        }else if("user_menu".equals(id)){
           RobotEventReporter.getInstance().sendEventNamed("ROBOT_HELP");
        }else if("ai_recognize".equals(id)){
           RobotEventReporter.getInstance().sendEventNamed("ROBOT_AIVI_DETAIL");
        }else if("ai_privacy".equals(id)){
           RobotEventReporter.getInstance().sendEventNamed("ROBOT_PROTOCOL_MORE");
        }
    }



    public static void reportTimeRange(String eventName,String startTime,String endTime) {
        // Both times must be non-empty and contain a colon, else nothing is sent.
        if(TextUtils.isEmpty(startTime) || !startTime.contains(":")
                || TextUtils.isEmpty(endTime) || !endTime.contains(":")) {
            return;
        }
        String startStr = startTime;
        String endStr = endTime;
        // Only the first two parts are read, so "8:05:30" keeps its hours and minutes. Both parts
        // must be decimal integers with something after the colon. "8:" splits to a single part
        // and fails at index 1, and "a:5" makes Integer.valueOf throw NumberFormatException;
        // neither is caught here.
        String[] startDivide = startStr.split(":");
        String[] endDivide = endStr.split(":");

        StringBuilder builder = new StringBuilder();
        // %02d re-formats what was typed to at least two digits, so "8:5" becomes "08:05" and
        // "08:05" stays as it is; a three-digit part keeps all its digits.
        builder.append(String.format("%02d",Integer.valueOf(startDivide[0])));
        builder.append(":");
        builder.append(String.format("%02d",Integer.valueOf(startDivide[1])));
        startStr = builder.toString();

        // A fresh builder, so the end time does not carry the start text.
        builder = new StringBuilder();
        builder.append(String.format("%02d",Integer.valueOf(endDivide[0])));
        builder.append(":");
        builder.append(String.format("%02d",Integer.valueOf(endDivide[1])));
        endStr = builder.toString();

        ArrayMap<String,String> param = new ArrayMap<>();
        param.put(BigDataKeys.START_TIME,startStr);
        param.put(BigDataKeys.END_TIME,endStr);
        RobotEventReporter.getInstance().sendRobotEvent(eventName, param);
    }
}
