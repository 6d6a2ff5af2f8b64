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
    static final String TAG15 = "d";
    protected D500ControllerCallback callback;

    public RobotStatusHandler(Activity paramActivity, String paramString1, String paramString2, D500ControllerCallback d500ControllerCallback) {
        super(paramActivity, paramString1, paramString2, d500ControllerCallback);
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

    protected void handleChargeSt(ChargeSt paramChargeSt, boolean paramBoolean) {
        // Without a callback the whole ChargeSt is ignored, including its going reason.
        if (callback != null) {
            // The going reason is applied before the charge state, so its listener call comes
            // first.
            handleChargeGoingReason(paramChargeSt.chargeGoingReason);
            handleChargeStateChange(paramChargeSt.chargeState, paramBoolean, paramChargeSt.isContinueClean);
            handleChargeGoing(paramChargeSt);
        }
    }

    @Override
    protected void handleChargeStReport(ChargeState paramChargeState) {
    }

    @Override
    protected boolean dispatchOther(int paramInt, String paramString, Object paramObject1, Object paramObject2) {
        // The charge keys are consumed even when the payload has the wrong type, so super never
        // sees them. key_msg always falls through to super.
        if (paramString.equals("chargeState")) {
            if (TypeUtil.isClassNamed(paramObject2, ChargeState.class.getName()))
                handleChargeSt((ChargeState) paramObject2);
            return true;
        }
        if (paramString.equals("chargeGoReason")) {
            if (TypeUtil.isClassNamed(paramObject2, ChargeGoingReason.class.getName()))
                handleChargeGoingReason((ChargeGoingReason) paramObject2);
            return true;
        }
        if (paramString.equals("chargeStReport")) {
            if (TypeUtil.isClassNamed(paramObject2, ChargeSt.class.getName()))
                handleChargeSt((ChargeSt) paramObject2, true);
            return true;
        }
        if ((paramString.equals("key_msg")) && (TypeUtil.isClassNamed(paramObject2, RobotMsgBean.class.getName()))) {
            handleRobotMsg((RobotMsgBean) paramObject2);
        }
        return super.dispatchOther(paramInt, paramString, paramObject1, paramObject2);
    }

    /**
     * Requests life span for the brush, dust case and side brush.
     */
    protected void resetLifeSpan() {
        Logger.log(TAG15, "=== get life span ===");
        dispatcher.getLifeSpan(ComponentType.BRUSH);
        dispatcher.getLifeSpan(ComponentType.DUSTCASEHEAP);
        dispatcher.getLifeSpan(ComponentType.SIDEBRUSH);
    }


    @Override
    public void initRobot() {
        // The tasks are queued in order, and processNext starts the first. Each task issues its
        // queries and returns a delay of 0.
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
                // Polling is stopped before the work mode and schedules are queried.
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

    @Override
    protected void handleChargeGoingReason(ChargeGoingReason paramChargeGoingReason) {
        super.handleChargeGoingReason(paramChargeGoingReason);
        Logger.log(TAG15, "=== chargeGoingReason " + paramChargeGoingReason);
        // Only these two reasons report charging as true. Every other reason sends no listener
        // call here.
        if (ChargeGoingReason.AUTO_FINISH.equals(paramChargeGoingReason)) {
            listener.onChargeStateChanged(true);
        } else if (ChargeGoingReason.BORDER_FINISH.equals(paramChargeGoingReason)) {
            listener.onChargeStateChanged(true);
        }
    }

    protected void handleCleanState(CleanState paramCleanState, boolean paramBoolean1, boolean paramBoolean2) {
        cleanSpeed = paramCleanState.speed;
        // The previous mode is kept so the report path can tell a mode switch within an unchanged
        // CLEAN state.
        CleanMode localCleanMode1 = cleanMode;
        cleanMode = CleanMode.convertMode(paramCleanState.type);
        RobotState localRobotState = RobotState.convertState(robotState, paramCleanState.status, paramBoolean2);
        Logger.log(TAG15, "=== clean state " + localRobotState + " speed " + cleanSpeed + " mode " + paramCleanState.type + " ===");
        // A cleaning state without a known mode is treated as idle (device firmware workaround)
        if ((cleanMode == null) && (RobotState.CLEAN.equals(localRobotState))) {
            Logger.log(TAG15, "=== This deboot bug, I have to deal the bug for hardware 1");
            localRobotState = RobotState.IDLE;
            // On the query path, a robot already going to or sitting on the charger keeps that
            // state instead of dropping to IDLE.
            if ((!paramBoolean2) && ((RobotState.GO_CHARGE.equals(robotState)) || (RobotState.CHARGING.equals(robotState)))) {
                Logger.log(TAG15, "=== This deboot bug, I have to deal the bug for hardware 2");
                localRobotState = robotState;
            }
        }
        // Idle forces the mode back to AUTO. Both idle and pause stop polling.
        if (RobotState.IDLE.equals(localRobotState)) {
            cleanMode = CleanMode.AUTO;
            dispatcher.stopMapChangeMonitor();
        } else if (RobotState.PAUSE.equals(localRobotState)) {
            dispatcher.stopMapChangeMonitor();
        }
        // paramBoolean2 is false for queried state (dealCleanState) and true for pushed reports
        // (handleCleanReport). The query path always stores and announces the state.
        if (!paramBoolean2) {
            onRobotStateChanged(localRobotState);
            robotState = localRobotState;
            listener.onActionStateChanged(localRobotState, cleanMode);
        } else {
            // The report path notifies only when the state differs from the stored one, unless
            // paramBoolean1 suppresses it. While cleaning continues, it also notifies when the
            // mode changes to a non-null value.
            if (RobotState.IDLE.equals(localRobotState)) {
                resetLifeSpan();
            }
            if ((!localRobotState.equals(robotState)) && (!paramBoolean1)) {
                robotState = localRobotState;
                listener.onActionStateChanged(localRobotState, cleanMode);
            } else if ((localRobotState.equals(robotState)) && (localRobotState.equals(RobotState.CLEAN))) {
                CleanMode localCleanMode2 = cleanMode;
                if ((localCleanMode2 != null) && (!localCleanMode2.equals(localCleanMode1))) {
                    robotState = localRobotState;
                    listener.onActionStateChanged(localRobotState, cleanMode);
                }
            }
        }
        // Sent on every call, even when the action-state notification above was skipped.
        listener.onRobotStateChanged(localRobotState);
        // Here a battery level of exactly 10 counts as low.
        if (RobotState.CLEAN.equals(localRobotState))
            callback.onChargingChanged(battery, battery <= 10, false, false);
    }

    @Override
    protected void handleCleanState(CleanState paramCleanState) {
        Logger.log(TAG15, "=== dealCleanState");
        handleCleanState(paramCleanState, false, false);
    }

    @Override
    protected void handleCleanReport(CleanState paramCleanState) {
        Logger.log(TAG15, "=== clean report ===");
        // A spot clean that ends successfully reports charging as false.
        if (CleanStatus.HALTED.equals(paramCleanState.status)) {
            Logger.log(TAG15, "=== clean success " + paramCleanState.type + ", stop reason: " + paramCleanState.stopReason + " ===");
            if (CleanStopReason.CLEAN_SUCCESSFUL.equals(paramCleanState.stopReason)) {
                if (CleanType.SPOT.equals(paramCleanState.type)) {
                    listener.onChargeStateChanged(false);
                }
            } else if (CleanStopReason.BATTERY_LOW.equals(paramCleanState.stopReason)) {
                Logger.log(TAG15, "=== clean stop because lower battery ===");
                listener.onCleanSpeedChanged(battery);
            }
        }

        CleanStartReason startReason = paramCleanState.startReason;
        // The schedule event is raised before the state is processed.
        if ((startReason == CleanStartReason.APP_SCHED) || (startReason == CleanStartReason.DEVICE_SCHED)) {
            listener.onEvent(EventType.SCHED_START_IN_CLEANING);
        }
        // Passes true as paramBoolean2, which selects the report path.
        handleCleanState(paramCleanState, false, true);
    }

    @Override
    protected void handleChargeSt(ChargeState paramChargeState) {
        if (callback != null)
            handleChargeStateChange(paramChargeState, false, false);
    }

    @Override
    protected void handleSwitchOnOff(HashMap<String, Boolean> paramHashMap) {
        // A null map is ignored. Matching keys are only logged.
        if (paramHashMap != null)
            for (String str : paramHashMap.keySet()) {
                if (SwitchType.BLOCK.getValue().equals(str)) {
                    Boolean localBoolean2 = paramHashMap.get(str);
                    if (localBoolean2 != null)
                        Logger.log(TAG15, "=== DND " + localBoolean2);
                } else if (SwitchType.BREAKPOINT_CONTINUE.getValue().equals(str)) {
                    Boolean localBoolean1 = paramHashMap.get(str);
                    if (localBoolean1 != null)
                        Logger.log(TAG15, "=== break point " + localBoolean1);
                }
            }
    }

    protected void handleChargeStateChange(ChargeState paramChargeState, boolean paramBoolean1, boolean paramBoolean2) {
        Logger.log(TAG15, "=== charge " + paramChargeState + " ===");
        if ((ChargeState.SLOT_CHARGING.equals(paramChargeState)) || (ChargeState.WIRE_CHARGING.equals(paramChargeState))) {
            // Here the low test is strict, so a battery level of 10 is not low.
            callback.onChargingChanged(battery, battery < 10, true, paramBoolean2);
        } else {
            callback.onChargingChanged(battery, battery < 10, false, paramBoolean2);
        }
        RobotState localRobotState = RobotState.convertState(paramChargeState);
        // An unmapped charge state while going to or on the charger means the robot has left it,
        // so the state becomes IDLE. In any other case, null leaves the state untouched and
        // nothing is announced.
        if ((localRobotState == null) && ((RobotState.GO_CHARGE.equals(robotState)) || (RobotState.CHARGING.equals(robotState)))) {
            localRobotState = RobotState.IDLE;
        }
        Logger.log(TAG15, "=== charge state " + localRobotState + " ===");
        if (localRobotState != null) {
            boolean bl = localRobotState.equals(robotState);
            if (!bl) {
                robotState = localRobotState;
                listener.onActionStateChanged(localRobotState, null);
            }
            listener.onRobotStateChanged(robotState);
        }
        // paramBoolean1 is true only for chargeStReport. Queries stop polling once charging and
        // pull statistics when heading to the dock. Reports refresh life spans when heading to the
        // dock.
        if (!paramBoolean1) {
            if (RobotState.CHARGING.equals(localRobotState)) {
                dispatcher.stopMapChangeMonitor();
            } else if (RobotState.GO_CHARGE.equals(localRobotState)) {
                dispatcher.getCleanStatistics();
            }
        } else if (RobotState.GO_CHARGE.equals(localRobotState)) {
            resetLifeSpan();
        }
    }

    protected void handleChargeGoing(ChargeSt paramChargeSt) {
        if ((ChargeState.GOING.equals(paramChargeSt.chargeState)) && (!paramChargeSt.isNeedHelp)
                && (!ChargeGoingReason.APP.equals(paramChargeSt.chargeGoingReason))) {
            ChargeGoingReason.IR.equals(paramChargeSt.chargeGoingReason);
        }
    }

    protected void onRobotStateChanged(RobotState paramRobotState) {
        // Statistics are queried only while cleaning or paused.
        if ((paramRobotState.equals(RobotState.CLEAN)) || (paramRobotState.equals(RobotState.PAUSE))) {
            Logger.log(TAG15, "=== clean statistics pull ");
            dispatcher.getCleanStatistics();
        }
    }

    protected void handleRobotMsg(RobotMsgBean paramRobotMsgBean) {
        // An error message refreshes life spans whether or not it is forwarded.
        if (paramRobotMsgBean.key.equals("key_error")) {
            resetLifeSpan();
        }
        // Messages with flag set are not forwarded to the callback.
        if ((!paramRobotMsgBean.flag) && (callback != null))
            callback.onRobotMessage(paramRobotMsgBean);
    }

}
