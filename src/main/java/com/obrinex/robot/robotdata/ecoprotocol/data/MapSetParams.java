/*
 * Holds the short codes for a map set's kind (area, virtual wall, carpet, mop-forbid) and for its
 * action (add, delete, modify), as string constants only.
 */
package com.obrinex.robot.robotdata.ecoprotocol.data;

public class MapSetParams {
    public static final String MAPSET_TYPE_AREA = "ar";
    public static final String MAPSET_TYPE_VWALL = "vw";
    public static final String MAPSET_TYPE_CARPET = "cp";
    public static final String MAPSET_TYPE_MOPFORBID = "mw";

    public static final String MAPSET_ACT_ADD = "add";
    public static final String MAPSET_ACT_DELETE = "del";
    public static final String MAPSET_ACT_MODIFY = "mod";


}
