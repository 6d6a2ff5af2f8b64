package com.obrinex.robot.common.app;

import com.obrinex.robot.control.DeviceSession;

/**
 * Facts of the device opened in the current session that the purifier views ask for.
 */
public class ApiRequest {
    private static final ApiRequest INSTANCE = new ApiRequest();

    public static ApiRequest getInstance() {
        return INSTANCE;
    }

    public String getProductId() {
        return DeviceSession.getInstance().getProductId();
    }
}
