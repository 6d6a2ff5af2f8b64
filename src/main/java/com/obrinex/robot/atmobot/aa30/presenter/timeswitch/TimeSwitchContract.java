/*
 * Contract for a countdown presenter over a TimeSwitchView: seven methods each choose one fixed
 * timer length and closeTimer switches the timer off.
 */
package com.obrinex.robot.atmobot.aa30.presenter.timeswitch;

import com.obrinex.robot.atmobot.aa30.presenter.base.PresenterContract;
import com.obrinex.robot.atmobot.arc.view.TimeSwitchView;

public interface TimeSwitchContract<V extends TimeSwitchView> extends PresenterContract<V> {
    void setFifteenMinutes();

    void setThirtyMinutes();

    void setFortyFiveMinutes();

    void setOneHour();

    void setTwoHours();

    void setSixHours();

    void setEightHours();

    void closeTimer();
}
