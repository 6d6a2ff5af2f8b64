package com.obrinex.robot.robot.dr935;

import com.obrinex.robot.clean.bottom.CleanPanelHost;
import com.obrinex.robot.clean.bottom.RobotStatePresenter;
import com.obrinex.robot.clean.bottom.VirtualWallController;
import com.obrinex.robot.robotmanager.Robot;

public class CleanPresenter extends VirtualWallController {


    public CleanPresenter(Robot robotManager, RobotStatePresenter controller, CleanPanelHost view) {
        super(robotManager, controller,view);
    }


    @Override
    public void toggleVwallPanel(boolean show) {
        // If the virtual wall was changed while cleaning, the view says the walls apply from the
        // next clean task before the base class closes the wall panel.
        if (!show && vwallLayout.isShown() && vwallChanged && "clean".equals(controller.getCleanState2())) {
            view.showVwallNextTaskHint();
        }
        super.toggleVwallPanel(show);
    }
}
