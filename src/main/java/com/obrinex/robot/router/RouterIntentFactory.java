/*
 * Maps five function path strings to the activities they open, returning null for any other path
 * so RouterActivity falls back to finding the device first.
 */
package com.obrinex.robot.router;

import android.content.Context;
import android.content.Intent;

import com.obrinex.robot.message.robotmsg.RobotMessageActivity;
import com.obrinex.robot.message.robotsharemsg.RobotShareMsgActivity;
import com.obrinex.robot.netconfig.SelectDeviceActivity;
import com.obrinex.robot.robot.module.robotshare.RobotShareActivity;
import com.obrinex.robot.robot.more.usermenu.UserMenuActivity2;
import com.obrinex.robot.robotmanager.RobotFeatureNames;

public class RouterIntentFactory {

    public static Intent resolveIntent(Context context, String functionPath) {
        Intent intent = null;
        // functionPath must not be null because equals is called on it; RouterActivity only passes
        // non-empty paths. Four of the compared fields are non-final, so reassigning them changes
        // what matches.
        if (functionPath.equals(RobotFeatureNames.ADD_ROBOT_ACTION)) {
            intent = new Intent(context, SelectDeviceActivity.class);
        } else if (functionPath.equals(RobotFeatureNames.ROBOT_MESSAGE_ACTION)) {
            intent = new Intent(context, RobotMessageActivity.class);
        } else if (functionPath.equals(RobotFeatureNames.SERVICE_USER_MANUAL)) {
            intent = new Intent(context, UserMenuActivity2.class);
        } else if (functionPath.equals(RobotFeatureNames.ROBOT_SHARE_ACTION)) {
            intent = new Intent(context, RobotShareActivity.class);
        } else if (functionPath.equals(RobotFeatureNames.ROBOT_SHARE_MESSAGE_ACTION)) {
            intent = new Intent(context, RobotShareMsgActivity.class);
        }
        return intent;
    }
}
