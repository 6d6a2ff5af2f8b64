package com.obrinex.robot.clean.bottom;

import com.obrinex.robot.clean.bottom.panel.VirtualWallPresenter;
import com.obrinex.robot.robotmanager.Robot;

/**
 * The virtual-wall and mop-forbid editing panel of the map controllers: VirtualWallPresenter
 * under the name the map presenters create it by.
 */
public class VirtualWallController extends VirtualWallPresenter {

    public VirtualWallController(Robot robot, RobotStatePresenter controller, CleanPanelHost view) {
        super(robot, controller, view);
    }
}
