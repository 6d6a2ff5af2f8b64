/*
 * Slim4 control screen that supplies its layout id and, after the base UI setup, gives the center
 * view three raw resource ids in the order edgewise, auto, fixed point.
 */
package com.obrinex.robot.robot.slim4;

import com.obrinex.robot.R;
import com.obrinex.robot.clean.control.RobotControlActivity;

public class Slim4ControllerActivity extends RobotControlActivity {
    private static final String TAG = Slim4ControllerActivity.class.getSimpleName();

    @Override
    protected int initRobot() {
        return R.layout.slim4_activity_controller;
    }

    @Override
    protected void initControllerUi() {
        super.initControllerUi();
        centerView.setWorkCleanRawIds(new int[]{R.raw.edgewise,
                R.raw.auto,
                R.raw.fixed_point_type});
    }
}
