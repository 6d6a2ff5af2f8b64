/*
 * Drives the bottom control bar of this robot's clean screen from the controller's clean state and
 * map state. refreshBottomView first lets the edit, select, map-management and hidden-bar steps
 * take over, then branches on the clean-state string and the map-state string to set which
 * controls are shown and enabled. When cleaning runs before the map is reported as built, it
 * starts a polling loop on the handler. Every two seconds the loop checks whether the map buffer
 * has any nonzero cell and enables the left clean control once it does. The idle, go-charging and
 * unrecognised-state branches cancel that loop, and getViewTypes lists the buttons the bar offers.
 */
package com.obrinex.robot.robot.reecoo.v900;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;

import com.obrinex.robot.clean.bottom.BottomViewPresenter;
import com.obrinex.robot.clean.bottom.CleanPanelHost;
import com.obrinex.robot.clean.bottom.CleanStep;
import com.obrinex.robot.clean.bottom.RobotStatePresenter;
import com.obrinex.robot.robot.module.controller.UIControllerEnum;
import com.obrinex.robot.robot.module.util.TypeUtil;
import com.obrinex.robot.robotdata.ecoprotocol.data.CleanInfo;
import com.obrinex.robot.robotdata.ecoprotocol.map.MapInfo;
import com.obrinex.robot.robotmanager.Robot;
import com.obrinex.robot.util.Logger;

public class BottomViewPresenterV900 extends BottomViewPresenter {
    private final static String TAG = "BottomViewPresenterV900";
    // Polls until the map has content, then enables the left clean button
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Each run either ends the loop once hasMapInfo finds content, or disables the
                // left clean control and reposts itself 2000 ms later. The loop therefore lasts
                // until the map shows content or refreshBottomView removes the pending message.
                case 111:
                    if (robotManager != null && robotManager.getMapManager() != null && hasMapInfo(robotManager.getMapManager().getMapInfo())) {
                        uiController.setViewEnabled(UIControllerEnum.ViewType.LeftClean, true);
                        Logger.info(TAG, "mHandler has mapInfo");
                        // refreshBottomView posts 111 on every clean refresh without a built map,
                        // so several copies can be queued; removing them all here stops every
                        // chain at once.
                        if (handler.hasMessages(111)) {
                            handler.removeMessages(111);
                        }
                    } else {
                        Logger.info(TAG, "mHandler no mapInfo");
                        uiController.setViewEnabled(UIControllerEnum.ViewType.LeftClean, false);
                        handler.sendEmptyMessageDelayed(111, 2000);
                    }
                    break;
                default:
                    break;
            }

        }
    };

    public BottomViewPresenterV900(Robot dataManager, RobotStatePresenter controller, CleanPanelHost panelView) {
        super(dataManager, controller, panelView);
    }

    @Override
    protected void refreshBottomView() {
        // Nothing can be updated until the controller view exists.
        if (uiController == null) {
            return;
        }

        // Edit and select steps keep the bar as the editing flow left it, and none of the state
        // logic below runs.
        if (view.getRobotState() == CleanStep.EDIT || view.getRobotState() == CleanStep.SELECT) {
            return;
        } else if (view.getRobotState() == CleanStep.MAP_MANAGE) {
            uiController.setVisibility(View.VISIBLE);
            uiController.showModeScroller();
            uiController.changeState(UIControllerEnum.State.Idle);
            uiController.setViewVisibility(UIControllerEnum.ViewType.MapMgr, View.VISIBLE);
            uiController.setViewEnabled(UIControllerEnum.ViewType.MapMgr, true);
            return;
        } else if (view.getRobotState() == CleanStep.HIDE_BOTTOM) {
            // The isShown guards make the animation run only on a change of visibility: true when
            // a shown bar meets the hidden step, false when a hidden bar must come back.
            if (uiController.isShown()) {
                animateBottomView(true);
            }
            return;
        } else {
            if (!uiController.isShown()) {
                animateBottomView(false);
            }
        }

        // Idle keeps left clean hidden and disabled; the map state decides the rest. Built enables
        // the text scroller and the map manager. None resets the mode to getDefaultMode and shows
        // a disabled map manager. Building does the same but hides the map manager unless
        // isMapAvailable.
        if ("idle".equals(controller.getCleanState2())) {
            uiController.setVisibility(View.VISIBLE);
            uiController.setViewVisibility(UIControllerEnum.ViewType.LeftClean, View.GONE);
            uiController.setViewEnabled(UIControllerEnum.ViewType.LeftClean, false);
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
                if (isMapAvailable()) {
                    uiController.setViewVisibility(UIControllerEnum.ViewType.MapMgr, View.VISIBLE);
                    uiController.setViewEnabled(UIControllerEnum.ViewType.MapMgr, false);
                } else {
                    uiController.setViewVisibility(UIControllerEnum.ViewType.MapMgr, View.GONE);
                    uiController.setViewEnabled(UIControllerEnum.ViewType.MapMgr, false);
                }
            }
            // An idle robot needs no map polling, so any pending poll is dropped.
            if (handler.hasMessages(111)) {
                handler.removeMessages(111);
            }

        } else if ("clean".equals(controller.getCleanState2())) {
            uiController.setViewVisibility(UIControllerEnum.ViewType.MapMgr, View.VISIBLE);
            uiController.setViewVisibility(UIControllerEnum.ViewType.LeftClean, View.VISIBLE);
            uiController.setViewEnabled(UIControllerEnum.ViewType.MapMgr, true);
            uiController.setViewEnabled(UIControllerEnum.ViewType.LeftClean, false);
            if ("built".equals(controller.getMapState())) {
                Logger.info(TAG, "CLEAN_STATE_CLEAN BUILT");
                uiController.setViewEnabled(UIControllerEnum.ViewType.LeftClean, true);
                if (handler.hasMessages(111)) {
                    handler.removeMessages(111);
                }
            } else {
                // Starts the poll at once; the first run checks the map and keeps reposting every
                // 2000 ms while it is empty.
                handler.sendEmptyMessage(111);
                Logger.info(TAG, "CLEAN_STATE_CLEAN no mapInfo");
            }
            // Switches to the clean layout with an animation only when the bar is in neither clean
            // state. refreshBottomView runs again at the animation's end to reapply the control
            // settings after the change.
            if (!UIControllerEnum.State.Clean.equals(uiController.getState()) && !UIControllerEnum.State.CleanMD.equals(uiController.getState())) {
                uiController.changeStateAnimation(UIControllerEnum.State.Clean, UIControllerEnum.State.Idle, false, true, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        refreshBottomView();
                    }
                });
            }

            // The pause and continue buttons follow the motion state of the cached entry under
            // "CALCED_cleaninfo"; the class-name check guards the cast below and skips this step
            // for a missing entry or one of another class.
            if (TypeUtil.isClassNamed(robotManager.getDataStore().get("CALCED_cleaninfo"), CleanInfo.class.getName())) {
                if ("pause".equals(((CleanInfo) robotManager.getDataStore().get("CALCED_cleaninfo"))
                        .getCleanState().getMotionState())) {
                    uiController.resetPauseContinue();
                } else {
                    uiController.showPauseContinue();
                }
            }

        } else if ("goCharging".equals(controller.getCleanState2())) {

            // From a visible idle bar the go-charge layout animates in; otherwise it is set
            // directly, for example when the bar is hidden or in another state.
            if (uiController.getState() == UIControllerEnum.State.Idle && uiController.isShown()) {
                uiController.changeStateAnimation(UIControllerEnum.State.GoCharge, UIControllerEnum.State.Idle, false, true, null);
            } else {
                uiController.changeState(UIControllerEnum.State.GoCharge);
            }
            uiController.setViewVisibility(UIControllerEnum.ViewType.MapMgr, View.GONE);
            uiController.setViewVisibility(UIControllerEnum.ViewType.LeftClean, View.GONE);
            uiController.setViewEnabled(UIControllerEnum.ViewType.MapMgr, false);
            uiController.setViewEnabled(UIControllerEnum.ViewType.LeftClean, false);
            if (handler.hasMessages(111)) {
                handler.removeMessages(111);
            }

        } else {
            // Any other clean state only stops the map poll and leaves the controls as they were.
            if (handler.hasMessages(111)) {
                handler.removeMessages(111);
            }
        }

    }
    @Override
    public UIControllerEnum.ViewType[] getViewTypes() {
        return new UIControllerEnum.ViewType[]{UIControllerEnum.ViewType.Clean,
                UIControllerEnum.ViewType.StopRightClean, UIControllerEnum.ViewType.PauseClean,
                UIControllerEnum.ViewType.ContinueClean, UIControllerEnum.ViewType.GoCharge,
                UIControllerEnum.ViewType.StopGoCharge};
    }

    /**
     * Scans the buffer for any nonzero cell and stops at the first one; a null map or a zero width
     * or height counts as no map. For a 3x2 map whose only nonzero cell is buffer[2][1], all six
     * cells are read before this returns true. Because the buffer is read as buffer[x][y], its
     * first dimension must be at least width long and each row at least height long.
     */
    private boolean hasMapInfo(MapInfo info) {
        boolean bHasMap = false;
        if (info != null && info.width > 0 && info.height > 0) {
            for (int i = 0; i < info.width; i++) {
                for (int j = 0; j < info.height; j++) {
                    if (info.buffer[i][j] != 0) {
                        bHasMap = true;
                        break;
                    }
                }
                if (bHasMap) {
                    break;
                }
            }
        }
        return bHasMap;
    }
}
