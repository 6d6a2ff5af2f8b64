package com.obrinex.robot.atmobot.arc.view;

import com.obrinex.robot.atmobot.aa30.helper.TimeSwitchMode;

/**
 * View contract that receives a time string and a TimeSwitchMode to display.
 */
public interface TimeSwitchView extends BaseView {

    void setTimeText(String timeText);
    void setTimeSwitchMode(TimeSwitchMode mode);
}
