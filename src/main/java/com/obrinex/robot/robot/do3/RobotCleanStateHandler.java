/*
 * Turns clean and charge messages from the robot into listener callbacks, and keeps the last known
 * robot state, clean speed and clean mode in fields of the base presenter. Clean states from
 * queries and from reports both pass through updateCleanState. Clean reports first check why a
 * halted clean stopped, so that some finished cleans do not replace the shown state. Charge
 * messages pass through updateChargeState, which pushes the battery level and maps the charge
 * state to a robot state. The stored robotState is what later messages are compared against, and
 * every path that changes it also notifies the listener through onActionStateChanged.
 */
package com.obrinex.robot.robot.do3;

import android.app.Activity;

import com.obrinex.robot.ui.robot.presenter.AbstractRobotPresenter;
import com.obrinex.robot.ui.robot.presenter.RobotEventListener;
import com.obrinex.robot.ui.robot.presenter.RobotStateCallback;
import com.obrinex.robot.util.Logger;
import com.obrinex.robot.robot.module.viewmodel.robot.CleanMode;
import com.obrinex.robot.robot.module.viewmodel.robot.RobotState;
import com.obrinex.robot.robotmanager.TaskQueue;
import com.obrinex.robot.atmobot.iot.ChargeState;
import com.obrinex.robot.atmobot.iot.CleanStartReason;
import com.obrinex.robot.atmobot.iot.CleanSpeed;
import com.elnolor.lib_iot_client.robot.CleanState;
import com.obrinex.robot.atmobot.iot.CleanStatus;
import com.obrinex.robot.atmobot.iot.CleanStopReason;
import com.obrinex.robot.atmobot.iot.CleanType;
import com.obrinex.robot.atmobot.iot.EventType;

public class RobotCleanStateHandler extends AbstractRobotPresenter {
    static final String TAG = "c";

    public RobotCleanStateHandler(Activity activity, String sn, String robotName, RobotEventListener eventListener) {
        super(activity, sn, robotName, eventListener);
    }

    /**
     * Handles no messages of its own, so anything the base presenter does not handle returns
     * false.
     */
    @Override
    protected boolean dispatchOther(int what, String key, Object data, Object extra) {
        if (super.dispatchOther(what, key, data, extra)) {
            return true;
        }
        return false;
    }

    // ignoreChange: a reported state change is not forwarded (e.g. after a finished auto clean or low battery)
    protected void updateCleanState(CleanState cleanState, boolean ignoreChange, boolean isReport) {
        // convertState is given the stored robotState along with the status and the report flag,
        // so its result can depend on the state held before this call.
        boolean lowBattery;
        CleanSpeed speed = cleanState.speed;
        this.cleanSpeed = speed;
        this.cleanMode = CleanMode.convertMode(cleanState.type);
        RobotState convertState = RobotState.convertState(this.robotState, cleanState.status, isReport);
        Logger.debug(TAG, "=== clean state " + convertState + " speed " + speed + " type " + cleanState.type + " mode " + cleanState.mode + " isReport " + isReport);
        // Direct answers always replace the state and notify. Reports notify only on a change that
        // is not ignored, or on a repeated CLEAN or GO_CHARGE. When ignoreChange is set and the
        // state did change, robotState keeps its old value, so the next report is compared against
        // that old value.
        if (!isReport) {
            this.robotState = convertState;
            this.listener.onActionStateChanged(convertState, this.cleanMode);
        } else if (!convertState.equals(this.robotState) && !ignoreChange) {
            this.robotState = convertState;
            this.listener.onActionStateChanged(convertState, this.cleanMode);
        } else if (convertState.equals(this.robotState) && (convertState.equals(RobotState.CLEAN) || convertState.equals(RobotState.GO_CHARGE))) {
            this.robotState = convertState;
            this.listener.onActionStateChanged(convertState, this.cleanMode);
        }
        CleanStartReason cleanStartReason = cleanState.startReason;
        if (cleanStartReason == CleanStartReason.APP_SCHED || cleanStartReason == CleanStartReason.DEVICE_SCHED) {
            this.listener.onEvent(EventType.SCHED_START_IN_CLEANING);
        }
        // Sent on every call, even when onActionStateChanged was skipped above.
        this.listener.onRobotStateChanged(convertState);
        if (convertState.equals(RobotState.CLEAN)) {
            Logger.debug(TAG, "=== get clean statistics ===");
            RobotStateCallback callback = this.listener;
            int battery = this.battery;
            // Low here means 10 or below: a battery of 10 gives true and 11 gives false. The
            // charging flag is passed as false.
            if (battery <= 10) {
                lowBattery = true;
            } else {
                lowBattery = false;
            }
            callback.onBatteryCharging(battery, lowBattery, false);
        }
    }

    @Override
    protected void handleCleanState(CleanState cleanState) {
        Logger.debug(TAG, "=== dealCleanState");
        updateCleanState(cleanState, false, false);
    }

    @Override
    protected void handleChargeSt(ChargeState chargeState) {
        updateChargeState(chargeState, true);
    }

    @Override
    protected void handleCleanReport(CleanState cleanState) {
        Logger.debug(TAG, "=== clean report ===");
        // Only a halted status can set ignoreChange; any other status passes false and is handled
        // as a normal report.
        boolean halted = CleanStatus.HALTED.equals(cleanState.status);
        boolean ignoreChange = false;
        if (halted) {
            if (CleanStopReason.CLEAN_SUCCESSFUL.equals(cleanState.stopReason)) {
                Logger.debug(TAG, "=== clean success " + cleanState.type + " ===");
                // Finished AUTO and BORDER cleans report charging as true and keep the shown state
                // from changing; finished cleans of other types report false and let the state
                // through.
                if (!CleanType.AUTO.equals(cleanState.type) && !CleanType.BORDER.equals(cleanState.type)) {
                    this.listener.onChargeStateChanged(false);
                } else {
                    this.listener.onChargeStateChanged(true);
                    ignoreChange = true;
                }
            } else if (CleanStopReason.BATTERY_LOW.equals(cleanState.stopReason)) {
                // A low-battery stop warns with the stored battery level and also holds back the
                // state change.
                Logger.debug(TAG, "=== clean stop because lower battery ===");
                this.listener.onCleanBatteryLower(this.battery);
                ignoreChange = true;
            }
        }
        updateCleanState(cleanState, ignoreChange, true);
    }

    /**
     * isReport is used only in the log line.
     */
    protected void updateChargeState(ChargeState chargeState, boolean isReport) {
        boolean lowBattery;
        boolean chargingLowBattery;
        Logger.debug(TAG, "=== charge " + chargeState + "===  isReport " + isReport);
        // Slot and wire charging both send charging as true. Both branches count below 10 as low,
        // so 9 gives true and 10 gives false.
        if (ChargeState.SLOT_CHARGING.equals(chargeState) || ChargeState.WIRE_CHARGING.equals(chargeState)) {
            RobotStateCallback callback = this.listener;
            int battery = this.battery;
            if (battery < 10) {
                chargingLowBattery = true;
            } else {
                chargingLowBattery = false;
            }
            callback.onBatteryCharging(battery, chargingLowBattery, true);
        } else {
            RobotStateCallback callback = this.listener;
            int battery = this.battery;
            if (battery < 10) {
                lowBattery = true;
            } else {
                lowBattery = false;
            }
            callback.onBatteryCharging(battery, lowBattery, false);
        }
        RobotState convertState = RobotState.convertState(chargeState);
        // When the charge state maps to no robot state and the robot was going to charge or
        // charging, it is shown as IDLE. In any other state a null result changes nothing below.
        if (convertState == null && (RobotState.GO_CHARGE.equals(this.robotState) || RobotState.CHARGING.equals(this.robotState))) {
            convertState = RobotState.IDLE;
        }
        Logger.debug(TAG, "=== charge state " + convertState + " ===");
        if (convertState != null) {
            // The action callback gets a null clean mode and fires only on a change, while
            // onRobotStateChanged fires for every non-null result.
            if (!convertState.equals(this.robotState)) {
                this.robotState = convertState;
                this.listener.onActionStateChanged(convertState, null);
            }
            this.listener.onRobotStateChanged(this.robotState);
        }
    }

    @Override
    protected void handleChargeStReport(ChargeState chargeState) {
        updateChargeState(chargeState, false);
    }

    @Override
    protected void handleActionQueue(TaskQueue taskQueue) {
    }
}
