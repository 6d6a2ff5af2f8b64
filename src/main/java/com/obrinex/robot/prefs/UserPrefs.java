/*
 * Defines two string constants, PREFIX and KEY_INFO, and no methods.
 */
package com.obrinex.robot.prefs;

public class UserPrefs {

    public static final String PREFIX = "user_sp";
    public static final String KEY_INFO = "info";

}
