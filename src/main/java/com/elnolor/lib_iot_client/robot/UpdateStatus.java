package com.elnolor.lib_iot_client.robot;

import java.io.Serializable;

public class UpdateStatus implements Serializable {
    public UpgradeStatus upgradeStatus;
    public Progress progress;
    /**
     * A String here, while NewVersionInfo.force is a boolean.
     */
    public String isforce;
}
