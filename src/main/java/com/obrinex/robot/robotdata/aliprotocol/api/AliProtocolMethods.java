/*
 * String constants that name methods, events, properties and status values of a device message
 * protocol, grouped loosely by kind. Some values are capitalised, such as "Speed", and others are
 * lower camel case, such as "getMajorMap". Java string comparison is case-sensitive, so "Sched"
 * and "setSched" never match each other, and neither do "Reset" and "resetLifeSpan".
 * AliProtocolNames builds its name arrays from literal copies of many of these values rather than
 * from the constants, so a value changed here must also be changed there.
 */
package com.obrinex.robot.robotdata.aliprotocol.api;

public class AliProtocolMethods {
    /**
     * "Reset", "GetMapData" and "SetInfo" reappear as literals in SERVICE_METHOD_NAMES.
     */
    public static final String RESET = "Reset";

    public static final String GET_MAP_DATA = "GetMapData";

    public static final String SET_MAP_DATA = "SetMapData";

    public static final String SET_INFO = "SetInfo";

    /**
     * "Error", "Evt", "OnMapData" and "Act" reappear as literals in MISC_METHOD_NAMES.
     */
    public static final String ERROR = "Error";

    public static final String EVT = "Evt";

    public static final String ON_MAP_DATA = "OnMapData";

    public static final String ACT = "Act";

    public static final String RESULT_EVT = "ResultEvt";

    public static final String RESET_LIFE_SPAN = "resetLifeSpan";

    public static final String GET_TOTAL_STATS = "getTotalStats";

    /**
     * The get and on map names from here to ON_MAP_SUB_SET, along with getMapInfo, onMapInfo and
     * setMapSubSet, reappear as literals in MAP_METHOD_NAMES.
     */
    public static final String GET_MAJOR_MAP = "getMajorMap";
    public static final String GET_MINOR_MAP = "getMinorMap";
    public static final String GET_MAP_TRACE = "getMapTrace";
    public static final String GET_POS = "getPos";
    public static final String GET_MAP_SET = "getMapSet";
    public static final String GET_MAP_SUB_SET = "getMapSubSet";
    public static final String GET_MAP_STATE = "getMapState";

    public static final String GET_MAP_INFO = "getMapInfo";
    /**
     * getCachedMapInfo and onCachedMapInfo are copied into MISC_METHOD_NAMES.
     */
    public static final String GET_CACHED_MAP_INFO = "getCachedMapInfo";

    public static final String ON_MAJOR_MAP = "onMajorMap";
    public static final String ON_MINOR_MAP = "onMinorMap";
    public static final String ON_MAP_TRACE = "onMapTrace";
    public static final String ON_POS = "onPos";
    public static final String ON_MAP_SET = "onMapSet";
    public static final String ON_MAP_SUB_SET = "onMapSubSet";

    /**
     * Names such as Speed, LifeSpan, Block and WaterInfo are copied as literals into
     * PROPERTY_NAMES.
     */
    public static final String SPEED = "Speed";
    public static final String ON_MAP_STATE = "onMapState";
    public static final String LIFE_SPAN = "LifeSpan";
    public static final String ON_MAP_INFO = "onMapInfo";

    public static final String PROPERTIES = "Properties";
    public static final String ON_CACHED_MAP_INFO = "onCachedMapInfo";
    public static final String BLOCK = "Block";
    /**
     * setCachedMapInfo is the only value that appears in two arrays, MISC_METHOD_NAMES and
     * PROPERTY_NAMES, so a search of either list finds it.
     */
    public static final String SET_CACHED_MAP_INFO = "setCachedMapInfo";
    public static final String BREAK_POINT = "BreakPoint";
    public static final String SET_MAP_SUB_SET = "setMapSubSet";
    public static final String WATER_INFO = "WaterInfo";
    public static final String CLEAR_MAP = "clearMap";
    public static final String VOICE = "Voice";
    public static final String SET_SCHED = "setSched";
    public static final String DUSTER_REMIND = "DusterRemind";
    public static final String PLAY_SOUND = "playSound";
    public static final String RELOCATION_STATE = "RelocationState";
    public static final String CLEAN = "clean";
    public static final String SET_RELOCATION_STATE = "setRelocationState";
    public static final String CHARGE = "charge";
    public static final String CARPET_PRESSURE = "CarpertPressure";
    public static final String SET_VOICE = "setVoice";
    public static final String NET_INFO = "NetInfo";
    public static final String SLEEP = "Sleep";
    public static final String SCHED = "Sched";

    public static final String CLEAN_INFO = "CleanInfo";
    public static final String MULTI_MAP_STATE = "MultiMapState";
    public static final String OTA = "Ota";
    public static final String WARNING = "Warning";
    public static final String TOTAL_STATS = "TotalStats";
    public static final String STATS = "Stats";
    public static final String BREAK_POINT_STATUS = "BreakPointStatus";

    /**
     * These five status names reappear as literals, in the same order, in STATUS_NAMES.
     */
    public static final String BATTERY_STATE = "BatteryState";
    public static final String LOW_BATTERY = "LowBattery";
    public static final String CLEAN_AREA = "CleanArea";
    public static final String CLEAN_RUN_TIME = "CleanRunTime";
    public static final String CHARGING_STATE = "ChargingState";
}
