package com.elnolor.lib_iot_client.robot;

import java.io.Serializable;

/**
 * The do-not-disturb period.
 */
public class BlockTime implements Serializable {
    public int startHour;
    public int startMinute;
    public int endHour;
    public int endMinute;
}
