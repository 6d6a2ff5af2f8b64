package com.obrinex.robot.config;

import com.obrinex.robot.api.RobotSdk;

/**
 * The region (country code) of the signed-in account, as the host app gives it.
 */
public class RegionConfig {
    private static final RegionConfig INSTANCE = new RegionConfig();

    public static RegionConfig getInstance() {
        return INSTANCE;
    }

    public String getCountryCode() {
        return RobotSdk.getAccount().getArea();
    }
}
