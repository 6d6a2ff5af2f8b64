package com.elnolor.lib_iot_client.robot;

import java.io.Serializable;

/**
 * The voice package the robot uses.
 */
public class ActiveLanguage implements Serializable {
    public Language language;
    public String id;
    public String url;
    public long size;
    public String md5;
}
