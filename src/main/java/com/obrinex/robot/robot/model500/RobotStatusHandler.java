/*
 * Turns robot status data into state changes and notifications to the listener and the callback.
 * dispatchOther routes keyed payloads to the charge and message handlers, and the clean-state
 * handlers follow either the query path or the report path. All handlers read and update the
 * shared robotState, cleanMode, cleanSpeed and battery fields, so the order in which they run
 * decides what gets announced. initRobot queues the startup queries on actionQueue, and later
 * handlers ask the dispatcher for statistics or life spans as the state moves.
 */
package com.obrinex.robot.robot.model500;

import android.app.Activity;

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
import com.obrinex.robot.atmobot.iot.SwitchType;

import java.util.HashMap;

public class RobotStatusHandler extends AbstractRobotPresenter {
    static final String TAG = "d";
    /**
     * Holds the same object passed to the superclass constructor. Charge and message handling
     * check it for null before use.
     */
    protected D500ControllerCallback callback;

    public RobotStatusHandler(Activity activity, String id, String name, D500ControllerCallback d500ControllerCallback) {
        super(activity, id, name, d500ControllerCallback);
        callback = d500ControllerCallback;
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void onResume() {

    }

    @Override
    protected void handleActionQueue(TaskQueue taskQueue) {

    }

    /**
     * Runs in a fixed order: going reason, then charge state (battery flags and robotState), then
     * the going check. Nothing runs when callback is null.
     */
    protected void handleChargeSt(ChargeSt chargeSt, boolean isReport) {
        if (callback != null) {
            handleChargeGoingReason(chargeSt.chargeGoingReason);
            handleChargeStateChange(chargeSt.chargeState, isReport, chargeSt.isContinueClean);
            handleChargeGoing(chargeSt);
        }
    }

    @Override
    protected void handleChargeStReport(ChargeState statusReport) {
    }

    @Override
    protected boolean dispatchOther(int cmd, String key, Object data, Object descr) {
        // Each charge key returns true even when descr has another class, so these keys never
        // reach the superclass. The key_msg key runs handleRobotMsg and then still falls through
        // to super. key must be non-null.
        if (key.equals("chargeState")) {
            if (TypeUtil.isClassNamed(descr, ChargeState.class.getName()))
                handleChargeSt((ChargeState) descr);
            return true;
        }
        if (key.equals("chargeGoReason")) {
            if (TypeUtil.isClassNamed(descr, ChargeGoingReason.class.getName()))
                handleChargeGoingReason((ChargeGoingReason) descr);
            return true;
        }
        if (key.equals("chargeStReport")) {
            if (TypeUtil.isClassNamed(descr, ChargeSt.class.getName()))
                handleChargeSt((ChargeSt) descr, true);
            return true;
        }
        if ((key.equals("key_msg")) && (TypeUtil.isClassNamed(descr, RobotMsgBean.class.getName()))) {
            handleRobotMsg((RobotMsgBean) descr);
        }
        return super.dispatchOther(cmd, key, data, descr);
    }

    /**
     * Sends one life-span query per component, three in all: BRUSH, DUSTCASEHEAP and SIDEBRUSH.
     */
    protected void resetLifeSpan() {
        Logger.log(TAG, "=== get life span ===");
        dispatcher.getLifeSpan(ComponentType.BRUSH);
        dispatcher.getLifeSpan(ComponentType.DUSTCASEHEAP);
        dispatcher.getLifeSpan(ComponentType.SIDEBRUSH);
    }


    @Override
    public void initRobot() {
        // Three tasks run through actionQueue. The first two send their query batches from
        // getDelay and return 0, and the third hands the queue to handleActionQueue. processNext
        // starts the chain.
        actionQueue.addTask(new DelayedTask() {

            @Override
            public int getDelay() {
                dispatcher.getBattery();
                dispatcher.getCleanSpeed();
                dispatcher.getWaterBoxInfo();
                dispatcher.getCleanStatistics();
                return 0;
            }
        });
        actionQueue.addTask(new DelayedTask() {

            @Override
            public int getDelay() {
                dispatcher.stopMapChangeMonitor();
                dispatcher.getWorkMode();
                dispatcher.getSchedule();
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

    /**
     * After the superclass handling, AUTO_FINISH and BORDER_FINISH both report
     * onChargeStateChanged(true). Other reasons, null included, only log.
     */
    @Override
    protected void handleChargeGoingReason(ChargeGoingReason reason) {
        super.handleChargeGoingReason(reason);
        Logger.log(TAG, "=== chargeGoingReason " + reason);
        if (ChargeGoingReason.AUTO_FINISH.equals(reason)) {
            listener.onChargeStateChanged(true);
        } else if (ChargeGoingReason.BORDER_FINISH.equals(reason)) {
            listener.onChargeStateChanged(true);
        }
    }

    /**
     * Speed and mode are taken from cleanState before the status is converted. previousMode keeps
     * the old mode so the report path can spot a mode change while cleaning.
     */
    protected void handleCleanState(CleanState cleanState, boolean silent, boolean isReport) {
        cleanSpeed = cleanState.speed;
        CleanMode previousMode = cleanMode;
        cleanMode = CleanMode.convertMode(cleanState.type);
        RobotState newState = RobotState.convertState(robotState, cleanState.status, isReport);
        Logger.log(TAG, "=== clean state " + newState + " speed " + cleanSpeed + " mode " + cleanState.type + " ===");
        // A cleaning state without a known mode is treated as idle (device firmware workaround)
        if ((cleanMode == null) && (RobotState.CLEAN.equals(newState))) {
            Logger.log(TAG, "=== This deboot bug, I have to deal the bug for hardware 1");
            newState = RobotState.IDLE;
            // On the query path, a robot stored as GO_CHARGE or CHARGING keeps that state, so a
            // query reply does not wipe out a return to the dock.
            if ((!isReport) && ((RobotState.GO_CHARGE.equals(robotState)) || (RobotState.CHARGING.equals(robotState)))) {
                Logger.log(TAG, "=== This deboot bug, I have to deal the bug for hardware 2");
                newState = robotState;
            }
        }
        // IDLE resets the mode to AUTO, and both IDLE and PAUSE stop the map-change monitor.
        if (RobotState.IDLE.equals(newState)) {
            cleanMode = CleanMode.AUTO;
            dispatcher.stopMapChangeMonitor();
        } else if (RobotState.PAUSE.equals(newState)) {
            dispatcher.stopMapChangeMonitor();
        }
        // isReport is false for queried state (dealCleanState) and true for pushed reports
        // (handleCleanReport). The query path always stores and announces the state.
        if (!isReport) {
            onRobotStateChanged(newState);
            robotState = newState;
            listener.onActionStateChanged(newState, cleanMode);
        } else {
            // The report path notifies only when the state differs from the stored one, unless
            // silent suppresses it. While cleaning continues, it also notifies when the
            // mode changes to a non-null value.
            if (RobotState.IDLE.equals(newState)) {
                resetLifeSpan();
            }
            if ((!newState.equals(robotState)) && (!silent)) {
                robotState = newState;
                listener.onActionStateChanged(newState, cleanMode);
            } else if ((newState.equals(robotState)) && (newState.equals(RobotState.CLEAN))) {
                // Example: stored CLEAN, report CLEAN, mode goes from AUTO to another non-null
                // mode, so onActionStateChanged fires. A change to a null mode does not.
                CleanMode newMode = cleanMode;
                if ((newMode != null) && (!newMode.equals(previousMode))) {
                    robotState = newState;
                    listener.onActionStateChanged(newState, cleanMode);
                }
            }
        }
        listener.onRobotStateChanged(newState);
        // While cleaning, the low flag is battery <= 10, so a battery of 10 counts as low here.
        if (RobotState.CLEAN.equals(newState))
            callback.onChargingChanged(battery, battery <= 10, false, false);
    }

    /**
     * The query entry point: never silent, never a report.
     */
    @Override
    protected void handleCleanState(CleanState cleanState) {
        Logger.log(TAG, "=== dealCleanState");
        handleCleanState(cleanState, false, false);
    }

    /**
     * Halt outcomes and schedule events are announced before the state is applied.
     */
    @Override
    protected void handleCleanReport(CleanState cleanState) {
        Logger.log(TAG, "=== clean report ===");
        // Only a halted state is checked for a stop reason. A successful SPOT run reports
        // onChargeStateChanged(false), and a halt for low battery passes the current battery to
        // onCleanBatteryLower.
        if (CleanStatus.HALTED.equals(cleanState.status)) {
            Logger.log(TAG, "=== clean success " + cleanState.type + ", stop reason: " + cleanState.stopReason + " ===");
            if (CleanStopReason.CLEAN_SUCCESSFUL.equals(cleanState.stopReason)) {
                if (CleanType.SPOT.equals(cleanState.type)) {
                    listener.onChargeStateChanged(false);
                }
            } else if (CleanStopReason.BATTERY_LOW.equals(cleanState.stopReason)) {
                Logger.log(TAG, "=== clean stop because lower battery ===");
                listener.onCleanBatteryLower(battery);
            }
        }

        // A start from either the app schedule or the device schedule raises
        // SCHED_START_IN_CLEANING on every report that carries that reason.
        CleanStartReason startReason = cleanState.startReason;
        if ((startReason == CleanStartReason.APP_SCHED) || (startReason == CleanStartReason.DEVICE_SCHED)) {
            listener.onEvent(EventType.SCHED_START_IN_CLEANING);
        }
        // Passes true as isReport, which selects the report path.
        handleCleanState(cleanState, false, true);
    }

    /**
     * Treated as a query without continue-clean. Does nothing when callback is null.
     */
    @Override
    protected void handleChargeSt(ChargeState status) {
        if (callback != null)
            handleChargeStateChange(status, false, false);
    }

    /**
     * Only logs the DND and breakpoint switches. A null map is ignored, null values are skipped,
     * and other keys do nothing.
     */
    @Override
    protected void handleSwitchOnOff(HashMap<String, Boolean> data) {
        if (data != null)
            for (String key : data.keySet()) {
                if (SwitchType.BLOCK.getValue().equals(key)) {
                    Boolean blockOn = data.get(key);
                    if (blockOn != null)
                        Logger.log(TAG, "=== DND " + blockOn);
                } else if (SwitchType.BREAKPOINT_CONTINUE.getValue().equals(key)) {
                    Boolean breakPointOn = data.get(key);
                    if (breakPointOn != null)
                        Logger.log(TAG, "=== break point " + breakPointOn);
                }
            }
    }

    /**
     * callback must be non-null here. Both callers check it first.
     */
    protected void handleChargeStateChange(ChargeState chargeState, boolean isReport, boolean continueClean) {
        Logger.log(TAG, "=== charge " + chargeState + " ===");
        // Slot and wire charging are the only states reported as charging. The low flag is battery
        // < 10, so a battery of 10 is not low here but 9 is.
        if ((ChargeState.SLOT_CHARGING.equals(chargeState)) || (ChargeState.WIRE_CHARGING.equals(chargeState))) {
            callback.onChargingChanged(battery, battery < 10, true, continueClean);
        } else {
            callback.onChargingChanged(battery, battery < 10, false, continueClean);
        }
        RobotState newState = RobotState.convertState(chargeState);
        // A charge state with no robot mapping ends a dock return or a charge: from GO_CHARGE or
        // CHARGING it becomes IDLE. From any other state it leaves robotState alone.
        if ((newState == null) && ((RobotState.GO_CHARGE.equals(robotState)) || (RobotState.CHARGING.equals(robotState)))) {
            newState = RobotState.IDLE;
        }
        Logger.log(TAG, "=== charge state " + newState + " ===");
        // A change is announced with a null mode. onRobotStateChanged fires on every mapped state,
        // even an unchanged one.
        if (newState != null) {
            if (!newState.equals(robotState)) {
                robotState = newState;
                listener.onActionStateChanged(newState, null);
            }
            listener.onRobotStateChanged(robotState);
        }
        // isReport is true only for chargeStReport. Queries stop polling once charging and
        // pull statistics when heading to the dock. Reports refresh life spans when heading to the
        // dock.
        if (!isReport) {
            if (RobotState.CHARGING.equals(newState)) {
                dispatcher.stopMapChangeMonitor();
            } else if (RobotState.GO_CHARGE.equals(newState)) {
                dispatcher.getCleanStatistics();
            }
        } else if (RobotState.GO_CHARGE.equals(newState)) {
            resetLifeSpan();
        }
    }

    protected void handleChargeGoing(ChargeSt chargeSt) {
        if ((ChargeState.GOING.equals(chargeSt.chargeState)) && (!chargeSt.isNeedHelp)
                && (!ChargeGoingReason.APP.equals(chargeSt.chargeGoingReason))) {
            ChargeGoingReason.IR.equals(chargeSt.chargeGoingReason);
        }
    }

    /**
     * Runs only on the query path, before robotState is updated. state must be non-null. CLEAN and
     * PAUSE pull clean statistics.
     */
    protected void onRobotStateChanged(RobotState state) {
        if ((state.equals(RobotState.CLEAN)) || (state.equals(RobotState.PAUSE))) {
            Logger.log(TAG, "=== clean statistics pull ");
            dispatcher.getCleanStatistics();
        }
    }

    /**
     * An error message also refreshes life spans. msg.key must be non-null.
     */
    protected void handleRobotMsg(RobotMsgBean msg) {
        if (msg.key.equals("key_error")) {
            resetLifeSpan();
        }
        // Messages with flag set are not forwarded.
        if ((!msg.flag) && (callback != null))
            callback.onRobotMessage(msg);
    }

}
