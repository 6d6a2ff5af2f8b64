package com.obrinex.robot.robot.more.carpet;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obrinex.robot.R;
import com.obrinex.robot.base.BaseRobotActivity;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.util.ToastUtil;
import com.suke.widget.SwitchButton;

/**
 * Carpet-pressure switch page, driven by the robot's "carpet_func" view model. A model whose
 * "carpet_func" attribute says unsupported shows the state but cannot change it.
 */
public class CarpetActivity extends BaseRobotActivity implements CarpetVM.CarpetListener {
    protected CarpetVM presenter;
    protected SwitchButton switchButton;
    /** The state the robot last confirmed. */
    protected boolean confirmed;
    private boolean pending;

    private final SwitchButton.OnCheckedChangeListener switchListener = new SwitchButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(SwitchButton view, boolean isChecked) {
            if (pending || isChecked == confirmed) return;
            pending = true;
            showLoadingDialogSafely();
            presenter.setCarpetEnabled(isChecked);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_v1_activity_switch);
        setTitleTextById(R.id.tbv_head, "carpent_pressure");
        ((TextView) findViewById(R.id.tv_switch_title)).setText(MultiLangBuilder.getLoader().getString("carpent_pressure"));
        ((TextView) findViewById(R.id.tv_switch_desc)).setText(MultiLangBuilder.getLoader().getString("carpent_pressure_hint"));
        switchButton = (SwitchButton) findViewById(R.id.sb_switch);
        if (robotSession == null) {
            finish();
            return;
        }
        Object support = robotSession.getAttributes().get("carpet_func");
        switchButton.setEnabled(!(support instanceof CarpetSupport) || ((CarpetSupport) support).isSupported());
        switchButton.setOnCheckedChangeListener(switchListener);
        presenter = (CarpetVM) robotSession.getFeature().getHandler("carpet_func");
        presenter.onEvent(this);
        showLoadingDialogSafely();
        presenter.loadCarpet();
    }

    @Override
    public void onCarpetLoaded(boolean enabled) {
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
