/*
 * Lists the function path strings that RouterActivity reads from robot_function_path, resolves
 * through RouterIntentFactory, and numbers by field position when it builds request codes.
 */
package com.obrinex.robot.robotmanager;

/**
 * RouterActivity.getFunctionCode gives each path 10000 plus its index in getFields, so adding,
 * removing or reordering fields here can change the request codes for existing paths.
 */
public class RobotFeatureNames {
    // 设备信息
    public static final String ROBOT_INFO = "robot_info";

    /**
     * These four are static but not final, so they are not compile-time constants and can be
     * reassigned at run time; RouterIntentFactory reads their current values when matching a path.
     */
    public static String ADD_ROBOT_ACTION = "addRobot";
    public static String ROBOT_MESSAGE_ACTION = "robotMessage";
    public static String ROBOT_SHARE_ACTION = "robotShare";
    public static String ROBOT_SHARE_MESSAGE_ACTION = "robotShareMessage";
    // 使用帮助
    public static final String SERVICE_USER_MANUAL = "service_user_manual";
    /**
     * RouterActivity.findDeviceIntent compares against the literals control, more_list and
     * off_line_map, which equal CONTROL, MORE_LIST and OFF_LINE_MAP; changing these values alone
     * does not change that routing.
     */
    public static final String CONTROL = "control";
    public static final String SUPPORT_CLEAN_TYPES = "support_clean_tpyes";

    public static final String MORE_LIST = "more_list";

    public static final String OFF_LINE_MAP = "off_line_map";
    
    // 分割线 占位字段
    public static final String DIVIDER = "divider";
    public static final String USER_MENU = "user_menu";

    public static final String CLEAN_PATH = "clean_path";
    public static final String CLEAN_SPEED_FEATURE = "clean_speed";
    public static final String WATER_YIELD = "water_yield";
    public static final String MOP_FORBID = "mop_forbid";
    public static final String MOP_CHANGE_REMIND = "mop_change_remind";
    public static final String CARPET = "carpet";
    public static final String BREAK_POINT = "break_point";
    public static final String DND_MODE = "dnd_mode";
    public static final String APPOINTMENT = "appointment";
    public static final String REMOTE_CONTROLLER = "remote_controller";
    public static final String MAP_MANAGERMENT = "map_managerment";
    public static final String WORKLOG = "worklog";
    public static final String MORE_CONSUMABLES = "more/consumables";
    public static final String DEEBOT_VOICE = "deebot_voice";
    public static final String RENAME = "rename";

    public static final String FINDME = "findme";
    public static final String SENIOR_FUNC = "senior_func";
    public static final String CARPET_FUNC = "carpet_func";
    public static final String WIFIMAP_FUNC = "wifimap_func";
    public static final String MAP_RESET = "map_reset";

    public static final String AI_RECOGNIZE = "ai_recognize";
    public static final String VIDEO_LIVE = "video_live";

    public static final String AI_PRIVACY = "ai_privacy";
    public static final String MULTI_MAP = "multi_map";
    public static final String VWALL_MOP_FORBID = "vwall_mop_forbid";
    public static final String SENIOR_GUIDE = "senior_guide";
    public static final String AREA_UNIT_CONVERT = "area_unit_convert";

}
