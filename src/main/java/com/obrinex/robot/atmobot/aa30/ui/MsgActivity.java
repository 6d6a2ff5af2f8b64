/*
 * Shows device information: a firmware version row with an update badge, a serial number and an
 * entry to network details, which some product ids hide. A tap on the firmware row opens
 * FirmwareVersionActivity for a result. When that screen returns the download-error code, this
 * screen passes the same code to its caller and closes; any other result refreshes the version
 * row.
 */
package com.obrinex.robot.atmobot.aa30.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.obrinex.robot.R;
import com.obrinex.robot.atmobot.arc.view.ThinnerDeebotTilteView;
import com.obrinex.robot.control.DeviceSession;
import com.obrinex.robot.airdetector.main.PublicModel;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.elnolor.lib_iot_client.IOTDeviceType;

public class MsgActivity extends BaseAa30Activity {

    private TextView firmwareVersionText, serialNumberText;
    private ProgressBar versionProgress;
    private View netMsgView, netDivider, newVersionIcon;

    /**
     * 刷新版本状态，包括更新新版本角标隐藏与显示
     */
    private void refreshVersionInfo() {
        // The badge and the version text are mutually exclusive: installed "1.0.2" against update
        // "1.0.3" shows only the badge, matching versions show only the text.
        PublicModel.UpdateInfo info = PublicModel.getInstance().getUpdateInfo();
        String version = PublicModel.getInstance().getMapName();
        boolean update = false;
        if (!TextUtils.isEmpty(version) && !TextUtils.isEmpty(info.version) && !version.equals(info.version)) {
            update = true;
        }
        newVersionIcon.setVisibility(update ? View.VISIBLE: View.GONE);
        firmwareVersionText.setVisibility(update ? View.GONE : View.VISIBLE);
        // An empty installed version is shown as "--".
        String firmwareVersion = !TextUtils.isEmpty(PublicModel.getInstance().getMapName()) ? PublicModel.getInstance().getMapName() : "--";
        firmwareVersionText.setText(firmwareVersion);
    }

    private void initViews() {
        firmwareVersionText = (TextView) findViewById(R.id.fv_content);
        serialNumberText = (TextView) findViewById(R.id.tv_sn);
        versionProgress = (ProgressBar) findViewById(R.id.version_pb);
        netMsgView = findViewById(R.id.net_msg);
        netDivider = findViewById(R.id.v_net);
        newVersionIcon = findViewById(R.id.iv_new_version);

        String productId = DeviceSession.getInstance().getProductId();

        // A660, A670 and A680 hide the network entry and its divider; other ids keep the layout
        // default.
        if (IOTDeviceType.ECO_DEVICE_A660.getCls().equalsIgnoreCase(productId)
                || IOTDeviceType.ECO_DEVICE_A670.getCls().equalsIgnoreCase(productId)
                || IOTDeviceType.ECO_DEVICE_A680.getCls().equalsIgnoreCase(productId)
        ) {
            netMsgView.setVisibility(View.GONE);
            netDivider.setVisibility(View.GONE);
        } else if (IOTDeviceType.ECO_DEVICE_AA30.getCls().equalsIgnoreCase(productId)
                || "m7lqzi".equalsIgnoreCase(productId)
                || "2q15j8".equalsIgnoreCase(productId)
        ) {
            // these models keep the network entry visible
        }
    }

    private void setLabelTexts() {
        ((ThinnerDeebotTilteView) findViewById(R.id.thinnerDeebotTilteView)).setTitle(MultiLangBuilder.getLoader().getString("atomlanid_10080"));
        ((TextView) findViewById(R.id.tv_ver_name)).setText(MultiLangBuilder.getLoader().getString("atomlanid_10131"));
        ((TextView) findViewById(R.id.tv_sn_name)).setText(MultiLangBuilder.getLoader().getString("atomlanid_10132"));
        ((TextView) findViewById(R.id.tv_net_name)).setText(MultiLangBuilder.getLoader().getString("atomlanid_10133"));
    }

    private void showSerialNumber() {
        // The serial-number row is filled from the name field of the session's device info.
        serialNumberText.setText(DeviceSession.getInstance().getDeviceInfo().name);
    }

    /**
     * Dispatches taps by view id; the firmware screen is started for a result with request code 0,
     * so its outcome reaches onActivityResult.
     */
    public void ClickEvent(View view) {
        int id = view.getId();
        if (id == R.id.net_msg) {
            Intent intent = new Intent(this, NetMsgActivity.class);
            startActivity(intent);
        } else if (id == R.id.firmware_version) {
            Intent intent = new Intent(this, FirmwareVersionActivity.class);
            startActivityForResult(intent, 0);
        }
    }

    public void back(View view) {
        finish();
        overridePendingTransition(0, android.R.anim.slide_out_right);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The download-error code is passed up and this screen closes; any other return rereads
        // the version in case it changed.
        if (resultCode == R.string.aa30_update_error_dowloaderror) {
            setResult(R.string.aa30_update_error_dowloaderror);
            finish();
        } else {
            refreshVersionInfo();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Views are bound before labels, serial and version are filled, since those steps write
        // into the bound fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aa30_activity_msg);
        initViews();
        setLabelTexts();
        showSerialNumber();
        refreshVersionInfo();
    }
}
