/*
 * Contract between the schedule screen and a device backend: reading and editing schedule content
 * such as clean type and spot area ids, loading and changing schedules, and checking a time
 * against a blocked range. It extends DataCallback so device updates can reach it.
 */
package com.obrinex.robot.robot.more.appointment;

import com.obrinex.robot.base.DataCallback;
import com.obrinex.robot.robotdata.ecoprotocol.data.Sched;

import java.util.ArrayList;

public interface AppointmentPresenter extends DataCallback {

    AppointmentCleanOptions getCleanTypeSetting();
    void setCleanType(Sched sched, AppointCleanType type);
    void setSpotAreaIds(Sched sched, int[] ids);
    int[] getSpotAreaIds(Sched sched);
    int[] getBlockRange();
    ArrayList<Sched> getSchedules();
    void loadSchedules();
    String getCleanTypeValue(Sched sched);
    boolean checkConflict(Sched sched);

    void loadMapState();

    boolean isSaving();

    void addSchedule(Sched sched);

    void modifySchedule(Sched sched);

    void deleteSchedule(Sched sched);
}
