package com.obrinex.robot.robot.more.robotvoice;

import androidx.annotation.Keep;

/**
 * The voice presenter behind the plain voice switch row (no voice-package page): the same
 * SILENT switch handling as RobotVoiceVM.
 */
public class RobotVoice2VM extends RobotVoiceVM {

    @Keep
    public RobotVoice2VM(String did) {
        super(did);
    }
}
