package com.obrinex.robot.robot.module.viewmodel.impl;

import com.elnolor.lib_iot_client.robot.DevicePosition;
import com.obrinex.robot.robot.module.viewmodel.core.BaseVModel;

public class RobotPositionModel extends BaseVModel {
    protected DevicePosition robotPosition;

    public void changeData(DevicePosition robotPosition) {
        this.robotPosition = robotPosition;
        changeModel();
    }

    public DevicePosition getRobotPosition() {
        return robotPosition;
    }
}
