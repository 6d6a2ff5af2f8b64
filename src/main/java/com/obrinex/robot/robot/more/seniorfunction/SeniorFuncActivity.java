package com.obrinex.robot.robot.more.seniorfunction;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrinex.robot.R;
import com.obrinex.robot.base.BaseRobotActivity;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.prefs.GuidePrefs;
import com.obrinex.robot.util.ToastUtil;
import com.suke.widget.SwitchButton;

/**
 * Advanced-mode switch page, driven by the robot's "senior_func" view model. The first time the
 * mode is turned on, the model's "senior_guide" pages are shown one after another.
 */
public class SeniorFuncActivity extends BaseRobotActivity implements SeniorFuncVM.SeniorFuncListener {
    static final String KEY_SENIOR_GUIDE = "key_sp_senior_guide";

    protected SeniorFuncVM presenter;
    protected SwitchButton switchButton;
    protected boolean confirmed;
    private boolean pending;
    private DefaultSeniorGuide guide;
    private int guidePage;

    private final SwitchButton.OnCheckedChangeListener switchListener = new SwitchButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(SwitchButton view, boolean isChecked) {
            if (pending || isChecked == confirmed) return;
            pending = true;
            showLoadingDialogSafely();
            presenter.setModeEnabled(isChecked);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_v1_activity_switch);
        setTitleTextById(R.id.tbv_head, "adavance_mode");
        ((TextView) findViewById(R.id.tv_switch_title)).setText(MultiLangBuilder.getLoader().getString("adavance_mode"));
        ((TextView) findViewById(R.id.tv_switch_desc)).setText(MultiLangBuilder.getLoader().getString("adavance_mode_hint"));
        switchButton = (SwitchButton) findViewById(R.id.sb_switch);
        findViewById(R.id.btn_guide_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGuidePage(guidePage + 1);
            }
        });
        if (robotSession == null) {
            finish();
            return;
        }
        Object guideAttr = robotSession.getAttributes().get("senior_guide");
        guide = guideAttr instanceof DefaultSeniorGuide ? (DefaultSeniorGuide) guideAttr : null;
        switchButton.setOnCheckedChangeListener(switchListener);
        presenter = (SeniorFuncVM) robotSession.getFeature().getHandler("senior_func");
        presenter.onEvent(this);
        showLoadingDialogSafely();
        presenter.loadMode();
    }

    /**
     * Shows guide page index, or hides the guide when there is no such page.
     */
    void showGuidePage(int index) {
        View panel = findViewById(R.id.ll_guide);
        guidePage = index;
        if (guide == null || index >= guide.getPageCount()) {
            panel.setVisibility(View.GONE);
            return;
        }
        panel.setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.iv_guide)).setImageResource(guide.pictures[index]);
        TextView title = (TextView) findViewById(R.id.tv_guide_title);
        String titleKey = guide.titles == null ? null : guide.titles[index];
        title.setVisibility(TextUtils.isEmpty(titleKey) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(titleKey)) title.setText(MultiLangBuilder.getLoader().getString(titleKey));
        ((TextView) findViewById(R.id.tv_guide_body)).setText(MultiLangBuilder.getLoader().getString(guide.bodies[index]));
    }

    @Override
    public void onModeLoaded(boolean enabled) {
        dismissLoadingDialog();
        confirmed = enabled;
        switchButton.setChecked(enabled);
    }

    @Override
    public void onRequestFail() {
        dismissLoadingDialog();
        showTimeoutDialog();
    }

    @Override
    public void onSwitchResult(boolean success) {
        dismissLoadingDialog();
        pending = false;
        if (!success) {
            ToastUtil.show(this, MultiLangBuilder.getLoader().getString("hint_timeout_upload"));
            switchButton.setChecked(confirmed);
        } else if (confirmed && guide != null && !GuidePrefs.getFlag(this, robotModel, KEY_SENIOR_GUIDE)) {
            GuidePrefs.setFlag(this, robotModel, KEY_SENIOR_GUIDE, true);
            showGuidePage(0);
        }
    }

    @Override
    public void onComplete() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) presenter.onEvent(null);
    }

    public void title_left(View view) {
        finish();
    }
}
