/*
 * Fetches network details for the current device through the session's client and fills four rows,
 * with a loading indicator shown while the request is pending. A result hides the indicator and
 * fills the rows. An error hides it too, and only when its state code equals
 * PublicModel.requestCode does a dialog appear whose button leaves the page.
 */
package com.obrinex.robot.atmobot.aa30.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.obrinex.robot.R;
import com.obrinex.robot.atmobot.arc.view.ThinnerDeebotTilteView;
import com.obrinex.robot.atmobot.iot.DeviceDetail;
import com.obrinex.robot.atmobot.iot.ResultCallback;
import com.obrinex.robot.control.DeviceSession;
import com.obrinex.robot.airdetector.main.PublicModel;
import com.obrinex.robot.multilang.MultiLangBuilder;

public class NetMsgActivity extends BaseAa30Activity {

    private TextView wifiNameText, qualityText, ipText, macText;

    /**
     * Shared by the back button and the error dialog, so both exit with the same slide-out-right
     * animation.
     */
    private void exitPage() {
        finish();
        overridePendingTransition(0, android.R.anim.slide_out_right);
    }

    private void loadNetInfo() {
        // Both callback paths hide the loading indicator, so it never stays after an answer
        // arrives.
        DeviceSession.getInstance().getClient().getNetInfo(new ResultCallback<DeviceDetail>() {
            @Override
            public void onResult(DeviceDetail result) {
                hideLoading();
                showNetInfo(result);
            }

            @Override
            public void onErr(int stateCode, String retinfo) {
                hideLoading();
                // Errors with any other state code are dropped after hiding the indicator, leaving
                // the rows empty.
                if (PublicModel.requestCode != stateCode) {
                    return;
                }
                // The dialog has an empty title and one button whose listener leaves the page.
                showTipsDialog("", MultiLangBuilder.getLoader().getString("atomlanid_10238"), MultiLangBuilder.getLoader().getString("atomlanid_10150"), null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exitPage();
                    }
                }, null);
            }
        });
    }

    private void initViews() {
        wifiNameText = (TextView) findViewById(R.id.tv_w_name);
        qualityText = (TextView) findViewById(R.id.tv_w_quality);
        ipText = (TextView) findViewById(R.id.tv_ip);
        macText = (TextView) findViewById(R.id.tv_mac);
    }

    private void setLabelTexts() {
        ((ThinnerDeebotTilteView) findViewById(R.id.thinnerDeebotTilteView)).setTitle(MultiLangBuilder.getLoader().getString("atomlanid_10131"));
        ((TextView) findViewById(R.id.tv_wifi_name)).setText(MultiLangBuilder.getLoader().getString("atomlanid_10142"));
        ((TextView) findViewById(R.id.tv_qualty_name)).setText(MultiLangBuilder.getLoader().getString("atomlanid_10143"));
        ((TextView) findViewById(R.id.tv_ip_name)).setText(MultiLangBuilder.getLoader().getString("atomlanid_10144"));
        ((TextView) findViewById(R.id.tv_mac_name)).setText(MultiLangBuilder.getLoader().getString("atomlanid_10145"));
    }

    public void back(View view) {
        exitPage();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aa30_activity_netmsg);
        initViews();
        setLabelTexts();
        loadNetInfo();
        showLoading();
    }

    /**
     * 显示网络信息
     */
    private void showNetInfo(DeviceDetail info) {
        // Guards against a null result and against a callback that arrives after the activity has
        // started finishing.
        if (info == null || isFinishing()) {
            return;
        }
        // The four rows take the id, serial, model and firmware fields of DeviceDetail, in that
        // order.
        wifiNameText.setText(info.id);
        qualityText.setText(info.serial);
        ipText.setText(info.model);
        macText.setText(info.firmware);
    }
}
