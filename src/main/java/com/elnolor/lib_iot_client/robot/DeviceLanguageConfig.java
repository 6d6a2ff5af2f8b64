package com.elnolor.lib_iot_client.robot;

import java.io.Serializable;

/**
 * A voice language the robot offers, and whether it is the active one.
 */
public class DeviceLanguageConfig implements Serializable {
    public Language language;
    public boolean active;
    public String progress;
    public String voiceId;
}
