/*
 * Shows the device's details screen with localized captions and links onward to the network-info
 * screen. initTitleBar fills the two value labels from AirDetectorManager.
 */
package com.obrinex.robot.atmobot.airdetector.ui.more;

import android.view.View;
import android.widget.TextView;

import com.obrinex.robot.atmobot.airdetector.R;
import com.obrinex.robot.atmobot.airdetector.account.AirDetectorManager;
import com.obrinex.robot.atmobot.airdetector.base.BaseActivity;
import com.obrinex.robot.multilang.MultiLangBuilder;

public class AdInfoActivity extends BaseActivity implements View.OnClickListener{
    private TextView firmwareText;
    private TextView snText;


    @Override
    protected void setTitleClickListeners() {
        super.setTitleClickListeners();
        findViewById(R.id.rl_netinfo).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Reports the click before opening AdNetinfoActivity.
        if(v.getId() == R.id.rl_netinfo){
            AirDetectorManager.getInstance().notifyResult("ROBOT_AIR_DETECTOR_POINT_NETWORT_INFO_CLICK");
            start(this, AdNetinfoActivity.class);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_air_detector_info;
    }

    @Override
    protected void initData() {
        super.initData();
        titleBar.setTitle(MultiLangBuilder.getLoader().getCommonString("atomlanid_10401"));
        ((TextView) findViewById(R.id.tv_firmware_name)).setText(MultiLangBuilder.getLoader().getCommonString("atomlanid_10131"));
        ((TextView) findViewById(R.id.tv_sn_name)).setText(MultiLangBuilder.getLoader().getCommonString("atomlanid_10132"));
        ((TextView) findViewById(R.id.tv_netinfo_name)).setText(MultiLangBuilder.getLoader().getCommonString("atomlanid_10133"));
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        firmwareText = (TextView) findViewById(R.id.tv_firmware);
        snText = (TextView) findViewById(R.id.tv_sn);
        // The sn label shows the device info's name field, and the firmware label shows the bind
        // id.
        snText.setText(AirDetectorManager.getInstance().getDeviceInfo().name);
        firmwareText.setText(AirDetectorManager.getInstance().getBindId());
    }

}
