package com.elnolor.lib_iot_client.robot;

import java.io.Serializable;

/**
 * Element of TraceInfo.points, where the list may hold null gaps for indexes not yet filled.
 */
public class TracePoint implements Serializable {
    public float x;
    public float y;
    public byte type;
    public boolean connectedWithPrevious;
}
