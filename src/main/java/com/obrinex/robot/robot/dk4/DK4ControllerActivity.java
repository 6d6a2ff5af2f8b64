/*
 * Runs the DK4 clean control screen on top of DV3ProtControllerActivity, swapping in a
 * DK4SpotController and a SpotCleanPanel that also fills the area presenter slot. initPresenters
 * must run after createRobotController, since it casts robotController to DK4SpotController and
 * copies the panel's spot time into it. Mode and index changes both toggle the spot pickers and
 * may schedule the spot area guide. onFinish records which guide was completed.
 */
package com.obrinex.robot.robot.dk4;

import android.os.Handler;
import android.widget.Toast;

import com.obrinex.robot.R;
import com.obrinex.robot.clean.bottom.CleanModeBottomPresenter;
import com.obrinex.robot.clean.bottom.CleanStep;
import com.obrinex.robot.clean.bottom.MapRefreshPresenter;
import com.obrinex.robot.clean.bottom.RobotStatePresenter;
import com.obrinex.robot.clean.bottom.SpotCleanPanel;
import com.obrinex.robot.clean.bottom.WaterInfoHintPresenter;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.clean.DV3ProtControllerActivity;
import com.obrinex.robot.robot.clean.TopStatusPresenter;
import com.obrinex.robot.robot.module.controller.OnIndexChangeListener;
import com.obrinex.robot.robot.module.overlay.controller.GuideController;
import com.obrinex.robot.robot.module.scriptguide.ScriptGuide;
import com.obrinex.robot.robotdata.ecoprotocol.AbstractEcoRobot;
import com.obrinex.robot.robotdata.ecoprotocol.data.RelocationState;
import com.obrinex.robot.util.ToastUtil;

public class DK4ControllerActivity extends DV3ProtControllerActivity {

    private static final String TAG = DK4ControllerActivity.class.getSimpleName();

    protected Runnable spotTimeTask;

    protected SpotCleanPanel spotPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.dk4_controller_activity;
    }

    @Override
    protected RobotStatePresenter createRobotController() {
        // Only an AbstractEcoRobot session gets the DK4 controller, which is also registered as a
        // session listener; otherwise the existing robotController value is returned unchanged.
        if (robotSession instanceof AbstractEcoRobot) {
            robotController = new DK4SpotController((AbstractEcoRobot) robotSession, this);
            robotSession.addListener((DK4SpotController) robotController);
        }
        return robotController;
    }

    @Override
    public void initPresenters() {
        autoPresenter = new TopStatusPresenter(robotSession, robotController, this);
        modePresenter = new CleanModeBottomPresenter(robotSession, robotController, this);
        spotPresenter = new SpotCleanPanel(robotSession, robotController, this, this);
        spotPresenter.setControllerListener((OnIndexChangeListener) this);
        spotPresenter.initWorkLog(this, robotModel, appLogicId, (DK4SpotController) robotController);
        // The last-clean-log answers go to the panel's record sync.
        ((DK4SpotController) robotController).setWorkLogListener(spotPresenter.refreshCardSilently());
        spotPresenter.setWaterBoxSupported(isWaterBoxSupported());
        areaPresenter = spotPresenter;
        initLocatePresenter();
        statusPresenter = new WaterInfoHintPresenter(robotSession, this, this);
        ((DK4SpotController) robotController).setSpotTime(spotPresenter.getSpotTime());
    }

    @Override
    protected void initLocatePresenter() {
        subPresenter = new MapRefreshPresenter(robotSession, robotController, this);
    }

    @Override
    public void hideMapView() {
        // Without both picker views there is nothing for the guide arrows to point at, so no guide
        // is shown.
        if (spotPresenter.getAreaPickerView() == null || spotPresenter.getTimesPickerView() == null)
            return;
        ScriptGuide scriptGuide = new ScriptGuide(this, this);
        mapPresenter = scriptGuide;
        GuideController mapController = new GuideController(scriptGuide);
        mapController.showArrow(spotPresenter.getAreaPickerView(), spotPresenter.getTimesPickerView());
        mapPresenter.start();
    }

    @Override
    public void onFinish() {
        // When the main guide finishes, settings open only if the session's attributes hold a
        // more_list entry, which DK4MoreMenuModel.getAttributes puts there; otherwise the state is
        // refreshed.
        if (getRobotState() == CleanStep.MAIN_GUIDE) {
            GuideController.setControlFlag(this, robotModel, true);
            if (robotSession.getAttributes().get("more_list") != null)
                showSettings();
            else {
                robotController.refreshState();
            }
        } else if (getRobotState() == CleanStep.SPOT_AREA_GUIDE) {
            // Setting this flag is what stops checkSpotAreaHint from scheduling the spot area
            // guide again.
            GuideController.setFlag(this, robotModel, true, "key_sp_spot_area_times");
            setSuctionLevel(CleanStep.NONE);
            reset();//刷新
        }
    }

    @Override
    public void setMode(int mode) {
        super.setMode(mode);
        spotPresenter.showSpotPickers(mode);

        checkSpotAreaHint(mode);
    }

    // Shows the spot area guide once, shortly after mode 2 is selected.
    protected void checkSpotAreaHint(int mode) {
        // spotTimeTask is never cleared here, so after the first post this activity instance does
        // not schedule the hint again, even if mode 2 is picked repeatedly.
        if (mode == 2 && !GuideController.getFlag(this, robotModel, "key_sp_spot_area_times")) {
            if (spotTimeTask != null) return;
            spotTimeTask = new Runnable() {
                @Override
                public void run() {
                    setSuctionLevel(CleanStep.SPOT_AREA_GUIDE);
                    robotController.refreshState();
                }
            };
            // Posted to the main looper, so the step change and refresh run on the UI thread about
            // 350 ms later.
            new Handler(getMainLooper()).postDelayed(spotTimeTask, 350L);
        }
    }

    @Override
    public void onIndexChanged(int index) {
        super.onIndexChanged(index);
        // Index changes go through the same two calls as setMode, with the index used as the mode
        // value.
        spotPresenter.showSpotPickers(index);

        checkSpotAreaHint(index);
    }

    @Override
    public void setRelocationState(RelocationState state) {
        // A start state shows a please-wait toast, and ok shows one of two messages depending on
        // whether the mode is dynamic. A fail state shows a third message, and any other state
        // shows nothing.
        if ("start".equals(state.getState())) {
            showToast(MultiLangBuilder.getInstance().getString("locating_pls_wait"), Toast.LENGTH_SHORT);
        } else if ("ok".equals(state.getState())) {
            if ("dynamic".equals(state.getMode())) {
                showToast(MultiLangBuilder.getInstance().getString("robotlanid_10145"), Toast.LENGTH_SHORT);
            } else {
                showToast(MultiLangBuilder.getInstance().getString("located_start_clean"), Toast.LENGTH_SHORT);
            }
        } else if ("fail".equals(state.getState())) {
            showToast(MultiLangBuilder.getInstance().getString("robotlanid_10146"), Toast.LENGTH_SHORT);
        }
    }

    protected void showToast(String msg, int time) {
        ToastUtil.show(this, msg, time);
    }
}
