/*
 * Control screen for this robot model, built on the shared robot control activity; it supplies the
 * layout, the raw resources for the center view and the presenter.
 */
package com.obrinex.robot.robot.slim4intl;

import com.obrinex.robot.R;
import com.obrinex.robot.clean.control.RobotControlActivity;

public class Slim4IntlControllerActivity extends RobotControlActivity {

    private static final String TAG = Slim4IntlControllerActivity.class.getSimpleName();

    @Override
    protected int initRobot() {
        return R.layout.slim4intl_activity_controller;
    }

    @Override
    protected void initControllerUi() {
        super.initControllerUi();
        // The base setup runs first, and the three ids keep this order.
        centerView.setWorkCleanRawIds(new int[]{R.raw.edgewise, R.raw.auto, R.raw.fixed_point_type});
    }

    @Override
    protected void initController() {
        cleanController = new Slim4IntlPresenter(this, appLogicId, robotModel, this);
    }
}
