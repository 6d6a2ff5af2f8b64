/*
 * Turns robot charge reports, clean-state updates and WorkMode properties into a tracked
 * robotState, and forwards them to the RobotEventListener and the AutoModeListener callback.
 * Charge input goes through handleChargeState and clean input goes through the three-argument
 * handleCleanState, with isReport telling the report handlers apart from the others. robotState,
 * battery, cleanMode and cleanSpeed come from the base presenter. lastCleanMode is written both by
 * dispatchOther and by handleCleanState, and is compared to detect a changed work mode.
 */
package com.obrinex.robot.robot.d600;

import android.app.Activity;

import com.obrinex.robot.robotmanager.TaskQueue;
import com.obrinex.robot.robot.module.util.TypeUtil;
import com.obrinex.robot.robot.module.viewmodel.robot.RobotState;
import com.obrinex.robot.ui.robot.presenter.RobotEventListener;
import com.obrinex.robot.util.Logger;
import com.obrinex.robot.atmobot.iot.ChargeState;
import com.obrinex.robot.atmobot.iot.CleanMode;
import com.obrinex.robot.atmobot.iot.CleanStartReason;
import com.elnolor.lib_iot_client.robot.CleanState;
import com.obrinex.robot.atmobot.iot.CleanStatus;
import com.obrinex.robot.atmobot.iot.CleanStopReason;
import com.obrinex.robot.atmobot.iot.CleanType;
import com.obrinex.robot.atmobot.iot.EventType;

public class RobotStateHandler extends com.obrinex.robot.ui.robot.presenter.AbstractRobotPresenter {
    static final String TAG = "f";
    /**
     * Last work mode seen. handleCleanState compares the incoming mode with it to set modeIsChange
     * and then overwrites it.
     */
    protected CleanMode lastCleanMode;
    private AutoModeListener callback;

    public RobotStateHandler(Activity context, String sn, String did, RobotEventListener listener, AutoModeListener callback) {
        super(context, sn, did, listener);
        this.callback = callback;
    }

    @Override
    protected boolean dispatchOther(int cmd, String key, Object data, Object descr) {
        // The base presenter gets the first chance to consume the command.
        if (super.dispatchOther(cmd, key, data, descr)) {
            return true;
        }

        // Only a WorkMode key whose descr has the CleanMode class name is handled here, and that
        // check allows the cast below.
        if (key.equals("WorkMode") && TypeUtil.isClassNamed(descr, CleanMode.class.getName())) {
            CleanMode autoMode = (CleanMode) descr;
            // Until a robot state is known, work mode updates are ignored.
            if (robotState == null) {
                return false;
            }
            // The mode is forwarded only in IDLE, PAUSE or CLEAN, with the changed flag true
            // whenever the mode is non-null. It is then remembered for later comparisons.
            if (robotState != null && (robotState.equals(RobotState.IDLE) || robotState.equals(RobotState.PAUSE) || robotState.equals(RobotState.CLEAN))) {
                callback.onAutoModeChanged(autoMode, robotState, autoMode != null, true);
                lastCleanMode = autoMode;
            }
        }

        // Returns false even after forwarding a work mode, so the caller treats the command as not
        // consumed.
        return false;
    }

    @Override
    protected void handleChargeStReport(ChargeState chargeState) {
        // Pushed reports pass isReport true; the polled path below passes false.
        handleChargeState(chargeState, true);
    }

    @Override
    protected void handleChargeSt(ChargeState chargeState) {
        handleChargeState(chargeState, false);
    }

    @Override
    protected void handleCleanReport(CleanState cs) {
        Logger.log(TAG, "=== clean report ===");
        // Passed on as isActive. It is true after a successful AUTO or BORDER clean or a
        // low-battery stop, and then a report-driven state change is blocked.
        boolean isClean = false;
        if (CleanStatus.HALTED.equals(cs.status)) {
            if (CleanStopReason.CLEAN_SUCCESSFUL.equals(cs.stopReason)) {
                Logger.log(TAG, "=== clean success " + cs.type + " ===");
                if (CleanType.AUTO.equals(cs.type) || CleanType.BORDER.equals(cs.type)) {
                    isClean = true;
                    listener.onChargeStateChanged(true);
                } else {
                    listener.onChargeStateChanged(false);
                }
            } else if (CleanStopReason.BATTERY_LOW.equals(cs.stopReason)) {
                isClean = true;
                Logger.log(TAG, "=== clean stop because lower battery ===");
                listener.onCleanBatteryLower(battery);
            }
        }
        handleCleanState(cs, isClean, true);
    }

    @Override
    protected void handleActionQueue(TaskQueue tasks) {

    }

    @Override
    protected void handleCleanState(CleanState cs) {
        Logger.log(TAG, "=== dealCleanState");
        // With both flags false, the first branch of handleCleanState always applies the new
        // state.
        handleCleanState(cs, false, false);
    }

    protected void handleChargeState(ChargeState chargeState, boolean isReport) {
        Logger.log(TAG, "=== charge " + chargeState + "===  isReport " + isReport);

        if (ChargeState.SLOT_CHARGING.equals(chargeState) || ChargeState.WIRE_CHARGING.equals(chargeState)) {
            // The low flag is battery < 10, so 9 gives true and 10 gives false.
            listener.onBatteryCharging(battery, battery < 10, true);
        } else {
            listener.onBatteryCharging(battery, battery < 10, false);
        }
        RobotState state = RobotState.convertState(chargeState);
        // A charge state with no mapping while going to charge or charging falls back to IDLE, so
        // the charging state does not linger.
        if (state == null && (RobotState.GO_CHARGE.equals(robotState) || RobotState.CHARGING.equals(robotState))) {
            state = RobotState.IDLE;
        }

        Logger.log(TAG, "=== charge state " + state + " ===");
        // The battery has already been reported, but robotState is left untouched.
        if (state == null) {
            return;
        }
        // onActionStateChanged fires only on an actual change, while onRobotStateChanged fires on
        // every call that reaches here.
        if (!state.equals(robotState)) {
            robotState = state;
            listener.onActionStateChanged(robotState, null);
        }
        listener.onRobotStateChanged(robotState);
    }

    protected void handleCleanState(CleanState cleanState, boolean isActive, boolean isReport) {

        cleanSpeed = cleanState.speed;
        cleanMode = com.obrinex.robot.robot.module.viewmodel.robot.CleanMode.convertMode(cleanState.type);
        // The new state depends on the previous robotState, the clean status and whether this is a
        // report.
        RobotState state = RobotState.convertState(robotState, cleanState.status, isReport);
        Logger.log(TAG, "=== clean state " + state + " speed " + cleanSpeed + " type " + cleanState.type + " mode " + cleanState.mode + " isReport " + isReport);

        // Only a running or paused auto clean can report a changed work mode
        boolean modeIsChange = false;
        if (cleanState.mode != null && (RobotState.CLEAN.equals(state) || RobotState.PAUSE.equals(state)) && cleanMode.equals(com.obrinex.robot.robot.module.viewmodel.robot.CleanMode.AUTO)) {
            modeIsChange = !cleanState.mode.equals(lastCleanMode);
        }
        // A non-report always applies the state. A report applies it if it differs and isActive is
        // false, or re-sends an unchanged CLEAN or GO_CHARGE state. For example, after a
        // successful AUTO clean (isActive true) a changed state matches no branch, so no callback
        // fires.
        if (!isReport) {
            robotState = state;
            callback.onAutoModeChanged(cleanState.mode, robotState, modeIsChange, isReport);
            listener.onActionStateChanged(robotState, cleanMode);
        } else if (!state.equals(robotState) && !isActive) {
            robotState = state;
            callback.onAutoModeChanged(cleanState.mode, robotState, modeIsChange, false);
            listener.onActionStateChanged(robotState, cleanMode);
        } else if (state.equals(robotState) && (state.equals(RobotState.CLEAN) || state.equals(RobotState.GO_CHARGE))) {
            robotState = state;
            callback.onAutoModeChanged(cleanState.mode, robotState, modeIsChange, false);
            listener.onActionStateChanged(robotState, cleanMode);
        }
        // This is updated whichever branch ran, so the next comparison uses this mode.
        lastCleanMode = cleanState.mode;
        if (cleanState.startReason == CleanStartReason.APP_SCHED || cleanState.startReason == CleanStartReason.DEVICE_SCHED) {
            listener.onEvent(EventType.SCHED_START_IN_CLEANING);
        }

        listener.onRobotStateChanged(state);
        if (state.equals(RobotState.CLEAN)) {
            Logger.log(TAG, "=== get clean statistics ===");
            // The low flag here is true at 10 or below.
            callback.onBatteryCharging(battery, battery <= 10, false);
        }
    }
}
