/*
 * Shows or hides the clean-log card and the warning title on the cleaning panel as robot data
 * changes. The constructor registers this presenter for robot data and binds both views.
 * onDataChanged reacts to clean-info, map-state and statistics keys by handing refreshCard or
 * updateCleanTime to postToMainThread. refreshCard picks visibility from the panel step, the
 * controller's clean and map state and the panel mode, and can queue a delayed show that a later
 * hide cancels. stop() re-syncs without animation, and destroy() unregisters the listener.
 */
package com.obrinex.robot.clean.bottom;

import android.text.TextUtils;
import android.view.View;

import com.obrinex.robot.R;
import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.robot.module.CleanLogCardView;
import com.obrinex.robot.robot.module.errormanager.ErrorManagerApi;
import com.obrinex.robot.robot.module.util.TypeUtil;
import com.obrinex.robot.robotdata.ecoprotocol.data.CleanInfo;
import com.obrinex.robot.robotdata.ecoprotocol.data.StatisticsData;
import com.obrinex.robot.robotmanager.Robot;
import com.obrinex.robot.robotmanager.RobotDataListener;
import com.obrinex.robot.util.Logger;
import com.obrinex.robot.view.warningtitleview.WarningTitleView;

public class CleanLogCardPresenter extends BaseSubPresenter
    implements RobotDataListener, View.OnClickListener, ErrorManagerApi.ErrorHintCallback {
  private static final String TAG = "MassViewPresenter";
  protected CleanLogCardView cleanLogCard;
  protected WarningTitleView warningTitleView;
  /**
   * Show queued by refreshCard with a 300 ms delay. It is non-null only while that show is
   * pending, so a second animated refresh does not queue another and a hide can cancel it with
   * removeCallbacks.
   */
  protected Runnable pendingCardShow;

  public CleanLogCardPresenter(
      Robot robot, RobotStatePresenter controller, CleanPanelHost panelHost) {
    super(robot, controller, panelHost);
    // The matching removeListener call is in destroy().
    robot.addListener(this);
    bindViews();
  }

  private void updateCleanTime() {
    // Statistics are read only when the stored value is a StatisticsData; otherwise the card keeps
    // the data it already has.
    if (TypeUtil.isClassNamed(robot.getDataStore().get("CALCED_stats"), StatisticsData.class.getName())) {
      StatisticsData statisticsData = (StatisticsData) robot.getDataStore().get("CALCED_stats");
      // A null or empty start string becomes 0 before parsing; a non-numeric one would make
      // Long.valueOf throw NumberFormatException.
      long start =
          Long.valueOf(TextUtils.isEmpty(statisticsData.getStart()) ? "0" : statisticsData.getStart());
      // Integer division drops the remainder: a time of 150 gives 2.
      int min = statisticsData.getTime() / 60;
      // The top_clean_time resource is used as a format pattern that receives the minute count.
      String timeText = String.format(cleanLogCard.getContext().getString(R.string.top_clean_time), min);
      cleanLogCard.bindData(
          statisticsData.getArea(), timeText, start, robot.getState().appLogicId, statisticsData);
    }
  }

  /**
   * animate asks for an animated change: a show delayed by 300 ms, or hide(). When animate is false,
   * visibility is set at once.
   */
  private void refreshCard(boolean animate) {
    // In an editing, selecting, drawing or managing step the card is left exactly as it is,
    // including any pending show.
    if (panelHost.getRobotState() == CleanStep.EDITING
        || panelHost.getRobotState() == CleanStep.SELECTING
        || panelHost.getRobotState() == CleanStep.DRAWING
        || panelHost.getRobotState() == CleanStep.MANAGING) {
      return;
    }
    Logger.info(TAG, "start refreshCard");
    // Full screen always hides the card at once.
    if (panelHost.getRobotState() == CleanStep.FULL_SCREEN) {
      cleanLogCard.setVisibility(View.GONE);
      Logger.info(TAG, "hide card");
      return;
    }
    // The card is wanted only when the robot is idle or moving, the map state is anything but
    // "none", and the panel mode is 1. A null map state also passes, since "none".equals(null) is
    // false.
    if (("idle".equals(controller.getCleanState2())
            || "move".equals(controller.getCleanState2()))
        && !"none".equals(controller.getMapState())
        && panelHost.getMode() == 1) {
      // Example: a clean-state change while the card is hidden and nothing is queued posts the
      // show; a repeat call within 300 ms finds pendingCardShow set and takes the else branch,
      // which sets VISIBLE at once.
      if (!cleanLogCard.isShown() && this.pendingCardShow == null && animate) {
        Runnable runnable = new Runnable() {
          public void run() {
            Logger.info(TAG, "show card");
            cleanLogCard.show();
            // Clearing the field lets the next animated refresh queue a new show.
            pendingCardShow = null;
          }
        };
        this.pendingCardShow = runnable;
        this.cleanLogCard.postDelayed(runnable, 300L);
      } else {
        // This path is used when the card is already shown, a show is already
        // queued, or no animation was asked for.
        this.cleanLogCard.setVisibility(View.VISIBLE);
      }
      // Card data is rebound each time the card is meant to show, on the delayed path and on the
      // immediate one.
      updateCleanTime();
      return;
    }
    // Cancelling the queued show first keeps it from firing after the card has been hidden.
    Runnable queuedShow = this.pendingCardShow;
    if (queuedShow != null) {
      this.cleanLogCard.removeCallbacks(queuedShow);
      this.pendingCardShow = null;
    }
    // Animated hide only when a map exists and animate is set; otherwise the card goes straight to GONE.
    if (!"none".equals(controller.getMapState()) && animate) {
      this.cleanLogCard.hide();
    } else {
      this.cleanLogCard.setVisibility(View.GONE);
    }
    Logger.info(TAG, "hide card");
  }

  private void refreshCardSilently() {
    refreshCard(false);
  }

  @Override
  public void onDataChanged(int dataType, String dataName, Object oldObj, Object newObj) {
    if ("CALCED_cleaninfo".equals(dataName)) {
      CleanInfo oldInfo = (CleanInfo) oldObj;
      CleanInfo newInfo = (CleanInfo) newObj;
      // Animation is used only when both old and new clean states exist and differ; a first value,
      // or a null on either side, refreshes without animation.
      boolean animate =
          newInfo != null
              && newInfo.getCleanState() != null
              && oldInfo != null
              && oldInfo.getCleanState() != null
              && !newInfo.getCleanState().equals(oldInfo.getCleanState());
      postToMainThread(() -> refreshCard(animate));
    } else if ("CALCED_mapstate".equals(dataName)) {
      postToMainThread(() -> refreshCardSilently());
    } else if ("CALCED_stats".equals(dataName)) {
      // A statistics change only rebinds the card's data; visibility is not recomputed.
      postToMainThread(() -> updateCleanTime());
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
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.wtv_warn) {
      panelHost.showHelp();
      RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_ERROR_CENTER");
    }
  }

  @Override
  public void stop() {
    refreshCardSilently();
  }

  protected void bindViews() {
    // Tapping the card opens the work log and reports two analytics events.
    cleanLogCard = (CleanLogCardView) panelHost.getContentView().findViewById(R.id.rd_lay);
    cleanLogCard.setOnClickListener(
        new View.OnClickListener() {
          public void onClick(View view) {
            panelHost.openWorkLog();
            RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_CLEAN_LOG_CONTROL");
            RobotEventReporter.sendDefaultEvents()
                .sendEventNamed("ROBOT_CLEAN_LOG_CONTROL_MORE");
          }
        });
    warningTitleView = (WarningTitleView) panelHost.getContentView().findViewById(R.id.wtv_warn);
    warningTitleView.setOnClickListener(this);
  }

  @Override
  public void onErrorHint(String hint, boolean dialogShowing) {
    // A null or empty text, or a showing dialog, hides the warning. INVISIBLE keeps its layout space.
    if (TextUtils.isEmpty(hint) || dialogShowing) {
      warningTitleView.setVisibility(View.INVISIBLE);
      return;
    }
    warningTitleView.setVisibility(View.VISIBLE);
    warningTitleView.setWaringText(hint);
  }
}
