/*
 * Runs a robot controller screen that builds its presenters around a shared robot session and
 * controller, then adds one-time guides for this robot model. The water box guide pages through a
 * two-step pager. The simple guide overlay and the map-build tip dialog both depend on flags that
 * onFinish stores. hideMapView opens InteractiveActivity for a result, and an OK result carrying a
 * back-key flag closes this screen as well. confirmStopGoingCharge either sends the stop command
 * at once, when a map-building hint is pending, or asks the user first.
 */
package com.obrinex.robot.robot.bottom;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obrinex.robot.R;
import com.obrinex.robot.api.RobotSdk;
import com.obrinex.robot.prefs.GuidePrefs;
import com.obrinex.robot.clean.bottom.BaseHintPresenter;
import com.obrinex.robot.clean.bottom.BaseLdsControllerActivity;
import com.obrinex.robot.clean.bottom.CleanLogCardPresenter;
import com.obrinex.robot.clean.bottom.CleanStep;
import com.obrinex.robot.clean.bottom.RobotStatePresenter;
import com.obrinex.robot.clean.bottom.TopStatusPresenter;
import com.obrinex.robot.notice.waterbox.WaterBoxNoticePage;
import com.obrinex.robot.notice.waterbox.WaterBoxNoticePager;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.dn3.StatusBarUtil;
import com.obrinex.robot.robot.dx3.view.ControllerManiView;
import com.obrinex.robot.robot.module.controller.UIControllerEnum;
import com.obrinex.robot.robot.module.guide.interactive.InteractiveActivity;
import com.obrinex.robot.robot.module.overlay.controller.GuideController;
import com.obrinex.robot.robot.module.scriptguide.ScriptGuide;
import com.obrinex.robot.robot.more.wateryield.WaterYieldConfig;
import com.obrinex.robot.robotdata.ecoprotocol.AbstractEcoRobot;
import com.obrinex.robot.view.MapBuildTipDialog;
import com.obrinex.robot.view.dialog.MessageDialog;

import java.util.ArrayList;

public class DX3ControllerActivity extends BaseLdsControllerActivity {
    private static final String TAG = "DX3ControllerActivity";
    protected static final int REQUEST_INTERACTIVE = 10001;

    /**
     * Bound in onCreate; findViewById finds nothing until a content view is set, so the lookup has
     * to follow super.onCreate.
     */
    private ControllerManiView controllerView;
    ArrayList<String> stepNames;

    /**
     * The dialog runs in first-tip mode until onFinish stores the controller flag for this robot
     * model. After that flag is set, later calls show the non-first variant.
     */
    private void showSimpleGuide() {

        MapBuildTipDialog tip = new MapBuildTipDialog(this);
        tip.setShowAltTip(isSeniorGuideAvailable());
        tip.setFirstTip(!GuideController.getControllerFlag(this, robotModel));
        tip.show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dx3_controller_activity;
    }

    @Override
    protected RobotStatePresenter createRobotController() {
        // Only an AbstractEcoRobot session gets a CleanGuideController. For any other session the
        // field is returned unchanged.
        if (robotSession instanceof AbstractEcoRobot)
            robotController = new CleanGuideController((AbstractEcoRobot) robotSession, this);

        return robotController;
    }

    @Override
    public void initMultiMap() {
        super.initMultiMap();
    }

    @Override
    public void initPresenters() {
        autoPresenter = new TopStatusPresenter(robotSession, robotController, this);
        areaPresenter = new CleanLogCardPresenter(robotSession, robotController, this);
        modePresenter = new BottomViewPresenterX3(robotSession, robotController, this);
        subPresenter = new CleanTimesController(robotSession, robotController, this);
        statusPresenter = new BaseHintPresenter(robotSession, this, this);
    }

    @Override
    public void showWaterBoxGuide() {
        // The water box guide is shown only once per robot model
        if (GuidePrefs.getFlag(this, robotModel, "key_sp_water"))
            return;

        // Without a WaterYieldConfig under "water_yield" nothing is shown and the flag is not
        // stored, so a later call tries again.
        Object objWaterBox = robotSession.getAttributes().get("water_yield");
        if (objWaterBox != null && objWaterBox instanceof WaterYieldConfig) {
            WaterYieldConfig waterYield = (WaterYieldConfig) objWaterBox;
            String country = RobotSdk.getAccount().getLang();
            // Language picks the first image and device class picks the second. The language check
            // ignores case, so "zh_cn" also counts as Chinese. Example: language "EN" with class
            // "DU_3" gives {dv3_waterbox_step1_en, guide_wateryield_empty_waterbox}.
            int[] waterBoxTip = new int[]{R.drawable.guide_wateryield_open_notice, R.drawable.guide_wateryield_empty_wb_elnolor};
            if (!"ZH_CN".equalsIgnoreCase(country))
                waterBoxTip = new int[]{R.drawable.dv3_waterbox_step1_en, R.drawable.guide_wateryield_empty_wb_elnolor};
            if ("DU_3".equals(robotSession.getState().deviceClass) || "DU_6G".equals(robotSession.getState().deviceClass)) {
                waterBoxTip = new int[]{R.drawable.guide_wateryield_open_notice, R.drawable.guide_wateryield_empty_waterbox};
                if (!"ZH_CN".equalsIgnoreCase(country))
                    waterBoxTip = new int[]{R.drawable.dv3_waterbox_step1_en, R.drawable.guide_wateryield_empty_waterbox};
            }

            // Titles and descriptions line up index by index with waterBoxTip; entry 0 is the
            // first page.
            String[] waterBoxContent = new String[]{MultiLangBuilder.getInstance().getString("guide_change_rag"),
                    MultiLangBuilder.getInstance().getString("guide_empty_water_box")};
            String[] waterBoxDesc = new String[]{MultiLangBuilder.getInstance().getString("robotlanid_10180"),
                    MultiLangBuilder.getInstance().getString("guide_empty_water_box_content")};
            boolean showNewVersionText = false;
            FrameLayout bottomContainer = findViewById(R.id.content);

            // The page count comes from waterBoxTip.length, which is 2 in every branch above and
            // matches the loop below.
            radioDialog = new WaterBoxNoticePager(this, bottomContainer, radioListener,
                    waterBoxTip.length);
            radioDialog.setButtonText(MultiLangBuilder.getInstance().getString("common_known"));
            radioDialog.setIndicatorRes(R.drawable.notice_radio_unckecked, R.drawable.notice_radio_checked);
            radioDialog.setShowNewVersionText(showNewVersionText);
            // The fixed bound of 2 assumes all three arrays keep two entries; a shorter array
            // would throw ArrayIndexOutOfBoundsException.
            for (int j = 0; j < 2; j++) {
                WaterBoxNoticePage page = new WaterBoxNoticePage(this, null);
                page.setIconRes(waterBoxTip[j]);
                page.setTitle(waterBoxContent[j]);
                page.setContents(waterBoxDesc[j]);
                radioDialog.addPage(page);
            }

            radioDialog.show();
            // Stored only after show, so a later call returns at the flag check above.
            GuidePrefs.setFlag(this, robotModel, "key_sp_water", true);
        }
    }

    @Override
    public void showMapUpdatedDialogHook() {
        // Acts only when the overlay exists and is not already visible, so the texts and listener
        // are not rebound while it is showing. Tapping OK hides it and runs onFinish, which stores
        // the guide flags.
        final View simpleGuide = getContentView().findViewById(R.id.simple_guide);
        if (simpleGuide != null && simpleGuide.getVisibility() != View.VISIBLE) {
            TextView t = simpleGuide.findViewById(R.id.click2clean);
            t.setText(MultiLangBuilder.getInstance().getString("guide_onpress_start"));
            TextView c = simpleGuide.findViewById(R.id.clean_tip);
            c.setText(MultiLangBuilder.getInstance().getString("robotlanid_10275"));

            TextView ok = simpleGuide.findViewById(R.id.ok);
            ok.setText(MultiLangBuilder.getInstance().getString("common_known"));

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    simpleGuide.setVisibility(View.GONE);

                    onFinish();
                }
            });
            simpleGuide.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showMapBuildTip() {
        // isControllerVisible always returns true in this class. The parent's showMapBuildTip runs only
        // if a subclass overrides it.
        if (isControllerVisible())
            showSimpleGuide();
        else
            super.showMapBuildTip();
    }

    /**
     * Left empty, so this screen shows no standby hint of its own.
     */
    @Override
    public void showStandbyHint() {
    }

    @Override
    public void hideMapView() {
        // Passes robotModel and appLogicId so InteractiveActivity works on the same robot. Its
        // result arrives in onActivityResult.
        Intent intent = new Intent(this, InteractiveActivity.class);
        intent.putExtra("robotModel", robotModel);
        intent.putExtra("appLogicId", appLogicId);

        startActivityForResult(intent, REQUEST_INTERACTIVE);
    }

    public boolean isControllerVisible() {
        return true;
    }

    @Override
    public void onFinish() {
        // Both flags are stored before the screen returns to its first step, so the guide and the
        // tip count as finished.
        GuideController.setControlFlag(this, robotModel, true);
        GuideController.setControllerFlag(this, robotModel, true);

        setSuctionLevel(CleanStep.INITIAL);
        reset();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored. A missing BACK_KEY_PRESS extra reads as false
        // and keeps this screen open.
        if (resultCode != RESULT_OK)
            return;

        if (data != null && data.getBooleanExtra("BACK_KEY_PRESS", false)) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Done after super.onCreate so the layout is in place before the lookup.
        controllerView = findViewById(R.id.controllerView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatusBarUtil.release();
    }

    @Override
    public void confirmStopGoingCharge() {
        // A pending map-building hint skips the confirmation dialog
        Object goChargeHint = robotSession.getDataStore().get("generated_building_gocharge_hint");
        Object discardHint = robotSession.getDataStore().get("generated_discard_building_hint");
        if ((goChargeHint instanceof Boolean && (Boolean) goChargeHint) ||
                (discardHint instanceof Boolean && (Boolean) discardHint)) {
            robotController.sendChargeCommand(false);
            robotSession.getDataStore().put("generated_building_gocharge_hint", false);

            return;
        }

        String text = MultiLangBuilder.getInstance().getString("mapping_stop_going_no_map");
        String yes = MultiLangBuilder.getInstance().getString("stop_going_charging_dock");
        String no = MultiLangBuilder.getInstance().getString("common_cancel");
        // Confirming sends sendChargeCommand(false), the same call as the shortcut above. The
        // cancel button gets a null listener, so it sends nothing.
        showDialog(null, text, Gravity.CENTER, yes, new MessageDialog.OnDialogButtonListener() {
            @Override
            public void onClick() {
                robotController.sendChargeCommand(false);
            }
        }, no, null);
    }

    @Override
    protected void onPresenterAttached(ScriptGuide scriptGuide, GuideController guideController) {
        // Reads modePresenter and autoPresenter, so initPresenters must already have assigned
        // them. The hint targets the mode scroller, the Clean view and the status "more" view,
        // with the localized "guide_more_info" text.
        guideController.showHint(modePresenter.getUiController()
                        .getModeScroller(),
                modePresenter.getUiController().getViewForType(UIControllerEnum.ViewType.Clean),
                autoPresenter.getStatusView().getMoreView(),
                MultiLangBuilder.getInstance().getString("guide_more_info"));
    }
}
