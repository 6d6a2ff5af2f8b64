/*
 * Holds string names as plain constants: the key_ names such as the one TaskQueue listens for,
 * PROT_- and CALCED_-prefixed names, and command and report names in several spellings. Where the
 * shown code compares them it uses String.equals, which is case-sensitive, so spelling and case
 * must match exactly; no logic lives here.
 */
package com.obrinex.robot.robotmanager;

/**
 * All fields are static final String literals, so they are compile-time constants that Java copies
 * into each class using them; changing a value means recompiling those classes too.
 */
public class RobotCommandNames {
    /**
     * Text that PROT_ON_MSG and PROT_GET_CONFIG begin with; both are spelled out in full rather
     * than built from this constant, so editing it leaves them unchanged.
     */
    public static final String PROT_PREFIX = "PROT_";
    /**
     * TaskQueue returns only this name from getKeys and releases a waiting task only when a change
     * arrives under this name, so renaming the value changes which notifications unblock the
     * queue.
     */
    public static final String KEY_MSG = "key_msg";
    /**
     * KEY_ERROR and KEY_NOTICE follow the same lower-case key_ pattern as KEY_MSG but are not the
     * name TaskQueue listens for.
     */
    public static final String KEY_ERROR = "key_error";
    public static final String KEY_NOTICE = "key_notice";
    /**
     * BATTERY_LOW begins with the text of BATTERY, so a startsWith check on battery matches both
     * while equals tells them apart.
     */
    public static final String BATTERY = "battery";
    public static final String BATTERY_LOW = "battery_low";

    public static final String PROT_ON_MSG = "PROT_onMSG";
    public static final String PROT_GET_CONFIG = "PROT_getConfig";
    /**
     * Every CALCED_ constant in this class, down to CALCED_RECOGNIZATION, starts with this text
     * but is written out in full, so a startsWith test on this value matches all of them and
     * editing it renames none.
     */
    public static final String CALCED_PREFIX = "CALCED_";
    public static final String CALCED_VOICE = "CALCED_voice";
    public static final String CALCED_BATTERY = "CALCED_battery";
    public static final String CALCED_BLOCK = "CALCED_block";
    public static final String CALCED_BREAKPOINT = "CALCED_breakpoint";
    public static final String CALCED_LIVESTATE = "CALCED_livestate";
    public static final String CALCED_STATS = "CALCED_stats";
    public static final String CALCED_SPEED = "CALCED_speed";
    public static final String CALCED_WATERINFO = "CALCED_waterinfo";
    public static final String CALCED_TOTALSTATS = "CALCED_totalstats";
    public static final String CALCED_CARPERTPRESSURE = "CALCED_carpertpressure";
    public static final String CALCED_ADVANCEMODE = "CALCED_advancemode";
    public static final String CALCED_VOLUME = "CALCED_volume";
    public static final String CALCED_NETINFO = "CALCED_netinfo";
    public static final String CALCED_CHARGESTATE = "CALCED_chargestate";
    public static final String CALCED_SLEEP = "CALCED_sleep";
    public static final String CALCED_BREAKPOINTSTATUS = "CALCED_breakpointstatus";
    public static final String CALCED_AVOIDOBJECT = "CALCED_avoidobject";
    public static final String CALCED_RELOCATIONSTATE = "CALCED_relocationstate";
    public static final String CALCED_DUSTERREMIND = "CALCED_dusterremind";
    public static final String CALCED_LASTCLEANLOG = "CALCED_lastcleanlog";
    public static final String CALCED_LIFESPAN = "CALCED_lifespan";
    /**
     * CALCED_recognize here and CALCED_recognization further down differ after CALCED_recogniz, so
     * neither value is a prefix of the other and equals treats them as separate names.
     */
    public static final String CALCED_RECOGNIZE = "CALCED_recognize";
    /**
     * These two values drop the underscores that appear in their constant names, so text built
     * from the identifier would not match them.
     */
    public static final String CALCED_LIVE_LAUNCH_PWD_STATE = "CALCED_livelaunchpwdstate";
    public static final String CALCED_RESET_LIVE_LAUNCH_PWD = "CALCED_resetlivelaunchpwd";
    /**
     * CALCED_BIND_TOKEN2 holds this same string, so equals cannot tell the two apart and a switch
     * on strings cannot list both as case labels.
     */
    public static final String CALCED_BIND_TOKEN = "CALCED_bindtoken";
    public static final String CALCED_MULTILAYERMAP = "CALCED_multilayermap";
    public static final String CALCED_MINORMAP = "CALCED_minormap";
    public static final String CALCED_MAJORMAP = "CALCED_majormap";
    public static final String CALCED_MAPINFO = "CALCED_mapinfo";
    public static final String CALCED_MAPTRACE = "CALCED_maptrace";
    /**
     * Unlike most CALCED_ values, cleanmap_data here and mqtt_online below keep an underscore
     * inside the part after the prefix.
     */
    public static final String CALCED_CLEANMAP_DATA = "CALCED_cleanmap_data";
    public static final String CALCED_OTA = "CALCED_ota";
    public static final String CALCED_EVT = "CALCED_evt";
    public static final String CALCED_POS = "CALCED_pos";
    public static final String CALCED_SCHED = "CALCED_sched";
    /**
     * Same value as CALCED_BIND_TOKEN, so either constant matches exactly the same messages.
     */
    public static final String CALCED_BIND_TOKEN2 = "CALCED_bindtoken";
    public static final String CALCED_MULTIMAPSTATE = "CALCED_multimapstate";
    public static final String CALCED_PRIVACY_POLICY_STATE = "CALCED_privacypolicystate";
    public static final String CALCED_MAPSTATE = "CALCED_mapstate";
    public static final String CALCED_CLEANINFO = "CALCED_cleaninfo";
    public static final String CALCED_ERROR = "CALCED_error";
    public static final String CALCED_MAPSET = "CALCED_mapset";
    public static final String CALCED_MQTT_ONLINE = "CALCED_mqtt_online";
    public static final String CALCED_MAPSUBSET = "CALCED_mapsubset";
    public static final String CALCED_SETMULTILAYERMAP = "CALCED_setmultilayermap";
    public static final String CALCED_SETMAPSUBSET = "CALCED_setmapsubset";
    public static final String CALCED_RESP_HEADER = "CALCED_resp_header";
    public static final String CALCED_REQUEST_ERROR = "CALCED_request_error";

    /**
     * The names from here on are mostly PascalCase command names; several near-duplicates below
     * differ only in length or in the case of one letter.
     */
    public static final String GET_WK_VER = "GetWKVer";
    public static final String GET_NET_INFO = "GetNetInfo";
    public static final String GET_ACTIVE_LANGUAGE = "GetActiveLanguage";
    /**
     * SET_ACTIVE_LANG and SET_ACTIVE_LANGUAGE are different strings; only the longer one pairs in
     * spelling with GET_ACTIVE_LANGUAGE, and a lookup on one will not find the other.
     */
    public static final String SET_ACTIVE_LANG = "SetActiveLang";
    public static final String SET_ACTIVE_LANGUAGE = "SetActiveLanguage";
    public static final String PLAY_SOUND = "PlaySound";
    public static final String GET_VOLUME = "GetVolume";
    public static final String SET_VOLUME = "SetVolume";
    public static final String GET_LANGUAGES = "GetLanguages";

    /**
     * GetBlockTime/SetBlockTime and GetBlocktime/SetBlocktime differ only in the case of one
     * letter; String.equals keeps them distinct, while equalsIgnoreCase would merge each pair.
     */
    public static final String GET_BLOCK_TIME = "GetBlockTime";
    public static final String SET_BLOCK_TIME = "SetBlockTime";
    public static final String SET_BLOCKTIME = "SetBlocktime";
    public static final String GET_BLOCKTIME = "GetBlocktime";

    /**
     * SwitchOnOff capitalises the second O while DisturbOnoff and SetDisturbOnoff use a lower-case
     * o, so copying one pattern onto the other breaks exact matches.
     */
    public static final String SWITCH_ON_OFF = "SwitchOnOff";
    public static final String DISTURB_ON_OFF = "DisturbOnoff";
    public static final String SET_DISTURB_ON_OFF = "SetDisturbOnoff";
    public static final String GET_CLEANED_LOGS = "GetCleanedLogs";
    public static final String GET_CLEAN_SUM = "GetCleanSum";
    public static final String GET_CLEAN_LOG_SERVER = "GetCleanLogServer";
    public static final String GET_LAST_AUTO_CLEAN_LOG_SERVER = "GetLastAutoCleanLogServer";

    public static final String GET_LOGS = "GetLogs";
    public static final String GET_CLEAN_LOG = "GetCleanLog";
    public static final String EMPTY_LOG = "EmptyLog";
    /**
     * BuildMap, GetBuildMapState and the later mapBuildState and buildMapState values are four
     * distinct strings, though MAP_BUILD_STATE and BUILD_MAP_STATE contain the same words.
     */
    public static final String BUILD_MAP = "BuildMap";
    public static final String GET_BUILD_MAP_STATE = "GetBuildMapState";
    public static final String TRACE_INFO = "TraceInfo";
    public static final String MAP_INFO = "MapInfo";
    public static final String SPOT_AREA = "SpotArea";
    /**
     * GET_WORK_MODE, SET_WORK_MODE and WORK_MODE are separate names, and GET_APP_WORK_MODE and
     * APP_WORK_MODE below form another set with different text.
     */
    public static final String GET_WORK_MODE = "GetWorkMode";
    public static final String SET_WORK_MODE = "SetWorkMode";
    public static final String WORK_MODE = "WorkMode";
    /**
     * The virtual wall names start with a lower-case letter, unlike the PascalCase commands around
     * them; compare against these constants rather than retyped text.
     */
    public static final String VIRTUAL_WALL = "virtualWall";
    public static final String ADD_VIRTUAL_WALL = "addVirtualWall";
    public static final String DELETE_VIRTUAL_WALL = "deleteVirtualWall";
    public static final String UPDATE_VIRTUAL_WALL = "updtateVirtualWall";
    public static final String RECOVER_MAP = "RecoverMap";
    public static final String IF_HAVE_MAP = "IfHaveMap";
    public static final String FACTORY_RESET = "FactoryReset";
    public static final String RESET_LIFE_SPAN = "ResetLifeSpan";
    public static final String COMPONENT_LIFESPAN = "ComponentLifespan";
    public static final String WATER_BOX_INFO = "WaterBoxInfo";
    public static final String WATER_BOX_INFO_REPORT = "WaterBoxInfoReport";
    public static final String WATER_PERMEABILITY = "WaterPermeability";
    /**
     * Snake-case values mixed in with the commands; GENERATED_HAS_UPDATE and the two hint names
     * further down share the generated_ prefix.
     */
    public static final String UPDATE_PROGRESS = "update_progress";
    public static final String GENERATED_HAS_UPDATE = "generated_has_update";
    public static final String SHOW_OLD_UPDATE_UI = "show_old_update_ui";
    public static final String GET_UPDATE_STATUS = "GetUpdateStatus";
    public static final String UPDATE_RESULT = "updateResult";
    public static final String GET_NEWEST_FW_VERSION = "GetNewestFwVersion";
    public static final String ON_CLEAN_FINISHED = "onCleanFinished";
    public static final String GENERATED_BUILDING_GOCHARGE_HINT = "generated_building_gocharge_hint";
    public static final String GENERATED_DISCARD_BUILDING_HINT = "generated_discard_building_hint";
    public static final String DUST_CASE = "dustCase";
    public static final String GET_VERSION = "GetVersion";
    public static final String GO_CHARGE = "GoCharge";
    public static final String CHARGE_GO_REASON = "chargeGoReason";
    public static final String CHARGE_GOING_FAIL = "chargeGoingFail";
    public static final String CLEAR_MAP = "ClearMap";
    public static final String REFRESH_MAP = "RefreshMap";
    public static final String GET_MAP_ST = "GetMapSt";
    public static final String REFRESH_SPOT_AREA = "RefreshSpotArea";
    /**
     * START_UPDATE and REFRESH_WIFI_MAP mix capitals with underscores, so they follow neither the
     * PascalCase nor the snake_case pattern of their neighbours.
     */
    public static final String START_UPDATE = "Start_Update";
    public static final String ROBOT_POSITION = "robotPosition";
    public static final String ROBOT_CHARGE_POSITION = "robotCHARGEPosition";
    public static final String VOICE_UPDATE_PROGRESS = "voice_update_progress";
    public static final String LOCATE_ME = "locateMe";
    public static final String REFRESH_WIFI_MAP = "Refresh_WIFI_Map";
    public static final String GET_LOW_BATTERY_VALUE = "GetLowBatteryValue";
    public static final String GET_APP_WORK_MODE = "GetAppWorkMode";
    public static final String APP_WORK_MODE = "appWorkMode";
    public static final String ON_OFF_LINE = "OnOffLine";
    /**
     * The schedule operations share the Sched stem with Get, Add, Del and Mod prefixes, while
     * SCHEDULE_LIST uses a separate snake_case spelling.
     */
    public static final String GET_SCHED = "GetSched";
    public static final String ADD_SCHED = "AddSched";
    public static final String DEL_SCHED = "DelSched";
    public static final String MOD_SCHED = "ModSched";
    public static final String CHARGE_REPORT = "chargeReport";
    public static final String GET_CLEANED_MAP = "GetCleanedMap";
    public static final String CLEAN_REPORT = "cleanReport";
    public static final String MAP_SET = "mapSet";
    public static final String MAP_BUILD_STATE = "mapBuildState";
    /**
     * cleanSpeed is not the same string as RobotFeatureNames.CLEAN_SPEED_FEATURE, which is
     * clean_speed, so the two name sets are not interchangeable.
     */
    public static final String CLEAN_SPEED = "cleanSpeed";
    public static final String SLEEP_STATUS = "sleepStatus";
    public static final String CHARGE_STATE = "chargeState";
    public static final String CLEAN_STATISTICS = "cleanStatistics";
    public static final String NICK_NAME = "NickName";
    public static final String GET_TIME = "GetTime";
    public static final String ON_EVENT = "onEvent";
    public static final String SET_TIME = "SetTime";
    public static final String ON_POWER_OFF = "onPowerOff";
    /**
     * CHARGE_ST and CHARGE_ST_REPORT are distinct from CHARGE_STATE and CHARGE_REPORT above; each
     * abbreviated and full spelling is its own name.
     */
    public static final String CHARGE_ST = "chargeSt";
    public static final String CHARGE_ST_REPORT = "chargeStReport";
    public static final String CLEAN_STATE = "cleanState";
    public static final String AIR_QUALITY = "airQuality";
    public static final String AIR_CLEAN_REPORT = "airCleanReport";
    public static final String AIR_CLEAN_POINTS = "airCleanPoints";
    public static final String SCHEDULE_LIST = "schedule_list";
    public static final String GET_AIR_CLEAN_LOGS = "GetAirCleanLogs";
    /**
     * Declared after the other names but still carries the CALCED_ prefix, so prefix checks on
     * CALCED_PREFIX include it.
     */
    public static final String CALCED_RECOGNIZATION = "CALCED_recognization";
    public static final String BUILD_MAP_STATE = "buildMapState";


}
