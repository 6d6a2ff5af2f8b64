/*
 * Callbacks that RobotPresenter uses to pass device state to its screen. RobotPresenter checks
 * robotListener for null before most of these calls. onCleanProgress is the exception, since
 * applyCleanState and applyChargeState call it without a check.
 */
package com.obrinex.robot.robot.deebot700;

import com.obrinex.robot.robot.module.viewmodel.robot.RobotState;
import com.obrinex.robot.robotmanager.RobotMsgBean;
import com.obrinex.robot.ui.robot.presenter.RobotEventListener;
import com.elnolor.lib_iot_client.robot.MapBuildState;
import com.obrinex.robot.atmobot.iot.NewVersionInfo;
import com.obrinex.robot.atmobot.iot.UpdateStatus;

/**
 * Model-specific callbacks added on top of RobotEventListener. RobotPresenter holds this as
 * robotListener.
 */
public interface RobotListener extends RobotEventListener {

	void onRobotState(RobotState state);
	
	void onRobotMsg(RobotMsgBean msg);
	
	/**
	 * isLowPower is battery <= 10 when sent from cleaning updates and battery < 10 when sent from
	 * charge updates.
	 */
	void onCleanProgress(int bat, boolean isLowPower, boolean isCharging, boolean showDialog);

	void onMapBuildState(MapBuildState state);

	void onNewVersion(NewVersionInfo newVersionInfo, String currentVersion);
	
	void onUpdateStatus(UpdateStatus status);
	
	void onDndChanged(boolean on);

	void onGoingCharge();

	void onBreakpointChanged(boolean on);
	
}
