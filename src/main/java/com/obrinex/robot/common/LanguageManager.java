package com.obrinex.robot.common;

import com.elnolor.lib_iot_client.IOTLanguage;
import com.obrinex.robot.base.IotClientManager;

/**
 * The language of the signed-in account as the robot pages use it.
 */
public class LanguageManager {
    private static final LanguageManager INSTANCE = new LanguageManager();

    public static LanguageManager getInstance() {
        return INSTANCE;
    }

    public IOTLanguage getLanguage() {
        return IotClientManager.getInstance().getLanguage();
    }
}
