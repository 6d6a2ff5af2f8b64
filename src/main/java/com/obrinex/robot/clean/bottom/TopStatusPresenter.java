/*
 * Keeps the top status bar in step with robot data: the name, battery and charging, clean status
 * text, time and area, and the schedule, break-point, do-not-disturb and water-mode indicators.
 * The constructor registers for robot data and binds the view with idle defaults. onDataChanged
 * then hands a per-key update to postToMainThread, skipping the editing, drawing and selecting
 * steps; in full screen it acts only on stats, water, clean-info, battery and charge keys. Each
 * update reads the current value from the data store and leaves the view alone when the stored
 * type does not match. stop() runs every update to re-sync the whole bar, and destroy()
 * unregisters the listener.
 */
package com.obrinex.robot.clean.bottom;

import android.text.TextUtils;
import android.view.View;

import com.obrinex.robot.R;
import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.module.util.TypeUtil;
import com.obrinex.robot.robotdata.ecoprotocol.data.Battery;
import com.obrinex.robot.robotdata.ecoprotocol.data.Block;
import com.obrinex.robot.robotdata.ecoprotocol.data.BreakPoint;
import com.obrinex.robot.robotdata.ecoprotocol.data.ChargeState;
import com.obrinex.robot.robotdata.ecoprotocol.data.CleanInfo;
import com.obrinex.robot.robotdata.ecoprotocol.data.Sched;
import com.obrinex.robot.robotdata.ecoprotocol.data.StatisticsData;
import com.obrinex.robot.robotdata.ecoprotocol.data.WaterInfo;
import com.obrinex.robot.robotmanager.RobotMsgBean;
import com.obrinex.robot.robotmanager.Robot;
import com.obrinex.robot.robotmanager.RobotDataListener;
import com.obrinex.robot.util.Logger;
import com.obrinex.robot.view.TopStatusView;

import java.util.ArrayList;
import java.util.Iterator;

public class TopStatusPresenter extends BaseSubPresenter
    implements RobotDataListener, View.OnClickListener {
  protected TopStatusView topStatusView;
  private static final String TAG = "TopViewPresenter";

  public TopStatusPresenter(Robot robot, RobotStatePresenter controller, CleanPanelHost panelHost) {
    super(robot, controller, panelHost);
    robot.addListener(this);
    bindViews();
  }

  protected void updateDeviceName() {
    String name = robot.getState().deviceName;
    // A non-empty nickname wins; otherwise the device name is used as it is.
    if (!TextUtils.isEmpty(robot.getState().deviceInfo.nickName)) {
      name = robot.getState().deviceInfo.nickName;
    }
    topStatusView.setDeebotName(name);
  }

  protected void updateScheduleIcon() {
    // When TypeUtil.isListOf does not accept the stored value as a Sched list, the icon is left
    // unchanged.
    if (TypeUtil.isListOf(robot.getDataStore().get("CALCED_sched"), Sched.class)) {
      ArrayList arrayList = (ArrayList) robot.getDataStore().get("CALCED_sched");
      // The icon shows as soon as one schedule has enable 1.
      // An empty list, or no enabled entry, keeps it hidden.
      int visibility = View.GONE;
      if (arrayList != null && arrayList.size() > 0) {
        Iterator it = arrayList.iterator();
        while (true) {
          if (!it.hasNext()) {
            break;
          } else if (((Sched) it.next()).getEnable().intValue() == 1) {
            visibility = View.VISIBLE;
            break;
          }
        }
      }
      topStatusView.setSchduleIconVisible(visibility);
    }
  }

  protected void updateStatus() {
    // When the default mode is 1, the selecting step freezes the status text.
    if (controller.getDefaultMode() == 1 && panelHost.getRobotState() == CleanStep.SELECTING) {
      return;
    }
    // Idle collapses the status area and hides the mock status bar, then reports idle to the
    // controller.
    if ("idle".equals(controller.getCleanState2())) {
      topStatusView.resetStatusContentHeight(true);
      topStatusView.setMockStatusBarVisible(View.GONE);
      controller.onStatusChanged("idle");
    } else if ("clean".equals(controller.getCleanState2())) {
      topStatusView.showStatusBarWithAnim(300);
      boolean mopping = false;
      if (TypeUtil.isClassNamed(robot.getDataStore().get("CALCED_waterinfo"), WaterInfo.class.getName())) {
        WaterInfo waterInfo = (WaterInfo) robot.getDataStore().get("CALCED_waterinfo");
        mopping = waterInfo != null && waterInfo.getEnable() != null && waterInfo.getEnable().intValue() == 1;
      }
      if (TypeUtil.isClassNamed(robot.getDataStore().get("CALCED_cleaninfo"), CleanInfo.class.getName())) {
        CleanInfo cleanInfo = (CleanInfo) robot.getDataStore().get("CALCED_cleaninfo");
        // A null clean state counts as not paused, so the cleaning or mopping text is shown.
        if (cleanInfo.getCleanState() == null || !"pause".equals(cleanInfo.getCleanState().getMotionState())) {
          topStatusView.setStatus(
              mopping
                  ? MultiLangBuilder.getInstance().getText("current_state_mopping")
                  : MultiLangBuilder.getInstance().getText("current_state_cleaning"));
        } else {
          topStatusView.setStatus(MultiLangBuilder.getInstance().getText("current_state_pause"));
          // A pause triggered by workContinue or batteryLow reports idle to the controller even
          // though the top-level state is still clean.
          if ("workContinue".equals(cleanInfo.getTrigger())
              || "batteryLow".equals(cleanInfo.getTrigger())) {
            controller.onStatusChanged("idle");
          }
        }
      }
    } else if ("goCharging".equals(controller.getCleanState2())) {
      topStatusView.setStatus(MultiLangBuilder.getInstance().getText("current_state_go_charging"));
      topStatusView.showStatusBarWithAnim(300);
      // Heading to charge also refreshes the battery, which reports goCharging to the controller
      // when a charge state is stored.
      updateBattery();
    }
  }

  /**
   * Picks the same text as the clean branch of updateStatus, but with no status bar animation, no
   * controller report and no idle or goCharging handling.
   */
  protected void updateCleanStatus() {
    if ("clean".equals(controller.getCleanState2())) {
      boolean mopping = false;
      if (TypeUtil.isClassNamed(robot.getDataStore().get("CALCED_waterinfo"), WaterInfo.class.getName())) {
        WaterInfo waterInfo = (WaterInfo) robot.getDataStore().get("CALCED_waterinfo");
        mopping = waterInfo != null && waterInfo.getEnable() != null && waterInfo.getEnable().intValue() == 1;
      }
      if (TypeUtil.isClassNamed(robot.getDataStore().get("CALCED_cleaninfo"), CleanInfo.class.getName())) {
        CleanInfo cleanInfo = (CleanInfo) robot.getDataStore().get("CALCED_cleaninfo");
        if (cleanInfo.getCleanState() == null || !"pause".equals(cleanInfo.getCleanState().getMotionState())) {
          topStatusView.setStatus(
              mopping
                  ? MultiLangBuilder.getInstance().getText("current_state_mopping")
                  : MultiLangBuilder.getInstance().getText("current_state_cleaning"));
        } else {
          topStatusView.setStatus(MultiLangBuilder.getInstance().getText("current_state_pause"));
        }
      }
    }
  }

  protected void updateCleanStats() {
    if (TypeUtil.isClassNamed(robot.getDataStore().get("CALCED_stats"), StatisticsData.class.getName())) {
      StatisticsData data = (StatisticsData) robot.getDataStore().get("CALCED_stats");
      // Example: a stored time of 125 shows "2min", since integer division drops the remainder.
      topStatusView.setCleanTime(String.valueOf(data.getTime() / 60) + "min");
      topStatusView.setCleanArea(data.getArea());
      return;
    }
    // With no statistics stored, the bar falls back to 0min and an area of 0.
    topStatusView.setCleanTime("0min");
    topStatusView.setCleanArea(0);
  }

  protected void updateCleanMode() {
    if (TypeUtil.isClassNamed(robot.getDataStore().get("CALCED_waterinfo"), WaterInfo.class.getName())) {
      WaterInfo waterInfo = (WaterInfo) robot.getDataStore().get("CALCED_waterinfo");
      if (waterInfo != null) {
        // INVISIBLE, not GONE, keeps the layout space when water is off or its enable is null.
        topStatusView.setCleanTypeModeVisible(
            waterInfo.getEnable() != null && waterInfo.getEnable().intValue() == 1
                    ? View.VISIBLE
                    : View.INVISIBLE);
        // When the controller is hidden and the panel is on MAIN, enabled water shows the water-box
        // guide. This also happens on each stop() re-sync.
        if (controller.isHidden()
            && panelHost.getRobotState() == CleanStep.MAIN) {
          if (waterInfo.getEnable() != null && waterInfo.getEnable().intValue() == 1) {
            panelHost.showWaterBoxGuide();
          }
        }
      }
    }
  }

  @Override
  public void onDataChanged(int dataType, String dataKey, Object oldObj, Object newObj) {
    Logger.debug(TAG, "onDataReceived key=" + dataKey);
    // Nothing is posted in these steps; stop() re-reads every value, so skipped updates are picked
    // up there.
    if (panelHost.getRobotState() != CleanStep.EDITING
        && panelHost.getRobotState() != CleanStep.DRAWING
        && panelHost.getRobotState() != CleanStep.SELECTING) {
      if (panelHost.getRobotState() == CleanStep.FULL_SCREEN) {
        // Full screen acts on a smaller key set: stats, water and clean info, plus battery and
        // charge state. Other keys are ignored.
        postToMainThread(() -> {
          // Battery and charge-state keys both lead to updateBattery, which reads the two values
          // together.
          if (!"CALCED_battery".equals(dataKey)
              && !"CALCED_chargestate".equals(dataKey)) {
            if ("CALCED_stats".equals(dataKey)) {
              updateCleanStats();
              Logger.debug(TAG, "CALCED_KEY_STATS newObj=" + newObj);
            } else if ("CALCED_waterinfo".equals(dataKey)) {
              updateCleanMode();
              checkWaterModeChange(dataType, dataKey, oldObj, newObj);
              updateCleanStatus();
            } else if ("CALCED_cleaninfo".equals(dataKey)) {
              // In full screen, clean-info changes use updateCleanStatus, so the status bar
              // animation and controller reports of updateStatus are skipped.
              updateCleanStatus();
            }
          } else {
            updateBattery();
          }
        });
      } else {
        postToMainThread(() -> {
          if (!"CALCED_battery".equals(dataKey)
              && !"CALCED_chargestate".equals(dataKey)) {
            if ("CALCED_stats".equals(dataKey)) {
              updateCleanStats();
            }
            else if ("CALCED_waterinfo".equals(dataKey)) {
              updateCleanMode();
              // The water-mode check uses the old and new objects from the event, not the store.
              checkWaterModeChange(dataType, dataKey, oldObj, newObj);
              updateCleanStatus();
            }
            else if ("CALCED_breakpoint".equals(dataKey)) {
              updateBreakPointIcon();
            }
            else if ("CALCED_block".equals(dataKey)) {
              updateDisturbIcon();
            }
            else if ("NickName".equals(dataKey)) {
              updateDeviceName();
            }
            else if ("CALCED_sched".equals(dataKey)) {
              updateScheduleIcon();
            }
            else if ("CALCED_cleaninfo".equals(dataKey)) {
              // Outside full screen, clean-info changes take the full updateStatus path.
              updateStatus();
            }
          } else {
            updateBattery();
          }
        });
      }
    }
  }

  protected void checkWaterModeChange(
      int dataType, String dataKey, Object oldObj, Object newObj) {
    // Toasts only on upstream data when enable changes from 0 to 1. A missing previous value or
    // a missing enable skips the toast.
    if (newObj instanceof WaterInfo && oldObj instanceof WaterInfo
        && dataType == RobotMsgBean.UPSTREAM_DATA_ID) {
      WaterInfo waterInfo = (WaterInfo) newObj;
      WaterInfo lastInfo = (WaterInfo) oldObj;
      if (waterInfo.getEnable() != null && lastInfo.getEnable() != null
          && waterInfo.getEnable().intValue() == 1 && lastInfo.getEnable().intValue() == 0) {
        panelHost.showToast(
            MultiLangBuilder.getInstance().getText("hint_changed_into_rag_mode"));
      }
    }
  }

  @Override
  public String[] getKeys() {
    return null;
  }

  @Override
  public void destroy() {
    robot.removeListener(this);
  }

  @Override
  public void onClick(View view) {
    int id = view.getId();
    if (id == R.id.top_status_back) {
      // Both buttons only register a success callback on the host; the action itself sits in that
      // callback's onSuccess.
      panelHost.setSuccessCallback(
          new CleanPanelHost.OnSuccessCallback() {
            public void onSuccess() {
              panelHost.saveMapAndFinish();
            }
          });
    } else if (id == R.id.top_status_more) {
      panelHost.setSuccessCallback(
          new CleanPanelHost.OnSuccessCallback() {
            public void onSuccess() {
              panelHost.showSettings();
              RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_MORE");
            }
          });
    }
  }

  @Override
  public void stop() {
    // Runs every updater in turn so the bar matches the store, including any updates skipped while
    // editing, drawing or selecting.
    updateCleanStats();
    updateBreakPointIcon();
    updateBattery();
    updateDisturbIcon();
    updateStatus();
    updateDeviceName();
    updateScheduleIcon();
    updateCleanMode();
  }

  public TopStatusView getStatusView() {
    return topStatusView;
  }

  protected void bindViews() {
    // The name is chosen the same way as in updateDeviceName, and the status starts at idle with
    // time and area zeroed until data arrives.
    String name = robot.getState().deviceName;
    if (!TextUtils.isEmpty(robot.getState().deviceInfo.nickName)) {
      name = robot.getState().deviceInfo.nickName;
    }
    topStatusView = (TopStatusView) panelHost.getContentView().findViewById(R.id.status);
    topStatusView.setOnClickListener(this);
    topStatusView.setDeebotName(name);
    topStatusView.setStatus(
        MultiLangBuilder.getInstance().getText("controller_status_idle"));
    topStatusView.setCleanTime("0min");
    topStatusView.setCleanArea(0);
  }

  protected void updateBattery() {
    if (TypeUtil.isClassNamed(robot.getDataStore().get("CALCED_battery"), Battery.class.getName())) {
      Battery battery = (Battery) robot.getDataStore().get("CALCED_battery");
      // The battery is flagged low only when isLow equals 1.
      topStatusView.setBatteryPercent(
          Integer.valueOf(battery.getValue()), 1 == battery.getIsLow());
      // The charging state is set only when a ChargeState is also stored; otherwise only the
      // percentage updates.
      if (TypeUtil.isClassNamed(
          robot.getDataStore().get("CALCED_chargestate"), ChargeState.class.getName())) {
        ChargeState chargeState = (ChargeState) robot.getDataStore().get("CALCED_chargestate");
        // While the robot is heading to charge, every battery update reports goCharging to the
        // controller.
        if (controller != null && "goCharging".equals(controller.getCleanState2())) {
          controller.onStatusChanged("goCharging");
        }
        topStatusView.setBatteryState(
            Integer.valueOf(battery.getValue()),
            1 == battery.getIsLow(),
            chargeState.getIsCharging() == 1);
      }
    }
  }

  protected void updateDisturbIcon() {
    if (TypeUtil.isClassNamed(robot.getDataStore().get("CALCED_block"), Block.class.getName())) {
      Block block = (Block) robot.getDataStore().get("CALCED_block");
      // A null enable, or any value but 1, hides the icon; the break-point icon below follows the
      // same rule.
      topStatusView.setDisturbIconVisible(
          block.getEnable() == null || block.getEnable().intValue() != 1
                  ? View.GONE
                  : View.VISIBLE);
    }
  }

  protected void updateBreakPointIcon() {
    if (TypeUtil.isClassNamed(robot.getDataStore().get("CALCED_breakpoint"), BreakPoint.class.getName())) {
      BreakPoint breakPoint = (BreakPoint) robot.getDataStore().get("CALCED_breakpoint");
      topStatusView.setBreakPointIconVisible(
          breakPoint.getEnable() == null || breakPoint.getEnable().intValue() != 1
                  ? View.GONE
                  : View.VISIBLE);
    }
  }

  protected void onCleanInfoChanged(String dataKey, Object oldObj, Object newObj) {
    CleanInfo lastCleanInfo;
    // Only a change from a non-clean state into clean clears the stored statistics and re-reads
    // them. Example: old state idle and new state clean remove CALCED_stats before
    // updateCleanStats runs.
    if (oldObj != null && newObj != null && "CALCED_cleaninfo".equals(dataKey)) {
      lastCleanInfo = (CleanInfo) oldObj;
      if ("clean".equals(((CleanInfo) newObj).getState())
          && !"clean".equals(lastCleanInfo.getState())) {
        robot.getDataStore().remove((Object) "CALCED_stats");
        updateCleanStats();
      }
    }
  }
}
