package com.obrinex.robot.robot.more.robotvoice;

/**
 * One language the robot can speak, as the voice service lists it ("voices").
 */
public class RobotSupportVoiceBean {
    private String voiceLang;
    private String name;

    public String getVoiceLang() {
        return voiceLang;
    }

    public String getName() {
        return name;
    }
}
