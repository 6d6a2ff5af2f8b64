/*
 * Contract for a presenter that sets one of four cleaning speeds (standard, silent, strong or
 * intelligent) for a view that can show a status.
 */
package com.obrinex.robot.atmobot.aa30.presenter.airvolume;

import com.obrinex.robot.atmobot.aa30.presenter.base.PresenterContract;
import com.obrinex.robot.atmobot.arc.view.StatusView;

public  interface CleanSpeedPresenter<V extends StatusView> extends PresenterContract<V> {

    void setStandardSpeed();

    void setSilentSpeed();

    void setStrongSpeed();

    public void setIntelligentSpeed();

}
