/*
 * Holds protocol field names, message paths, version numbers and fixed groups of method and
 * property names, with helpers that return each group as a List.
 */
package com.obrinex.robot.robotdata.aliprotocol.api;

import java.util.Arrays;
import java.util.List;

public class AliProtocolNames {

    public static final String DATA = "data";
    public static final String CODE = "code";
    public static final String VALUE ="value";
    public static final String IOT_ID = "iotId";
    public static final String ITEMS = "items";
    public static final String IDENTIFIER = "identifier";
    public static final String ARGS = "args";
    public static final String TYPE = "type";
    public static final String CONTENT = "content";
    public static final String MSG = "msg";
    /**
     * Unlike the other field names, this value is all upper case.
     */
    public static final String NAME = "NAME";
    public static final String NUMS = "nums";
    public static final String MSG_ID = "msgid";

    /**
     * The three paths share the /app/down/thing/ prefix and differ only in their last segment.
     */
    public static final String PROPERTIES_PATH = "/app/down/thing/properties";
    public static final String EVENTS_PATH = "/app/down/thing/events";
    public static final String STATUS_PATH = "/app/down/thing/status";

    public static final int VERSION_20181028 = 20181028;
    public static final int VERSION_20181029 = 20181029;
    public static final int VERSION_20181031 = 20181031;


    /**
     * These arrays repeat AliProtocolMethods values as literals instead of referencing its
     * constants, and setCachedMapInfo sits in both the misc and the property group.
     */
    public static final String[] MISC_METHOD_NAMES = new String[]{"Error", "Evt", "OnMapData", "Act", "getCachedMapInfo", "onCachedMapInfo", "setCachedMapInfo"};
    public static final String[] PROPERTY_NAMES = new String[]{"Speed", "LifeSpan", "Block", "BreakPoint", "WaterInfo", "CleanInfo", "Sched", "DusterRemind", "Ota", "TotalStats", "Stats", "RelocationState", "NetInfo", "setCachedMapInfo"};
    public static final String[] SERVICE_METHOD_NAMES = new String[]{"Reset", "GetMapData", "SetInfo"};
    public static final String[] STATUS_NAMES = new String[]{"BatteryState", "LowBattery", "CleanArea", "CleanRunTime", "ChargingState"};
    public static final String[] MAP_METHOD_NAMES = new String[]{"getMajorMap", "onMajorMap", "getMinorMap", "onMinorMap", "getMapTrace", "onMapTrace", "getPos", "onPos", "getMapSet", "onMapSet", "getMapSubSet", "onMapSubSet", "onMapInfo", "getMapInfo", "setMapSubSet"};


    /**
     * Arrays.asList returns a fixed-size view backed by the public array, so set writes through to
     * the shared static array that every caller sees, and add or remove throws
     * UnsupportedOperationException.
     */
    public static List<String> propertyNames() {
        return Arrays.asList(PROPERTY_NAMES);
    }

    public static List<String> miscMethodNames() {
        return Arrays.asList(MISC_METHOD_NAMES);
    }

    public static List<String> mapMethodNames() {
        return Arrays.asList(MAP_METHOD_NAMES);
    }

    public static List<String> serviceMethodNames() {
        return Arrays.asList(SERVICE_METHOD_NAMES);
    }

    public static List<String> statusNames() {
        return Arrays.asList(STATUS_NAMES);
    }

}
