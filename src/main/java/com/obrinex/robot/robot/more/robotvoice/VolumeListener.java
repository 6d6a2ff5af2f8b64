package com.obrinex.robot.robot.more.robotvoice;

/**
 * Two callbacks, each given an int voice value: one for selection and one for playing a sample.
 */
public interface VolumeListener {

    void onSelectVoice(int voice);

    void onPlaySample(int voice);

}
