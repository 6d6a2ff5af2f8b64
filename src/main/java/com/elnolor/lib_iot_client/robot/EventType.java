package com.elnolor.lib_iot_client.robot;

/*
*SCHED_START_IN_CLEANING=1
*SCHED_START_LOW_BATTERY=2
*SCHED_START_IN_BLOCK=3
*SCHED_START_IN_IR=4
*SCHED_START_IN_ERROR=5
*MAP_BUILT_COMPLETE=6
*CHARGE_GOING_FAIL=7
* */

public enum EventType {

    SCHED_START_IN_CLEANING("1"),
    SCHED_START_LOW_BATTERY("2"),
    SCHED_START_IN_BLOCK("3"),
    SCHED_START_IN_IR("4"),
    SCHED_START_IN_ERROR("5"),
    MAP_BUILT_COMPLETE("6"),
    CHARGE_GOING_FAIL("7"),
    /**
     * Codes continue past the header list up to "17", all as decimal strings.
     */
    RECOVERY_MAP_FAIL("8"),
    SCHED_START_IN_WIRE_CHARGING("9"),
    SCHED_START_IN_BUILDING_MAP("10"),
    DEVICE_OUT_TRACE("11"),
    REPEAD_BUILD_MAP("12"),
    MOVE_TO_CHARGE_RECOVERY_MAP("13"),
    NO_MAP_PURITY("14"),
    WORK_FINISH_CHANGE_TO_SPOT_PURITY("15"),
    LOW_BATTERY_CHANGE_TO_SPOT_PURITY("16"),
    AIR_START_IN_WIRE_CHARGING("17");

    private final String value;

    EventType(String value) {
        this.value = value;
    }

    /**
     * Exact string match, so "01" or " 1" return null, as does null.
     */
    public static EventType getEnum(String value) {
        for(EventType type:values())
            if(type.getValue().equals(value)) return type;
        return null;
    }

    public String getValue() {
        return value;
    }
}
