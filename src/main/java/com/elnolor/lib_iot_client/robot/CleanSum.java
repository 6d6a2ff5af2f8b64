package com.elnolor.lib_iot_client.robot;

import java.io.Serializable;

/**
 * Totals over all cleans: area (m²), seconds, count.
 */
public class CleanSum implements Serializable {
    public int cleanedArea;
    public long lastTime;
    public int count;
}
