/*
 * Lists map recovery and relocation progress strings; each relocation stage (lift, on charger,
 * going to charger) has Start, Fail and Ok forms. MapBuildStatus carries the same strings.
 */
package com.obrinex.robot.atmobot.iot;

public enum MapBuildReloc {

    RECOVERING("Recovering"),
    RECOVEROK("RecoverOk"),
    RECOVERFAIL("RecoverFail"),
    RELOCLIFTSTART("relocLiftStart"),
    RELOCLIFTFAIL("relocLiftFail"),
    RELOCLIFTOK("relocLiftOk"),
    RELOCONCHGSTART("relocOnChgStart"),
    RELOCONCHGFAIL("relocOnChgFail"),
    RELOCONCHGOK("relocOnChgOk"),
    RELOCGOCHGSTART("relocGoChgStart"),
    RELOCGOCHGFAIL("relocGoChgFail"),
    RELOCGOCHGOK("relocGoChgOk");

    private final String value;

    MapBuildReloc(String value) {
        this.value = value;
    }

    /**
     * Case matters: "Recovering" starts with a capital but "relocLiftStart" does not, so
     * "recovering" returns null.
     */
    public static MapBuildReloc getEnum(String value) {
        for (MapBuildReloc type:values())
            if (type.getValue().equals(value)) return type;
        return null;
    }

    public String getValue() {
        return value;
    }
}
