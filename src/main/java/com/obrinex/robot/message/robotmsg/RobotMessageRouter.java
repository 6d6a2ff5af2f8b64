package com.obrinex.robot.message.robotmsg;

import android.app.Activity;

import com.obrinex.push.bean.Message;
import com.obrinex.robot.robotmanager.RobotFeatureNames;
import com.obrinex.route.router.Router;
import com.obrinex.route.router.RouterCallback;

/**
 * Opens the robot messages for a tapped robot notification; the callback hears when the route
 * is missing.
 */
public class RobotMessageRouter {

    public static void handle(Activity activity, Message message, RouterCallback callback) {
        Router.INSTANCE.build(activity, "robot")
                .with("robot_function_path", RobotFeatureNames.ROBOT_MESSAGE_ACTION)
                .start(callback);
    }
}
