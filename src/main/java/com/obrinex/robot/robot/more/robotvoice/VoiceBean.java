package com.obrinex.robot.robot.more.robotvoice;

import com.elnolor.lib_iot_client.ApiHandle.Voice;

/**
 * One row of the voice-type list: the voice, whether it is the selected one, its download
 * progress and whether its sample is playing.
 */
public class VoiceBean {
    public Voice voice;
    public boolean isHighLight;
    public int progressValue;
    public boolean isAudioPlaying;

    public VoiceBean() {
    }
}
