package com.elnolor.lib_iot_client.robot;

import java.io.Serializable;

public class NewVersionInfo implements Serializable {
    public String version;
    /**
     * Stays false unless set.
     */
    public boolean force = false;
    public String changeLog;
}
