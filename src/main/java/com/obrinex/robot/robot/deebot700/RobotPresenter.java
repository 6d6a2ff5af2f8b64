/*
 * Turns robot replies and reports into UI callbacks and controls when the robot starts. Startup is
 * a chain: a GetUpdateStatus reply leads to a version request, the GetVersion reply leads to a
 * newest-firmware request, and that reply or a matching key_msg leads to notifyVersion.
 * notifyVersion runs initRobot unless the update is forced. initRobot queues three request batches
 * on actionQueue. Clean and charge data both write the shared robotState and cleanMode.
 * CleanRecordSync in deviceHelper gets the events the superclass declines, starts whenever the
 * robot goes IDLE and pauses on destroy.
 */
package com.obrinex.robot.robot.deebot700;

import android.app.Activity;
import android.text.TextUtils;

import com.obrinex.robot.base.IotClientManager;
import com.obrinex.robot.robot.d700.worklogsync.CleanRecordCallback;
import com.obrinex.robot.robot.d700.worklogsync.CleanRecordHandler;
import com.obrinex.robot.robot.d700.worklogsync.CleanRecordSync;
import com.obrinex.robot.robot.d700.worklogsync.NewRecordListener;
import com.obrinex.robot.robot.module.update.UpdateDialogManager;
import com.obrinex.robot.robot.module.util.TypeUtil;
import com.obrinex.robot.robot.module.viewmodel.robot.CleanMode;
import com.obrinex.robot.robot.module.viewmodel.robot.RobotState;
import com.obrinex.robot.robotmanager.DelayedTask;
import com.obrinex.robot.robotmanager.RobotMsgBean;
import com.obrinex.robot.robotmanager.TaskQueue;
import com.obrinex.robot.ui.robot.presenter.AbstractRobotPresenter;
import com.obrinex.robot.util.Logger;
import com.obrinex.robot.atmobot.iot.ChargeGoingReason;
import com.elnolor.lib_iot_client.robot.ChargeSt;
import com.obrinex.robot.atmobot.iot.ChargeState;
import com.obrinex.robot.atmobot.iot.CleanStartReason;
import com.elnolor.lib_iot_client.robot.CleanState;
import com.obrinex.robot.atmobot.iot.CleanStatus;
import com.obrinex.robot.atmobot.iot.CleanStopReason;
import com.obrinex.robot.atmobot.iot.CleanType;
import com.obrinex.robot.atmobot.iot.ComponentType;
import com.obrinex.robot.atmobot.iot.EventType;
import com.elnolor.lib_iot_client.robot.MapBuildState;
import com.obrinex.robot.atmobot.iot.NewVersionInfo;
import com.obrinex.robot.atmobot.iot.SwitchType;
import com.obrinex.robot.atmobot.iot.UpdateStatus;
import com.obrinex.robot.atmobot.iot.UpgradeStatus;

import java.util.HashMap;

/**
 * Robot presenter for this model. It gates startup on the firmware version check and feeds clean
 * and charge updates to listener and robotListener.
 */
public class RobotPresenter extends AbstractRobotPresenter implements NewRecordListener {

	static final String TAG = "d";

	protected RobotListener robotListener;
	/**
	 * Set once the firmware check is settled: by a GetNewestFwVersion reply, by a
	 * GetNewestFwVersion key_msg with flag false, or by an update status showing an upgrade in
	 * progress. After that, neither reply path calls notifyVersion again.
	 */
	protected boolean newVersionChecked;
	protected NewVersionInfo newVersionInfo;
	/**
	 * Written only while it is still null or empty, so the first non-empty GetVersion reply is the
	 * one kept.
	 */
	protected String version;
	/**
	 * Set by initRobot. Until then, chargeState replies go to handleChargeState. Afterwards they
	 * are dropped.
	 */
	protected boolean started;
	protected CleanRecordHandler deviceHelper;
	/**
	 * While this is null, GetUpdateStatus replies are still processed. Once a reply sets it
	 * non-null, later replies are ignored.
	 */
	protected UpgradeStatus upgradeStatus;

	/**
	 * The same listener goes to the superclass and is kept as robotListener for the callbacks specific
	 * to this model.
	 */
	public RobotPresenter(Activity context, String deviceId, String deviceName, RobotListener listener,
												CleanRecordCallback callback) {
		super(context, deviceId, deviceName, listener);
		this.robotListener = listener;
		deviceHelper = new CleanRecordSync(context, this, this.deviceName, callback);
	}

	@Override
	public void onResume() {
		if (!started) {
			return;
		}
	}

	@Override
	public void destroy() {
		super.destroy();
		deviceHelper.pause();
	}

	@Override
	protected void handleActionQueue(TaskQueue taskQueue) {
		// Runs as the third task that initRobot queues, and the taskQueue argument is not used.
		// handleSwitchOnOff treats SwitchType.BLOCK as the DND switch.
		dispatcher.getOnOff(SwitchType.BREAKPOINT_CONTINUE);
		dispatcher.getOnOff(SwitchType.BLOCK);
		dispatcher.getMapState();
	}
	
	@Override
	protected boolean dispatchOther(int flag, String act, Object callId, Object data) {
		if(act.equals("chargeState")){
			if (TypeUtil.isClassNamed(data, ChargeState.class.getName())) {
				// Only before startup does this reply set the robot state; after initRobot it is
				// ignored.
				if (!started) {
					handleChargeState((ChargeState) data);
				}
			}

			return true;
		} else if (act.equals("chargeSt")) {
			if (TypeUtil.isClassNamed(data, ChargeSt.class.getName())) {
				// Polled chargeSt replies and pushed chargeStReport events share one handler. The
				// report flag only changes which follow-up request applyChargeState sends.
				handleChargeSt((ChargeSt) data, false);
			}

			return true;
		} else if (act.equals("chargeStReport")) {
			if (TypeUtil.isClassNamed(data, ChargeSt.class.getName())) {
				handleChargeSt((ChargeSt) data, true);
			}

			return true;
		} else if (act.equals("mapBuildState") || act.equals("GetMapSt")) {
			if (TypeUtil.isClassNamed(data, MapBuildState.class.getName())) {
				handleMapBuildState((MapBuildState) data);
			}

			return true;
		} else if (act.equals("GetVersion")) {
			// Storing the version triggers the newest-firmware query, whose reply leads to
			// notifyVersion.
			if (TextUtils.isEmpty(version) && TypeUtil.isClassNamed(data, String.class.getName())) {
				this.version = (String) data;
				dispatcher.getNewestFwVersion(IotClientManager.getInstance().getLanguage());
			}

			return true;
		} else if (act.equals("GetNewestFwVersion")) {
			// check new version
			if (!newVersionChecked) {
				// The first reply settles the check whatever its data. A missing or mistyped
				// payload leaves newVersionInfo null, so notifyVersion starts the robot with no
				// forced-update stop.
				newVersionChecked = true;
				if (TypeUtil.isClassNamed(data, NewVersionInfo.class.getName())) {
					newVersionInfo = (NewVersionInfo) data;
				}

				notifyVersion();
			}

			return true;
		} else if (act.equals("GetUpdateStatus")) {
			// A well-typed reply goes to handleUpdateStatus. Any other payload skips the status
			// and asks for the version directly, so the startup chain still goes on.
			if (upgradeStatus == null) {
				if (TypeUtil.isClassNamed(data, UpdateStatus.class.getName())) {
					handleUpdateStatus((UpdateStatus) data);
				} else {
					dispatcher.getVersion("");
				}
			}

			return true;
		} else if (act.equals("key_msg")) {
			if (TypeUtil.isClassNamed(data, RobotMsgBean.class.getName())) {
				handleRobotMsg((RobotMsgBean) data);
			}
		}

		if (super.dispatchOther(flag, act, callId, data)) {
			return true;
		}

		// deviceHelper sees an action only after the superclass declines it.
		if (deviceHelper.handleEvent(flag, act, callId, data)) {
			return true;
		}

		return false;
	}

	@Override
	public void onNewRecord() {
		// Reached through NewRecordListener, because the constructor passes this object to
		// CleanRecordSync. It asks the robot for its latest auto-clean log.
		dispatcher.getLastAutoCleanLog();
	}

	@Override
	protected void handleChargeStReport(ChargeState state) {
	}
	
	@Override
	protected void handleChargeSt(ChargeState state) {
	}

	/**
	 * robotListener is always told the result. A forced update returns before initRobot, so the robot
	 * is never started. Without robotListener, nothing runs, including initialization.
	 */
	protected void notifyVersion() {
		if (robotListener != null) {
			robotListener.onNewVersion(newVersionInfo, version);

			if (newVersionInfo != null) {
				Logger.log(TAG, "=== version: " + version + ", new version: " + newVersionInfo.version + ", force: "
						+ newVersionInfo.force);

				// force upgrade
				if (newVersionInfo.force) {
					return;
				}
			}

			// initRobot returns at once when started is already set, so only the first call here
			// queues anything.
			initRobot();
			onResume();
		}
	}

	public boolean isStarted() {
		return started;
	}
	
	protected void requestLifeSpan(){
		// Reads the BRUSH, DUSTCASEHEAP and SIDEBRUSH lifespans. Called when a clean report shows
		// IDLE, when a charge report shows GO_CHARGE, and on a key_error message.
		Logger.log(TAG, "=== get life span ===");
		dispatcher.getLifeSpan(ComponentType.BRUSH);
		dispatcher.getLifeSpan(ComponentType.DUSTCASEHEAP);
		dispatcher.getLifeSpan(ComponentType.SIDEBRUSH);
	}
	
	@Override
	public					void initRobot() {
		if (started) {
			return;
		}

		// started is set before queuing, so a repeat call returns early instead of queuing the
		// batches twice.
		started = true;
		// Each task sends its requests inside getDelay and returns 0. processNext starts the first
		// task, and moving on to the second and third is left to TaskQueue.
		actionQueue.addTask(new DelayedTask() {
			@Override
			public int getDelay() {
				syncTimeZone();
				dispatcher.getBattery();
				dispatcher.getChargeSt();
				dispatcher.getCleanState();
				dispatcher.getCleanStatistics();
				
				return 0;
			}
		});
		
		actionQueue.addTask(new DelayedTask() {
			@Override
			public int getDelay() {
				dispatcher.getSleepStatus();
				dispatcher.getWaterBoxInfo();
				dispatcher.getSchedule();
				dispatcher.getError();
				
				return 0;
			}
		});

		actionQueue.addTask(new DelayedTask() {
			@Override
			public int getDelay() {
				handleActionQueue(actionQueue);
				
				return 0;
			}
		});
		
		actionQueue.processNext();
	}

	protected void handleChargeState(ChargeState cs) {
		// Only the two charging values act here. Any other charge state leaves the UI as it is.
		if (ChargeState.SLOT_CHARGING.equals(cs) || ChargeState.WIRE_CHARGING.equals(cs)) {
			if (robotListener != null) {
				robotListener.onRobotState(RobotState.CHARGING);
			}
		}
	}

	/**
	 * robotListener must be non-null here because applyChargeState calls it without a check.
	 */
	protected void handleChargeSt(ChargeSt chargeSt, boolean report) {
		if (robotListener != null) {
			// The going reason is applied first, then the charge state, then the auto-return
			// check. The ChargeSt field isContinueClean becomes the ignoreClean argument.
			handleChargeGoingReason(chargeSt.chargeGoingReason);
			applyChargeState(chargeSt.chargeState, report, chargeSt.isContinueClean);
			handleAutoReturn(chargeSt);
		}
	}

	@Override
	protected void handleChargeGoingReason(ChargeGoingReason reason) {
		super.handleChargeGoingReason(reason);
		Logger.log(TAG, "=== chargeGoingReason " + reason);
		// Auto and border finishes both report onChargeStateChanged(true). APP and any other
		// reason only reach the superclass and the log.
		if (ChargeGoingReason.AUTO_FINISH.equals(reason)) {
			listener.onChargeStateChanged(true);
		} else if (ChargeGoingReason.BORDER_FINISH.equals(reason)) {
			listener.onChargeStateChanged(true);
		} else if (ChargeGoingReason.APP.equals(reason)) {
		}
	}

	protected void applyCleanState(CleanState cleanState, boolean ignoreClean, boolean isReport) {
		// Both callers pass ignoreClean false. isReport decides the flow: for polled replies every
		// state is pushed to the listener, while reports push only changes.
		cleanSpeed = cleanState.speed;
		CleanMode oldMode = cleanMode;
		cleanMode = CleanMode.convertMode(cleanState.type);

		RobotState state = RobotState.convertState(robotState, cleanState.status, isReport);
		Logger.log(TAG, "=== clean state " + state + " speed " + cleanSpeed + " mode " + cleanState.type + " ===");
		// A CLEAN status whose type maps to no CleanMode is treated as IDLE. For a polled reply
		// during GO_CHARGE or CHARGING, the previous state is kept instead. Example: robotState is
		// CHARGING and a poll says CLEAN with an unknown type, so the state stays CHARGING.
		if (cleanMode == null && RobotState.CLEAN.equals(state)) {
			Logger.log(TAG, "=== This deboot bug, I have to deal the bug for hardware 1");
			state = RobotState.IDLE;
			if (!isReport) {
				if (RobotState.GO_CHARGE.equals(robotState)
						|| RobotState.CHARGING.equals(robotState)) {
					Logger.log(TAG, "=== This deboot bug, I have to deal the bug for hardware 2");
					state = robotState;
				}
			}
		}
		// Reaching IDLE resets the mode to AUTO, re-reads the sleep status and starts clean-record
		// sync.
		if (RobotState.IDLE.equals(state)) {
			cleanMode = CleanMode.AUTO;
			dispatcher.getSleepStatus();
			deviceHelper.start();
		} else if (RobotState.PAUSE.equals(state)) {
			dispatcher.getSleepStatus();
		}

		if (!isReport) {
			// Polled replies always overwrite robotState and notify the listener, even when the
			// state is unchanged.
			handleRobotState(state);
			robotState = state;
			listener.onActionStateChanged(state, cleanMode);
		} else {
			if (RobotState.IDLE.equals(state)) {
				requestLifeSpan();
			}
			// Example: a report going from CLEAN to CLEAN with the mode changing from AUTO to SPOT
			// skips this branch. The else branch still notifies because the mode changed.
			if (!state.equals(robotState) && !ignoreClean) {
				robotState = state;
				listener.onActionStateChanged(state, cleanMode);
			} else {
				if (state.equals(robotState)
						&& state.equals(RobotState.CLEAN)
						&& cleanMode != null && !cleanMode.equals(oldMode)) {
					robotState = state;
					listener.onActionStateChanged(state, cleanMode);
				}
			}
		}
		// onRobotStateChanged fires on every call, even when onActionStateChanged was skipped.
		listener.onRobotStateChanged(state);
		if (RobotState.CLEAN.equals(state)) {
			// Here 10% counts as low power (<= 10), while applyChargeState uses < 10.
			robotListener.onCleanProgress(battery, battery <= 10, false, false);
		}
	}

	@Override
	protected void handleCleanState(CleanState cleanState) {
		Logger.log(TAG, "=== dealCleanState");
		applyCleanState(cleanState, false, false);
	}
	
	@Override
	protected void handleCleanReport(CleanState cleanState) {
		Logger.log(TAG, "=== clean report ===");
		// Only a SPOT run that halts with CLEAN_SUCCESSFUL reports onChargeStateChanged(false).
		// STOPPED_BY_APP triggers nothing extra.
		if (CleanStatus.HALTED.equals(cleanState.status)) {
			Logger.log(TAG,
					"=== clean success " + cleanState.type + ", stop reason: " + cleanState.stopReason + " ===");
			if (CleanStopReason.CLEAN_SUCCESSFUL.equals(cleanState.stopReason)) {
				if (CleanType.SPOT.equals(cleanState.type)) {
					listener.onChargeStateChanged(false);
				}
			} else if (CleanStopReason.STOPPED_BY_APP.equals(cleanState.stopReason)) {
			} else if (CleanStopReason.BATTERY_LOW.equals(cleanState.stopReason)) {
				Logger.log(TAG, "=== clean stop because lower battery ===");
				// On a low-battery stop, the battery level is passed to onCleanBatteryLower.
				listener.onCleanBatteryLower(battery);
			}
		}
		// A scheduled start raises the event on every report that carries that start reason, not
		// just the first.
		if (cleanState.startReason == CleanStartReason.APP_SCHED || cleanState.startReason == CleanStartReason.DEVICE_SCHED) {
			listener.onEvent(EventType.SCHED_START_IN_CLEANING);
		}
		applyCleanState(cleanState, false, true);
	}

	@Override
	protected void handleSwitchOnOff(HashMap<String, Boolean> resp) {
		if (resp != null) {
			// Only the BLOCK and BREAKPOINT_CONTINUE keys are read. Null values and other keys are
			// skipped.
			for (String key : resp.keySet()) {
				if (SwitchType.BLOCK.getValue().equals(key)) {
					Boolean state = resp.get(key);
					if(state != null){
						Logger.log(TAG, "=== DND " + state);
						if (robotListener != null) {
							robotListener.onDndChanged(state);
						}
					}
				} else if (SwitchType.BREAKPOINT_CONTINUE.getValue().equals(key)) {
					Boolean state = resp.get(key);
					if(state != null){
						Logger.log(TAG, "=== break point " + state);
						if (robotListener != null) {
							robotListener.onBreakpointChanged(state);
						}
					}
				}
			}
		}
	}

	protected void applyChargeState(ChargeState chargeState, boolean report, boolean ignoreClean) {
		Logger.log(TAG, "=== charge " + chargeState + " ===");
		if (ChargeState.SLOT_CHARGING.equals(chargeState) || ChargeState.WIRE_CHARGING.equals(chargeState)) {
			// Battery progress is pushed before the state mapping, so it is sent even when the
			// charge state maps to nothing.
			robotListener.onCleanProgress(battery, battery < 10, true, ignoreClean);
		} else {
			robotListener.onCleanProgress(battery, battery < 10, false, ignoreClean);
		}
		RobotState robotState = RobotState.convertState(chargeState);
		// A charge state with no RobotState mapping turns GO_CHARGE or CHARGING into IDLE. From
		// any other state, a null mapping leaves robotState and both listener calls untouched.
		if (robotState == null
				&& (RobotState.GO_CHARGE.equals(this.robotState) || RobotState.CHARGING.equals(this.robotState))) {
			robotState = RobotState.IDLE;
		}
		Logger.log(TAG, "=== charge state " + robotState + " ===");
		if (robotState != null) {
			if (!robotState.equals(this.robotState)) {
				this.robotState = robotState;
				listener.onActionStateChanged(robotState, null);
			}
			listener.onRobotStateChanged(this.robotState);

		}
		// Polled replies refresh the sleep status on CHARGING and the clean statistics on
		// GO_CHARGE. Reports only refresh lifespans on GO_CHARGE.
		if (!report) {
			if (RobotState.CHARGING.equals(robotState)) {
				dispatcher.getSleepStatus();
			} else if (RobotState.GO_CHARGE.equals(robotState)) {
				dispatcher.getCleanStatistics();
			}
		} else {
			if (RobotState.GO_CHARGE.equals(robotState)) {
				requestLifeSpan();
			}
		}
	}

	protected void handleAutoReturn(ChargeSt cs) {
		// onGoingCharge fires only for GOING without isNeedHelp, and only when the reason is APP
		// or IR.
		if (ChargeState.GOING.equals(cs.chargeState)) {
			if (!cs.isNeedHelp) {
				if (ChargeGoingReason.APP.equals(cs.chargeGoingReason)
						|| ChargeGoingReason.IR.equals(cs.chargeGoingReason)) {
					if (robotListener != null) {
						robotListener.onGoingCharge();
					}
				}
			}
		}
	}

	protected void handleMapBuildState(MapBuildState mapBuildState) {
		Logger.log(TAG, "=== map state " + mapBuildState.mapStatus + " ===");

		if (robotListener != null) {
			robotListener.onMapBuildState(mapBuildState);
		}
	}

	protected void handleUpdateStatus(UpdateStatus status) {
		Logger.log(TAG, "=== update status: " + status);
		upgradeStatus = status.upgradeStatus;

		// An in-progress upgrade settles the version check, so this path never reaches
		// notifyVersion and the robot is not initialized from it. Otherwise the version is
		// requested and the chain continues at GetVersion.
		if (UpdateDialogManager.isUpgrading(status)) {
			newVersionChecked = true;
		} else {
			dispatcher.getVersion("");
		}

		if (robotListener != null) {
			robotListener.onUpdateStatus(status);
		}
	}

	protected void handleRobotState(RobotState state) {
		// Called only for polled clean states; reports go through other branches in
		// applyCleanState.
		if (state.equals(RobotState.CLEAN) || state.equals(RobotState.PAUSE)) {
			Logger.log(TAG, "=== clean statistics pull ");
			dispatcher.getCleanStatistics();
		}
	}

	protected void handleRobotMsg(RobotMsgBean msg) {
		if(msg.key.equals("GetUpdateStatus")){
		} else if(msg.key.equals("GetNewestFwVersion")){
			// A GetNewestFwVersion message with flag false settles the check using whatever
			// newVersionInfo holds, so notifyVersion still runs without a reply.
			if (!msg.flag && !newVersionChecked) {
				newVersionChecked = true;
				notifyVersion();
			}
		} else if(msg.key.equals("key_error")){
			requestLifeSpan();
		}
		
		// Only messages with flag false are passed to robotListener.
		if(!msg.flag){
			if (robotListener != null) {
				robotListener.onRobotMsg(msg);
			}
		}
	}

}
