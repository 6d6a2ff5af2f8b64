/*
 * Names robot model identifiers as string constants with no other logic. Each value is the
 * constant's name without the MODEL_ prefix; for example, MODEL_DN_3 is "DN_3" and
 * MODEL_D_OZMO_SLIM10 is "D_OZMO_SLIM10". Several models have both a plain and a G-suffixed entry,
 * such as DN_2 and DN_2G, and these are distinct strings that never match each other.
 */
package com.obrinex.robot.ui.base;

/**
 * Matching against these values is exact and case-sensitive with String.equals, so "dn_3" does not
 * equal MODEL_DN_3.
 */
public class DeviceModels {


    public static final String MODEL_DV_5G = "DV_5G";
    public static final String MODEL_DV_6G = "DV_6G";
    public static final String MODEL_DX_93 = "DX_93";
    public static final String MODEL_D_500 = "D_500";

    public static final String MODEL_DN_58 = "DN_58";


    public static final String MODEL_DX_65 = "DX_65";


    public static final String MODEL_DK_4 = "DK_4";

    public static final String MODEL_DK_4G = "DK_4G";

    public static final String MODEL_ECO_INTL = "ECO_INTL";

    public static final String MODEL_DJ_65 = "DJ_65";
    public static final String MODEL_D_661 = "D_661";

    public static final String MODEL_REECOO_V900 = "REECOO_V900";

    public static final String MODEL_DN_3 = "DN_3";

    public static final String MODEL_DN_5 = "DN_5";

    public static final String MODEL_DS_3 = "DS_3";

    public static final String MODEL_DK_3 = "DK_3";

    public static final String MODEL_DO_3 = "DO_3";

    public static final String MODEL_DK_39 = "DK_39";

    public static final String MODEL_D_600 = "D_600";
    public static final String MODEL_D_700 = "D_700";

    public static final String MODEL_D_900 = "D_900";
    public static final String MODEL_D_OZMO_900 = "D_OZMO_900";

    public static final String MODEL_D_OZMO_SLIM10 = "D_OZMO_SLIM10";

    public static final String MODEL_DR_930G = "DR_930G";
    public static final String MODEL_DR_930 = "DR_930";
    public static final String MODEL_DE_5G = "DE_5G";

    public static final String MODEL_DR_935 = "DR_935";
    public static final String MODEL_DR_935G = "DR_935G";

    public static final String MODEL_DN_2 = "DN_2";
    public static final String MODEL_DN_2G = "DN_2G";

    public static final String MODEL_DX_3 = "DX_3";

    public static final String MODEL_DX_5 = "DX_5";
    public static final String MODEL_DX_5G = "DX_5G";
    public static final String MODEL_DX_9G = "DX_9G";

    public static final String MODEL_DV_3 = "DV_3";

    public static final String MODEL_DV_5 = "DV_5";


    public static final String MODEL_DU_3 = "DU_3";

    public static final String MODEL_DU_6G = "DU_6G";


}
