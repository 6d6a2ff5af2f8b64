package com.elnolor.lib_iot_client.robot;

import com.obrinex.robot.atmobot.iot.LogEvent;
import java.io.Serializable;

/**
 * One entry of the robot's event log.
 */
public class DeviceLog implements Serializable {
    public LogEvent event;
    public long time;
}
