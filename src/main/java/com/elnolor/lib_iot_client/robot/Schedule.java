package com.elnolor.lib_iot_client.robot;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Plain data holder. No range is enforced here on hour or minute.
 */
public class Schedule implements Serializable {
    public SchedSource schedSource;
    public String td;
    public int hour;
    public int minute;
    public ArrayList<Day> repeat;
    public boolean on;
    public String name;
    public CleanSpeed speed;
    public CleanType type;
    public ArrayList<Position> locations;
    public int[] mids;
    public String[] pids;
}
