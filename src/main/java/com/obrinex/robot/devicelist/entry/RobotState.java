/*
 * Lists three robot states, UNKNOWN, ONLINE and OFFLINE, used by Device.robotState.
 */
package com.obrinex.robot.devicelist.entry;

public enum RobotState {
    UNKNOWN,
    ONLINE,
    OFFLINE;
}
