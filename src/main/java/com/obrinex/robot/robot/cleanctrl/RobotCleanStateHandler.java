/*
 * Turns clean and charge updates from the robot into one RobotState and sends it to the page
 * callback and the event listener. Clean reports and polled clean states both go through
 * onCleanState, and charge states go through onChargeState. Both update the shared robotState
 * field, so whichever ran last sets what the next update is compared against. lastCleanMode holds
 * the previous work mode so that a mode switch during an AUTO clean can be flagged. WorkMode
 * values from dispatchOther update it too.
 */
package com.obrinex.robot.robot.cleanctrl;

import android.app.Activity;

import com.obrinex.robot.robot.module.util.TypeUtil;
import com.obrinex.robot.robot.module.viewmodel.robot.RobotState;
import com.obrinex.robot.robotmanager.TaskQueue;
import com.obrinex.robot.ui.robot.presenter.AbstractRobotPresenter;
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

public class RobotCleanStateHandler extends AbstractRobotPresenter {

    static final String TAG = "f";
    private ModeStateView callback;

    /**
     * Work mode from the previous clean update or WorkMode event, compared with the next one to
     * set isModeChanged.
     */
    protected CleanMode lastCleanMode;

    public RobotCleanStateHandler(Activity act, String id, String key, RobotEventListener
            listener, ModeStateView callBack) {
        super(act, id, key, listener);
        callback = callBack;
    }

    @Override
    protected void handleActionQueue(TaskQueue queue) {
    }

    @Override
    protected void handleCleanReport(CleanState cleanState) {
        Logger.debug(TAG, "=== clean report ===");
        // Set only when a finished clean is followed by a return to the dock; onCleanState then
        // holds back a changed state for this report.
        boolean isGoCharge = false;
        if (CleanStatus.HALTED.equals(cleanState.status)) {//清扫结束
            if (CleanStopReason.CLEAN_SUCCESSFUL.equals(cleanState.stopReason)) {
                Logger.debug(TAG, "=== clean success " + cleanState.type + " ===");
                if (CleanType.AUTO.equals(cleanState.type) || CleanType.BORDER.equals(cleanState.type)) {//普通清扫、沿边清扫结束回到基站充电
                    listener.onChargeStateChanged(true);
                    isGoCharge = true;
                } else {
                    listener.onChargeStateChanged(false);
                }
            } else if (CleanStopReason.BATTERY_LOW.equals(cleanState.stopReason)) {//电量不足提前终止清扫，后续回去充电

                Logger.debug(TAG, "=== clean stop because lower battery ===");
                // A low-battery stop passes on the current level and, like a successful AUTO or
                // BORDER run, marks the robot as going to charge.
                listener.onCleanBatteryLower(battery);
                isGoCharge = true;
            }
        }
        onCleanState(cleanState, isGoCharge, true);
    }

    @Override
    protected void handleCleanState(CleanState cleanState) {
        Logger.debug(TAG, "=== dealCleanState");
        onCleanState(cleanState, false, false);
    }

    protected void onCleanState(CleanState cleanState, boolean isGoCharge, boolean isReport) {

        // Speed and mode are stored before any filtering, so they update even for reports that
        // send nothing.
        cleanSpeed = cleanState.speed;

        cleanMode = com.obrinex.robot.robot.module.viewmodel.robot.CleanMode.convertMode(cleanState
                .type);
        RobotState state = RobotState.convertState(robotState, cleanState.status, isReport);

        Logger.debug(TAG, "=== clean state " + state + " speed " + cleanSpeed + " type " + cleanState
                .type + " mode " + cleanState.mode + " isReport " + isReport);

        boolean isModeChanged = false;
        // A mode change is flagged only while in CLEAN or PAUSE in AUTO. If lastCleanMode is still
        // null, any non-null mode counts as changed.
        if (cleanState.mode != null && (RobotState.CLEAN.equals(state) || RobotState.PAUSE.equals
                (state)) && cleanMode.equals(com.obrinex.robot.robot.module.viewmodel.robot.CleanMode
                .AUTO)) {
            isModeChanged = !cleanState.mode.equals(lastCleanMode);
        }

        // Polled states are always applied and sent, even when unchanged.
        if (!isReport) {
            robotState = state;
            callback.onModeStateChanged(cleanState.mode, state, isModeChanged, isReport);
            listener.onActionStateChanged(robotState, cleanMode);
        } else {
            // A report sends a change only when no return to the dock follows. An unchanged CLEAN
            // or GO_CHARGE is still sent again.
            if (!state.equals(robotState) && !isGoCharge) {
                robotState = state;
                callback.onModeStateChanged(cleanState.mode, state, isModeChanged, false);
                listener.onActionStateChanged(robotState, cleanMode);
            } else if (state.equals(robotState) && (state.equals(RobotState.CLEAN) || state.equals
                    (RobotState.GO_CHARGE))) {//清扫中或回充中，即使状态不变也需要通知
                robotState = state;
                callback.onModeStateChanged(cleanState.mode, state, isModeChanged, false);
                listener.onActionStateChanged(robotState, cleanMode);
            }
        }

        // Updated after the comparison above on every update, whether or not anything was sent.
        lastCleanMode = cleanState.mode;

        if (cleanState.startReason == CleanStartReason.APP_SCHED || cleanState
                .startReason == CleanStartReason.DEVICE_SCHED) {//定时启动的清扫，需要告诉外部
            listener.onEvent(EventType.SCHED_START_IN_CLEANING);
        }

        listener.onRobotStateChanged(state);

        // The low flag is true at 10 or below, so a battery of 10 sends true and 11 sends false.
        if (state.equals(RobotState.CLEAN)) {
            Logger.debug(TAG, "=== get clean statistics ===");
            callback.onBatteryCharging(battery, battery > 10 ? false : true, false);
        }
    }

    @Override
    protected void handleChargeStReport(ChargeState chargeState) {
        onChargeState(chargeState, true);
    }

    @Override
    protected void handleChargeSt(ChargeState chargeState) {
        onChargeState(chargeState, false);
    }

    protected void onChargeState(ChargeState chargeState, boolean isReport) {
        Logger.debug(TAG, "=== charge " + chargeState + "===  isReport " + isReport);
        // In both branches low is true below 10; the last argument says whether dock or wire
        // charging is under way.
        if (ChargeState.SLOT_CHARGING.equals(chargeState) || ChargeState.WIRE_CHARGING.equals
                (chargeState)) {
            listener.onBatteryCharging(battery, battery < 10 ? true : false, true);
        } else {
            listener.onBatteryCharging(battery, battery >= 10 ? false : true, false);
        }
        RobotState state = RobotState.convertState(chargeState);
        // A charge state with no matching RobotState matters only while going to charge or
        // charging, and then drops to IDLE. Otherwise nothing is sent.
        if (state == null) {//无对应状态时，若正在回充或充电则切换到空闲状态
            if (RobotState.GO_CHARGE.equals(robotState) || RobotState.CHARGING.equals(robotState)) {
                state = RobotState.IDLE;
            }
        }

        Logger.debug(TAG, "=== charge state " + state + " ===");
        if (state != null) {
            // The action change goes out only on a real change and with no clean mode, but
            // onRobotStateChanged goes out for every mapped state.
            if (!state.equals(robotState)) {
                robotState = state;
                listener.onActionStateChanged(state, null);
            }
            listener.onRobotStateChanged(robotState);
        }
    }

    @Override
    protected boolean dispatchOther(int type, String key, Object clz, Object val) {
        if (super.dispatchOther(type, key, clz, val)) return true;

        if (key.equals("WorkMode") && TypeUtil.isClassNamed(val, CleanMode.class.getName())) {
            CleanMode mode = (CleanMode) val;
            // With no known robot state the WorkMode value is ignored.
            if (robotState == null) {
                return false;
            }
            if (robotState != null && (robotState.equals(RobotState.IDLE) || robotState.equals
                    (RobotState.PAUSE) || robotState.equals(RobotState.CLEAN))) {//仅空闲、暂停和清扫状态支持切换
                // Any non-null mode counts as changed and the call is marked as a report; in other
                // states lastCleanMode is left as it was.
                callback.onModeStateChanged(mode, robotState, mode != null, true);
                lastCleanMode = mode;
            }
        }
        return false;
    }

}
