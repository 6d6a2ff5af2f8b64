/*
 * Keeps the top status bar in step with the robot. Direct updates set the battery, status text,
 * clean time and area, robot name, clean type, and the schedule, do-not-disturb and break-point
 * icons. Task-delivered updates reset the bar when the robot is idle or charging, and animate it
 * in when the UI controller leaves its idle state. The last WaterBoxModel is kept so that a later
 * CLEAN status can read as mopping. Both callbacks do nothing until attachView has supplied the
 * view.
 */
package com.obrinex.robot.robot.module.ui.presenter;

import android.text.TextUtils;
import android.view.View;

import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.module.controller.UIControllerEnum;
import com.obrinex.robot.robot.module.logic.ModelObserver;
import com.obrinex.robot.robot.module.viewmodel.core.ModelObservable;
import com.obrinex.robot.robot.module.viewmodel.impl.BatteryModel;
import com.obrinex.robot.robot.module.viewmodel.impl.BreakPointModel;
import com.obrinex.robot.robot.module.viewmodel.impl.DNDModel;
import com.obrinex.robot.robot.module.viewmodel.impl.NickNameModel;
import com.obrinex.robot.robot.module.viewmodel.impl.SchedModel;
import com.obrinex.robot.robot.module.viewmodel.impl.StateModel;
import com.obrinex.robot.robot.module.viewmodel.impl.StatisticsModel;
import com.obrinex.robot.robot.module.viewmodel.impl.StatusModel;
import com.obrinex.robot.robot.module.viewmodel.impl.UICtrlStateModel;
import com.obrinex.robot.robot.module.viewmodel.impl.WaterBoxModel;
import com.obrinex.robot.robot.module.viewmodel.robot.RobotState;
import com.obrinex.robot.util.Logger;
import com.obrinex.robot.view.TopStatusView;

public class TopStatusPresenter extends ViewPresenter<TopStatusView> implements ModelObserver {
  public static final String TAG = "e";
  protected TopStatusView statusView;
  /**
   * Latest water-box model; it is null until one arrives, and while null, CLEAN reads as cleaning.
   */
  protected WaterBoxModel waterBoxModel;

  @Override
  public void onModelChangedInTask(ModelObservable model) {
    if (statusView == null) {
      return;
    }
    if (model instanceof StateModel) {
      StateModel stateModel = (StateModel) model;
      if (RobotState.IDLE.equals(stateModel.getState()) || RobotState.CHARGING.equals(stateModel.getState())) {
        // Charging keeps the last clean time and area on screen; plain idle resets them.
        initIdleState(RobotState.CHARGING.equals(stateModel.getState()));
      }
    }
    if(model instanceof UICtrlStateModel){
      UICtrlStateModel stateModel = (UICtrlStateModel) model;
      // Any controller state other than Idle brings the bar in with its animation.
      if (!UIControllerEnum.State.Idle.equals(stateModel.getCtrlState())) {
        Logger.log(TAG, "=== clean statistics show animation");
        statusView.showStatusBarWithAnim(300);
      }
    }
  }

  @Override
  public void onModelChanged(ModelObservable model) {
    if (statusView == null) {
      return;
    }
    if (model instanceof BatteryModel) {
      BatteryModel batteryModel = (BatteryModel) model;
      statusView.setBatteryState(batteryModel.getBattery(), batteryModel.isLower(), batteryModel.isCharging());
    } else if (model instanceof StatusModel) {
      StatusModel statusModel = (StatusModel) model;
      updateStatus(statusModel.getState());
    } else if (model instanceof StatisticsModel) {
      StatisticsModel statisticsModel = (StatisticsModel) model;
      Logger.log(TAG, "=== clean statistics set value");
      // The duration is shown with a "min" suffix, so 12 becomes "12min".
      statusView.setCleanTime(statisticsModel.getDuration() + "min");
      statusView.setCleanArea(statisticsModel.getAreaSize());
    }
    else if (model instanceof NickNameModel) {
      statusView.setDeebotName(((NickNameModel) model).getNickName());
    }
    else if (model instanceof SchedModel) {
      statusView.setSchduleIconVisible(((SchedModel) model).isSched() ? View.VISIBLE : View.GONE);
    }
    else if (model instanceof WaterBoxModel) {
      // Stored before updateStatus so the CLEAN branch sees this model's water-box flag.
      waterBoxModel = (WaterBoxModel) model;
      statusView.setCleanTypeMode(waterBoxModel.isWaterBox());
      updateStatus(waterBoxModel.getState());
    }
    else if (model instanceof DNDModel) {
      statusView.setDisturbIconVisible(((DNDModel) model).isOn() ? View.VISIBLE : View.GONE);
    }
    else if (model instanceof BreakPointModel) {
      statusView.setBreakPointIconVisible(((BreakPointModel) model).isOn() ? View.VISIBLE:View.GONE);
    }
  }

  @Override
  public void attachView(TopStatusView view) {
    statusView = view;
  }

  protected void updateStatus(RobotState robotState) {
    // Every branch below reassigns the key, so this initial value is never the one shown.
    String resolvKey = "current_state_go_charging";
    if (robotState != null) {
      switch (robotState) {
        case CLEAN: {
          boolean isMopMode = waterBoxModel != null && waterBoxModel.isWaterBox();
          resolvKey = isMopMode ? "current_state_mopping" : "current_state_cleaning";
          break;
        }
        // The default sits among the cases, but each case breaks, so it only catches states with
        // no case of their own, such as UNKNOWN.
        default: {
          resolvKey = "more_status_unknown";
          break;
        }
        case PAUSE: {
          resolvKey = "current_state_pause";
          break;
        }
        case IDLE:
        case CHARGING: {
          resolvKey = "controller_status_idle";
          break;
        }
        case GO_CHARGE: {
          resolvKey = "current_state_go_charging";
          break;
        }
      }
    } else {
      // With no state the key stays null, and the current status text is left as it is.
      resolvKey = null;
    }
    if (!TextUtils.isEmpty(resolvKey)) {
      statusView.setStatus(MultiLangBuilder.getLoader().getString(resolvKey));
    }

    // UNKNOWN first sets the unknown text, then resetDisplay overwrites it with the idle text and
    // zeroes the time and area.
    if (RobotState.UNKNOWN.equals(robotState)) {
      Logger.log(TAG, "=== clean statistics UNKNOWN ");
      resetDisplay();
    }
  }

  protected void initIdleState(boolean bChargingState) {
    statusView.resetStatusContentHeight(false);
    statusView.setMockStatusBarVisible(View.GONE);
    Logger.log(TAG, "=== clean statistics idle init ");
    if (!bChargingState) {
      resetDisplay();
    }
  }

  /**
   * Shows the idle text with zero clean time and zero area.
   */
  protected void resetDisplay() {
    statusView.setStatus(MultiLangBuilder.getLoader().getString("controller_status_idle"));
    statusView.setCleanTime("0min");
    statusView.setCleanArea(0);
  }

}
