/*
 * Adds state animations on top of BaseControllerActivity: it switches the shared UIController
 * between the idle, go-charge and cleaning states, and passes animation start and end to the
 * subclass hooks onAnimStart and onAnimEnd. onCreate sets mode to 1 before the parent builds the
 * controller. initPresenterDelayed returns the controller to idle before the parent schedules the
 * script guide. The paused flag follows onPause and onResume so subclasses can read it.
 */
package com.obrinex.robot.ui.base;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;

import com.obrinex.robot.prefs.GuidePrefs;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.module.controller.ControllerListener;
import com.obrinex.robot.robot.module.controller.UIControllerEnum;
import com.obrinex.robot.robot.module.scriptguide.ScriptGuide;
import com.obrinex.robot.util.Logger;

public abstract class BaseAnimRobotActivity extends BaseControllerActivity implements View.OnClickListener,
        ControllerListener, ScriptGuide.OnFinishListener {
    static final String TAG = BaseAnimRobotActivity.class.getSimpleName();
    protected boolean paused = false;
    /**
     * Shared by showGoCharge and showStateAnim; when the animation starts it reveals the status
     * bar over 300 ms before calling onAnimStart, and repeats are ignored.
     */
    protected Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            statusView.showStatusBarWithAnim(300);
            onAnimStart();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            onAnimEnd();
        }
    };

    protected abstract void onAnimStart();

    protected abstract void onAnimEnd();

    protected void markIdleMode() {
        // Runs before super.onCreate, so the mode handed to controller.setupControls in initViews
        // is 1.
        mode = 1;
    }

    protected void showGoCharge() {
        Logger.debug(TAG, "=== showGoCharge ===");
        // Animates from the Idle state into GoCharge, reporting start and end through
        // animationListener.
        controller.changeStateAnimation(UIControllerEnum.State.GoCharge,
                UIControllerEnum.State.Idle, false, true, animationListener);
    }

    protected void showGoChargeNoAnim() {
        Logger.debug(TAG, "=== showGoChargeNoAnima ===");
        // No listener is passed here, so this switch does not trigger onAnimStart or onAnimEnd.
        controller.changeState(UIControllerEnum.State.GoCharge);
    }

    protected void showStandbyTip() {
        // The "key_sp_pause" flag is stored per robot model, so the tip shows once per model; the
        // flag is set as soon as the dialog is requested, not when its button is pressed.
        if (!GuidePrefs.getFlag(this, robotModel, "key_sp_pause")) {
            showDialog(MultiLangBuilder.getLoader().getText("common_known"),
                    MultiLangBuilder.getLoader().getText("standby_description1"), Gravity.CENTER, new com.obrinex.robot.view.dialog.MessageDialog.OnDialogButtonListener() {
                        @Override
                        public void onClick() {

                        }
                    }, false);

            GuidePrefs.setFlag(this, robotModel, "key_sp_pause", true);
        }
    }

    protected void showIdle() {
        statusView.resetStatusContentHeight(true);
        statusView.setMockStatusBarVisible(View.GONE);
        controller.changeState(UIControllerEnum.State.Idle);
    }

    protected void showStateAnim(UIControllerEnum.State state) {
        // Only Clean and CleanMD are animated; any other state returns without changing the
        // controller.
        if (!UIControllerEnum.State.Clean.equals(state) &&
                !UIControllerEnum.State.CleanMD.equals(state)) {
            return;
        }
        controller.changeStateAnimation(state, UIControllerEnum.State.Idle, false, true, animationListener);
    }

    @Override
    protected void initPresenterDelayed() {
        // Resetting to Idle comes before super, which starts the guide 500 ms later, so the guide
        // begins from the idle state.
        showIdle();
        super.initPresenterDelayed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        markIdleMode();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
    }
}
