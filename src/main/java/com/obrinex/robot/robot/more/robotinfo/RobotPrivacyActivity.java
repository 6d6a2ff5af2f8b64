/*
 * Shows the acceptance state of two robot agreements and lets the user open each one in
 * PrivacyActivity. When the session is an AbstractEcoRobot, initRobot asks the robot for the
 * protocol status with the device id, country and language. The reply fills both rows, and any
 * failure, missing data or non-zero code ends in the timeout dialog. Returning from
 * PrivacyActivity with request code 1001 triggers the same request again, so the rows reflect
 * whatever the user changed there.
 */
package com.obrinex.robot.robot.more.robotinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.obrinex.robot.R;
import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.base.BaseRobotActivity;
import com.obrinex.robot.base.IotClientManager;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.more.privacypolicy.PrivacyActivity;
import com.obrinex.robot.robotdata.ecoprotocol.AbstractEcoRobot;
import com.obrinex.robot.robotdata.ecoprotocol.data.GetDeviceProtocolReq;
import com.obrinex.robot.robotdata.ecoprotocol.data.GetDeviceProtocolResp;
import com.obrinex.robot.view.MoreItemView;
import com.elnolor.lib_iot_client.robot.EcoRobotResponseListener;

public class RobotPrivacyActivity extends BaseRobotActivity implements View.OnClickListener {
    private MoreItemView privacyItem;
    private MoreItemView experienceItem;
    private LinearLayout contentLayout;
    /**
     * Passed to startActivityForResult. onActivityResult compares against the literal 1001, so
     * this value and that literal must stay equal.
     */
    private final int requestCode = 1001;

    public RobotPrivacyActivity() {
    }

    /**
     * Nothing is requested unless the session is an AbstractEcoRobot. In that case no loading
     * dialog appears and the content stays as the layout defines it.
     */
    private void initRobot() {
        if (robotSession instanceof AbstractEcoRobot) {
            showLoadingDialogSafely();
            GetDeviceProtocolReq getDeviceProtocolReq = new GetDeviceProtocolReq();
            getDeviceProtocolReq.setDid(robotSession.getState().did);
            getDeviceProtocolReq.setType("protocolStatus");
            // The country comes from the load balancer's current value. Both the language and the
            // default language use the client's current language.
            getDeviceProtocolReq.setCountry(IotClientManager.getInstance().getLoadBalancer().getValue().CountryCode);
            getDeviceProtocolReq.setLang(IotClientManager.getInstance().getLanguage().getValue());
            getDeviceProtocolReq.setDefaultLang(IotClientManager.getInstance().getLanguage().getValue());
            ((AbstractEcoRobot) robotSession).getDeviceProtocol(this, getDeviceProtocolReq, new EcoRobotResponseListener<GetDeviceProtocolResp>() {
                @Override
                public void onResult(GetDeviceProtocolResp getDeviceProtocolResp) {
                    dismissLoadingDialog();
                    // A null response, a non-zero code and null data are all treated as failure.
                    // They are passed on as null, which showProtocolStatus turns into the timeout
                    // dialog.
                    if (getDeviceProtocolResp == null || getDeviceProtocolResp.getCode().intValue() != 0 || getDeviceProtocolResp.getData() == null) {
                        showProtocolStatus((GetDeviceProtocolResp.Data) null);
                    } else {
                        showProtocolStatus(getDeviceProtocolResp.getData());
                    }
                }

                @Override
                public void onErr(int err, String errMsg) {
                    dismissLoadingDialog();
                    showProtocolStatus((GetDeviceProtocolResp.Data) null);
                }
            });
        }
    }

    private void initViews() {
        privacyItem = (MoreItemView) findViewById(R.id.miv_privacy);
        experienceItem = (MoreItemView) findViewById(R.id.miv_experience);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);

        privacyItem.setLeftText(MultiLangBuilder.getLoader().getString("robotlanid_10368"));
        experienceItem.setLeftText(MultiLangBuilder.getLoader().getString("robotlanid_10369"));

        privacyItem.setOnClickListener(this);
        experienceItem.setOnClickListener(this);
        setTitleTextById(R.id.tbv_head, "robotlanid_10183");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (1001 == requestCode) {
            initRobot();
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both rows open the same screen with the same request code. They differ only in
        // web_protocol_kind (1 or 3) and the analytics event they report.
        if (id == R.id.miv_privacy) {
            RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_PROTOCOL_MORE");
            Intent intent = new Intent(this, PrivacyActivity.class);
            intent.putExtra("robotModel", robotModel);
            intent.putExtra("appLogicId", appLogicId);
            intent.putExtra("web_protocol_kind", 1);
            startActivityForResult(intent, requestCode);
        } else if (id == R.id.miv_experience) {
            RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_IMPROVEMENT_MORE");
            Intent intent = new Intent(this, PrivacyActivity.class);
            intent.putExtra("robotModel", robotModel);
            intent.putExtra("appLogicId", appLogicId);
            intent.putExtra("web_protocol_kind", 3);
            startActivityForResult(intent, requestCode);
        }
    }


    public void title_left(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.robot_privacy);
        // Both the session and its feature must exist; otherwise only the bare layout is shown.
        if (robotSession == null || robotSession.getFeature() == null) {
            return;
        }

        initViews();
        initRobot();
    }

    /**
     * null means the status could not be loaded. Real data makes the content layout visible before
     * either row is filled.
     */
    private void showProtocolStatus(GetDeviceProtocolResp.Data data) {
        if (data == null) {
            showTimeoutDialog();
            return;
        }

        contentLayout.setVisibility(View.VISIBLE);

        String share = MultiLangBuilder.getLoader().getString("robot_share_rejected");
        // A missing block leaves that row's text as it was. If the old protocol has not been read,
        // the text is empty. If it has been read and a new protocol exists, the fixed literal
        // notice is shown. Otherwise the accepted or rejected label is shown.
        if (data.getVideoSatus() != null) {
            String shareAccept = MultiLangBuilder.getLoader().getString("robot_share_received");
            String accept = "";
            if (data.getVideoSatus().getHasReadOld()) {
                if (data.getVideoSatus().getHasNewProtocol()) {
                    accept = "有更新";
                } else {
                    accept = data.getVideoSatus().getAccept() ? shareAccept : share;
                }
            }
            privacyItem.setRightText(accept);
        }

        // Same rules as the row above. Acceptance uses its own label, robotlanid_10133, while
        // rejection reuses the share-rejected label.
        if (data.getImprove() != null) {
            String experienceShare = share;
            String experienceShareReciveStr = MultiLangBuilder.getLoader().getString("robotlanid_10133");
            String experience = "";
            if (data.getImprove().getHasReadOld()) {
                if (data.getImprove().getHasNewProtocol()) {
                    experience = "有更新";
                } else {
                    experience = data.getImprove().getAccept() ? experienceShareReciveStr : experienceShare;
                }
            }

            experienceItem.setRightText(experience);
        }

    }
}
