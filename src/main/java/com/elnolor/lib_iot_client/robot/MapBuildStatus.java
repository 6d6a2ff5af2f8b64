package com.elnolor.lib_iot_client.robot;

/**
 * Holds every MapBuildReloc string plus none, building and built, so a reloc string parses under
 * either enum.
 */
public enum MapBuildStatus {

    NONE("none"),
    BUILDING("building"),
    RECOVERING("Recovering"),
    RECOVEROK("RecoverOk"),
    RECOVERFAIL("RecoverFail"),
    BUILT("built"),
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

    MapBuildStatus(String value) {
        this.value = value;
    }

    /**
     * Case-sensitive; "recovering" in lower case returns null.
     */
    public static MapBuildStatus getEnum(String value) {
        for (MapBuildStatus type:values())
            if (type.getValue().equals(value)) return type;
        return null;
    }

    public String getValue() {
        return value;
    }
}
