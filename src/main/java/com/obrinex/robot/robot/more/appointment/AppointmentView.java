/*
 * Callbacks a schedule screen implements to receive the loaded list, loading and completion
 * signals, the success of each operation, and failures named by one of the four tags.
 */
package com.obrinex.robot.robot.more.appointment;

import com.obrinex.robot.base.CompletionCallback;
import com.obrinex.robot.robotdata.ecoprotocol.data.Sched;

import java.util.ArrayList;

public interface AppointmentView extends CompletionCallback {

    //tag_get_sched：获取sched接口报错
    String TAG_GET_SCHED = "tag_get_sched";
    //tag_add_sched：添加sched接口报错
    String TAG_ADD_SCHED = "tag_add_sched";
    //tag_mod_sched：修改sched接口报错
    String TAG_MOD_SCHED = "tag_mod_sched";
    //tag_del_sched：删除sched接口报错
    String TAG_DEL_SCHED = "tag_del_sched";

    //获取到预约数据后执行
    void showSchedules(ArrayList<Sched> schedules);

    void showError(String tag);

    void showLoading();

    //添加/修改/删除预约成功
    void onAddSuccess();

    void onModifySuccess();

    void onDeleteSuccess();
}
