/*
 * Clean-control screen for this robot, built on the shared LDS controller activity. It creates the
 * eco-protocol clean controller, then the top status, warning, bottom bar, clean-times and hint
 * presenters, all sharing robotSession and that controller. Pressing clean first opens the
 * interactive guide for a result. The base clean action runs only when the guide returns RESULT_OK
 * without the back-key extra. The water-box guide and standby hint are suppressed, and the
 * map-build tip is replaced by a MapBuildTipDialog.
 */
package com.obrinex.robot.robot.reecoo.v900;

import android.content.Intent;
import android.os.Bundle;

import com.obrinex.robot.R;
import com.obrinex.robot.clean.bottom.BaseHintPresenter;
import com.obrinex.robot.clean.bottom.BaseLdsControllerActivity;
import com.obrinex.robot.clean.bottom.CleanStep;
import com.obrinex.robot.clean.bottom.RobotStatePresenter;
import com.obrinex.robot.clean.bottom.TopStatusPresenter;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.dn3.StatusBarUtil;
import com.obrinex.robot.robot.module.controller.UIControllerEnum;
import com.obrinex.robot.robot.module.guide.interactive.InteractiveActivity;
import com.obrinex.robot.robot.module.overlay.controller.GuideController;
import com.obrinex.robot.robot.module.scriptguide.ScriptGuide;
import com.obrinex.robot.robot.reecoo.v900.view.ControllerManiViewV900;
import com.obrinex.robot.robotdata.ecoprotocol.AbstractEcoRobot;
import com.obrinex.robot.view.MapBuildTipDialog;

import java.util.ArrayList;

public class V900ControllerActivity extends BaseLdsControllerActivity {

    ArrayList<String> cachedNames;
    /**
     * Request code for the interactive guide, passed to startActivityForResult and matched in
     * onActivityResult.
     */
    protected final static int REQUEST_INTERACTIVE = 0x2711;
    private final static String TAG = "V900ControllerActivity";
    private ControllerManiViewV900 controllerView;

    private void showDialog() {
        MapBuildTipDialog mapBuildTipDialog = new MapBuildTipDialog(this);
        mapBuildTipDialog.show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.v900_controller_activity;
    }

    @Override
    protected RobotStatePresenter createRobotController() {

        if (robotSession instanceof AbstractEcoRobot) {
            // Only an AbstractEcoRobot session gets a new controller; for any other session
            // robotController is returned as it was.
            robotController = new ReecooV900CleanController((AbstractEcoRobot) robotSession, this);
        }
        return robotController;
    }


    @Override
    public void initMultiMap() {
        super.initMultiMap();
    }

    @Override
    public void initPresenters() {
        // Every presenter here takes robotController, so createRobotController has to run before
        // this method.
        autoPresenter = new TopStatusPresenter(robotSession, robotController, this);
        areaPresenter = new WarningPresenterV900(robotSession, robotController, this);
        modePresenter = new BottomViewPresenterV900(robotSession, robotController, this);
        subPresenter = new CleanTimesPresenterV900(robotSession, robotController, this);
        statusPresenter = new BaseHintPresenter(robotSession, this, this);
    }

    /**
     * Empty body, so the base water-box guide never shows on this screen.
     */
    @Override
    public void showWaterBoxGuide() {
    }

    @Override
    public void showMapBuildTip() {
        // isGuideNeeded always returns true here, so this guide replaces the map-build tip unless a
        // subclass overrides it.
        if (isGuideNeeded()) {
            showDialog();
        } else {
            super.showMapBuildTip();
        }
    }

    public boolean isGuideNeeded() {
        return true;
    }

    /**
     * Empty body, so the base standby hint never shows on this screen.
     */
    @Override
    public void showStandbyHint() {
    }

    @Override
    protected void onPresenterAttached(ScriptGuide scripts, GuideController guide) {

        // Points the guide hint at the mode scroller, the clean button and the More view, with the
        // localized "guide_more_info" text. It reads modePresenter and autoPresenter, so
        // initPresenters must already have run.
        guide.showHint(modePresenter.getUiController().getModeScroller(), modePresenter.getUiController().getViewForType(UIControllerEnum.ViewType.Clean), autoPresenter.getStatusView().getMoreView(), MultiLangBuilder.getLoader().getString("guide_more_info"));
    }



    @Override
    public void onCleanClicked() {
        // The clean request goes through InteractiveActivity first, passing robotModel and
        // appLogicId; the actual start happens in onActivityResult.
        Intent intent = new Intent(this, InteractiveActivity.class);
        intent.putExtra("robotModel", robotModel);
        intent.putExtra("appLogicId", appLogicId);
        startActivityForResult(intent, REQUEST_INTERACTIVE);
    }

    @Override
    public void onFinish() {
        GuideController.setControlFlag(this, robotModel, true);
        GuideController.setControllerFlag(this, robotModel, true);
        setSuctionLevel(CleanStep.NORMAL);
        reset();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results stop here, so a guide result without RESULT_OK neither
        // closes the screen nor starts a clean.
        if (resultCode != RESULT_OK)
            return;
        // 退出整个清扫界面
        if (data != null && data.getBooleanExtra("BACK_KEY_PRESS", false)) {
            finish();
        } else if (requestCode == REQUEST_INTERACTIVE) {
            // The guide's end starts the clean by the chosen mode.
            super.onCleanClicked();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findViewById returns null until a content view is set, so this lookup follows
        // super.onCreate.
        controllerView = findViewById(R.id.controllerView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatusBarUtil.release();
    }
}
