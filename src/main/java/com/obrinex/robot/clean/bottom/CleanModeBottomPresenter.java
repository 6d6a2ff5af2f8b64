/*
 * Variant of the bottom strip for the border, auto and spot cleaning modes, which also answers
 * mode lookups through CleanModeLookup. It keeps the parent's constructor, click handling and
 * slide animation. It replaces the refresh so the strip always stays visible and picks between the
 * Clean and CleanMD states by the running clean type. Only clean-info and charge-state data
 * trigger a refresh here, so advanced-mode data never changes seniorGuideEnabled and it stays
 * true.
 */
package com.obrinex.robot.clean.bottom;

import android.view.View;
import android.view.animation.Animation;

import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.clean.CleanModeLookup;
import com.obrinex.robot.robot.module.controller.UIControllerEnum;
import com.obrinex.robot.robot.module.controller.UIControllerV5;
import com.obrinex.robot.robot.module.util.TypeUtil;
import com.obrinex.robot.robot.module.viewmodel.robot.CleanMode;
import com.obrinex.robot.robotdata.ecoprotocol.data.CleanInfo;
import com.obrinex.robot.robotdata.ecoprotocol.data.CleanState;
import com.obrinex.robot.robotmanager.Robot;
import com.obrinex.robot.util.Logger;

public class CleanModeBottomPresenter extends BottomViewPresenter implements CleanModeLookup {
    private static final String logTag = "d0";
    public CleanModeBottomPresenter(Robot robotManager, RobotStatePresenter controller, CleanPanelHost view) {
        super(robotManager, controller, view);
    }

    /*
     * Updates the bottom controller to match the robot's clean / charge state.
     */
    @Override
    protected void refreshBottomView() {
        if (uiController==null) return;


        // SPOT_EDIT is also left untouched here, since this variant offers spot cleaning.
        if (view.getRobotState()==CleanStep.AREA_EDIT
                || view.getRobotState()==CleanStep.CUSTOM_EDIT
                || view.getRobotState()==CleanStep.SPOT_EDIT) {
            return;
        }

        if (view.getRobotState()==CleanStep.MAP_PREVIEW) {
            uiController.setVisibility(View.VISIBLE);
            uiController.showModeScroller();
            uiController.changeState(UIControllerEnum.State.Idle);
            return;
        }

        // Unlike the parent, there is no slide animation and no MapMgr or LeftClean handling. The
        // strip and scroller are simply shown for every non-edit step.
        uiController.setVisibility(View.VISIBLE);
        uiController.showModeScroller();
        if ("idle".equals(controller.getCleanState2())) {
            Logger.debug(logTag, "=== KFC bottom show idle");
            uiController.changeState(UIControllerEnum.State.Idle);
        } else if ("clean".equals(controller.getCleanState2())) {
            CleanState cleanState = ((CleanInfo) robotManager.getDataStore().get("CALCED_cleaninfo")).getCleanState();
            // A cleaning state already showing is only switched between its two forms. For
            // example, Clean with type "spot" becomes CleanMD, and CleanMD with type "auto"
            // becomes Clean.
            if (UIControllerEnum.State.Clean.equals(uiController.getState())
                    || UIControllerEnum.State.CleanMD.equals(uiController.getState())) {
                if (UIControllerEnum.State.Clean.equals(uiController.getState())
                        && !"auto".equals(cleanState.getType())) {
                    uiController.changeState(UIControllerEnum.State.CleanMD);
                } else if (UIControllerEnum.State.CleanMD.equals(uiController.getState())
                        && "auto".equals(cleanState.getType())) {
                    uiController.changeState(UIControllerEnum.State.Clean);
                }
            } else {
                // When coming from a non-cleaning state, an auto run or a missing clean state
                // picks Clean and any other type picks CleanMD. The animation's end re-runs this
                // refresh, which then only takes the switch branch above.
                UIControllerEnum.State state = UIControllerEnum.State.Clean;
                if (cleanState != null
                        && !"auto".equals(cleanState.getType())) {
                    state = UIControllerEnum.State.CleanMD;
                }
                if (uiController.isShown()) {
                    uiController.changeStateAnimation(state, UIControllerEnum.State.Idle, false, true, new Animation.AnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            refreshBottomView();
                        }

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                } else {
                    uiController.changeState(state);
                }
            }
            if (TypeUtil.isClassNamed(robotManager.getDataStore().get("CALCED_cleaninfo"), CleanInfo.class.getName())) {
                String motionState = ((CleanInfo) robotManager.getDataStore().get("CALCED_cleaninfo")).getCleanState().getMotionState();
                uiController.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if ("pause".equals(motionState)) {
                            uiController.resetPauseContinue();
                        } else {
                            uiController.showPauseContinue();
                        }
                    }
                }, 200);

            }
        } else if ("goCharging".equals(controller.getCleanState2())) {
            // Only the UIControllerV5 form of the controller has a pause flag. It is cleared when
            // the robot heads to the charger.
            if (uiController instanceof UIControllerV5) {
                ((UIControllerV5) uiController).setPause(false);
            }
            if (uiController.getState() == UIControllerEnum.State.Idle && uiController.isShown()) {
                uiController.changeStateAnimation(UIControllerEnum.State.GoCharge, UIControllerEnum.State.Idle, false, true, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        refreshBottomView();
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            } else {
                uiController.changeState(UIControllerEnum.State.GoCharge);
            }
        } else {
            // Any clean state other than idle, clean or goCharging resets the strip to Idle.
            uiController.changeState(UIControllerEnum.State.Idle);
        }
    }

    @Override
    public String[] getModeNames() {
        // Index 0 is border, 1 auto and 2 spot; getCleanMode and getModeName follow the same
        // order.
        return new String[] { MultiLangBuilder.getInstance().getString("clean_mode_border"),
                MultiLangBuilder.getInstance().getString("clean_mode_auto"),
                MultiLangBuilder.getInstance().getString("clean_mode_spot") };
    }

    @Override
    public UIControllerEnum.ViewType[] getViewTypes() {
        // Adds StopCleanMD for the CleanMD state and drops LeftClean from the parent's list.
        return new UIControllerEnum.ViewType[]{
                UIControllerEnum.ViewType.Clean,
                UIControllerEnum.ViewType.GoCharge,
                UIControllerEnum.ViewType.StopRightClean,
                UIControllerEnum.ViewType.PauseClean,
                UIControllerEnum.ViewType.ContinueClean,
                UIControllerEnum.ViewType.StopCleanMD,
                UIControllerEnum.ViewType.StopGoCharge};
    }

    @Override
    public void onDataChanged(int type, String key, Object oldData, Object newData) {
        if ("CALCED_cleaninfo".equals(key) && oldData instanceof CleanInfo && newData instanceof CleanInfo) {
            if (!"idle".equals(((CleanInfo) oldData).getState())
                    && "idle".equals(((CleanInfo) newData).getState())) {
                // When cleaning finishes, the scroller goes back to index 1 (auto) through
                // selectMode rather than the parent's setModeToParent.
                postToMainThread(() -> uiController.selectMode(0x1));
            }
        }
        if ("CALCED_cleaninfo".equals(key)
                || "CALCED_chargestate".equals(key)) {
            postToMainThread(() -> refreshBottomView());
        }

    }

    @Override
    public void onScrollIndexChanged(int index) {
        // Unlike the parent, no selection events are sent for any index.
        Logger.info(logTag, "onSelectMode : " + index);
        mode = index;
        view.setMode(index);
    }



    @Override
    public CleanMode getCleanMode(int index) {
        if (index == 0) {
            return CleanMode.BORDER;
        }
        if (index == 0x1) {
            return CleanMode.AUTO;
        }
        if (index == 0x2) {
            return CleanMode.SPOT;
        }
        return CleanMode.AUTO;
    }

    @Override
    public void onPageChangeMode(int index) {
        // Acts only on a real change, updating mode and the scroller speed. Unlike
        // onScrollIndexChanged, it does not call view.setMode.
        if (this.mode != index) {
            Logger.debug(logTag, "=== page change mode");
            this.mode = index;
            uiController.setScrollerSpeed(index);
        }
    }

    @Override
    public void onViewClicked(UIControllerEnum.ViewType view) {
        // StopCleanMD reaches the parent's default case and does nothing there. It is handled here
        // with the same stop options dialog as StopRightClean.
        super.onViewClicked(view);
        if (view.equals(UIControllerEnum.ViewType.StopCleanMD)) {
            this.view.showStopCleanOptions();
        }
    }

    @Override
    public String getModeName(int index) {
        if (index == 0) {
            return "border";
        }
        if (index == 0x1) {
            return "auto";
        }
        if (index == 0x2) {
            return "spot";
        }
        return "auto";
    }
}
