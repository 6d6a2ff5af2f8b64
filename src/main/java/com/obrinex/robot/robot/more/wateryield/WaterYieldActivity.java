/*
 * Screen for choosing the robot's water level. onCreate gets the "water_yield" presenter from the
 * robot session, registers this activity as its callback and starts a load under a loading dialog.
 * The presenter then calls onComplete, which reads getState and either marks the loaded level,
 * shows an error, or closes the screen after a save. Tapping a row only marks it locally and
 * reports an analytics event. Nothing reaches the robot until the title bar's right button sends
 * the marked level through setLevel.
 */
package com.obrinex.robot.robot.more.wateryield;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrinex.robot.R;
import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.base.BaseRobotActivity;
import com.obrinex.robot.base.CompletionCallback;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.module.notice.NoticeCallback;
import com.obrinex.robot.robot.more.wateryield.notice.WaterYieldNoticePage;
import com.obrinex.robot.robot.more.wateryield.notice.WaterYieldNoticePager;
import com.obrinex.robot.util.ToastUtil;
import com.obrinex.robot.view.MoreItemView;

public class WaterYieldActivity extends BaseRobotActivity implements CompletionCallback, View.OnClickListener {

    /**
     * Level codes kept as strings so they compare with getLevelValue's text, e.g. a robot value 3
     * arrives as "3" and marks the high row; setLevel parses them back to integers.
     */
    private static final String LEVEL_LOW = "1";
    private static final String LEVEL_MIDDLE = "2";
    private static final String LEVEL_HIGH = "3";
    private static final String LEVEL_SUPER = "4";

    private String savedLevel;

    /**
     * Level the save button submits; set by a load success and changed by each row tap.
     */
    private String selectedLevel;

    private MoreItemView lowItem;
    private MoreItemView middleItem;
    private MoreItemView highItem;
    private MoreItemView superItem;
    private LinearLayout contentLayout;
    private TextView guideView;
    private TextView superTip;
    private WaterYieldPresenter presenter;
    private WaterYieldConfig config;

    private WaterYieldNoticePager levelDialog;

    /**
     * Needs config already fetched, since it decides guide and super-row visibility; onCreate
     * calls it right after getConfig.
     */
    private void initRobot() {
        lowItem = (MoreItemView) findViewById(R.id.wateryield_low);
        middleItem = (MoreItemView) findViewById(R.id.wateryield_middle);
        highItem = (MoreItemView) findViewById(R.id.wateryield_high);
        superItem = (MoreItemView) findViewById(R.id.wateryield_super);
        guideView = (TextView) findViewById(R.id.wateryield_guide);
        superTip = (TextView) findViewById(R.id.wateryield_super_tip);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);

        lowItem.setLeftText(MultiLangBuilder.getLoader().getString("clean_water_leve_low"));
        middleItem.setLeftText(MultiLangBuilder.getLoader().getString("clean_water_level_middle"));
        highItem.setLeftText(MultiLangBuilder.getLoader().getString("clean_water_level_large"));
        superItem.setLeftText(MultiLangBuilder.getLoader().getString("clean_water_level_very_large"));
        superTip.setText(MultiLangBuilder.getLoader().getString("clean_water_level_very_large_hint"));

        lowItem.setOnClickListener(this);
        middleItem.setOnClickListener(this);
        highItem.setOnClickListener(this);
        superItem.setOnClickListener(this);
        guideView.setOnClickListener(this);

        // No row is marked until a load reports a level.
        clearRightIcons();

        // 显示/隐藏引导说明
        if (config != null && !config.isEnabled()) {
            guideView.setVisibility(View.GONE);
        } else {
            // A null config, as the SDS presenter returns, also takes this branch, so the guide
            // stays shown.
            guideView.setVisibility(View.VISIBLE);
            guideView.setText(MultiLangBuilder.getLoader().getString("clean_water_enable_hint"));
        }

        // 根据配置决定是否显示「超高档」选项
        if (config != null && config.isSuperAvailable()) {
            // The super row is only made visible here, never hidden; without a super-capable
            // config it keeps its layout visibility.
            superItem.setVisibility(View.VISIBLE);
            superTip.setVisibility(View.VISIBLE);
        }

        setTitleBar(R.id.tbv_head, "clean_water_volume", "common_cancel", "common_save");
    }

    /**
     * Hides the check mark on all four rows; each selection path calls this before marking one
     * row.
     */
    private void clearRightIcons() {
        lowItem.setRightVisiable(View.INVISIBLE);
        middleItem.setRightVisiable(View.INVISIBLE);
        highItem.setRightVisiable(View.INVISIBLE);
        superItem.setRightVisiable(View.INVISIBLE);
    }

    /**
     * The pager is built with setCloseOnClick(false), so each way out of the dialog dismisses it
     * here; page changes need no action.
     */
    private NoticeCallback dialogListener = new NoticeCallback() {
        @Override
        public void onOverlayClick() {
            levelDialog.dismiss();
        }

        @Override
        public void onCloseImageClick(int id) {
            levelDialog.dismiss();
        }

        @Override
        public void onPageChanged(int i) {

        }

        @Override
        public void onActionClick() {
            levelDialog.dismiss();
        }
    };

    /**
     * Returns without showing anything when the config or any of its arrays is null, as with the
     * default BasicWaterYieldConfig.
     */
    private void showLevelDialog() {
        // 取相应机型的拖布说明图片
        if (config == null || config.getLevelValues() == null || config.getLevelNames() == null
                || config.getLevelHints() == null) return;
        // The level values are used as image resource ids for the pages.
        int[] pictures = config.getLevelValues();
        String[] tips = MultiLangBuilder.getLoader().getStrings(config.getLevelNames());
        String[] titles = MultiLangBuilder.getLoader().getStrings(config.getLevelHints());
        FrameLayout contentView = (FrameLayout) this.findViewById(R.id.content);

        // A new pager is made on each open and kept in levelDialog so back press and the listener
        // can dismiss it. Its page count comes from the values, while the loop below runs over the
        // names.
        levelDialog = new WaterYieldNoticePager(WaterYieldActivity.this, contentView, dialogListener, pictures.length);
        levelDialog.setDefaultButton(MultiLangBuilder.getLoader().getString("common_known"));
        levelDialog.setDefaultIndicatorStyle(R.drawable.notice_radio_unckecked, R.drawable.notice_radio_checked);
        levelDialog.setCloseOnClick(false);

        // 增加轮播
        for (int i = 0; i < tips.length; i++) {
            // Page i gets image values[i], its title from the translated name and its body from
            // the translated hint.
            WaterYieldNoticePage page = new WaterYieldNoticePage(this, null);
            page.setImageResId(pictures[i]);
            page.setTitle(tips[i]);
            page.setContent(titles[i]);
            levelDialog.addItem(page);
        }
        levelDialog.show();
    }

    /**
     * Marks the row for a level reported by a load. Empty input returns before the content layout
     * is shown; an unknown code such as "5" shows the layout with every mark cleared.
     */
    private void highlightLevel(String vaulue) {
        if (TextUtils.isEmpty(vaulue)) return;
        contentLayout.setVisibility(View.VISIBLE);
        clearRightIcons();
        if (LEVEL_LOW.equals(vaulue)) {
            lowItem.setRightDrawable(R.drawable.more_item_hook);
        } else if (LEVEL_MIDDLE.equals(vaulue)) {
            middleItem.setRightDrawable(R.drawable.more_item_hook);
        } else if (LEVEL_HIGH.equals(vaulue)) {
            highItem.setRightDrawable(R.drawable.more_item_hook);
        } else if (LEVEL_SUPER.equals(vaulue)) {
            superItem.setRightDrawable(R.drawable.more_item_hook);
        }
    }

    private void submitLevel(String level) {
        presenter.setLevel(level);
    }

    @Override
    public void onComplete() {
        // 状态：0 无，1 加载成功，2 加载失败，3 设置失败，4 设置成功
        int state = presenter.getState();
        // State 0 is what onEvent reports right after resetting, so it is ignored.
        if (state == 0) {
            return;
        } else if (state == 1) {
            dismissLoadingDialog();
            // Both fields take the loaded value, so saving without a tap resubmits the current
            // level.
            String level = presenter.getLevelValue();
            selectedLevel = savedLevel = level;
            highlightLevel(level);
        } else if (state == 2) {
            dismissLoadingDialog();
            showTimeoutDialog();
        } else if (state == 3) {
            dismissLoadingDialog();
            // A failed save keeps the screen open with the user's choice still marked, so save can
            // be pressed again.
            ToastUtil.showToast(this, MultiLangBuilder.getLoader().getString("hint_timeout_upload"));
        } else if (state == 4) {
            dismissLoadingDialog();
            // The screen closes only after a confirmed save.
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The back key closes an open guide dialog first and leaves the screen only on the next
        // press.
        if (levelDialog != null && levelDialog.isShowing()) {
            levelDialog.dismiss();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // A row tap changes only the local selection and reports it; the robot is not told until
        // save.
        if (v.getId() == R.id.wateryield_low) {
            clearRightIcons();
            selectedLevel = LEVEL_LOW;
            lowItem.setRightDrawable(R.drawable.more_item_hook);
            reportLevelChange(selectedLevel);
        } else if (v.getId() == R.id.wateryield_middle) {
            clearRightIcons();
            selectedLevel = LEVEL_MIDDLE;
            middleItem.setRightDrawable(R.drawable.more_item_hook);
            reportLevelChange(selectedLevel);
        } else if (v.getId() == R.id.wateryield_high) {
            clearRightIcons();
            selectedLevel = LEVEL_HIGH;
            highItem.setRightDrawable(R.drawable.more_item_hook);
            reportLevelChange(selectedLevel);
        } else if (v.getId() == R.id.wateryield_super) {
            clearRightIcons();
            selectedLevel = LEVEL_SUPER;
            superItem.setRightDrawable(R.drawable.more_item_hook);
            reportLevelChange(selectedLevel);
        } else if (v.getId() == R.id.wateryield_guide) {
            // The guide event is sent even when showLevelDialog returns without opening.
            showLevelDialog();
            RobotEventReporter.getInstance().sendEventNamed("ROBOT_MOP_GUIDE");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wateryield);
        // Without a session the screen stays empty and presenter stays null, which onResume and
        // onDestroy check.
        if (robotSession == null) return;
        presenter = (WaterYieldPresenter) robotSession.getFeature().getHandler("water_yield");
        config = presenter.getConfig();
        initRobot();
        showLoadingDialogSafely();
        // The callback is registered before the load starts because a presenter can report its
        // result synchronously from inside loadWaterInfo.
        presenter.onEvent(this);
        presenter.loadWaterInfo();
    }

    @Override
    protected void onPause()
    {
        // Stays registered while paused so load and save results still reach onComplete. onResume
        // re-registers, which resets the presenter state to 0.
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) presenter.onEvent(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops later presenter results from reaching this destroyed activity.
        if (presenter != null) presenter.onEvent(null);
        super.onDestroy();
    }

    /**
     * Cancel discards any unsaved selection.
     */
    public void title_left(View v) {
        finish();
    }

    /**
     * Save sends whichever level is currently marked; its result arrives as state 3 or 4 in
     * onComplete.
     */
    public void title_right(View v) {
        showLoadingDialogSafely();
        submitLevel(selectedLevel);
    }

    /**
     * 上报水量档位切换
     */
    private void reportLevelChange(String newLevel) {
        String toLevel = newLevel;
        androidx.collection.ArrayMap<String, String> param = new androidx.collection.ArrayMap<>();
        param.put("water_level", levelName(toLevel));
        RobotEventReporter.getInstance().sendRobotEvent("ROBOT_WATER_CHANGE", param);
    }

    /**
     * Turns the level code chosen in onClick into the label sent with the event; anything
     * unmatched gives an empty string.
     */
    private String levelName(String level) {
        return level == LEVEL_LOW ? "低" : level == LEVEL_MIDDLE ? "中" : level == LEVEL_HIGH ? "高" : level == LEVEL_SUPER ? "超高" : "";
    }
}
