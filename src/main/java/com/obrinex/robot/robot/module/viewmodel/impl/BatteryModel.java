package com.obrinex.robot.robot.module.viewmodel.impl;

import com.obrinex.robot.robot.module.viewmodel.core.BaseVModel;

/**
 * Battery level with its low-battery and charging flags.
 */
public class BatteryModel extends BaseVModel {
    protected int battery;
    protected boolean lower;
    protected boolean charging;

    /**
     * Leaves the charging flag as it was.
     */
    public void changeData(int battery, boolean lower) {
        this.battery = battery;
        this.lower = lower;
        changeModel();
    }

    public void changeData(int battery, boolean lower, boolean charging) {
        this.battery = battery;
        this.lower = lower;
        this.charging = charging;
        changeModel();
    }

    public int getBattery() {
        return battery;
    }

    public boolean isLower() {
        return lower;
    }

    public boolean isCharging() {
        return charging;
    }
}
