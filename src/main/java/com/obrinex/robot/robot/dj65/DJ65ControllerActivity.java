/*
 * Controller screen for this robot model that swaps in its own presenters and relocation toasts.
 * createRobotController builds a cleaning presenter fixed to default mode 1 for IotDevice sessions
 * and subscribes it to session events. initPresenters passes that controller to the charging and
 * mode presenters and adds the water-hint presenter. setRelocationState maps relocation states to
 * short localized toasts.
 */
package com.obrinex.robot.robot.dj65;

import android.widget.Toast;

import com.obrinex.robot.clean.bottom.CleanModeBottomPresenter;
import com.obrinex.robot.clean.bottom.RobotStatePresenter;
import com.obrinex.robot.clean.bottom.WaterInfoHintPresenter;
import com.obrinex.robot.iot.IotDevice;
import com.obrinex.robot.util.ToastUtil;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.clean.AliCleanPresenter;
import com.obrinex.robot.robot.clean.DV3ProtControllerActivity;
import com.obrinex.robot.robotdata.ecoprotocol.data.RelocationState;

public class DJ65ControllerActivity extends DV3ProtControllerActivity {

	@Override
	protected RobotStatePresenter createRobotController() {
		// Other sessions get no new presenter, and whatever robotController already holds is
		// returned.
		if (robotSession instanceof IotDevice) {
			// No map on this screen: the start button starts auto cleaning.
			robotController = new AliCleanPresenter((IotDevice) robotSession, this).setDefaultMode(1);
			robotSession.addListener(robotController);
		}
		return robotController;
	}

	@Override
	public void initPresenters() {
		// These presenters receive the current robotController, so it has to be created before
		// this runs.
		autoPresenter = new DJ65ChargingController(robotSession, robotController, this);
		modePresenter = new CleanModeBottomPresenter(robotSession, robotController, this);
		initLocatePresenter();
		statusPresenter = new WaterInfoHintPresenter(robotSession, this, this);
	}

	@Override
	public void setRelocationState(RelocationState state) {
		// States other than start, ok and fail show nothing, and an ok state shows a different
		// toast when its mode is "dynamic".
		if ("start".equals(state.getState())) {
			showToast(MultiLangBuilder.getInstance().getString("locating_pls_wait"), Toast.LENGTH_SHORT);
		} else if ("ok".equals(state.getState())) {
			if ("dynamic".equals(state.getMode())) {
				showToast(MultiLangBuilder.getInstance().getString("robotlanid_10145"), Toast.LENGTH_SHORT);
			} else {
				showToast(MultiLangBuilder.getInstance().getString("located_start_clean"), Toast.LENGTH_SHORT);
			}
		} else if ("fail".equals(state.getState())) {
			showToast(MultiLangBuilder.getInstance().getString("robotlanid_10146"), Toast.LENGTH_SHORT);
		}
	}

	protected void showToast(String msg, int duration) {
		ToastUtil.show(DJ65ControllerActivity.this, msg,
	            duration);
	}
}
