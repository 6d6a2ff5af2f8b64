package com.elnolor.lib_iot_client.robot;

import java.io.Serializable;

/**
 * The size of a spot clean area.
 */
public class Area implements Serializable {
    public float x;
    public float y;

    public Area() {
    }

    public Area(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
