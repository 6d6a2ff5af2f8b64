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

/**
 * Drives the clean-log card and the warning title from robot data. The robot listener added in the
 * constructor stays registered until destroy() removes it.
 */
public class CleanLogCardPresenter extends BaseSubPresenter
    implements RobotDataListener, View.OnClickListener, ErrorManagerApi.ErrorHintCallback {
  private static final String TAG6 = "MassViewPresenter";
  protected CleanLogCardView cleanLogCard;
  protected WarningTitleView warningTitleView;
  protected Runnable pendingCardShow;

  public CleanLogCardPresenter(
      Robot robot, RobotStatePresenter controller, CleanPanelHost panelHost) {
    super(robot, controller, panelHost);
    robot.addListener(this);
    bindViews();
  }

  /**
   * Does nothing unless the store holds StatisticsData under this key. An empty start is read as
   * 0, and a non-numeric start makes Long.valueOf throw. Minutes are truncated, so a time of 125
   * shows as 2.
   */
  private void updateCleanTime() {
    if (TypeUtil.isClassNamed(robot.getDataStore().get("CALCED_stats"), StatisticsData.class.getName())) {
      StatisticsData statisticsData = (StatisticsData) robot.getDataStore().get("CALCED_stats");
      long start =
          Long.valueOf(TextUtils.isEmpty(statisticsData.getStart()) ? "0" : statisticsData.getStart());
      int min = (int) (statisticsData.getTime() / 60);
      String str = String.format(cleanLogCard.getContext().getString(R.string.top_clean_time), min);
      cleanLogCard.bindData(
          statisticsData.getArea(), str, start, robot.getState().appLogicId, statisticsData);
    }
  }

  /**
   * z asks for an animated change: a show delayed by 300 ms, or hide(). When z is false,
   * visibility is set at once.
   */
  private void refreshCard(boolean z) {
    // While the panel is in one of these steps, the card is left exactly as it is.
    if (panelHost.getRobotState() == CleanStep.EDITING
        || panelHost.getRobotState() == CleanStep.SELECTING
        || panelHost.getRobotState() == CleanStep.DRAWING
        || panelHost.getRobotState() == CleanStep.MANAGING) {
      return;
    }
    Logger.info("MassViewPresenter", "start refreshCard");
    // Full screen always hides the card at once; 8 is View.GONE.
    if (panelHost.getRobotState() == CleanStep.FULL_SCREEN) {
      cleanLogCard.setVisibility(8);
      Logger.info("MassViewPresenter", "hide card");
      return;
    }
    // The card is shown only when the robot is idle or moving, the map state is anything but
    // "none" (null included), and the panel is in mode 1.
    if (("idle".equals(controller.getCleanState2())
            || "move".equals(controller.getCleanState2()))
        && !"none".equals(controller.getMapState())
        && panelHost.getMode() == 1) {
      // pendingCardShow keeps at most one delayed show queued. The runnable clears it when it
      // runs, and the hide path below clears it when it cancels the show.
      if (!cleanLogCard.isShown() && this.pendingCardShow == null && z) {
        Runnable runnable = new Runnable() {
          public void run() {
            Logger.info("MassViewPresenter", "show card");
            cleanLogCard.show();
            pendingCardShow = null;
          }
        };
        this.pendingCardShow = runnable;
        this.cleanLogCard.postDelayed(runnable, 300L);
      } else {
        // 0 is View.VISIBLE. This path is used when the card is already shown, a show is already
        // queued, or no animation was asked for.
        this.cleanLogCard.setVisibility(0);
      }
      // Stats are bound on every show path, even before a delayed show has run.
      updateCleanTime();
      return;
    }
    // Cancel a queued show so the card cannot reappear after this hide.
    Runnable runnable2 = this.pendingCardShow;
    if (runnable2 != null) {
      this.cleanLogCard.removeCallbacks(runnable2);
      this.pendingCardShow = null;
    }
    // Animated hide only when a map exists and z is set; otherwise the card goes straight to GONE.
    if (!"none".equals(controller.getMapState()) && z) {
      this.cleanLogCard.hide();
    } else {
      this.cleanLogCard.setVisibility(8);
    }
    Logger.info("MassViewPresenter", "hide card");
  }

  private void refreshCardSilently() {
    refreshCard(false);
  }

  @Override
  public void onDataChanged(int dataType, String dataName, Object oldObj, Object newObj) {
    if ("CALCED_cleaninfo".equals(dataName)) {
      CleanInfo cleanInfo = (CleanInfo) oldObj;
      CleanInfo cleanInfo2 = (CleanInfo) newObj;
      // Animate only when old and new clean info both carry a clean state and the two differ. A
      // first delivery or a null state refreshes without animation.
      boolean z =
          cleanInfo2 != null
              && cleanInfo2.getCleanState() != null
              && cleanInfo != null
              && cleanInfo.getCleanState() != null
              && !cleanInfo2.getCleanState().equals(cleanInfo.getCleanState());
      postToMainThread(() -> refreshCard(z));
    } else if ("CALCED_mapstate".equals(dataName)) {
      postToMainThread(() -> refreshCardSilently());
    } else if ("CALCED_stats".equals(dataName)) {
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
    int id2 = v.getId();
    if (id2 == R.id.wtv_warn) {
      panelHost.showHelp();
      RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_ERROR_CENTER");
    }
  }

  /**
   * stop() re-syncs the card without animation.
   */
  @Override
  public void stop() {
    refreshCardSilently();
  }

  protected void bindViews() {
    cleanLogCard = (CleanLogCardView) panelHost.getContentView().findViewById(R.id.rd_lay);
    cleanLogCard.setOnClickListener(
        new View.OnClickListener() {
          public void onClick(View view) {
            panelHost.refresh();
            RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_CLEAN_LOG_CONTROL");
            RobotEventReporter.sendDefaultEvents()
                .sendEventNamed("ROBOT_CLEAN_LOG_CONTROL_MORE");
          }
        });
    warningTitleView = (WarningTitleView) panelHost.getContentView().findViewById(R.id.wtv_warn);
    warningTitleView.setOnClickListener(this);
  }

  @Override
  public void onErrorHint(String str, boolean z) {
    // A null or empty text, or z set, hides the warning. INVISIBLE keeps its layout space.
    if (TextUtils.isEmpty(str) || z) {
      warningTitleView.setVisibility(View.INVISIBLE);
      return;
    }
    WarningTitleView warningTitleView = this.warningTitleView;
    warningTitleView.setVisibility(View.VISIBLE);
    warningTitleView.setWaringText(str);
  }
}
