package com.elnolor.lib_iot_client;

/**
 * A clean log as the log server stores it ("k" key, "p" detail string).
 */
public class CleanLog {
    public String did;
    public String id;
    public String key;
    public CleanLogDetail cleanLogDetail;
    public long ts;
}
