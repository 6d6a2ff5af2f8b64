/*
 * Shows the auto-mode pages in the center view. Callers first register, for each mode, the icon
 * resource ids, texts, descriptions and work-mode extras. When an AutoModeModel arrives, the set
 * for its mode is pushed to the view, with PLAN in slot 0 and any other mode in slot 1. The
 * selected page, the working flag and the sleep animation are updated with it. Two CleanMode types
 * meet here: the iot one picks the slot, and the robot one names the page and the sleep mode.
 */
package com.obrinex.robot.robot.module.ui.presenter;

import com.obrinex.robot.robot.module.controller.UICenterView;
import com.obrinex.robot.robot.module.controller.UICenterViewV2;
import com.obrinex.robot.robot.module.viewmodel.core.ModelObservable;
import com.obrinex.robot.robot.module.viewmodel.impl.AutoModeModel;
import com.obrinex.robot.robot.module.viewmodel.robot.RobotState;
import com.obrinex.robot.util.Logger;
import com.obrinex.robot.atmobot.iot.CleanMode;

public class AutoModePresenter extends CenterViewPresenter {
  protected static final String TAG = "f";
  /**
   * Slot arrays indexed by toModeIndex; a slot stays null until its setter has run.
   */
  protected int[][] planResIds = new int[2][];
  protected String[][] planTexts = new String[2][];
  protected String[][] planDescs = new String[2][];
  protected int[][] planExtras = new int[2][];
  protected UICenterViewV2 centerViewV2;

  public AutoModePresenter setRandomResIds(int[] randomResIds, String[] randomTexts, String[] randomDescs, int[] motors) {
    return setResIds(toModeIndex(CleanMode.RANDOM), randomResIds, randomTexts, randomDescs, motors);
  }

  @Override
  public void attachView(UICenterView centerView) {
    super.attachView(centerView);
    if (centerView instanceof UICenterViewV2) {
      // Kept only when the view supports page selection; otherwise selectPage is skipped.
      centerViewV2 = (UICenterViewV2) centerView;
    }
  }

  public AutoModePresenter setPlanResIds(int[] planResIds, String[] planTexts, String[] planDescs, int[] motors) {
    return setResIds(toModeIndex(CleanMode.PLAN), planResIds, planTexts, planDescs, motors);
  }

  protected AutoModePresenter setResIds(int index, int[] resIds, String[] texts, String[] descs, int[] extras) {
    if (resIds == null || texts == null || descs == null || extras == null) {
      throw new IllegalArgumentException("=== UICenterAutoMultiPresenter setPlanResIds parameters not null ===");
    }
    // Lengths are checked in pairs: resIds against texts, and descs against extras.
    if (resIds.length != texts.length || descs.length != extras.length) {
      throw new IllegalArgumentException("=== UICenterAutoMultiPresenter setPlanResIds parameters length must be equal ===");
    }
    // Out-of-range indexes are ignored; toModeIndex only yields 0 or 1.
    if (index >= 0 && index < planResIds.length) {
      planResIds[index] = resIds;
      planTexts[index] = texts;
      planDescs[index] = descs;
      planExtras[index] = extras;
    }
    return this;
  }

  @Override
  public void onModelChanged(ModelObservable model) {
    super.onModelChanged(model);
    if (model instanceof AutoModeModel && centerView != null) {
      AutoModeModel autoModeModel = (AutoModeModel) model;
      if (autoModeModel.getAutoMode() == null) {
        return;
      }
      int modeIndex = toModeIndex(autoModeModel.getAutoMode());
      boolean working = false;
      Logger.log(TAG, "=== auto refresh " + autoModeModel.getState());

      // The icons get the live refresh flag only when the robot is idle or charging, and the work
      // modes only while it is cleaning or paused. For example, PAUSE with isRefresh true passes
      // false to setModes and true to setWorkModes.
      boolean hasDow = RobotState.IDLE.equals(autoModeModel.getState()) || RobotState.CHARGING.equals(autoModeModel.getState());
      boolean hasCleaning = RobotState.CLEAN.equals(autoModeModel.getState()) || RobotState.PAUSE.equals(autoModeModel.getState());

      centerView.setModes(planResIds[modeIndex], planTexts[modeIndex], planDescs[modeIndex], autoModeModel.getMode(), autoModeModel.isRefresh() && hasDow);
      if (centerViewV2 != null) {
        centerViewV2.selectPage(autoModeModel.getMode());
      }
      working = autoModeModel.isRefresh() && hasCleaning;
      centerView.setWorkModes(planExtras[modeIndex], autoModeModel.getMode(), working);
      if (sleepModel != null) {
        // The sleep animation follows the sleep model only when its mode is AUTO; any other mode
        // hides it.
        if (sleepModel.getSleepMode().equals(com.obrinex.robot.robot.module.viewmodel.robot.CleanMode.AUTO)) {
          centerView.showSleepAnim(sleepModel.isSleep());
        } else {
          centerView.showSleepAnim(false);
        }
      }
    }
  }

  protected int toModeIndex(CleanMode cleanMode) {
    // PLAN maps to slot 0, and every other mode, RANDOM included, maps to slot 1.
    if (CleanMode.PLAN.equals(cleanMode)) {
      return 0;
    } else if (CleanMode.RANDOM.equals(cleanMode)) {

    }
    return 1;
  }

  public com.obrinex.robot.robot.module.viewmodel.robot.CleanMode toCleanMode(int index) {
    // Maps a page index to a robot clean mode: 0 is BORDER, 1 is AUTO and 2 is SPOT; any other
    // index, such as 5, falls back to AUTO.
    if (index == 0) {
      return com.obrinex.robot.robot.module.viewmodel.robot.CleanMode.BORDER;
    } else if (index == 1) {
      return com.obrinex.robot.robot.module.viewmodel.robot.CleanMode.AUTO;
    } else if (index == 2) {
      return com.obrinex.robot.robot.module.viewmodel.robot.CleanMode.SPOT;
    }
    return com.obrinex.robot.robot.module.viewmodel.robot.CleanMode.AUTO;
  }
}
