package com.obrinex.robot.ui.robot;

import com.obrinex.robot.ui.base.BaseControllerActivity;

/**
 * Base of the animated controller screens with a first-use guide: BaseControllerActivity under
 * the name the per-model controllers extend.
 */
public abstract class BaseRobotActivity extends BaseControllerActivity {

    /**
     * Layout of the screen; a subclass gives either this or initRobot().
     */
    public int getLayoutId() {
        throw new IllegalStateException("no layout for " + getClass().getSimpleName());
    }

    @Override
    protected int initRobot() {
        return getLayoutId();
    }

    /**
     * The script guide ended.
     */
    @Override
    public void onFinish() {
        onGuideFinished();
    }

    public void onGuideFinished() {
        super.onFinish();
    }
}
