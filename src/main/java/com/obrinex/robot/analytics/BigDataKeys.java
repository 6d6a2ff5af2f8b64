/*
 * Holds the string keys under which BigDataTracker puts values into the parameter maps of
 * analytics events, so each constant's literal is the name a value travels under in the event
 * handed to RobotEventReporter. Twelve of them are read by BigDataTracker: the schedule times and
 * repetition rates, the fault, robot code, spot, consumables, shared message, switching-times and
 * end-time keys. The class has no logic. Renaming a constant only affects Java callers, but
 * changing a literal changes the key in every event built with that constant.
 */
package com.obrinex.robot.analytics;

public class BigDataKeys {

    /**
     * BigDataTracker's fault reports put their fault id under FAULT_MODEL, not under this key.
     */
    public static final String FAULT_ID = "fault_id";
    public static final String FIRMWARE_UPDATE_VERSION = "firmware_update_version";
    public static final String WATER_LEVEL = "water_level";
    public static final String CHARGING_STATUS = "charging_status";
    public static final String WIND_LEVEL = "wind_level";
    public static final String FIRMWARE_STATUS = "firmware_status";
    /**
     * Key for the spot name chosen in reportSpotSelect.
     */
    public static final String FIXED_POINT = "fixed_point";
    public static final String BIND_RESULT = "bind_result";
    /**
     * SN and SERIAL_NUMBER hold the same literal, so within one parameter map a value put under
     * either replaces one put under the other.
     */
    public static final String SN = "sn";
    public static final String ROBOT_FAULT_REASON = "robot_fault_reason";
    public static final String ROBOT_CONFIG_RESULT = "robot_config_result";
    public static final String ROBOT_CONNECTION_RESULT = "robot_connection_result";
    public static final String CLEAN_MODEL = "clean_model";
    public static final String VIRTUAL_WALL_ID = "virtual_wall_id";
    public static final String RESTRICTED_AREA_ID = "restricted_area_id";
    public static final String PERSONAL_VOICE_TYPE = "personal_voice_type";
    public static final String PLATFORM_NEWS_ID = "platform_news_id";
    public static final String IOT_NEWS_ID = "iot_news_id";
    public static final String PLATFORM_NEWS_MODEL = "platform_news_model";
    public static final String IOT_NEWS_MODEL = "iot_news_model";
    public static final String ROBOT_MESSAGE_OCCURRENCE_TIME = "robot_message_occurrence_time";
    public static final String SCAN_MODEL = "scan_model";
    /**
     * Paired with ROBOT_CODE in reportSharedMessage; the message value is passed through
     * unchanged.
     */
    public static final String SHARED_MESSAGE_ID = "shared_message_id";
    public static final String AGREEMENT_TYPE = "agreement_type";
    public static final String CLEAR_NESS = "clear_ness";
    public static final String HORIZONTAL_VERTICAL_SCREEN = "horizontal_vertical_scree";
    public static final String OBJECT_TYPE = "object_type";
    public static final String TWINING_OBJECT_TYPE = "twining_object_type";
    public static final String TIME_INTERVAL = "time_interval";
    public static final String MAP_NAME = "map_name";
    public static final String EVENT_ID = "event_id";
    /**
     * reportSwitchingTimes passes its string straight through under this key, with no parsing or
     * range check.
     */
    public static final String SWITCHING_TIMES = "switching_times";
    public static final String USER_ID = "userid";
    public static final String INDOOR_PM = "indoor_pm";
    public static final String USERNAME = "username";
    public static final String OUTDOOR_PM = "outdoor_pm";
    public static final String SERIAL_NUMBER = "sn";
    public static final String FILTER_REMAINING_PERCENT = "filter_remaining_percent";
    /**
     * Shared by reportRobotCode and reportSharedMessage, the only reports here that carry a robot
     * code.
     */
    public static final String ROBOT_CODE = "robot_code";
    public static final String SET_TIME = "set_time";
    public static final String OPERATE_SERIAL_NO = "operateseria_no";
    public static final String POINT_COORDINATES = "point_coordinates";
    public static final String NEWS_ROBOT_TYPE = "news_robot_type";
    public static final String CLEAN_POINT_NAME = "clean_point_name";
    public static final String PHONE_TIMEZONE = "phone_timezone";
    public static final String PURIFICATION_STATUS = "purification_status";
    public static final String OCCURRENCE_TIME = "occurrence_time";
    public static final String ELECTRICITY_STATUS = "electricity_status";
    public static final String APP_COUNTRY_CODE = "app_country_code";
    public static final String CLEAN_LOG_ID = "clean_log_id";
    public static final String APP_VERSION = "app_version";
    public static final String SHARING_CHANNEL = "sharing_channel";
    public static final String APP_CHANNEL = "app_channel";
    public static final String CLEAN_TYPE = "clean_type";
    public static final String APP_LANGUAGE_CODE = "app_language_code";
    public static final String APPOINTMENT_START_TIME = "appointment_start_time";
    public static final String ROBOT_COUNTRY_CODE = "robot_country_code";
    public static final String ROBOT_NAME = "robot_name";
    public static final String ROBOT_LANGUAGE_CODE = "robot_language_code";
    public static final String DETECTOR_STATUS = "detector_status";
    public static final String PHONE_SYSTEM_VERSION = "phone_system_version";
    public static final String DETECTOR_COUNT = "detector_count";
    /**
     * Paired with CONSUMABLES_PERCENTAGE in reportConsumables; both values travel as strings, so
     * the percentage keeps whatever format the caller passes.
     */
    public static final String CONSUMABLES_TYPES = "consumables_types";
    public static final String BIND_STATUS = "bind_status";
    public static final String CONSUMABLES_CHIT = "consumables_chit";
    public static final String MAP_STATUS = "map_status";
    public static final String CONSUMABLES_PERCENTAGE = "consumables_percentage";
    public static final String CLEAN_POINT_STATUS = "clean_point_status";
    /**
     * Used by reportScheduleStart for a schedule time as HH:MM and by reportTimeRange for the
     * zero-padded start of a range; END_TIME is its partner only in the latter.
     */
    public static final String START_TIME = "start_time";
    public static final String CLEAN_POINT_COUNT = "clean_point_count";
    public static final String END_TIME = "end_time";
    public static final String INTELLIGENT_STATUS = "intelligent_status";
    /**
     * Carries Sched.getRepeat() as it is, unformatted, when a schedule start is reported.
     */
    public static final String REPETITION_RATE = "repetition_rate";
    public static final String CLEAN_START_NUM = "clean_start_num";
    /**
     * Schedule update and toggle reports send the time under this key and the repeat under
     * MODIFIED_REPETITION_RATE, while schedule start uses START_TIME and REPETITION_RATE; swapping
     * one for the other moves the data into a different field.
     */
    public static final String MODIFIED_START_TIME = "modifyed_start_time";
    public static final String CLEAN_END_NUM = "clean_end_num";
    public static final String MODIFIED_REPETITION_RATE = "modifyed_repetition_rate";
    public static final String CLEAN_INTERVAL = "clean_interval";
    public static final String ISSUE_ID = "issue_id";
    public static final String NO_DISTURB = "no_disturb";
    /**
     * Carries the fault id in all three fault reports of BigDataTracker, whatever the event name.
     */
    public static final String FAULT_MODEL = "fault_model";
    public static final String FIRMWARE_NEW_VERSION = "firmware_new_version";

}
