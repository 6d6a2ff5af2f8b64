package com.elnolor.lib_iot_client.robot;

import java.io.Serializable;

public class Progress implements Serializable {

    public UpgradeStatus status;
    public String progress;

    public DownAct downAct;
    public String voiceId;

    /**
     * Only progress is set; status, downAct and voiceId start out null.
     */
    public Progress(String progress) {
        this.progress = progress;
    }
}
