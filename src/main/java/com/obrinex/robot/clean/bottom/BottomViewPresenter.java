/*
 * Drives the bottom control strip of the cleaning screen from robot data and user taps. The
 * constructor registers this presenter as a robot data listener and binds the UIController, so
 * destroy must be called to unregister it. onDataChanged reacts to clean-info, map-state and
 * advanced-mode changes by posting refreshBottomView through postToMainThread. refreshBottomView
 * reads the screen step from the view and the clean and map states from the controller, then
 * chooses the controller state, slide animation and MapMgr and LeftClean buttons. Taps come back
 * through onViewClicked and onScrollIndexChanged, which send commands, open dialogs and report
 * events.
 */
package com.obrinex.robot.clean.bottom;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Animation;

import com.obrinex.robot.R;
import com.obrinex.robot.analytics.BigDataTracker;
import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.module.controller.ControllerListener;
import com.obrinex.robot.robot.module.controller.UIController;
import com.obrinex.robot.robot.module.controller.UIControllerEnum;
import com.obrinex.robot.robot.module.util.TypeUtil;
import com.obrinex.robot.robot.module.viewmodel.robot.CleanMode;
import com.obrinex.robot.robotdata.ecoprotocol.data.AdvancedMode;
import com.obrinex.robot.robotdata.ecoprotocol.data.Battery;
import com.obrinex.robot.robotdata.ecoprotocol.data.CleanInfo;
import com.obrinex.robot.robotmanager.Robot;
import com.obrinex.robot.robotmanager.RobotDataListener;
import com.obrinex.robot.util.Logger;
import com.obrinex.robot.atmobot.iot.CleanAction;

import java.util.ArrayList;
import java.util.Arrays;

public class BottomViewPresenter extends BaseSubPresenter implements RobotDataListener, ControllerListener {
    private static final String TAG = "BottomViewPresenter";
    protected UIController uiController;
    /**
     * Index of the selected mode in the getModeNames array, where 0 is area, 1 is auto and 2 is
     * custom; it starts at getDefaultMode().
     */
    protected int mode;
    /**
     * Stays null when getModeNames returns null or an empty array, because initController then
     * skips setupControls.
     */
    protected ArrayList<String> modeNames;
    public BottomViewPresenter(Robot robotManager, RobotStatePresenter controller, CleanPanelHost view) {
        super(robotManager, controller, view);
        robotManager.addListener(this);
        initController();
    }

    /**
     * Cleared only when the advanced-mode data reports enable 0, and only if the robot attributes
     * contain "senior_guide". While true, the charge buttons add the building-map hint and
     * confirmation.
     */
    protected boolean seniorGuideEnabled = true;

    /**
     * Maps the selected mode index to the value reported to BigDataTracker; any index other than
     * 0, 1 or 2 is reported as AUTO.
     */
    private CleanMode toAreaMode(int mode) {
        if (mode == 0) {
            return CleanMode.SPOT_AREA;
        }
        if (mode == 1) {
            return CleanMode.AUTO;
        }
        if (mode == 2) {
            return CleanMode.CUSTOM_AREA;
        }
        return CleanMode.AUTO;
    }

    /**
     * The order here defines the mode indexes used by mode, toAreaMode, onScrollIndexChanged and
     * getDefaultMode.
     */
    public String[] getModeNames() {
        return new String[] { MultiLangBuilder.getInstance().getString("clean_mode_area"),
                MultiLangBuilder.getInstance().getString("clean_mode_auto"),
                MultiLangBuilder.getInstance().getString("clean_mode_custom") };
    }

    /**
     * Editing steps are left as they are. Map preview shows the idle strip, and map management
     * slides the strip out. Every other step slides it back in and then matches the controller
     * state to getCleanState2 and getMapState.
     */
    protected void refreshBottomView() {
        if (uiController==null) return;

        if (view.getRobotState()==CleanStep.AREA_EDIT
                || view.getRobotState()==CleanStep.CUSTOM_EDIT) {
            return;
        }

        if (view.getRobotState()==CleanStep.MAP_PREVIEW) {
            uiController.setVisibility(View.VISIBLE);
            uiController.showModeScroller();
            uiController.changeState(UIControllerEnum.State.Idle);
            uiController.setViewVisibility(UIControllerEnum.ViewType.MapMgr,View.VISIBLE);
            uiController.setViewEnabled(UIControllerEnum.ViewType.MapMgr,true);
            return;
        }

        // After animateBottomView(true) the strip ends INVISIBLE, so isShown() is false and later
        // calls skip a second slide-out.
        if (view.getRobotState()==CleanStep.MAP_MANAGE) {
            if (uiController.isShown()) {
                animateBottomView(true);
            }
            return;
        }


        // Brings the strip back after a map-management slide-out. The slide starts from the
        // strip's height and ends at 0.
        if (!uiController.isShown()) {
            animateBottomView(false);
        }
        if ("idle".equals(controller.getCleanState2())) {
            uiController.setVisibility(View.VISIBLE);
            uiController.setViewVisibility(UIControllerEnum.ViewType.LeftClean,View.GONE);
            uiController.setViewEnabled(UIControllerEnum.ViewType.LeftClean,false);

            if ("built".equals(controller.getMapState())) {
                uiController.showModeScroller();
                uiController.changeState(UIControllerEnum.State.Idle);
                uiController.setViewVisibility(UIControllerEnum.ViewType.MapMgr,View.VISIBLE);
                uiController.setViewEnabled(UIControllerEnum.ViewType.MapMgr,true);
            } else if ("none".equals(controller.getMapState())) {
                // With no map yet, the mode is forced back to the default, auto, and the mode
                // scroller is hidden.
                uiController.setModeToParent(getDefaultMode());
                uiController.hideModeScroller();
                uiController.changeState(UIControllerEnum.State.Idle);
                uiController.setViewVisibility(UIControllerEnum.ViewType.MapMgr,View.GONE);
                uiController.setViewEnabled(UIControllerEnum.ViewType.MapMgr,false);


            }  else if ("building".equals(controller.getMapState())) {
                uiController.setModeToParent(getDefaultMode());
                uiController.hideModeScroller();
                uiController.changeState(UIControllerEnum.State.Idle);
                // isMapAvailable is true in this class, so the MapMgr button is shown while
                // building; an override can hide it.
                if (isMapAvailable()) {
                    uiController.setViewVisibility(UIControllerEnum.ViewType.MapMgr,View.VISIBLE);
                    uiController.setViewEnabled(UIControllerEnum.ViewType.MapMgr,true);
                } else {
                    uiController.setViewVisibility(UIControllerEnum.ViewType.MapMgr,View.GONE);
                    uiController.setViewEnabled(UIControllerEnum.ViewType.MapMgr,false);

                }
            }
        } else if ("clean".equals(controller.getCleanState2())) {
            if (isMapAvailable() || "built".equals(controller.getMapState())) {
                uiController.setViewVisibility(UIControllerEnum.ViewType.MapMgr, View.VISIBLE);
                uiController.setViewVisibility(UIControllerEnum.ViewType.LeftClean, View.VISIBLE);
                uiController.setViewEnabled(UIControllerEnum.ViewType.MapMgr, true);
                uiController.setViewEnabled(UIControllerEnum.ViewType.LeftClean, true);
            } else {
                uiController.setViewVisibility(UIControllerEnum.ViewType.MapMgr, View.GONE);
                uiController.setViewVisibility(UIControllerEnum.ViewType.LeftClean, View.GONE);
                uiController.setViewEnabled(UIControllerEnum.ViewType.MapMgr, false);
                uiController.setViewEnabled(UIControllerEnum.ViewType.LeftClean, false);

            }
            // Moves into Clean only from a state that is neither Clean nor CleanMD. When the
            // animation ends, refreshBottomView runs again. On that pass the state is already
            // Clean, so only the button and pause handling repeat. Without the guard every refresh
            // would restart the animation.
            if (!UIControllerEnum.State.Clean.equals(uiController.getState())
                    && !UIControllerEnum.State.CleanMD.equals(uiController.getState())) {
                if (uiController.isShown()) {
                    uiController.changeStateAnimation(UIControllerEnum.State.Clean, UIControllerEnum.State.Idle, false, true, new Animation.AnimationListener() {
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
                    uiController.changeState(UIControllerEnum.State.Clean);
                }
            }
            // motionState is read now, and the runnable uses that value 200 ms later even if the
            // data changed meanwhile. "pause" resets the pause/continue buttons; any other value
            // shows them.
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
            // The transition is animated only from a visible Idle strip. Any other state jumps
            // straight to GoCharge.
            if (uiController.getState() == UIControllerEnum.State.Idle && uiController.isShown()) {
                uiController.changeStateAnimation(UIControllerEnum.State.GoCharge, UIControllerEnum.State.Idle, false, true, null);
            } else {
                uiController.changeState(UIControllerEnum.State.GoCharge);
            }
            uiController.setViewVisibility(UIControllerEnum.ViewType.MapMgr,View.GONE);
            uiController.setViewVisibility(UIControllerEnum.ViewType.LeftClean,View.GONE);
            uiController.setViewEnabled(UIControllerEnum.ViewType.MapMgr,false);
            uiController.setViewEnabled(UIControllerEnum.ViewType.LeftClean,false);

        }

    }
    /**
     * The buttons passed to setupControls. MapMgr is not listed, yet initController sets its image
     * and refreshBottomView toggles it.
     */
    public UIControllerEnum.ViewType[] getViewTypes() {
        return new UIControllerEnum.ViewType[]{UIControllerEnum.ViewType.Clean, UIControllerEnum.ViewType.StopRightClean,
                UIControllerEnum.ViewType.PauseClean, UIControllerEnum.ViewType.ContinueClean,
                UIControllerEnum.ViewType.GoCharge, UIControllerEnum.ViewType.StopGoCharge,
                UIControllerEnum.ViewType.LeftClean};
    }

    @Override
    public void onViewClicked(UIControllerEnum.ViewType view) {
        switch (view) {
            case Clean:
                this.view.onCleanClicked();
                break;
            case StopRightClean:
                this.view.showStopCleanOptions();
                break;
            case GoCharge:
                controller.sendChargeCommand(true);
                // While a map is still being built and the senior guide is on, a flag is stored in
                // the data store for other readers.
                if (seniorGuideEnabled && "building".equals(controller.getMapState())) {
                    if (robotManager != null && robotManager.getDataStore() != null) {
                        robotManager.getDataStore().put("generated_building_gocharge_hint", Boolean.TRUE);
                    }
                }
                RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_CHARGE");
                break;
            case StopGoCharge:
                // On low battery (isLow == 1), tapping stop asks for confirmation instead of
                // stopping the return to charge at once.
                if (TypeUtil.isClassNamed(robotManager.getDataStore().get("CALCED_battery"), Battery.class.getName())
                        && ((Battery) robotManager.getDataStore().get("CALCED_battery")).getIsLow().intValue() == 1) {
                    this.view.confirmStopCharging();
                } else {
                    // While the map is building, stopping needs confirmation from the view.
                    // Otherwise the stop command is sent and reported at once.
                    if (seniorGuideEnabled && "building".equals(controller.getMapState())) {
                        this.view.confirmStopGoingCharge();
                    } else {
                        controller.sendChargeCommand(false);
                        RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_CHARGE_STOP");
                    }
                }
                break;
            case PauseClean:
                this.view.showStandbyHint();
                controller.sendCleanCommand("pause",null);
                // The action is reported under the mode currently selected on the scroller, not
                // the mode the robot is running.
                BigDataTracker.reportCleanAction(toAreaMode(mode), CleanAction.PAUSE);
                break;
            case ContinueClean:
                controller.sendCleanCommand("resume",null);
                BigDataTracker.reportCleanAction(toAreaMode(mode), CleanAction.RESUME);
                break;
            case MapMgr:
                this.view.setSuctionLevel(CleanStep.MAP_MANAGE);
                this.view.reset();
                RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_VIRTUAL_WALL");
                break;
            case LeftClean:
                this.view.setSuctionLevel(CleanStep.MAP_MANAGE);
                this.view.reset();
                RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_VIRTUAL_WALL");

                break;
            default:
                break;
        }
    }

    /**
     * Stores the chosen index and passes it to the view. Only area (0) and custom (2) send a
     * selection event; auto (1) sends none.
     */
    @Override
    public void onScrollIndexChanged(int index) {
        Logger.info(TAG, "onSelectMode : " + index);
        mode = index;
        view.setMode(index);
        if  (mode == 0) {
            RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_CLEAN_AREA_SELECT");
        } else if (mode == 2) {
            RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_CLEAN_CUSTOM_SELECT");
        }
    }

    /**
     * Index 1, the "clean_mode_auto" entry of getModeNames.
     */
    public int getDefaultMode() {
        return 1;
    }

    public void onPageChangeMode(int index) {
    }

    /**
     * Undoes the addListener call in the constructor; without it the robot keeps calling into this
     * presenter.
     */
    @Override
    public void destroy() {
        robotManager.removeListener(this);
    }

    @Override
    public void stop() {
        refreshBottomView();
    }

    public int getMode() {
        return mode;
    }

    public ArrayList<String> getModeNameList(){
        return modeNames;
    }

    public UIController getUiController() {
        return uiController;
    }

    /**
     * Runs from the base constructor, so any override of getModeNames, getViewTypes or
     * getDefaultMode runs before the subclass's own instance fields are set. Requires a view with
     * id controller_ui in the view's content view.
     */
    protected void initController() {
        mode = getDefaultMode();
        uiController = (UIController) view.getContentView().findViewById(R.id.controller_ui);
        if(getModeNames() != null && getModeNames().length > 0) {
            modeNames = new ArrayList<>();
            modeNames.addAll(Arrays.asList(getModeNames()));
            uiController.setupControls(getViewTypes(), modeNames, mode, this);
        }
        uiController.setViewImageResource(UIControllerEnum.ViewType.MapMgr, R.drawable.vwall_selector);
        uiController.setViewImageResource(UIControllerEnum.ViewType.LeftClean, R.drawable.vwall_selector2clean);

    }

    /**
     * A clean-info change from a non-idle to an idle state puts the mode back to index 1 (auto).
     * Clean-info and map-state changes refresh the strip. Advanced-mode changes refresh it only
     * when they update seniorGuideEnabled. All other keys are ignored.
     */
    @Override
    public void onDataChanged(int type, String key, Object oldData, Object newData) {
        if ("CALCED_cleaninfo".equals(key) && oldData instanceof CleanInfo && newData instanceof CleanInfo) {
            if (!"idle".equals(((CleanInfo) oldData).getState())
                    && "idle".equals(((CleanInfo) newData).getState())) {
                postToMainThread(() -> uiController.setModeToParent(1));
            }
        }
        if (!"CALCED_cleaninfo".equals(key) && !"CALCED_mapstate".equals(key)) {
            if ("CALCED_advancemode".equals(key)) {
                if (robotManager != null && robotManager.getAttributes().containsKey("senior_guide") && TypeUtil.isClassNamed(robotManager.getDataStore().get("CALCED_advancemode"), AdvancedMode.class.getName())) {
                    AdvancedMode advancedMode = (AdvancedMode) robotManager.getDataStore().get("CALCED_advancemode");
                    if (advancedMode != null) {
                        // Only enable 0 disables the guide; any other value, such as 2, enables
                        // it.
                        if (advancedMode.getEnable().intValue() == 0) {
                            seniorGuideEnabled = false;
                        } else {
                            seniorGuideEnabled = true;
                        }
                        postToMainThread(() -> refreshBottomView());
                    }
                }
            }
        } else {
            postToMainThread(() -> refreshBottomView());
        }
    }

    /**
     * hind true slides the strip from translationY 0 down to its height and leaves it INVISIBLE.
     * With a 120 px strip it goes from 0 to 120. false slides from the height back to 0 and leaves
     * it VISIBLE. The view is made visible at the start either way so the slide can be seen.
     */
    public void animateBottomView(boolean hind) {
        Logger.info(TAG, "hindBottomViewAnim " + hind);
        int view_height = uiController.getHeight();
        int fromY = hind ? 0:view_height;
        int toY = !hind ? 0:view_height;
        ObjectAnimator animator = ObjectAnimator.ofFloat(uiController, "translationY", fromY, toY);
        animator.setDuration(300);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                uiController.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationEnd(Animator animator) {
                uiController.setVisibility(hind?View.INVISIBLE:View.VISIBLE);
            }
            @Override
            public void onAnimationCancel(Animator animator) {
            }
            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animator.start();
    }

    public boolean isMapAvailable()     { return true;  }

    @Override
    public String[] getKeys() {
        return null;
    }
}
