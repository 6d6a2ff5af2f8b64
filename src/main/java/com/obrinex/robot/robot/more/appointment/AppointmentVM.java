/*
 * Connects the appointment screens to the robot: requests go through the BaseRobot looked up by
 * serial, and replies are handled by name in onDataReceived. Robot Schedule lists become UI Sched
 * objects in fillSchedules, and toSchedule turns them back. Map-build state sets mapBuilt, and
 * block-time replies are cached for checkConflict. Add, modify and delete show loading before
 * sending, and the view learns their success or failure only through the key_msg reply.
 */
package com.obrinex.robot.robot.more.appointment;

import androidx.annotation.Keep;

import com.obrinex.robot.robot.module.util.TypeUtil;
import com.obrinex.robot.robotdata.ecoprotocol.data.Sched;
import com.obrinex.robot.robotmanager.BaseRobot;
import com.obrinex.robot.robotmanager.DeviceFactory;
import com.obrinex.robot.robotmanager.RobotMsgBean;
import com.obrinex.robot.util.DateUtils;
import com.obrinex.robot.util.Logger;
import com.elnolor.lib_iot_client.robot.BlockTime;
import com.obrinex.robot.atmobot.iot.Day;
import com.elnolor.lib_iot_client.robot.MapBuildState;
import com.obrinex.robot.atmobot.iot.MapBuildStatus;
import com.obrinex.robot.atmobot.iot.Schedule;
import com.obrinex.robot.atmobot.iot.SwitchType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * Appointment presenter backed by the BaseRobot registered for sn. It keeps the robot's Schedule
 * list in robotSchedules and the matching UI Sched list in schedules.
 */
public class AppointmentVM extends BaseAppointmentPresenter {
    static final String TAG = "AppointmentVM";
    /**
     * Last BlockTime received under GetBlockTime; it is null until then, and a reply of another
     * type leaves it unchanged.
     */
    private BlockTime blockTime;
    protected ArrayList<Schedule> robotSchedules;
    protected BaseRobot deviceManager;

    @Keep
    public AppointmentVM(String sn) {
        super(sn);
        deviceManager = (BaseRobot) DeviceFactory.getInstance().getRobot(sn);
    }

    @Override
    public void loadSchedules() {
        Logger.log(TAG, "=== reqScheds ===");
        deviceManager.getSchedule();
    }

    @Override
    public void loadMapState() {
        // Replies come back through onDataReceived under GetMapSt and GetBlockTime. The switch
        // state is read from the state cache in checkConflict.
        deviceManager.getMapState();
        deviceManager.getOnOff(SwitchType.BLOCK);
        deviceManager.getBlockTime();
    }

    @Override
    public void addSchedule(Sched sched) {
        // A null sched gives a null schedule, in which case nothing is sent and no loading is
        // shown.
        Schedule schedule = toSchedule(sched);
        Logger.log(TAG, "=== reqAddSched ===");
        if (schedule != null) {
            showLoading();
            deviceManager.addSchedule(schedule);
        }
    }

    @Override
    public void modifySchedule(Sched sched) {
        Schedule schedule = toSchedule(sched);
        Logger.log(TAG, "=== reqModSched ===");
        if (schedule != null) {
            showLoading();
            // The schedule's name, taken from the Sched sid, tells the robot which schedule to
            // replace.
            deviceManager.modifySchedule(schedule.name, schedule);
        }
    }

    @Override
    public void deleteSchedule(Sched sched) {
        Schedule schedule = toSchedule(sched);
        Logger.log(TAG, "=== reqDelSched ===");
        if (schedule != null) {
            showLoading();
            deviceManager.deleteSchedule(schedule.name);
        }
    }

    // True when the block-time switch is on and the schedule time lies inside the block time
    @Override
    public boolean checkConflict(Sched sched) {
        // getCleanTypeSetting must return an AppointType or a subclass here; its isEnabled flag,
        // set through setSwitchable, is the first condition checked.
        AppointType appointType = (AppointType) getCleanTypeSetting();
        HashMap<String, Boolean> mapSpecial = (HashMap<String, Boolean>) deviceManager.getDataStore().get("SwitchOnOff");
        // The block switch state comes from the SwitchOnOff map in the data store; a missing map,
        // a missing BLOCK key or a null value all leave it false.
        boolean isEnabled = false;
        if (mapSpecial != null) {
            Set<String> keys = mapSpecial.keySet();
            String keyOf = "";
            for (java.util.Iterator<String> it = keys.iterator(); it.hasNext();) {
                keyOf = it.next();
                if (SwitchType.BLOCK.getValue().equals(keyOf)) {
                    Boolean isEnableBlock = mapSpecial.get(keyOf);
                    if (isEnableBlock != null) {
                        isEnabled = isEnableBlock;
                    }
                }
            }
        }

        // Both block hours must be above zero, so a block time starting or ending at hour 0 never
        // counts as a conflict.
        if (appointType != null
                && appointType.isEnabled()
                && isEnabled
                && TypeUtil.isClassNamed(blockTime, BlockTime.class.getName())
                && blockTime.startHour > 0
                && blockTime.endHour > 0) {

            // blockRange is filled in the order start hour, start minute, end hour, end minute,
            // and only when every condition above holds; otherwise getBlockRange returns its
            // earlier contents.
            blockRange[0] = blockTime.startHour;
            blockRange[1] = blockTime.startMinute;
            blockRange[2] = blockTime.endHour;
            blockRange[3] = blockTime.endMinute;
            // Times are built as hour + ":" + minute without padding, so hour 8 and minute 5
            // become "8:5" before parsing with HH:mm.
            return isInTimeRange(DateUtils.parse(sched.getHour() + ":" + sched.getMinute(), "HH:mm"),
                    DateUtils.parse(blockTime.startHour + ":" + blockTime.startMinute, "HH:mm"),
                    DateUtils.parse(blockTime.endHour + ":" + blockTime.endMinute, "HH:mm"));
        }
        return false;
    }

    @Override
    public int[] getBlockRange() {
        return blockRange;
    }

    @Override
    public void onDataReceived(int code, String key, Object oldValue, Object newValue) {
        // A GetSched value that is not a list of Schedule is treated as an empty list, so the
        // shown schedules are cleared rather than kept.
        if ("GetSched".equals(key)) {
            if (TypeUtil.isListOf(newValue, Schedule.class)) {
                fillSchedules((ArrayList<Schedule>) newValue);
            } else {
                fillSchedules(new ArrayList<Schedule>());
            }
            // robotSchedules is never null after fillSchedules.
            Logger.log(TAG, "=== get sched " + robotSchedules.size() +" ===");
            if (view != null) {
                view.showSchedules(schedules);
            }
        } else if ("GetMapSt".equals(key)) {
            // mapBuilt is true only for a BUILT status. Loading is dismissed only when a
            // MapBuildState arrived, so a reply of another type sets mapBuilt false and leaves
            // loading showing.
            if (TypeUtil.isClassNamed(newValue, MapBuildState.class.getName())) {
                MapBuildState mapBuildState = (MapBuildState) newValue;
                if (mapBuildState.mapStatus == MapBuildStatus.BUILT) {
                    mapBuilt = true;
                }
                else {
                    mapBuilt = false;
                }
                dismissLoading();
            } else {
                mapBuilt = false;
            }
        } else if ("key_msg".equals(key)) {
            // key_msg carries the outcome of a request: the bean's key names the request and flag
            // tells whether it succeeded. A successful GetSched is not reported here, since its
            // list arrives under GetSched.
            if (newValue instanceof RobotMsgBean) {
                RobotMsgBean robotMsgBean = (RobotMsgBean) newValue;
                if ("GetSched".equals(robotMsgBean.key)) {
                    if (!robotMsgBean.flag) {
                        if (view != null) {
                            view.showError("tag_get_sched");
                        }
                    }
                } else if ("AddSched".equals(robotMsgBean.key)) {
                    if (robotMsgBean.flag) {
                        if (view != null) {
                            view.onAddSuccess();
                        }
                    } else {
                        if (view != null) {
                            view.showError("tag_add_sched");
                        }
                    }
                } else if ("ModSched".equals(robotMsgBean.key)) {
                    if (robotMsgBean.flag) {
                        if (view != null) {
                            view.onModifySuccess();
                        }
                    } else {
                        if (view != null) {
                            view.showError("tag_mod_sched");
                        }
                    }
                } else if ("DelSched".equals(robotMsgBean.key)) {
                    if (robotMsgBean.flag) {
                        if (view != null) {
                            view.onDeleteSuccess();
                        }
                    } else {
                        if (view != null) {
                            view.showError("tag_del_sched");
                        }
                    }
                }
            }
        }
        else if (key.equals("GetBlockTime")) {
            if (TypeUtil.isClassNamed(newValue, BlockTime.class.getName())){
                blockTime = (BlockTime) newValue;
            }
        }
    }

    @Override
    protected Object getStateSource() {
        // Appointment state comes from the robot's attributes map under the key appointment.
        return deviceManager.getAttributes().get("appointment");
    }

    @Override
    public ArrayList<Sched> getSchedules() {
        return schedules;
    }

    /**
     * Converts a UI Sched to a robot Schedule. When robotSchedules holds a Schedule whose name
     * equals the sid, that same object is updated in place and returned; otherwise a new one is
     * made. For example, with robot schedules named 1 and 2 and a sid of 2, the second list entry
     * itself gets the new time and repeat days. Trigger and clean type are set only when a
     * matching enum value is found, so an existing schedule otherwise keeps its old values.
     */
    protected Schedule toSchedule(Sched sched) {
        if (sched == null) {
            return null;
        }
        Schedule schedule = null;
        if (robotSchedules == null || robotSchedules.size() == 0) {
            schedule = new Schedule();
        }
        else {
            Schedule existSchedule = null;
            for (Schedule item : robotSchedules) {
                if (item.name.equals(sched.getSid())) {
                    existSchedule = item;
                    break;
                }
            }
            if (existSchedule == null) {
                schedule = new Schedule();
            }
            else {
                schedule = existSchedule;
            }
        }
        schedule.name = sched.getSid();
        schedule.on = sched.getEnable() == 1;
        schedule.hour = sched.getHour();
        schedule.minute = sched.getMinute();
        schedule.repeat = Day.parseWeeks(sched.getRepeat());
        schedule.mids = getSpotAreaIds(sched);

        AppointTrigger appointTrigger = AppointTrigger.findWithTrigger(sched.getTrigger());
        if (appointTrigger != null) {
            schedule.schedSource = appointTrigger.getSchedSource();
        }
        AppointCleanType appointCleanType = AppointCleanType.findWithProtType(getCleanTypeValue(sched));
        if (appointCleanType != null) {
            schedule.type = appointCleanType.getCleanType();
        }
        Logger.log(TAG, "=== schedule type: "+ schedule.type);
        return schedule;
    }

    /**
     * Rebuilds schedules from scratch and keeps the given list itself as robotSchedules. A clean type
     * that cannot be mapped falls back to AUTO.
     */
    protected void fillSchedules(ArrayList<Schedule> robotSchedules) {
        // Cleared first so that repeated GetSched replies do not pile up entries.
        schedules.clear();
        // Keeping the list itself lets toSchedule find and update these same Schedule objects
        // later.
        this.robotSchedules = robotSchedules;
        for (Schedule schedule : robotSchedules) {
            Sched sched = new Sched();
            sched.setSid(schedule.name);
            sched.setEnable(schedule.on ? 1 : 0);
            sched.setHour(schedule.hour);
            sched.setMinute(schedule.minute);
            sched.setRepeat(Day.getWeekStr(schedule.repeat));
            setSpotAreaIds(sched ,schedule.mids);
            // A source with no matching trigger leaves the Sched trigger unset.
            AppointTrigger appointTrigger = AppointTrigger.findWithSource(schedule.schedSource);
            if (appointTrigger != null) {
                sched.setTrigger(appointTrigger.getTrigger());
            }
            AppointCleanType appointCleanType = AppointCleanType.findWithCleanType(schedule.type);
            if (appointCleanType == null) {
                appointCleanType = AppointCleanType.AUTO;
            }
            setCleanType(sched, appointCleanType);
            schedules.add(sched);
        }
    }
}
