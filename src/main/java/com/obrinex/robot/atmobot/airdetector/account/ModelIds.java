/*
 * Model identifier strings; AirDetectorManager.init compares MODEL_ID_A with the device's mid to
 * narrow the language list.
 */
package com.obrinex.robot.atmobot.airdetector.account;

public class ModelIds {

    public static final String MODEL_ID_A = "89kr00";
    public static final String MODEL_ID_B = "AT_01";
    public static final String MODEL_ID_C = "4f0c4e";
    public static final String MODEL_ID_D = "q1v5dn";
    public static final String MODEL_ID_E = "AT_01G";

}
