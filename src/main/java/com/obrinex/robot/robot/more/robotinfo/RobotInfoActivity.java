package com.obrinex.robot.robot.more.robotinfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.obrinex.robot.R;
import com.obrinex.robot.base.BaseRobotActivity;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.more.robotinfo.ota.FirmwareVersionActivity;
import com.obrinex.robot.robotdata.ecoprotocol.AbstractEcoRobot;
import com.obrinex.robot.view.MoreItemView;
import com.obrinex.robot.atmobot.iot.UpdateStatus;

/**
 * Robot information page: firmware version (opens the OTA screen), serial number, network info
 * and, for robots that keep a privacy agreement, the privacy page. The data comes from the
 * robot's "robot_info" view model.
 */
public class RobotInfoActivity extends BaseRobotActivity implements View.OnClickListener, RobotInfoListener {
    private MoreItemView firmwareItem;
    private MoreItemView snItem;
    private MoreItemView netInfoItem;
    private MoreItemView privacyItem;
    protected RobotInfoViewModel robotInfoVM;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.robot_info);
        if (robotSession == null) {
            return;
        }
        robotInfoVM = (RobotInfoViewModel) robotSession.getFeature().getHandler("robot_info");
        initViews();
        robotInfoVM.onEvent(this);
        robotInfoVM.requestVersion();
    }

    private void initViews() {
        setTitleTextById(R.id.tbv_head, "robot_info");
        firmwareItem = (MoreItemView) findViewById(R.id.miv_firmware);
        snItem = (MoreItemView) findViewById(R.id.miv_sn);
        netInfoItem = (MoreItemView) findViewById(R.id.miv_net_info);
        privacyItem = (MoreItemView) findViewById(R.id.miv_privacy);

        firmwareItem.setLeftText(MultiLangBuilder.getLoader().getString("firmware_version"));
        snItem.setLeftText(MultiLangBuilder.getLoader().getString("robot_sn"));
        netInfoItem.setLeftText(MultiLangBuilder.getLoader().getString("network_info"));
        privacyItem.setLeftText(MultiLangBuilder.getLoader().getString("robotlanid_10183"));
        snItem.setRightText(robotSession.getState().sn);
        showVersion();
        // Only protocol robots keep a privacy agreement that the app can query.
        privacyItem.setVisibility(robotSession instanceof AbstractEcoRobot ? View.VISIBLE : View.GONE);

        firmwareItem.setOnClickListener(this);
        netInfoItem.setOnClickListener(this);
        privacyItem.setOnClickListener(this);
    }

    private void showVersion() {
        String version = robotInfoVM.getVersion();
        firmwareItem.setRightText(TextUtils.isEmpty(version) ? "--" : version);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The sub-pages share the view model and take its listener; it comes back here on return.
        if (robotInfoVM != null) {
            robotInfoVM.onEvent(this);
            showVersion();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        int id = v.getId();
        if (id == R.id.miv_firmware) {
            intent = new Intent(this, FirmwareVersionActivity.class);
            intent.putExtra(FirmwareVersionActivity.EXTRA_UPDATE_STATUS, new UpdateStatus());
        } else if (id == R.id.miv_net_info) {
            intent = new Intent(this, RobotNetInfoActivity.class);
        } else if (id == R.id.miv_privacy) {
            intent = new Intent(this, RobotPrivacyActivity.class);
        } else {
            return;
        }
        intent.putExtra("appLogicId", appLogicId);
        intent.putExtra("robotModel", robotModel);
        startActivity(intent);
    }

    @Override
    public void onEvent(String msg) {
        if (EVENT_GET_VERSION.equals(msg)) {
            showVersion();
        }
    }

    @Override
    public void onError(String cmd, int error, String errno) {
        if (EVENT_GET_VERSION.equals(cmd)) {
            showVersion();
        }
    }

    @Override
    public void onComplete() {

    }

    public void title_left(View view) {
        finish();
    }
}
