package com.obrinex.robot.clean.bottom.panel;

import com.obrinex.robot.clean.bottom.CleanPanelHost;
import com.obrinex.robot.clean.bottom.RobotStatePresenter;
import com.obrinex.robot.clean.bottom.TopStatusPresenter;
import com.obrinex.robot.robotmanager.Robot;

/**
 * The top status bar presenter of the map controllers: TopStatusPresenter under the name the
 * per-model status presenters extend.
 */
public class BaseTopStatusPresenter extends TopStatusPresenter {

    public BaseTopStatusPresenter(Robot robot, RobotStatePresenter controller, CleanPanelHost panelHost) {
        super(robot, controller, panelHost);
    }
}
