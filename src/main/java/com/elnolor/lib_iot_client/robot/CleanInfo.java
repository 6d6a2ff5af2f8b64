package com.elnolor.lib_iot_client.robot;

import java.io.Serializable;

/**
 * A finished clean (CleanedMap push): start and end, its points and area ids.
 */
public class CleanInfo implements Serializable {
    public long startTime;
    public long endTime;
    public String p;
    public String pid;
    public int total;
}
