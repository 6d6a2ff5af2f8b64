/*
 * Provides one lazily created shared instance through getInstance; the class holds no other state
 * or behavior.
 */
package com.obrinex.robot.iot;

public class SdkUserHelper {
    private static final String tag = "AliSdkUserHelper";
    private static SdkUserHelper instance;

    private SdkUserHelper() {
    }

    /**
     * Singleton accessor
     */
    public static SdkUserHelper getInstance() {
        if (instance == null) {
            instance = new SdkUserHelper();
        }
        return instance;
    }
}
