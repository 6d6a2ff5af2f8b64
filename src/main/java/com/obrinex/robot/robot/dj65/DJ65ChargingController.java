/*
 * Extends the base top-status update to show the calculated battery level while the robot is going
 * to charge. When the default mode is 1 and the view already shows CHARGING, the base result
 * stands unchanged.
 */
package com.obrinex.robot.robot.dj65;

import com.obrinex.robot.clean.bottom.CleanPanelHost;
import com.obrinex.robot.clean.bottom.CleanStep;
import com.obrinex.robot.clean.bottom.RobotStatePresenter;
import com.obrinex.robot.robot.clean.TopStatusPresenter;
import com.obrinex.robot.robot.module.util.TypeUtil;
import com.obrinex.robot.robotdata.ecoprotocol.data.Battery;
import com.obrinex.robot.robotmanager.Robot;

public class DJ65ChargingController extends TopStatusPresenter {

	public DJ65ChargingController(Robot session, RobotStatePresenter robotController,
			CleanPanelHost topView) {
		super(session, robotController, topView);
	}

	@Override
	protected void updateStatus() {
		super.updateStatus();

		if (controller.getDefaultMode() == 1 && view.getRobotState() == CleanStep.CHARGING) {
			return;
		}
		if ("goCharging".equals(controller.getCleanState())) {
			// The battery is read only when "CALCED_battery" holds a Battery, and an isLow of 1
			// marks the level as low.
			if (TypeUtil.isClassNamed(robotManager.getDataStore().get("CALCED_battery"), Battery.class.getName())) {
				Battery bt = (Battery) robotManager.getDataStore().get("CALCED_battery");
				topStatusView.setBatteryState(Integer.valueOf(bt.getValue()), (1 == bt.getIsLow()) ? true : false, false);
			}
		}

	}
}
