/*
 * Drives the bottom control bar of the clean panel from three inputs: the robot step from the
 * view, the clean state and the map state from the controller. From these it picks the controller
 * state, the mode scroller and whether the MapMgr and LeftClean buttons are shown or enabled.
 * refreshBottomView is the entry point. It returns early when there is no controller or the robot
 * is Off or Offline, then splits on seniorGuideEnabled into two branch sets. In the guide-enabled
 * clean case without a built map, it posts message 111 to mHandler, which checks the map manager's
 * MapInfo through hasMapData and enables LeftClean once a non-zero cell shows up. The other
 * guide-enabled branches cancel that poll, and destroy clears it.
 */
package com.obrinex.robot.robot.bottom;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;

import com.obrinex.robot.clean.bottom.BottomViewPresenter;
import com.obrinex.robot.clean.bottom.CleanPanelHost;
import com.obrinex.robot.clean.bottom.CleanStep;
import com.obrinex.robot.clean.bottom.RobotStatePresenter;
import com.obrinex.robot.robot.module.controller.UIControllerEnum;
import com.obrinex.robot.robot.module.controller.UIControllerEnum.ViewType;
import com.obrinex.robot.robot.module.controller.UIControllerV6;
import com.obrinex.robot.robot.module.util.TypeUtil;
import com.obrinex.robot.robotdata.ecoprotocol.data.CleanInfo;
import com.obrinex.robot.robotdata.ecoprotocol.map.MapInfo;
import com.obrinex.robot.robotmanager.Robot;
import com.obrinex.robot.util.Logger;

public class BottomViewPresenterX3 extends BottomViewPresenter {
    private static final String TAG = "BottomViewPresenterX3";

    public BottomViewPresenterX3(Robot robotManager, RobotStatePresenter controller, CleanPanelHost view) {
        super(robotManager, controller, view);
    }

    /**
     * Reads view.getRobotState(), controller.getCleanState2() and controller.getMapState() again
     * on each call, so it can be run any number of times; the clean-branch animation listeners
     * call it once more when their transition ends.
     */
    @Override
    protected void refreshBottomView() {
        if (uiController == null) {
            return;
        }
        // Off and Offline leave the bar untouched and do not cancel a pending poll; the handler
        // itself stops rescheduling in these two steps.
        if (view.getRobotState() == CleanStep.Off || view.getRobotState() == CleanStep.Offline) {
            return;
        }
        if (seniorGuideEnabled) {
            // In guide mode the Idle step shows the scroller and an enabled MapMgr without looking
            // at the clean or map state.
            if (view.getRobotState() == CleanStep.Idle) {
                uiController.setVisibility(View.VISIBLE);
                uiController.showModeScroller();
                uiController.changeState(UIControllerEnum.State.Idle);
                uiController.setViewVisibility(UIControllerEnum.ViewType.MapMgr, View.VISIBLE);
                uiController.setViewEnabled(UIControllerEnum.ViewType.MapMgr, true);
                return;
            }
            // Charging calls animateBottomView(true) only while the bar is shown, and every later
            // step calls animateBottomView(false) only while it is not shown, so which call runs
            // depends on current visibility.
            if (view.getRobotState() == CleanStep.Charging) {
                if (uiController.isShown()) {
                    animateBottomView(true);
                }
                return;
            }
            if (!uiController.isShown()) {
                animateBottomView(false);
            }
            // The constant comes first in each equals, so a null clean state matches no branch and
            // reaches the final else, which only cancels the poll.
            if ("idle".equals(controller.getCleanState2())) {
                uiController.setVisibility(View.VISIBLE);
                uiController.setViewVisibility(UIControllerEnum.ViewType.LeftClean, View.GONE);
                uiController.setViewEnabled(UIControllerEnum.ViewType.LeftClean, false);
                // built enables the text scroller and MapMgr. none and building reset the mode to
                // getDefaultMode() and disable both. Any other map state, null included, skips all
                // three and leaves scroller and MapMgr as they were.
                if ("built".equals(controller.getMapState())) {
                    uiController.showModeScroller();
                    uiController.setTextScrollerEnable(true);
                    uiController.changeState(UIControllerEnum.State.Idle);
                    uiController.setViewVisibility(UIControllerEnum.ViewType.MapMgr, View.VISIBLE);
                    uiController.setViewEnabled(UIControllerEnum.ViewType.MapMgr, true);
                } else if ("none".equals(controller.getMapState())) {
                    uiController.showModeScroller();
                    uiController.setModeToParent(getDefaultMode());
                    uiController.setTextScrollerEnable(false);
                    uiController.changeState(UIControllerEnum.State.Idle);
                    uiController.setViewVisibility(UIControllerEnum.ViewType.MapMgr, View.VISIBLE);
                    uiController.setViewEnabled(UIControllerEnum.ViewType.MapMgr, false);
                } else if ("building".equals(controller.getMapState())) {
                    uiController.showModeScroller();
                    uiController.setModeToParent(getDefaultMode());
                    uiController.setTextScrollerEnable(false);
                    uiController.changeState(UIControllerEnum.State.Idle);
                    // While building, MapMgr stays disabled either way; isMapAvailable() only
                    // decides between visible-but-disabled and gone.
                    if (isMapAvailable()) {
                        uiController.setViewVisibility(UIControllerEnum.ViewType.MapMgr, View.VISIBLE);
                        uiController.setViewEnabled(UIControllerEnum.ViewType.MapMgr, false);
                    } else {
                        uiController.setViewVisibility(UIControllerEnum.ViewType.MapMgr, View.GONE);
                        uiController.setViewEnabled(UIControllerEnum.ViewType.MapMgr, false);
                    }
                }
                // LeftClean is hidden in this state, so a pending map poll has nothing to enable
                // and is dropped.
                if (mHandler.hasMessages(111)) {
                    mHandler.removeMessages(111);
                }
            } else if ("clean".equals(controller.getCleanState2())) {
                // LeftClean is made visible but disabled first; only a built map here or a later
                // successful poll turns it on.
                uiController.setVisibility(View.VISIBLE);
                uiController.setViewVisibility(UIControllerEnum.ViewType.MapMgr, View.VISIBLE);
                uiController.setViewVisibility(UIControllerEnum.ViewType.LeftClean, View.VISIBLE);
                uiController.setViewEnabled(UIControllerEnum.ViewType.MapMgr, true);
                uiController.setViewEnabled(UIControllerEnum.ViewType.LeftClean, false);
                if ("built".equals(controller.getMapState())) {
                    Logger.log(TAG, "CLEAN_STATE_CLEAN BUILT");
                    uiController.setViewEnabled(UIControllerEnum.ViewType.LeftClean, true);
                    if (mHandler.hasMessages(111)) {
                        mHandler.removeMessages(111);
                    }
                } else {
                    // Without a built map the handler checks MapInfo at once and then every 2
                    // seconds, so LeftClean can turn on as soon as map cells arrive, before the
                    // map state reads built.
                    mHandler.sendEmptyMessage(111);
                    Logger.log(TAG, "CLEAN_STATE_CLEAN no mapInfo");
                }
                // Switches to Clean only when the controller is in neither Clean nor CleanMD, so a
                // refresh during cleaning does not restart the transition. A shown bar animates
                // from Idle and refreshes again at the end; a hidden bar is set to Clean at once.
                if (!(UIControllerEnum.State.Clean.equals(uiController.getState()) || UIControllerEnum.State.CleanMD.equals(uiController.getState()))) {
                    if (uiController.isShown()) {
                        uiController.changeStateAnimation(UIControllerEnum.State.Clean, UIControllerEnum.State.Idle, false, true, new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Runs the refresh again after the transition, so the bar matches
                                // whatever states hold when the animation finishes.
                                refreshBottomView();
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    } else {
                        uiController.changeState(UIControllerEnum.State.Clean);
                    }
                }
                // The CALCED_cleaninfo entry is checked by class name before the cast, so a
                // missing entry or another type skips the pause button update instead of throwing.
                // A motion state of pause calls resetPauseContinue; any other value calls
                // showPauseContinue.
                if (TypeUtil.isClassNamed(robotManager.getDataStore().get("CALCED_cleaninfo"), CleanInfo.class.getName())) {
                    CleanInfo cleaninfo = (CleanInfo) robotManager.getDataStore().get("CALCED_cleaninfo");
                    if ("pause".equals(cleaninfo.getCleanState().getMotionState())) {
                        uiController.resetPauseContinue();
                    } else {
                        uiController.showPauseContinue();
                    }
                }
            } else if ("goCharging".equals(controller.getCleanState2())) {
                uiController.setVisibility(View.VISIBLE);
                // Go-charge is animated in only from a shown Idle bar, with no end listener; from
                // any other state it is set directly.
                if (uiController.getState() == UIControllerEnum.State.Idle && uiController.isShown()) {
                    uiController.changeStateAnimation(UIControllerEnum.State.GoCharge, UIControllerEnum.State.Idle, false, true, null);
                } else {
                    uiController.changeState(UIControllerEnum.State.GoCharge);
                }
                // setPause(false) is called only on UIControllerV6 controllers; other controllers
                // skip it.
                if (uiController instanceof UIControllerV6) {
                    ((UIControllerV6) uiController).setPause(false);
                }
                uiController.setViewVisibility(UIControllerEnum.ViewType.MapMgr, View.GONE);
                uiController.setViewVisibility(UIControllerEnum.ViewType.LeftClean, View.GONE);
                uiController.setViewEnabled(UIControllerEnum.ViewType.MapMgr, false);
                uiController.setViewEnabled(UIControllerEnum.ViewType.LeftClean, false);
                if (mHandler.hasMessages(111)) {
                    mHandler.removeMessages(111);
                }
            } else {
                // For an unrecognised clean state the bar keeps its current layout and only the
                // poll is cancelled.
                if (mHandler.hasMessages(111)) {
                    mHandler.removeMessages(111);
                }
            }
        } else {
            // Without the guide, the Idle step hides the mode scroller and MapMgr instead of
            // showing them.
            if (view.getRobotState() == CleanStep.Idle) {
                uiController.setVisibility(View.VISIBLE);
                uiController.hideModeScroller();
                uiController.changeState(UIControllerEnum.State.Idle);
                uiController.setViewVisibility(UIControllerEnum.ViewType.MapMgr, View.GONE);
                uiController.setViewEnabled(UIControllerEnum.ViewType.MapMgr, false);
                return;
            }
            // Idle resets the mode to the default and hides both map buttons; the map state is not
            // read in this branch.
            if ("idle".equals(controller.getCleanState2())) {
                uiController.setVisibility(View.VISIBLE);
                uiController.setModeToParent(getDefaultMode());
                uiController.hideModeScroller();
                uiController.setViewVisibility(UIControllerEnum.ViewType.LeftClean, View.GONE);
                uiController.setViewEnabled(UIControllerEnum.ViewType.LeftClean, false);
                uiController.setViewVisibility(UIControllerEnum.ViewType.MapMgr, View.GONE);
                uiController.setViewEnabled(UIControllerEnum.ViewType.MapMgr, false);
                uiController.changeState(UIControllerEnum.State.Idle);
            } else if ("clean".equals(controller.getCleanState2())) {
                // Without the guide, both map buttons stay hidden while cleaning and no map poll
                // is started; the transition and pause logic match the guide branch.
                uiController.setVisibility(View.VISIBLE);
                uiController.setViewVisibility(UIControllerEnum.ViewType.MapMgr, View.GONE);
                uiController.setViewVisibility(UIControllerEnum.ViewType.LeftClean, View.GONE);
                uiController.setViewEnabled(UIControllerEnum.ViewType.MapMgr, false);
                uiController.setViewEnabled(UIControllerEnum.ViewType.LeftClean, false);
                if (!(UIControllerEnum.State.Clean.equals(uiController.getState()) || UIControllerEnum.State.CleanMD.equals(uiController.getState()))) {
                    if (uiController.isShown()) {
                        uiController.changeStateAnimation(UIControllerEnum.State.Clean, UIControllerEnum.State.Idle, false, true, new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                refreshBottomView();
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    } else {
                        uiController.changeState(UIControllerEnum.State.Clean);
                    }
                }
                if (TypeUtil.isClassNamed(robotManager.getDataStore().get("CALCED_cleaninfo"), CleanInfo.class.getName())) {
                    CleanInfo cleaninfo = (CleanInfo) robotManager.getDataStore().get("CALCED_cleaninfo");
                    if ("pause".equals(cleaninfo.getCleanState().getMotionState())) {
                        uiController.resetPauseContinue();
                    } else {
                        uiController.showPauseContinue();
                    }
                }
            } else if ("goCharging".equals(controller.getCleanState2())) {
                // Same go-charge handling as the guide branch, except that a pending map poll is
                // not cancelled here.
                uiController.setVisibility(View.VISIBLE);
                if (uiController.getState() == UIControllerEnum.State.Idle && uiController.isShown()) {
                    uiController.changeStateAnimation(UIControllerEnum.State.GoCharge, UIControllerEnum.State.Idle, false, true, null);
                } else {
                    uiController.changeState(UIControllerEnum.State.GoCharge);
                }
                if (uiController instanceof UIControllerV6) {
                    ((UIControllerV6) uiController).setPause(false);
                }
                uiController.setViewVisibility(UIControllerEnum.ViewType.MapMgr, View.GONE);
                uiController.setViewVisibility(UIControllerEnum.ViewType.LeftClean, View.GONE);
                uiController.setViewEnabled(UIControllerEnum.ViewType.MapMgr, false);
                uiController.setViewEnabled(UIControllerEnum.ViewType.LeftClean, false);
            }
        }
    }

    /**
     * Returns a new array on each call listing the six button types this variant uses.
     */
    @Override
    public ViewType[] getViewTypes() {
        return new ViewType[]{ViewType.Clean, ViewType.StopRightClean, ViewType.PauseClean, ViewType.ContinueClean, ViewType.GoCharge, ViewType.StopGoCharge};
    }

    // Polls every 2 seconds until map data is present, then enables LeftClean
    private Handler mHandler = new Handler() {
        // The Handler is built with no Looper argument, so it runs on the looper of the thread
        // that creates the presenter, and uiController is called on that thread.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 111:
                    // A null robotManager or map manager counts as no map data, so polling goes on
                    // instead of throwing.
                    if (robotManager != null && robotManager.getMapManager() != null && hasMapData(robotManager.getMapManager().getMapInfo())) {
                        uiController.setViewEnabled(UIControllerEnum.ViewType.LeftClean, true);
                        Logger.log(TAG, "mHandler has mapInfo");
                        // Removes any other queued 111 messages, so one success ends all polling.
                        if (mHandler.hasMessages(111)) {
                            mHandler.removeMessages(111);
                        }
                        return;
                    }
                    Logger.log(TAG, "mHandler no mapInfo");
                    uiController.setViewEnabled(UIControllerEnum.ViewType.LeftClean, false);
                    // On failure LeftClean is kept disabled until a later poll finds data.
                    // Polling ends while the robot is off or offline; a later clean refresh
                    // starts it again.
                    if (view.getRobotState() == CleanStep.Off || view.getRobotState() == CleanStep.Offline) {
                        break;
                    }
                    // Reposts itself after 2000 ms; each delivery runs this same case again.
                    mHandler.sendEmptyMessageDelayed(111, 2000);
                    break;
            }
        }
    };

    // The screen is closing: no further map poll.
    @Override
    public void destroy() {
        super.destroy();
        // Only message 111 is removed; other messages on this handler are left alone.
        mHandler.removeMessages(111);
    }

    // True if any cell of the map buffer is non-zero
    private boolean hasMapData(MapInfo mapInfo) {
        // Null MapInfo, or a width or height of zero or less, returns false without reading
        // buffer. For example, on a 3x2 map whose only non-zero cell is buffer[1][0], reads go
        // [0][0], [0][1], [1][0], and the method returns true on the third read.
        boolean hasmapInfo = false;
        if (mapInfo != null && mapInfo.width > 0 && mapInfo.height > 0) {
            for (int i = 0; i < mapInfo.width; i++) {
                for (int j = 0; j < mapInfo.height; j++) {
                    if (mapInfo.buffer[i][j] != 0) {
                        hasmapInfo = true;
                        // This break leaves only the inner loop; the flag check below ends the
                        // outer one.
                        break;
                    }
                }
                if (hasmapInfo) {
                    break;
                }
            }
        }
        return hasmapInfo;
    }
}
