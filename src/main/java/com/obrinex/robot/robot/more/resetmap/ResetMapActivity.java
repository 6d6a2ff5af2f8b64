package com.obrinex.robot.robot.more.resetmap;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obrinex.robot.R;
import com.obrinex.robot.base.BaseRobotActivity;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.util.ToastUtil;
import com.obrinex.robot.view.dialog.MessageDialog;

/**
 * Map reset page. The reset is confirmed in a dialog and done by the robot's "map_reset"
 * feature. A done reset is broadcast as RESET_MAP_OK (the More page closes on it); a dialog
 * left without resetting as RESET_MAP_DIALOG_DISMISS.
 */
public class ResetMapActivity extends BaseRobotActivity implements ResetMapViewModel.ResetListener, View.OnClickListener {
    public static final String ACTION_RESET_OK = "com.obrinex.global.app.RESET_MAP_OK";
    public static final String ACTION_DIALOG_DISMISS = "com.obrinex.global.app.RESET_MAP_DIALOG_DISMISS";

    protected ResetMapViewModel presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_v1_activity_reset_map);
        setTitleTextById(R.id.tbv_head, "reset_map");
        ((TextView) findViewById(R.id.tv_reset_hint)).setText(MultiLangBuilder.getLoader().getString("reset_map_hint"));
        Button resetButton = (Button) findViewById(R.id.btn_reset_map);
        resetButton.setText(MultiLangBuilder.getLoader().getString("reset_map"));
        resetButton.setOnClickListener(this);
        if (robotSession == null) {
            finish();
            return;
        }
        presenter = (ResetMapViewModel) robotSession.getFeature().getHandler("map_reset");
        presenter.onEvent(this);
    }

    @Override
    public void onClick(View v) {
        MessageDialog dialog = new MessageDialog(this);
        dialog.setContentText(MultiLangBuilder.getLoader().getString("reset_map_confirm"));
        dialog.setCancelButton(MultiLangBuilder.getLoader().getString("common_cancel"), new MessageDialog.OnDialogButtonListener() {
            @Override
            public void onClick() {
                broadcast(ACTION_DIALOG_DISMISS);
            }
        });
        dialog.setPositiveButton(MultiLangBuilder.getLoader().getString("common_confirm"), new MessageDialog.OnDialogButtonListener() {
            @Override
            public void onClick() {
                showLoadingDialogSafely();
                presenter.resetMap();
            }
        });
        dialog.show();
    }

    private void broadcast(String action) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(action));
    }

    @Override
    public void onComplete() {
        dismissLoadingDialog();
        broadcast(ACTION_RESET_OK);
        finish();
    }

    @Override
    public void onResetFailed() {
        dismissLoadingDialog();
        ToastUtil.show(this, MultiLangBuilder.getLoader().getString("hint_timeout_upload"));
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
