package com.obrinex.robot.robot.more.robotvoice;

import com.elnolor.lib_iot_client.robot.DownAct;
import com.elnolor.lib_iot_client.robot.UpgradeStatus;

/**
 * Download state of a voice package: progress is the percentage as text, type the language code
 * of the package.
 */
public class VoiceProgress {
    public String progress;
    public UpgradeStatus status;
    public DownAct downAct;
    public String voiceId;
    public String type;

    public VoiceProgress(String progress) {
        this.progress = progress;
    }
}
