package com.elnolor.lib_iot_client.robot;

import java.io.Serializable;
import java.util.List;

/**
 * One map item of a set (virtual wall, spot area, carpet): id, name, points.
 */
public class MapDetails implements Serializable {
    public int mid;
    public String name;
    public int p;
    public List<Position> pointSet;
}
