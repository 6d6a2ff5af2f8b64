/*
 * Connects one robot device to a UI listener. The constructor creates the device through
 * DeviceFactory and registers itself and a TaskQueue as device listeners, and initRobot queues
 * batches of status queries. Device pushes arrive in onDataChanged, which dispatches them by key
 * to handlers that update shared fields (robotState, batteryLevel, batteryLow, cleanMode,
 * cleanSpeed, insufficientCharge) and forward results to MoreEventListener. Charge pushes go
 * through dealCharge and clean pushes through dealClean, and each recomputes robotState, so the
 * latest push of either kind decides the state. Commands go out through sendWorkAction and
 * sendGoCharge, whose returned ids let handleMsg match later replies to them.
 */
package com.obrinex.robot.clean.control;

import android.app.Activity;
import android.text.TextUtils;

import com.obrinex.robot.robot.module.errormanager.ErrorManager;
import com.obrinex.robot.robot.module.util.TypeUtil;
import com.obrinex.robot.robot.module.viewmodel.robot.CleanMode;
import com.obrinex.robot.robot.module.viewmodel.robot.RobotState;
import com.obrinex.robot.robot.module.viewmodel.robot.WorkAction;
import com.obrinex.robot.robotmanager.BaseRobot;
import com.obrinex.robot.robotmanager.DeviceFactory;
import com.obrinex.robot.robotmanager.DelayedTask;
import com.obrinex.robot.robotmanager.RobotMsgBean;
import com.obrinex.robot.robotmanager.TaskQueue;
import com.obrinex.robot.util.Logger;
import com.elnolor.lib_iot_client.robot.Area;
import com.obrinex.robot.atmobot.iot.ChargeGoingReason;
import com.obrinex.robot.atmobot.iot.ChargeState;
import com.obrinex.robot.atmobot.iot.CleanAction;
import com.obrinex.robot.atmobot.iot.CleanSpeed;
import com.obrinex.robot.atmobot.iot.CleanStartReason;
import com.elnolor.lib_iot_client.robot.CleanState;
import com.elnolor.lib_iot_client.robot.CleanStatistics;
import com.obrinex.robot.atmobot.iot.CleanStatus;
import com.obrinex.robot.atmobot.iot.CleanStopReason;
import com.obrinex.robot.atmobot.iot.CleanType;
import com.obrinex.robot.atmobot.iot.ComponentType;
import com.obrinex.robot.atmobot.iot.DeviceErr;
import com.obrinex.robot.atmobot.iot.EventType;
import com.obrinex.robot.atmobot.iot.PowerOffReason;
import com.obrinex.robot.atmobot.iot.Schedule;

import java.util.ArrayList;
import java.util.Iterator;

public class Slim4VMPresenter implements Slim4VMControl {
    private static final String TAG = "c";

    protected ErrorManager robotModule;

    protected BaseRobot robotDevice;

    protected MoreEventListener listener;

    protected TaskQueue commandQueue;

    /**
     * Derived by dealCharge and dealClean; it stays null until the first charge or clean push, so
     * isCharging returns false until then.
     */
    protected RobotState robotState;

    /**
     * Id returned by goCharge, compared with reply msgIds in handleMsg; it is reset to -1 after an
     * insufficient-charge reply.
     */
    protected int chargeId;

    /**
     * Id returned by clean in sendWorkAction, matched and reset the same way as chargeId.
     */
    protected int cleanId;

    protected ChargeState chargeState;

    protected CleanMode cleanMode;

    protected CleanState cleanState;

    /**
     * Set from the level threshold in handleBattery and forced true by a BATTERY_LOW device error;
     * the next battery push can clear it again.
     */
    protected boolean batteryLow = false;

    /**
     * Set when a command reply carries error code 7, and cleared by dealCharge once the robot is
     * charging.
     */
    protected boolean insufficientCharge;

    /**
     * Starts at STANDARD and is overwritten by cleanSpeed pushes and by every dealClean; only AUTO
     * commands send it back to the device.
     */
    protected CleanSpeed cleanSpeed = CleanSpeed.STANDARD;

    protected int batteryLevel;

    protected WorkAction workAction;

    @Override
    public boolean isBatteryLow() {
        return batteryLow;
    }

    @Override
    public boolean isInsufficientCharge() {
        return insufficientCharge;
    }

    @Override
    public CleanMode getCleanMode() {
        return cleanMode;
    }

    /**
     * The listener is required. If the factory returns no device, the constructor returns early
     * with robotDevice, commandQueue and robotModule unset, and destroy then does nothing.
     */
    public Slim4VMPresenter(Activity hostActivity,String userId,String mClazzKey,MoreEventListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("=== Slim4VMManager listener param must not null ===");
        } else {
            this.listener = listener;
            this.robotDevice = (BaseRobot) DeviceFactory.getInstance().createRobot(hostActivity,userId, mClazzKey);
            if (this.robotDevice == null) {
                return;
            }
            // Registering this presenter makes the device deliver data through onDataChanged; the
            // queue is registered as a second listener.
            this.robotDevice.addListener(this);
            this.commandQueue = new TaskQueue();
            this.robotDevice.addListener(this.commandQueue);
            this.robotModule = (ErrorManager)this.robotDevice.getErrorManager();
        }
    }

    @Override
    public String[] getKeys() {
        return new String[0];
    }

    @Override
    public void syncTimeZone() {

    }

    @Override
    public void reportEvent(String s) {

    }

    @Override
    public void onDataChanged(final int dataType,String key, Object oldObj, Object newObj) {
        Logger.info(TAG, "=== onDataReceived \tkeys=" + key + ",\t newObj=" + newObj);
        // Each key is dispatched only when newObj has the class name the handler expects; a value
        // of another type falls through and is ignored. For example, a "battery" value of "55" is
        // parsed and handled, while an Integer 55 under the same key is dropped.
        switch (key) {
            case "chargeState":
                if (TypeUtil.isClassNamed(newObj, ChargeState.class.getName())) {
                    this.onChargeState((ChargeState)newObj);
                    return;
                }
                break;
            case "cleanState":
                if (TypeUtil.isClassNamed(newObj, CleanState.class.getName())) {
                    this.onCleanState((CleanState)newObj);
                    return;
                }
                break;
            case "chargeReport":
                if (TypeUtil.isClassNamed(newObj, ChargeState.class.getName())) {
                    this.reportChargeState((ChargeState)newObj);
                    return;
                }
                break;
            case "cleanReport":
                if (TypeUtil.isClassNamed(newObj, CleanState.class.getName())) {
                    this.reportCleanState((CleanState)newObj);
                    return;
                }
                break;
            case "battery":
                if (TypeUtil.isClassNamed(newObj, String.class.getName())) {
                    this.handleBattery(Integer.valueOf((String)newObj));
                    return;
                }
                break;
            case "key_error":
                if (TypeUtil.isClassNamed(newObj, ArrayList.class.getName())) {
                    this.handleDeviceErrors((ArrayList<DeviceErr>)newObj);
                    return;
                }
                return;
            case "key_msg":
                if (TypeUtil.isClassNamed(newObj, RobotMsgBean.class.getName())) {
                    this.handleMsg((RobotMsgBean)newObj);
                    return;
                }
                return;
            case "cleanStatistics":
                if (TypeUtil.isClassNamed(newObj, CleanStatistics.class.getName())) {
                    CleanStatistics cleanStatistics = (CleanStatistics)newObj;
                    Logger.info(TAG, "=== clean statistics " + cleanStatistics.lastTime + ", " + cleanStatistics.cleanedArea + " ===");
                    listener.onCleanStatistics(cleanStatistics.lastTime, cleanStatistics.cleanedArea);
                    return;
                }
                break;
            case "chargeGoingFail":
                if (TypeUtil.isClassNamed(newObj, Boolean.class.getName())) {
                    listener.onChargeGoingFail((Boolean)newObj);
                    return;
                }
                break;
            case "onPowerOff":
                if (TypeUtil.isClassNamed(newObj, PowerOffReason.class.getName())) {
                    listener.onPowerOff((PowerOffReason)newObj);
                    return;
                }
                break;
            case "chargeGoReason":
                if (TypeUtil.isClassNamed(newObj, ChargeGoingReason.class.getName())) {
                    this.handleChargeGoingReason((ChargeGoingReason)newObj);
                    return;
                }
                break;
            case "onEvent":
                if (TypeUtil.isClassNamed(newObj, EventType.class.getName())) {
                    this.handleEvent((EventType)newObj);
                    return;
                }
                break;
            case "NickName":
                if (TypeUtil.isClassNamed(newObj, String.class.getName())) {
                    listener.onNickNameChanged((String)newObj);
                    return;
                }
                break;
            case "sleepStatus":
                if (!(TypeUtil.isClassNamed(newObj, String.class.getName()))) {
                    break;
                } else {
                    // Only the string "1" reports true; any other string reports false.
                    listener.onSleepStatusChanged("1".equals(newObj));
                    break;
                }
            case "SpotArea":
                if (TypeUtil.isClassNamed(newObj, Area.class.getName())) {
                    Area area = (Area)newObj;
                    Logger.info(TAG, "KEY_SPOTAREA area " + area.x + "::" + area.y);
                    listener.onAreaSelected(area);
                } else {
                    Logger.error(TAG, "KEY_SPOTAREA null");
                }
                break;
            case "WaterBoxInfoReport":
                if (TypeUtil.isClassNamed(newObj, String.class.getName())) {
                    String report = (String)newObj;
                    // Only a value of "1" triggers the rag-mode callback; any other value produces
                    // no callback.
                    if (!TextUtils.isEmpty(report) && "1".equals(report)) {
                        listener.onRagModeEntered();
                    }
                }
                break;
            case "WaterBoxInfo":
                if (TypeUtil.isClassNamed(newObj, String.class.getName())) {
                    String s = (String)newObj;
                    // A non-empty value is forwarded as true only when it is "1".
                    if (!TextUtils.isEmpty(s)) {
                        listener.onWaterBoxChanged("1".equals(s));
                    }
                }
                break;
            case "GetSched":
                // There is no type check here; handleSchedule itself treats anything other than a
                // list of Schedule as zero schedules.
                this.handleSchedule(newObj);
                break;
            case "cleanSpeed":
                if (TypeUtil.isClassNamed(newObj, CleanSpeed.class.getName())) {
                    this.cleanSpeed = (CleanSpeed)newObj;
                }
                break;
            default:
        }
    }

    protected void onChargeState(ChargeState chargeState) {
        // Live updates pass isReport false, which lets an ongoing clean or pause survive a
        // non-charging charge state.
        this.dealCharge(chargeState, false);
    }

    @Override
    public boolean isCharging() {
        // True only while the last derived state is CHARGING, which dealCharge sets for slot or
        // wire charging.
        return robotState != null && robotState == RobotState.CHARGING;
    }

    @Override
    public void destroy() {
        // Does nothing when construction found no device; otherwise it unregisters both listeners
        // and drops queued tasks.
        if (this.robotDevice == null) {
            return;
        }
        this.robotDevice.removeListener(this);
        if (this.commandQueue != null) {
            this.robotDevice.removeListener(this.commandQueue);
            this.commandQueue.clearTasks();
        }

    }

    @Override
    public void onResume() {
    }

    @Override
    public void queryRobotStatus() {
    }

    @Override
    public void initRobot() {
        // Needs a device from the constructor, because commandQueue is only created when one
        // exists. Four DelayedTask batches are queued and processNext starts the first; each
        // getDelay sends its queries and returns the result of its last query as that task's
        // delay.
        this.commandQueue.addTask(new DelayedTask() {
            @Override
            public int getDelay() {
                robotDevice.getCleanState();
                robotDevice.getChargeState();
                robotDevice.getBattery();
                return robotDevice.getCleanSpeedValue();
            }
        });
        this.commandQueue.addTask(new DelayedTask() {
            @Override
            public int getDelay() {
                robotDevice.getSchedule();
                robotDevice.getWaterBoxInfo();
                return robotDevice.queryNickName();
            }
        });
        this.commandQueue.addTask(new DelayedTask() {
            @Override
            public int getDelay() {
                robotDevice.getError();
                return robotDevice.getCleanStatistics();
            }
        });
        this.commandQueue.addTask(new DelayedTask() {
            @Override
            public int getDelay() {
                robotDevice.getSleepStatus();
                robotDevice.getLifeSpan(ComponentType.SIDEBRUSH);
                return robotDevice.getLifeSpan(ComponentType.DUSTCASEHEAP);
            }
        });
        this.commandQueue.processNext();
    }

    protected void onCleanState(CleanState cleanState) {
        // Live updates pass isReport false, so a halt leaves a GO_CHARGE or CHARGING state in
        // place.
        this.dealClean(cleanState, false);
    }

    private void handleSchedule(Object object) {
        int activeCount = 0;
        // Counts only schedules whose on flag is set, while the log shows the total. For example,
        // three schedules with two enabled log 3 and report 2.
        if (TypeUtil.isListOf(object, Schedule.class)) {
            ArrayList<Schedule> arrayList = (ArrayList<Schedule>)object;
            Iterator iterator = arrayList.iterator();
            while (iterator.hasNext()) {
                Schedule schedule = (Schedule)iterator.next();
                if (schedule.on) {
                    ++activeCount;
                }
            }
            Logger.debug(TAG, "=== sched " + arrayList.size() + " ===");
            this.listener.onScheduleCount(activeCount);
        } else {
            Logger.debug(TAG, "=== sched 0 ===");
            this.listener.onScheduleCount(0);
        }
    }

    private void handleEvent(EventType event) {
        listener.onSchedEvent(event);
    }

    private void handleChargeGoingReason(ChargeGoingReason reason) {
        Logger.info(TAG, "dealChargeGoingReason: chargeGoingReason " + reason.getValue());
        // The reason is forwarded only while already going to charge and only for low battery;
        // other reasons or states are just logged.
        if (robotState == RobotState.GO_CHARGE && reason == ChargeGoingReason.LOW_BATTERY) {
            Logger.info(TAG, "=== dealChargeGoingReason BATTERY_LOW");
            listener.onBatteryCharging(batteryLevel, batteryLow, isCharging());
            listener.onChargeGoing(reason);
        }
    }

    private void handleDeviceErrors(ArrayList<DeviceErr> arrayList) {
        // List.remove drops only the first NO_ERROR entry, and it changes the caller's list. Only
        // BATTERY_LOW has an effect: it sets batteryLow and notifies the listener with the current
        // level, while other errors produce no callback.
        arrayList.remove(DeviceErr.NO_ERROR);
        if (arrayList.isEmpty()) {
            return;
        } else {
            Iterator<DeviceErr> it = arrayList.iterator();
            while (it.hasNext()) {
                DeviceErr deviceErr = it.next();
                if (DeviceErr.BATTERY_LOW.equals(deviceErr)) {
                    batteryLow = true;
                    this.listener.onBatteryCharging(batteryLevel, true, isCharging());
                }
            }
        }
    }

    private void handleBattery(Integer integer) {
        try {
            batteryLevel = integer;
        } catch (Exception e) {
            batteryLevel = 0;
        }
        // The threshold is inclusive, so 10 is low and 11 is not; batteryLevel keeps the raw value
        // for later charging callbacks.
        boolean isBatteryLow = batteryLevel <= 10;
        this.batteryLow = isBatteryLow;
        listener.onBatteryChanged(batteryLevel, isBatteryLow);
        Logger.info(TAG, "=== dealBattery battery " + batteryLevel + " batteryLow " + batteryLow + " state " + robotState + "===");
    }

    private void handleMsg(RobotMsgBean robotMsgBean) {
        // Only replies to this presenter's last clean or charge command count. Error code 7 is
        // treated as insufficient charge, and both ids become -1 so later replies for those
        // commands no longer match.
        if (chargeId == robotMsgBean.msgId || cleanId == robotMsgBean.msgId) {
            if (!robotMsgBean.flag && robotMsgBean.errorCode == 7) {
                Logger.info(TAG, "=== onInsufficientCharge");
                this.insufficientCharge = true;
                this.listener.onInsufficientCharge();
                this.chargeId = -1;
                this.cleanId = -1;
            }
        }

        // Error code 10004 reports a timeout for a charge command, but for a clean command only
        // when the robot is not going to charge.
        if ((chargeId == robotMsgBean.msgId) || (cleanId == robotMsgBean.msgId && robotState != RobotState.GO_CHARGE)) {
            if (!robotMsgBean.flag && robotMsgBean.errorCode == 10004) {
                this.listener.onRequestTimeout();
            }
        }
    }

    protected void reportChargeState(ChargeState chargeState) {
        // Report pushes pass isReport true, so any non-charging, non-going state resolves to IDLE.
        this.dealCharge(chargeState, true);
    }

    protected void dealCharge(ChargeState chargeState, boolean isReport) {
        RobotState robotState;
        Logger.info(TAG, "---> dealCharge chargeState " + chargeState + " state " + this.robotState + " isReport " + isReport);
        this.chargeState = chargeState;
        // The charging flag is sent on every call, whether or not the state changes.
        if (chargeState == ChargeState.SLOT_CHARGING || chargeState == ChargeState.WIRE_CHARGING) {
            listener.onBatteryCharging(batteryLevel, batteryLow, true);
        } else {
            listener.onBatteryCharging(batteryLevel, batteryLow, false);
        }
        // GOING gives GO_CHARGE, and slot or wire charging gives CHARGING and clears
        // insufficientCharge. Anything else gives IDLE, except that a live update keeps CLEAN or
        // PAUSE. For example, a live non-charging state while CLEAN stays CLEAN and fires no state
        // callback, while the same state as a report switches to IDLE.
        if (chargeState == ChargeState.GOING) {
            robotState = RobotState.GO_CHARGE;
        } else if (chargeState != ChargeState.SLOT_CHARGING && chargeState != ChargeState.WIRE_CHARGING) {
            if (!isReport) {
                if (RobotState.CLEAN == this.robotState || RobotState.PAUSE == this.robotState) {
                    robotState = this.robotState;
                } else {
                    robotState = RobotState.IDLE;
                }
            } else {
                robotState = RobotState.IDLE;
            }
        } else {
            robotState = RobotState.CHARGING;
            this.insufficientCharge = false;
        }

        Logger.info(TAG, "---> dealCharge temp=" + robotState + "\tstate=" + this.robotState);
        // State callbacks fire only on a change, unlike dealClean, which always calls
        // onRobotStateChanged.
        if (robotState != this.robotState) {
            this.robotState = robotState;
            this.listener.onActionStateChanged(this.robotState, null);
            this.listener.onRobotStateChanged(this.robotState);
        }
    }

    protected void reportCleanState(CleanState cleanState) {
        this.dealClean(cleanState, true);
    }

    protected void dealClean(CleanState cleanState, boolean isReport) {
        RobotState robotState = null;
        Logger.debug(TAG, "---> dealClean clean isReport " + isReport + " ===");
        Logger.debug(TAG, "---> dealClean cleanState " + cleanState + " speed " + cleanState.speed + " type " + cleanState.type + " status " + cleanState.status + " startReason " + cleanState.startReason + " stopreason " + cleanState.stopReason);
        // These fields are updated before the status checks, so even a push with a null status
        // changes cleanState, cleanSpeed and cleanMode. prevCleanMode keeps the old mode for the
        // CLEAN-to-CLEAN comparison below.
        this.cleanState = cleanState;
        this.cleanSpeed = cleanState.speed;
        CleanMode prevCleanMode = cleanMode;
        this.cleanMode = toCleanMode(cleanState.type);
        // Finish and low-battery callbacks come only from halted reports, not from live updates; a
        // halted spot report also asks the device for the clean state again.
        if (CleanStatus.HALTED == cleanState.status && isReport) {
            if (cleanState.stopReason == CleanStopReason.CLEAN_SUCCESSFUL) {
                // A successful auto or border clean is reported as finished and going to charge,
                // a successful spot clean as finished only.
                if (CleanType.AUTO == cleanState.type || CleanType.BORDER == cleanState.type) {
                    listener.onCleanFinished(true);
                } else if (CleanType.SPOT == cleanState.type) {
                    listener.onCleanFinished(false);
                }
            } else if (cleanState.stopReason == CleanStopReason.BATTERY_LOW) {
                Logger.info(TAG, "=== dealClean BATTERY_LOW");
                listener.onBatteryCharging(batteryLevel, batteryLow, false);
                listener.onCleanBatteryLower(batteryLevel);
            }

            if (this.cleanMode == CleanMode.SPOT && isReport) {
                robotDevice.getCleanState();
            }
        }

        if (CleanStatus.HALTED == cleanState.status) {
            // A live halt leaves a GO_CHARGE or CHARGING state in place; otherwise, and for any
            // halted report, the state becomes IDLE.
            if (!isReport) {
                if (RobotState.GO_CHARGE != this.robotState && RobotState.CHARGING != this.robotState) {
                    robotState = RobotState.IDLE;
                } else {
                    robotState = this.robotState;
                }
            } else {
                robotState = RobotState.IDLE;
            }
        } else if (CleanStatus.CLEANNING == cleanState.status) {
            robotState = RobotState.CLEAN;
            listener.onBatteryCharging(batteryLevel, batteryLow, false);
        } else if (CleanStatus.PAUSED == cleanState.status) {
            robotState = RobotState.PAUSE;
        } else if (CleanStatus.UNKNOW == cleanState.status) {
            robotState = RobotState.UNKNOWN;
        } else if (cleanState.status == null) {
            Logger.debug(TAG, "---> dealClean cleanState.status null ");
            return;
        }
        // A schedule-started clean notifies the listener on every such push, not only the first.
        if (cleanState.startReason == CleanStartReason.APP_SCHED || cleanState.startReason == CleanStartReason.DEVICE_SCHED) {
            this.listener.onSchedEvent(EventType.SCHED_START_IN_CLEANING);
        }
        Logger.debug(TAG, "---> dealClean clean state " + this.robotState + "  temp " + robotState);
        // onActionStateChanged fires when the state changes, or when cleaning continues in a
        // different mode, for example CLEAN in AUTO followed by CLEAN in SPOT.
        if (robotState != this.robotState) {
            this.robotState = robotState;
            this.listener.onActionStateChanged(robotState, this.cleanMode);
        }else if(robotState.equals(this.robotState) && robotState.equals(RobotState.CLEAN) && !prevCleanMode.equals(cleanMode)){
            // Clean mode changed while already cleaning
            this.robotState = robotState;
            this.listener.onActionStateChanged(robotState, this.cleanMode);
        }
        // onRobotStateChanged fires on every push that reaches this point, whether or not the
        // state changed.
        this.listener.onRobotStateChanged(this.robotState);
    }

    private CleanMode toCleanMode(CleanType cleanType) {
        // BORDER and SPOT map directly; any other type, including null, becomes AUTO.
        return CleanType.BORDER.equals(cleanType) ? CleanMode.BORDER : (CleanType.SPOT.equals(cleanType) ? CleanMode.SPOT : CleanMode.AUTO);
    }

    @Override
    public void sendWorkAction(CleanMode cleanMode, WorkAction workAction) {
        // Stored before sending, so getCleanMode reflects the request until the next clean push
        // overwrites it.
        this.cleanMode = cleanMode;
        this.workAction = workAction;
        CleanType cleanType = null;
        CleanSpeed cleanSpeed = null;
        CleanAction cleanAction = null;
        if (cleanMode == CleanMode.AUTO) {
            cleanType = CleanType.AUTO;
        } else if (cleanMode == CleanMode.BORDER) {
            cleanType = CleanType.BORDER;
        } else if (cleanMode == CleanMode.SPOT) {
            cleanType = CleanType.SPOT;
        }

        // AUTO sends the speed last reported by the robot, while border and spot always use
        // STANDARD.
        if (cleanMode == CleanMode.AUTO) {
            cleanSpeed = this.cleanSpeed;
        } else if (cleanMode == CleanMode.BORDER) {
            cleanSpeed = CleanSpeed.STANDARD;
        } else if (cleanMode == CleanMode.SPOT) {
            cleanSpeed = CleanSpeed.STANDARD;
        }

        if (workAction == WorkAction.START) {
            cleanAction = CleanAction.START;
        } else if (workAction == WorkAction.STOP) {
            cleanAction = CleanAction.STOP;
        } else if (workAction == WorkAction.PAUSE) {
            cleanAction = CleanAction.PAUSE;
        } else if (workAction == WorkAction.RESUME) {
            cleanAction = CleanAction.RESUME;
        }

        Logger.info(TAG, "=== cleanCmd cleanType " + cleanType + " cleanSpeed " + cleanSpeed + " cleanAction " + cleanAction + "===");
        // The returned id becomes cleanId so that handleMsg can match the reply.
        cleanId = robotDevice.clean(cleanType, cleanSpeed, cleanAction);
        Logger.info(TAG, "cleanCmd cleanID " + cleanId);
    }

    @Override
    public void sendGoCharge(boolean isCharge) {
        this.workAction = isCharge ? WorkAction.GO_CHARGE : WorkAction.STOP_CHARGE;
        Logger.info(TAG, "=== chargeCmd: isCharge " + isCharge + " ===");
        // The returned id becomes chargeId so that handleMsg can match the reply.
        this.chargeId = robotDevice.goCharge(isCharge);
    }

    @Override
    public void setSpotArea(Area area) {
        this.robotDevice.setSpotArea(area);
    }
}
