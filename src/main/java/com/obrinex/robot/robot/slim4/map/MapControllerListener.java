/*
 * Callbacks for map and robot-position updates, added to MoreEventListener; Slim4MapPresenter
 * calls them and Slim4MapControllerActivity implements them.
 */
package com.obrinex.robot.robot.slim4.map;

import com.obrinex.robot.clean.control.MoreEventListener;
import com.elnolor.lib_iot_client.robot.DevicePosition;
import com.elnolor.lib_iot_client.robot.MapInfo;

public interface MapControllerListener extends MoreEventListener {

    void onRobotPosition(DevicePosition devicePosition);

    void onMapChange(MapInfo mapInfo);
}
