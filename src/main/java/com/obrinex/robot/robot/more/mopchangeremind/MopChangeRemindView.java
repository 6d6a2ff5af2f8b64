/*
 * Callback the reminder models use for failures; onResult gets one of three tags naming a failed
 * fetch, toggle or period write.
 */
package com.obrinex.robot.robot.more.mopchangeremind;

import com.obrinex.robot.base.CompletionCallback;

public interface MopChangeRemindView extends CompletionCallback {
    String TAG_GET_MOP_CHANGE_REMIND = "tag_get_mop_change_remind";
    String TAG_SET_MOP_CHANGE_REMIND = "tag_set_mop_change_remind";
    String TAG_SET_MOP_TIME_REMIND = "tag_set_mop_time_remind";

    void onResult(String tag);
}
