package com.elnolor.lib_iot_client.robot;

import java.io.Serializable;

/**
 * The purifier's off timer: on/off and the minutes left.
 */
public class TimeOffState implements Serializable {
    public boolean on;
    public int time;
}
