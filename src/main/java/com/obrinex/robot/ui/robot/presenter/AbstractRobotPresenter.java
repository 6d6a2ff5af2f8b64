/*
 * Base presenter that sits between one robot device and a UI listener: it sends clean and charge
 * commands, turns incoming device data into listener callbacks, and queues the startup queries.
 * The constructor obtains the device from DeviceFactory and registers both itself and a TaskQueue
 * as data listeners; destroy undoes that. Commands are gated by the ready flag: sendWorkAction and
 * sendGoCharge clear it and store the returned command id, and the key_msg reply for that id sets
 * it again. Every onDataChanged call also goes through dispatchOther, which routes by key to the
 * handle methods, several of which subclasses supply.
 */
package com.obrinex.robot.ui.robot.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.obrinex.robot.robot.module.util.TypeUtil;
import com.obrinex.robot.robot.module.viewmodel.robot.CleanMode;
import com.obrinex.robot.robot.module.viewmodel.robot.RobotState;
import com.obrinex.robot.robot.module.viewmodel.robot.WorkAction;
import com.obrinex.robot.robotmanager.BaseRobot;
import com.obrinex.robot.robotmanager.DelayedTask;
import com.obrinex.robot.robotmanager.DeviceFactory;
import com.obrinex.robot.robotmanager.RobotMsgBean;
import com.obrinex.robot.robotmanager.TaskQueue;
import com.obrinex.robot.util.Logger;
import com.obrinex.robot.atmobot.iot.ChargeGoingReason;
import com.elnolor.lib_iot_client.robot.ChargeSt;
import com.obrinex.robot.atmobot.iot.ChargeState;
import com.obrinex.robot.atmobot.iot.CleanAction;
import com.obrinex.robot.atmobot.iot.CleanSpeed;
import com.elnolor.lib_iot_client.robot.CleanState;
import com.elnolor.lib_iot_client.robot.CleanStatistics;
import com.obrinex.robot.atmobot.iot.CleanType;
import com.obrinex.robot.atmobot.iot.ComponentType;
import com.obrinex.robot.atmobot.iot.DeviceErr;
import com.obrinex.robot.atmobot.iot.EventType;
import com.obrinex.robot.atmobot.iot.PowerOffReason;
import com.obrinex.robot.atmobot.iot.Schedule;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public abstract class AbstractRobotPresenter implements RobotControlView {
    final static String TAG = "d";
    /**
     * Device handle; null when the factory could not create one, in which case the constructor
     * registers no listeners.
     */
    protected BaseRobot dispatcher;

    protected Activity activity;
    protected CleanMode cleanMode;
    protected WorkAction workAction;
    protected RobotState robotState;
    protected int battery;
    protected CleanSpeed cleanSpeed;
    protected String deviceId;
    protected String deviceName;
    /**
     * Id of the command awaiting a reply, or -1 once a reply has been handled; onDataChanged
     * compares it with each incoming cmd.
     */
    protected int cmdId;
    /**
     * True when no command is outstanding; starts true and is cleared by each accepted command
     * until its key_msg reply arrives.
     */
    protected boolean ready;
    protected TaskQueue actionQueue;
    protected RobotEventListener listener;

    public AbstractRobotPresenter(Activity context, String id, String name, RobotEventListener listener) {
        // The listener is checked first because every data handler below calls it without a null
        // test.
        if (listener == null) {
            throw new IllegalArgumentException("=== DM6VMManager listener param must not null ===");
        }
        this.deviceId = id;
        this.deviceName = name;
        this.activity = context;
        this.listener = listener;

        this.ready = true;

        dispatcher = (BaseRobot)DeviceFactory.getInstance().createRobot(context, id, name);

        // With no device, actionQueue stays null; destroy tests for that, while initRobot needs it
        // to exist.
        if (dispatcher == null) {
            return;
        }

        dispatcher.addListener(this);
        actionQueue = new TaskQueue();
        dispatcher.addListener(actionQueue);
    }

    @Override
    public void syncTimeZone() {
        Calendar calendar = Calendar.getInstance();
        long time = calendar.getTimeInMillis() / 1000;
        // Hours east of UTC including daylight saving, truncated by integer division: a raw offset
        // of 28,800,000 ms with no DST gives 8, while a +5:30 zone (19,800,000 ms) gives 5. The
        // time itself is sent in whole seconds.
        int timezone = (calendar.getTimeZone().getRawOffset() + calendar
                .get(Calendar.DST_OFFSET)) / (60 * 60 * 1000);
        Logger.i(TAG, "=== 时区----->" + timezone + " ===");
        dispatcher.setTime(time, timezone);
    }

    @Override
    public CleanMode getCleanMode() {
        return cleanMode;
    }

    @Override
    public String[] getKeys() {
        return new String[0];
    }

    @Override
    public void onDataChanged(int cmd, String key, Object data, Object descr) {
        // Only data tagged with the pending command id can settle that command; all data,
        // including that, is still routed by key below.
        if (cmd == cmdId) {
            handleKeyMsg(key, descr);
        }

        dispatchOther(cmd, key, data, descr);
    }

    /**
     * Returns true for each key it recognises except SwitchOnOff, and false for unknown keys, so
     * an override can tell whether the key was consumed. key must be non-null because equals is
     * called on it. Each branch checks the payload type before casting, so a payload of the wrong
     * type is dropped without a callback.
     */
    protected boolean dispatchOther(int cmd, String key, Object data, Object descr) {
        if (key.equals("OnOffLine")) {
            if (TypeUtil.isClassNamed(descr, Integer.class.getName())) {
                // A payload of 0 means online; any other integer means offline.
                listener.onOnlineStatusChanged(((Integer)descr) == 0 ? true : false);
            }
            return true;
        } else if (key.equals("battery")) {
            if (TypeUtil.isClassNamed(descr, String.class.getName())) {
                // Battery arrives as text; handleBattery does the parsing and the low-battery
                // test.
                handleBattery("" + descr);
            }
            return true;
        } else if (key.equals("cleanState")) {
            if (TypeUtil.isClassNamed(descr, CleanState.class.getName())) {
                handleCleanState((CleanState) descr);
            }
            return true;
        } else if (key.equals("cleanReport")) {
            if (TypeUtil.isClassNamed(descr, CleanState.class.getName())) {
                handleCleanReport((CleanState) descr);
            }
            return true;
        } else if (key.equals("cleanStatistics")) {
            if (TypeUtil.isClassNamed(descr, CleanStatistics.class.getName())) {
                CleanStatistics statistics = (CleanStatistics)descr;
                Logger.d(TAG, "=== clean statistics " + statistics.lastTime + ", " + statistics.cleanedArea + " ===");
                listener.onCleanStatistics(statistics.lastTime, statistics.cleanedArea);
            }
            return true;
        } else if (key.equals("chargeSt")) {
            if (TypeUtil.isClassNamed(descr, ChargeSt.class.getName())) {
                ChargeSt st = (ChargeSt) descr;
                // Both chargeSt and chargeStReport pass the charge going reason to the same
                // handler; only the charge state goes to separate methods.
                handleChargeSt(st.chargeState);
                handleChargeGoingReason(st.chargeGoingReason);
            }
            return true;
        } else if (key.equals("chargeStReport")) {
            if (TypeUtil.isClassNamed(descr, ChargeSt.class.getName())) {
                ChargeSt st = (ChargeSt) descr;
                handleChargeStReport(st.chargeState);
                handleChargeGoingReason(st.chargeGoingReason);
            }
            return true;
        } else if (key.equals("GetSched")) {
            // A payload that is not a Schedule list, null included, still reports a count of 0.
            if (TypeUtil.isListOf(descr, Schedule.class)) {
                handleSchedules((ArrayList<Schedule>) descr);
            } else {
                Logger.d(TAG, "=== sched 0 ===");
                listener.onScheduleCount(0);
            }
            return true;
        } else if (key.equals("NickName")) {
            if (descr instanceof String) {
                listener.onNickNameChanged((String)descr);
            }
            return true;
        } else if (key.equals("sleepStatus")) {
            if (descr instanceof String) {
                Logger.d(TAG, "=== sleep status ===" + (String)descr);
                // Only the exact string "1" means asleep.
                listener.onSleepStatusChanged("1".equals((String)descr));
            }
            return true;
        } else if (key.equals("SwitchOnOff")) {
            // handleSwitchOnOff is empty in this class, so only an override acts on the map.
            if (TypeUtil.isClassNamed(descr, HashMap.class.getName())) {
                handleSwitchOnOff((HashMap<String, Boolean>)descr);
            }
            return false;
        } else if (key.equals("key_error")) {
            if (TypeUtil.isListOf(descr, DeviceErr.class)) {
                handleDeviceErrors((ArrayList<DeviceErr>) descr);
            }
            return true;
        } else if (key.equals("onEvent")) {
            if (TypeUtil.isClassNamed(descr, EventType.class.getName())) {
                Logger.d(TAG, "=== on sched event " + (EventType) descr);
                listener.onEvent((EventType) descr);
            }
            return true;
        } else if (key.equals("onPowerOff")) {
            if (TypeUtil.isClassNamed(descr, PowerOffReason.class.getName())) {
                handlePowerOffReason((PowerOffReason) descr);
            }
            return true;
        } else if (key.equals("chargeGoingFail")) {
            if (TypeUtil.isClassNamed(descr, Boolean.class.getName())) {
                Logger.d(TAG, "=== onGoChargeFail KEY_CHARGE_GOINGFAIL ");
                listener.onChargeGoingFailed((Boolean) descr);
            }
            return true;
        } else if (key.equals("WaterBoxInfo")) {
            if (TypeUtil.isClassNamed(descr, String.class.getName())) {
                handleWaterBox((String)descr, false);
            }
            return true;
        } else if (key.equals("WaterBoxInfoReport")) {
            if (TypeUtil.isClassNamed(descr, String.class.getName())) {
                handleWaterBox((String)descr, true);
            }
            return true;
        }

        return false;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void destroy() {
        Logger.d(TAG, "=== dispatcher destroy ===");
        dispatcher.removeListener(this);
        if (actionQueue != null) {
            dispatcher.removeListener(actionQueue);
            actionQueue.clearTasks();
        }
    }

    @Override
    public void initRobot() {
        // The query calls run inside getDelay, each task returning a delay of 0; when the queue
        // invokes them is decided by TaskQueue, which also receives device data as a listener. The
        // three tasks are added in order: state queries, then settings, schedules, errors and part
        // lifespans, then the subclass hook.
        actionQueue.addTask(new DelayedTask() {
            @Override
            public int getDelay() {
                dispatcher.getBattery();
                dispatcher.getCleanState();
                dispatcher.getChargeSt();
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
                dispatcher.getLifeSpan(ComponentType.BRUSH);
                dispatcher.getLifeSpan(ComponentType.DUSTCASEHEAP);
                dispatcher.getLifeSpan(ComponentType.SIDEBRUSH);
                return 0;
            }
        });

        actionQueue.addTask(new DelayedTask() {
            @Override
            public int getDelay() {
                // Passes the same queue to the subclass as the last of the three startup tasks.
                handleActionQueue(actionQueue);
                return 0;
            }
        });

        // Nothing runs until processNext is called.
        actionQueue.processNext();
    }

    @Override
    public void queryRobotStatus() {
        dispatcher.getUpdateStatus();
    }

    @Override
    public void sendWorkAction(CleanMode mode, WorkAction action) {
        // A null action, or a command still awaiting its reply, makes the call a no-op with no
        // callback.
        if (action == null) {
            return;
        }

        if (!ready) {
            return;
        }

        // mode and action are stored before sending so handleKeyMsg can report them when the reply
        // arrives; speed falls back to STANDARD when cleanSpeed is null.
        workAction = action;
        cleanMode = mode;
        CleanType cleanType = CleanMode.convertType(mode);
        CleanAction cleanAction = WorkAction.convertCleanAction(action);
        ready = false;
        cmdId = dispatcher.clean(cleanType, cleanSpeed == null ? CleanSpeed.STANDARD : cleanSpeed, cleanAction);
    }

    @Override
    public void sendGoCharge(boolean go) {
        if (!ready) {
            return;
        }

        // go true records GO_CHARGE and false records STOP_CHARGE, which is the action reported on
        // success.
        workAction = go ? WorkAction.GO_CHARGE : WorkAction.STOP_CHARGE;
        ready = false;
        cmdId = dispatcher.goCharge(go);
    }

    /**
     * Settles the outstanding command. Failure codes 7 and 10004 raise the power-shortage and
     * timeout callbacks only when the message id matches cmdId. Success is reported only if
     * isActionPending returns true, which this class never does, so a subclass has to override it
     * to get onActionStateChanged and onRobotStateChanged. Whatever the outcome, any RobotMsgBean
     * under key_msg re-enables commands and clears cmdId and workAction.
     */
    protected void handleKeyMsg(String key, Object value) {
        if (key.equals("key_msg")) {
            if (TypeUtil.isClassNamed(value, RobotMsgBean.class.getName())) {
                RobotMsgBean bean = (RobotMsgBean) value;
                if (cmdId == bean.msgId) {
                    if (!bean.flag && bean.errorCode == 7) {
                        Logger.i(TAG, "=== onCmdPowerShortage");
                        listener.onCmdPowerShortage();
                    } else if (!bean.flag && bean.errorCode == 10004) {
                        Logger.i(TAG, "=== onCmdTimeout");
                        listener.onCmdTimeout();
                    }
                }
                if (bean.flag && isActionPending()) {
                    Logger.d(TAG, "=== Action " + workAction + " success ===");
                    // The new state is derived from the action just confirmed, so workAction must
                    // still be set here; it is cleared only afterwards.
                    robotState = WorkAction.convertState(workAction);
                    listener.onActionStateChanged(robotState, cleanMode);
                    listener.onRobotStateChanged(robotState);
                }
                ready = true;
                cmdId = -1;
                workAction = null;
            }
        }
    }

    protected boolean isActionPending() {
        return false;
    }

    protected abstract void handleActionQueue(TaskQueue queue);
    protected abstract void handleChargeStReport(ChargeState statusReport);
    protected abstract void handleChargeSt(ChargeState status);
    protected abstract void handleCleanReport(CleanState state);
    protected abstract void handleCleanState(CleanState state);

    protected void handleSwitchOnOff(HashMap<String, Boolean> data) {
    }

    /**
     * Text that cannot be parsed becomes 0. For example, "9" gives 9 flagged low, "10" gives 10
     * not low, and "abc" gives 0 flagged low.
     */
    protected void handleBattery(String bt) {
        try {
            battery = Integer.valueOf(bt);
        } catch (Exception e) {
            battery = 0;
        }
        Logger.d(TAG, "=== battery " + battery + " ===");
        listener.onBatteryChanged(battery, battery < 10 ? true : false);
    }

    /**
     * Sends at most one low-battery callback per list, reusing the last known battery level, and
     * ignores all other errors.
     */
    protected void handleDeviceErrors(ArrayList<DeviceErr> errors) {
        for (DeviceErr err : errors) {
            if (err.equals(DeviceErr.BATTERY_LOW)) {
                Logger.e(TAG, "=== device battery low error");
                listener.onBatteryChanged(battery, true);
                break;
            }
        }
    }

    protected void handleChargeGoingReason(ChargeGoingReason reason) {
        // Calling equals on RobotState.CHARGING lets a null robotState count as not charging; a
        // low-battery trip reported while already charging sends no callback.
        if (!RobotState.CHARGING.equals(robotState) && reason == ChargeGoingReason.LOW_BATTERY) {
            listener.onLowBatteryCharge(battery);
        }
    }

    protected void handlePowerOffReason(PowerOffReason reason) {
        if (reason == PowerOffReason.NO_POWER) {
            listener.onPowerOffNoPower();
        }
    }

    /**
     * Null or empty data is ignored; "1" means true and any other text false. report picks the
     * report callback over the changed callback.
     */
    protected void handleWaterBox(String data, boolean report) {
        Logger.d(TAG, "==== waterbox " + data + " report " + report);
        if (!TextUtils.isEmpty(data)) {
            boolean status = "1".equals(data);
            if (report) {
                listener.onWaterBoxReport(status);
            } else {
                listener.onWaterBoxChanged(status);
            }
        }
    }

    /**
     * Counts only enabled schedules: three schedules with one switched on report 1, and an empty
     * list reports 0.
     */
    protected void handleSchedules(ArrayList<Schedule> schedules) {
        Logger.d(TAG, "=== sched " + schedules.size() + " ===");
        int on = 0;
        for (Schedule schedule : schedules) {
            if (schedule.on) {
                on++;
            }
        }
        Logger.d(TAG, "=== sched on " + on + " ===");
        listener.onScheduleCount(on);
    }

    @Override
    public void reportEvent(String event) {
        // Event strings pass straight to the device's playSound.
        dispatcher.playSound(event);
    }
}
