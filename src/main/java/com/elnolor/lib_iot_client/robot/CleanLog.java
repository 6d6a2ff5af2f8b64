package com.elnolor.lib_iot_client.robot;

import com.obrinex.robot.atmobot.iot.CleanType;
import java.io.Serializable;

/**
 * A clean record from the log server, with the image of its map.
 */
public class CleanLog implements Serializable {
    public String id;
    public long ts;
    public long last;
    public int area;
    public CleanType cleanType;
    public String imageUrl;
    public int reason;
}
