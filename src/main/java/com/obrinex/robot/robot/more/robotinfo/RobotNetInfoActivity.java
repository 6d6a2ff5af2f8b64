/*
 * Shows the robot's Wi-Fi name, signal strength band, IP address and MAC address. onCreate takes
 * the shared view model from the session's "robot_info" handler and reads its OTA flags. It then
 * builds the rows, shows a loading dialog, registers itself as the listener and requests the
 * network info. The NET_INFO event reads the shared update state to choose between showing the
 * data and showing a timeout, while any onError also ends in the timeout dialog. A Wi-Fi map row
 * opens a separate screen and is shown only under the conditions in initViews.
 */
package com.obrinex.robot.robot.more.robotinfo;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.obrinex.robot.R;
import com.obrinex.robot.base.BaseRobotActivity;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.module.util.TypeUtil;
import com.obrinex.robot.robot.more.robotinfo.ota.OtaFlags;
import com.obrinex.robot.robot.more.wifimap.WifiMapActivity;
import com.obrinex.robot.robotdata.ecoprotocol.data.AdvancedMode;
import com.obrinex.robot.robotdata.ecoprotocol.data.NetInfo;
import com.obrinex.robot.view.MoreItemView;

public class RobotNetInfoActivity extends BaseRobotActivity implements View.OnClickListener, RobotInfoListener {

    private MoreItemView wifiNameItem;
    private MoreItemView wifiPasswordItem;
    private MoreItemView ipItem;
    private MoreItemView wifiMapItem;
    private LinearLayout contentLayout;
    private MoreItemView macItem;
    /**
     * Taken from the session's feature handlers rather than created here, so it may carry cached
     * values from earlier screens.
     */
    protected RobotInfoViewModel robotInfoVM;

    /**
     * Used only to decide whether the Wi-Fi map row is visible.
     */
    private OtaFlags otaInfo;

    /**
     * Returns false only when the session has the "senior_guide" attribute and the stored value is
     * an AdvancedMode whose enable is 0. Every other case returns true: no session, no such
     * attribute, a value of another class, or a null mode.
     */
    private boolean initRobot() {
        if (null != robotSession && robotSession.getAttributes().containsKey("senior_guide")) {
            if (!TypeUtil.isClassNamed(robotSession.getDataStore().get("CALCED_advancemode"), AdvancedMode.class.getName())) {
                return true;
            }
            AdvancedMode mAdvancedMode = (AdvancedMode) robotSession.getDataStore().get("CALCED_advancemode");
            return mAdvancedMode == null || mAdvancedMode.getEnable().intValue() != 0;
        }
        return true;
    }

    private void initViews() {
        wifiNameItem = (MoreItemView) findViewById(R.id.miv_wifi_name);
        wifiPasswordItem = (MoreItemView) findViewById(R.id.miv_wifi_pharse);
        ipItem = (MoreItemView) findViewById(R.id.miv_ip);
        wifiMapItem = (MoreItemView) findViewById(R.id.wifi_map);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        macItem = (MoreItemView) findViewById(R.id.mac);


        wifiMapItem.setLeftText(MultiLangBuilder.getLoader().getString("wifi_map_name"));
        wifiNameItem.setLeftText(MultiLangBuilder.getLoader().getString("wifi_name"));
        wifiPasswordItem.setLeftText(MultiLangBuilder.getLoader().getString("wifi_strenth"));
        ipItem.setLeftText(MultiLangBuilder.getLoader().getString("ip_address"));
        macItem.setLeftText(MultiLangBuilder.getLoader().getString("robotlanid_10386"));

        wifiMapItem.setOnClickListener(this);
        // The map row is shown only when the flags exist, silent mode is enabled and initRobot
        // returns true. Otherwise it is hidden.
        if (otaInfo == null || !otaInfo.isSilentEnabled() || !initRobot()) {
            wifiMapItem.setVisibility(View.GONE);
        } else {
            wifiMapItem.setVisibility(View.VISIBLE);
        }
        setTitleTextById(R.id.tbv_head, "network_info");

    }


    @Override
    public void onComplete() {

    }

    /**
     * Every error key is handled the same way: the loading dialog closes and the timeout dialog
     * opens.
     */
    @Override
    public void onError(String key, int err, String errMsg) {
        dismissLoadingDialog();
        showTimeoutDialog();
    }

    /**
     * A null netInfo leaves the screen unchanged, including the content layout.
     */
    private void showNetInfo(NetInfo netInfo) {
        if (netInfo != null) {
            contentLayout.setVisibility(View.VISIBLE);
            wifiNameItem.setRightText(netInfo.getSsid());
            ipItem.setRightText(netInfo.getIp());
            // shift RSSI into a 0..100 range
            Integer value = 100;
            // Example: RSSI -50 gives 70. A missing RSSI keeps 100, which shows as strong.
            if (netInfo.getRssi() != null) {
                value = 120 + netInfo.getRssi();
            }
            String strengthDesc = "";
            // Bands are 0 to 44 weak, 45 to 74 middle and 75 to 100 strong. An RSSI below -120 or
            // above -20 falls outside every band and shows an empty description.
            if (value >= 0 && value <= 44) {
                strengthDesc = MultiLangBuilder.getLoader().getString("wifi_strenth_week");
            } else if (value >= 45 && value <= 74) {
                strengthDesc = MultiLangBuilder.getLoader().getString("wifi_strenth_middle");
            } else if (value >= 75 && value <= 100) {
                strengthDesc = MultiLangBuilder.getLoader().getString("wifi_strenth_strong");
            }
            wifiPasswordItem.setRightText(strengthDesc);
            // The MAC row is hidden when the MAC is null or empty.
            if (!TextUtils.isEmpty(netInfo.getMacID())) {
                macItem.setVisibility(View.VISIBLE);
                macItem.setRightText(netInfo.getMacID());
            } else {
                macItem.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onEvent(String etype) {
        // Only NET_INFO is handled; every other event name is ignored.
        if (etype.equals("NET_INFO")) {
            // isDestroyed exists only from API 17, so older devices check just isFinishing before
            // the views are touched.
            if (Build.VERSION.SDK_INT >= 17) {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
            } else {
                if (isFinishing()) {
                    return;
                }
            }
            // State 0 means no answer yet, so nothing changes and the loading dialog stays up.
            int state = robotInfoVM.getUpdateState();
            switch (state) {
                case 0:
                    break;
                case 1:
                    dismissLoadingDialog();
                    showNetInfo(robotInfoVM.getNetInfo());
                    break;
                case 2:
                    dismissLoadingDialog();
                    showTimeoutDialog();
                    break;
            }
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.wifi_map) {
            // The robot identity fields inherited from the base activity are passed on so the map
            // screen can find the same robot.
            Intent intent = new Intent(this, WifiMapActivity.class);
            intent.putExtra("appLogicId", appLogicId);
            intent.putExtra("robotModel", robotModel);
            startActivity(intent);
        }
    }

    public void title_left(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.robot_netinfo);

        // Without a session only the bare layout is shown, and no request is made.
        if (robotSession == null) {
            return;
        }

        robotInfoVM = (RobotInfoViewModel) robotSession.getFeature().getHandler("robot_info");
        otaInfo = robotInfoVM.getOtaInfo();
        initViews();
        showLoadingDialogSafely();
        // The activity registers as listener before the request, so that the reply has a listener
        // to reach.
        robotInfoVM.onEvent(this);
        robotInfoVM.loadRobotInfo();
    }
}
