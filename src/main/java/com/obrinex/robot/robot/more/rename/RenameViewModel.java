/*
 * Operations RenameActivity needs from a rename view model: name lookups, the stored rename
 * result, and nickname submission, whose outcome getResultMsg reports after a listener
 * notification.
 */
package com.obrinex.robot.robot.more.rename;

import android.app.Activity;

import com.obrinex.robot.base.DataCallback;
import com.obrinex.robot.robotmanager.RobotMsgBean;

public interface RenameViewModel extends DataCallback {
    RobotMsgBean getResultMsg();

    String getDisplayName();

    String getDeviceName();

    RenameResult getRenameState();

    void submitNickName(Activity activity, String nickName);

    void setNickName(String sid);
}
