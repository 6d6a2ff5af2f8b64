/*
 * Presenter for the bottom control bar. refreshBottomView picks the bar's visibility, state and
 * MapMgr/LeftClean buttons from the host's CleanStep. In the normal step it also looks at the
 * controller's clean state ("idle", "clean", "goCharging") and map state ("built", "none",
 * "building"). The Clean transition animation calls refreshBottomView again when it ends, so the
 * buttons and pause/continue control are reapplied after the transition. isMapAvailable is fixed
 * to false, so a map still being built never enables MapMgr here.
 */
package com.obrinex.robot.robot.dr935;

import android.view.View;
import android.view.animation.Animation;

import com.obrinex.robot.clean.bottom.BottomViewPresenter;
import com.obrinex.robot.clean.bottom.CleanPanelHost;
import com.obrinex.robot.clean.bottom.CleanStep;
import com.obrinex.robot.clean.bottom.RobotStatePresenter;
import com.obrinex.robot.robot.module.controller.UIControllerEnum;
import com.obrinex.robot.robot.module.util.TypeUtil;
import com.obrinex.robot.robotdata.ecoprotocol.data.CleanInfo;
import com.obrinex.robot.robotmanager.Robot;

public class DR935UIStateController extends BottomViewPresenter {

	
	public DR935UIStateController(Robot robot, RobotStatePresenter manager, CleanPanelHost view) {
		super(robot, manager, view);
	}
	
	@Override
	protected void refreshBottomView() {
		// Does nothing until the base presenter has a uiController.
		if (uiController == null) {
			return;
		}

		// AREA and SPOT leave the bar exactly as it is.
		if (view.getRobotState() == CleanStep.AREA || view.getRobotState() == CleanStep.SPOT) {
		} else if (view.getRobotState() == CleanStep.CUSTOM) {
			// CUSTOM shows the bar idle with MapMgr enabled, whatever the robot's clean state.
			uiController.setVisibility(View.VISIBLE);
			uiController.showModeScroller();
			uiController.changeState(UIControllerEnum.State.Idle);

			uiController.setViewVisibility(UIControllerEnum.ViewType.MapMgr, View.VISIBLE);
			uiController.setViewEnabled(UIControllerEnum.ViewType.MapMgr, true);
		} else if (view.getRobotState() == CleanStep.MAP_EDIT) {	// 地图编辑界面
			// Animates only when the bar is shown, so repeated refreshes in map editing do not
			// replay the animation.
			if (uiController.isShown()) {
				animateBottomView(true);
			}
		} else {
			// Applied in every other step before the clean-state branches. A clean state other
			// than the three handled below gets only this animation.
			if (!uiController.isShown()) {
				animateBottomView(false);
			}
			if ("idle".equals(controller.getCleanState2())) {
				uiController.setVisibility(View.VISIBLE);
				uiController.setViewVisibility(UIControllerEnum.ViewType.LeftClean, View.GONE);
				uiController.setViewEnabled(UIControllerEnum.ViewType.LeftClean, false);
				// A built map keeps the selected mode, while "none" and "building" reset it to
				// getDefaultMode(). Any other map state changes neither the scroller nor the
				// state.
				if ("built".equals(controller.getMapState())) {
					uiController.showModeScroller();
					uiController.changeState(UIControllerEnum.State.Idle);

					uiController.setViewVisibility(UIControllerEnum.ViewType.MapMgr, View.VISIBLE);
					uiController.setViewEnabled(UIControllerEnum.ViewType.MapMgr, true);
				} else if ("none".equals(controller.getMapState())) {
					uiController.setModeToParent(getDefaultMode());
					uiController.showModeScroller();
					uiController.changeState(UIControllerEnum.State.Idle);
					uiController.setViewVisibility(UIControllerEnum.ViewType.MapMgr, View.GONE);
					uiController.setViewEnabled(UIControllerEnum.ViewType.MapMgr, false);
				} else if ("building".equals(controller.getMapState())) {
					uiController.setModeToParent(getDefaultMode());
					uiController.showModeScroller();
					uiController.changeState(UIControllerEnum.State.Idle);
					// Always false in this class, so the building case hides and disables MapMgr
					// unless a subclass overrides isMapAvailable.
					if (isMapAvailable()) {
						uiController.setViewVisibility(UIControllerEnum.ViewType.MapMgr, View.VISIBLE);
						uiController.setViewEnabled(UIControllerEnum.ViewType.MapMgr, true);
					} else {
						uiController.setViewVisibility(UIControllerEnum.ViewType.MapMgr, View.GONE);
						uiController.setViewEnabled(UIControllerEnum.ViewType.MapMgr, false);
					}
				}
			} else if ("clean".equals(controller.getCleanState2())) {
				uiController.setViewVisibility(UIControllerEnum.ViewType.MapMgr, View.GONE);
				uiController.setViewVisibility(UIControllerEnum.ViewType.LeftClean, View.GONE);
				uiController.setViewEnabled(UIControllerEnum.ViewType.MapMgr, false);
				uiController.setViewEnabled(UIControllerEnum.ViewType.LeftClean, false);
				// Already in Clean or CleanMD means no transition. Otherwise the bar animates when
				// visible and just switches state when hidden.
				if (UIControllerEnum.State.Clean.equals(uiController.getState()) || UIControllerEnum.State.CleanMD.equals(uiController.getState())) {
				} else {
					if (uiController.isShown()) {
						uiController.changeStateAnimation(UIControllerEnum.State.Clean, UIControllerEnum.State.Idle, false, true, new Animation.AnimationListener() {

							@Override
							public void onAnimationEnd(Animation animation) {
								refreshBottomView();
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationStart(Animation animation) {
							}
						});
					} else {
						uiController.changeState(UIControllerEnum.State.Clean);
					}
				}
				// Skipped when the clean-info entry is not a CleanInfo. A motion state of "pause"
				// resets the pause/continue control, and any other value shows it.
				if (TypeUtil.isClassNamed(robotManager.getDataStore().get("CALCED_cleaninfo"), CleanInfo.class.getName())) {
					if ("pause".equals(((CleanInfo) robotManager.getDataStore().get("CALCED_cleaninfo")).getCleanState().getMotionState())) {
						uiController.resetPauseContinue();
					} else {
						uiController.showPauseContinue();
					}
				}
			} else if ("goCharging".equals(controller.getCleanState2())) {
				// Animates only from a visible Idle bar. The null listener means no refresh
				// follows this animation, unlike the Clean transition.
				if (uiController.getState() == UIControllerEnum.State.Idle && uiController.isShown()) {
					uiController.changeStateAnimation(UIControllerEnum.State.GoCharge, UIControllerEnum.State.Idle, false, true, null);
				} else {
					uiController.changeState(UIControllerEnum.State.GoCharge);
				}
				uiController.setViewVisibility(UIControllerEnum.ViewType.MapMgr, View.GONE);
				uiController.setViewVisibility(UIControllerEnum.ViewType.LeftClean, View.GONE);
				uiController.setViewEnabled(UIControllerEnum.ViewType.MapMgr, false);
				uiController.setViewEnabled(UIControllerEnum.ViewType.LeftClean, false);
			}
		} 
	}

	@Override
	public boolean isMapAvailable() {
		// Fixed to false, which forces MapMgr off while a map is building.
		return false;
	}
	
}
