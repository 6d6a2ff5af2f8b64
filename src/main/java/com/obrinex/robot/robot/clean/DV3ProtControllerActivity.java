package com.obrinex.robot.robot.clean;

import com.obrinex.robot.R;
import com.obrinex.robot.clean.bottom.BaseHintPresenter;
import com.obrinex.robot.clean.bottom.BaseLdsControllerActivity;
import com.obrinex.robot.clean.bottom.CleanModeBottomPresenter;
import com.obrinex.robot.clean.bottom.CleanModePanel;
import com.obrinex.robot.clean.bottom.CleanStep;
import com.obrinex.robot.clean.bottom.MapRefreshPresenter;
import com.obrinex.robot.clean.bottom.RobotStatePresenter;
import com.obrinex.robot.clean.bottom.WaterInfoHintPresenter;
import com.obrinex.robot.robot.module.controller.OnIndexChangeListener;
import com.obrinex.robot.robot.module.controller.UICenterView;
import com.obrinex.robot.robot.module.overlay.controller.GuideController;
import com.obrinex.robot.robot.module.scriptguide.ScriptGuide;
import com.obrinex.robot.robotdata.ecoprotocol.AbstractEcoRobot;

/**
 * Controller screen for the DV_3 / DV_5 protocol robots: mode pager with border, auto and spot
 * clean, the clean-record card, water-box hints and the guide overlay. Subclasses (DV5, DK4,
 * DJ65) swap the controller, the presenters or the layout.
 */
public class DV3ProtControllerActivity extends BaseLdsControllerActivity
        implements OnIndexChangeListener, UICenterView.ShowEndListener {

    /**
     * The guide currently running over the controller; null when no guide is shown.
     */
    protected ScriptGuide mapPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.dx3_controller_activity;
    }

    @Override
    protected RobotStatePresenter createRobotController() {
        // Only ECO-protocol sessions get a CleanPresenter; otherwise robotController stays as it is.
        if (robotSession instanceof AbstractEcoRobot) {
            robotController = new CleanPresenter((AbstractEcoRobot) robotSession, this);
        }
        return robotController;
    }

    @Override
    public void initPresenters() {
        autoPresenter = new TopStatusPresenter(robotSession, robotController, this);
        modePresenter = new CleanModeBottomPresenter(robotSession, robotController, this);
        CleanModePanel panel = new CleanModePanel(robotSession, robotController, this, this);
        panel.setControllerListener(this);
        if (robotController instanceof CleanPresenter) {
            panel.initWorkLog(this, robotModel, appLogicId, (CleanPresenter) robotController);
            // The last-clean-log answers go to the panel's record sync.
            ((CleanPresenter) robotController).setWorkLogListener(panel.refreshCardSilently());
        }
        areaPresenter = panel;
        initLocatePresenter();
        // Robots with a water box also get the water and mop hints.
        statusPresenter = isWaterBoxSupported() ? new WaterInfoHintPresenter(robotSession, this, this)
                : new BaseHintPresenter(robotSession, this, this);
    }

    /**
     * The map-refresh presenter follows relocation and map updates; DV5 robots skip it.
     */
    protected void initLocatePresenter() {
        subPresenter = new MapRefreshPresenter(robotSession, robotController, this);
    }

    /**
     * The clean presenter refuses commands while the phone is offline, so this screen follows the
     * network state.
     */
    @Override
    protected boolean needsNetworkMonitor() {
        return true;
    }

    protected boolean isWaterBoxSupported() {
        return true;
    }

    @Override
    public void hideMapView() {
        // Runs the main guide over the mode pager once per robot model.
        if (modePresenter == null || modePresenter.getUiController() == null) {
            return;
        }
        mapPresenter = new ScriptGuide(this, this);
        GuideController guideController = new GuideController(mapPresenter);
        onPresenterAttached(mapPresenter, guideController);
        mapPresenter.start();
    }

    @Override
    public void onFinish() {
        if (getRobotState() == CleanStep.MAIN_GUIDE) {
            GuideController.setControlFlag(this, robotModel, true);
            if (robotSession.getAttributes().get("more_list") != null) {
                showSettings();
            } else {
                robotController.refreshState();
            }
        } else {
            super.onFinish();
        }
    }

    @Override
    public void setMode(int mode) {
        super.setMode(mode);
    }

    @Override
    public void onIndexChanged(int index) {
        // A swipe on the center pager selects the same mode as the bottom scroller.
        if (modePresenter != null) {
            modePresenter.onPageChangeMode(index);
        }
    }

    @Override
    public void onShowEnd() {
        if (robotController != null) {
            robotController.refreshState();
        }
    }
}
