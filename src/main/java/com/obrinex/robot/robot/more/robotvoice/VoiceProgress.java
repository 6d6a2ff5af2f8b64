package com.obrinex.robot.robot.more.robotvoice;

import com.obrinex.robot.atmobot.iot.DownAct;
import com.obrinex.robot.atmobot.iot.UpgradeStatus;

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
