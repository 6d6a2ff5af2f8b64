package com.elnolor.lib_iot_client.interfaces_private;

import org.json.JSONArray;

/**
 * A log server answer: "ret", "errno", "error" and the "logs" list.
 */
public class IOTDeviceLog {
    public String ret;
    public String errno;
    public String error;
    public JSONArray logs;
}
