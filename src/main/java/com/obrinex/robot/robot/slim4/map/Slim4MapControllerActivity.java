/*
 * Slim4 control screen with a gyro map. initController() makes a Slim4MapPresenter with this
 * activity as its listener, so map and position data from the presenter reach the GyroMapView.
 * State changes are queued on moduleStatus as StateChangeTask objects rather than applied at once.
 * Each task compares the new state with the previous robotState to choose the UI change, then
 * records the new state and calls finish(). The map is cleared on idle, charging, return to
 * charge, border or spot cleaning, clean finish and destroy, and refreshed and shown when cleaning
 * runs, resumes or pauses.
 */
package com.obrinex.robot.robot.slim4.map;

import android.view.View;

import com.obrinex.robot.R;
import com.obrinex.robot.clean.control.RobotControlActivity;
import com.obrinex.robot.robot.module.controller.UIControllerEnum;
import com.obrinex.robot.robot.module.overlay.controller.GuideController;
import com.obrinex.robot.robot.module.scriptguide.ScriptGuide;
import com.obrinex.robot.robot.module.map.view.GyroMapView;
import com.obrinex.robot.robot.module.logic.PriorityTask;
import com.obrinex.robot.robot.module.viewmodel.robot.CleanMode;
import com.obrinex.robot.robot.module.viewmodel.robot.RobotState;
import com.obrinex.robot.util.Logger;
import com.obrinex.robot.util.ViewUtils;
import com.elnolor.lib_iot_client.robot.DevicePosition;
import com.elnolor.lib_iot_client.robot.MapInfo;

/**
 * slim4
 */
public class Slim4MapControllerActivity extends RobotControlActivity implements MapControllerListener {
    private static final String TAG = Slim4MapControllerActivity.class.getSimpleName();
    /**
     * Becomes true after the first onAnimEnd(), so the status-bar size listener is registered once
     * per activity instance.
     */
    private boolean sizeListenerAdded;

    private Slim4MapPresenter mapPresenter;
    private GyroMapView gyroMapView;


    /**
     * Clears the map view. Runs on idle, destroy, onCleanFinished, go-charge and border/spot cleaning.
     */
    private void restoreGuideFlags() {
        gyroMapView.clearMap();
    }

    /**
     * Asks the device for a fresh map through the presenter, then makes the map view visible.
     */
    private void resetStatusText() {
        mapPresenter.refreshMap();
        gyroMapView.showMap();
    }

    @Override
    protected int initRobot() {
        return R.layout.slim4_map_activity_controller;
    }


    @Override
    public void onAnimEnd() {
        super.onAnimEnd();
        // once the status bar is measured, keep the map below it
        if (!sizeListenerAdded) {
            Logger.verbose(TAG, "=== onChangeState: flag " + sizeListenerAdded + " ===");
            // The callback passes the measured status bar, and its height becomes the map's top
            // padding; e.g. a 96 px bar gives 96 px padding.
            ViewUtils.getViewSize(statusView, new ViewUtils.OnViewSizeListener() {
                @Override
                public void onGetSize(View view) {
                    gyroMapView.updateGyroTopPadding(view.getHeight());
                    Logger.verbose(TAG, "=== onGetSize: onChangeState tsvStatus getHeight " + view.getHeight() + " ===");
                }
            });
            // Set right after registering, not inside the callback, so a second onAnimEnd() before
            // the size arrives does not register again.
            sizeListenerAdded = true;
        }
    }

    @Override
    protected void showIdle() {
        super.showIdle();
        restoreGuideFlags();
    }

    @Override
    protected void initController() {
        mapPresenter = new Slim4MapPresenter(this, appLogicId, robotModel, this);
        // The same presenter also becomes the base class's cleanController, so both fields refer
        // to one object.
        cleanController = mapPresenter;
    }

    @Override
    public void initViews() {
        super.initViews();
        // The map callbacks and restoreGuideFlags() use gyroMapView, so they depend on this
        // assignment having run.
        gyroMapView = findViewById(R.id.gyromapview);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        restoreGuideFlags();
    }

    @Override
    public void onCleanFinished(boolean goCharging) {
        super.onCleanFinished(goCharging);
        restoreGuideFlags();
    }

    @Override
    protected void bindPresenter(ScriptGuide scriptGuide, GuideController guideController) {
        guideController
                .startModeScroller(
                        controller.getModeScroller(),
                        controller.getViewForType(UIControllerEnum.ViewType.Clean),
                        controllerItems,
                        mode
                );
        guideController.clearHighlight(statusView.getMoreView());
    }

    @Override
    public void onMapChange(MapInfo mapInfo) {
        Logger.verbose(TAG, "=== onMapchange  mapInfo");
        gyroMapView.addMapInfo(mapInfo);

    }

    @Override
    public void onRobotPosition(DevicePosition devicePosition) {
        Logger.verbose(TAG, "=== onRobotPosition  devicePosition");
        gyroMapView.addRobotPosition(devicePosition);
    }

    @Override
    public void onActionStateChanged(RobotState newState, CleanMode cleanMode) {
        Logger.info(TAG, "=== onChangeState " + newState + " ===");
        // The task runs when moduleStatus takes it from its queue with priority 1024, not during
        // this call.
        moduleStatus.enqueue(new StateChangeTask(newState, cleanMode), 1024);
    }


    /**
     * Holds one state change until the queue runs it; execute() treats the activity's robotState
     * as the previous state.
     */
    protected class StateChangeTask extends PriorityTask {
        private RobotState newState;
        private CleanMode cleanMode;

        public StateChangeTask(RobotState newState, CleanMode cleanMode) {
            this.newState = newState;
            this.cleanMode = cleanMode;
        }

        @Override
        protected void execute() {
            Logger.verbose(TAG, "=== execute: newState " + newState + " robotState " + robotState + "===");
            // IDLE, CHARGING and UNKNOWN all go through showIdle(), which also clears the map
            // here.
            if (newState == RobotState.IDLE) {
                showIdle();
            } else if (newState == RobotState.CLEAN) {
                // mode is set before any branch, so selectMode() below gets the index for this
                // cleanMode.
                mode = toModeIndex(cleanMode);
                Logger.debug(TAG, "=== getCleanMode " + cleanMode + " mode " + mode + " ===");
                // robotState is still null until the first task finishes, so the null checks send
                // a first CLEAN to the last branch.
                if (robotState != null && robotState.equals(RobotState.CLEAN)) {
                    if (CleanMode.BORDER == cleanMode || CleanMode.SPOT == cleanMode) {
                        controller.changeState(UIControllerEnum.State.CleanMD);
                    } else {
                        resetStatusText();
                        controller.changeState(UIControllerEnum.State.Clean);
                    }
                    centerView.selectMode(mode);
                } else if (robotState != null && robotState.equals(RobotState.GO_CHARGE)) {
                    controller.changeState(UIControllerEnum.State.Clean);
                    resetStatusText();
                    centerView.selectMode(mode);
                } else {
                    // Reached from any other previous state. E.g. IDLE to CLEAN with AUTO
                    // refreshes the map, posts Clean and shows pause/continue; PAUSE to CLEAN with
                    // AUTO does the same but skips posting Clean. Modes other than BORDER, SPOT
                    // and AUTO change nothing here.
                    if (CleanMode.BORDER == cleanMode || CleanMode.SPOT == cleanMode) {
                        restoreGuideFlags();
                        postCleanState(UIControllerEnum.State.CleanMD);
                    } else if (CleanMode.AUTO == cleanMode) {
                        resetStatusText();
                        if (!RobotState.PAUSE.equals(robotState)) {
                            postCleanState(UIControllerEnum.State.Clean);
                        }
                        controller.showPauseContinue();
                    }
                }
            } else if (newState == RobotState.CHARGING) {
                showIdle();
            } else if (newState == RobotState.GO_CHARGE) {
                restoreGuideFlags();
                // From CLEAN or GO_CHARGE the go-charge view is shown without animation; from any
                // other previous state, including null, the animated showGoCharge() runs.
                if (RobotState.CLEAN.equals(robotState) || RobotState.GO_CHARGE.equals(robotState)) {
                    showGoChargeNoAnim();
                    centerView.showGoCharge();
                } else {
                    showGoCharge();
                }
            } else if (newState == RobotState.RESUME) {
                resetStatusText();
                controller.showPauseContinue();
            } else if (newState == RobotState.PAUSE) {
                // PAUSE after any state but CLEAN first posts the Clean state, then refreshes the
                // map and resets the pause/continue control.
                if (!RobotState.CLEAN.equals(robotState)) {
                    postCleanState(UIControllerEnum.State.Clean);
                }
                resetStatusText();
                controller.resetPauseContinue();
            } else if (newState == RobotState.UNKNOWN) {
                showIdle();
            }
            // Recorded after the branches, because they compare against the previous state. States
            // with no branch are still recorded, and finish() is reached on every path.
            robotState = newState;
            finish();
        }
    }
}
