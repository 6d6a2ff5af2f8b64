/*
 * Callbacks through which DS3ControlPresenter pushes robot positions and map updates to
 * DS3ControllerActivity.
 */
package com.obrinex.robot.robot.ds3;

import com.elnolor.lib_iot_client.robot.DevicePosition;
import com.elnolor.lib_iot_client.robot.MapInfo;

public interface DevicePositionListener {
    void onPositionChanged(DevicePosition devicePosition3);

    void onMapChange(MapInfo mapInfo);
}
