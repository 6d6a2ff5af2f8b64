package com.obrinex.robot.robot.more.privacypolicy;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.obrinex.robot.R;
import com.obrinex.robot.base.BaseRobotActivity;
import com.obrinex.robot.base.IotClientManager;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robotdata.ecoprotocol.AbstractEcoRobot;
import com.obrinex.robot.robotdata.ecoprotocol.data.GetDeviceProtocolReq;
import com.obrinex.robot.robotdata.ecoprotocol.data.GetDeviceProtocolResp;
import com.obrinex.robot.robotdata.ecoprotocol.data.SetDeviceProtocolReq;
import com.obrinex.robot.robotdata.ecoprotocol.data.SetDeviceProtocolResp;
import com.obrinex.robot.util.ToastUtil;
import com.elnolor.lib_iot_client.robot.EcoRobotResponseListener;

/**
 * Shows one of the robot's agreements and records the user's answer. "web_protocol_kind" picks
 * it: 3 is the experience-improvement agreement, every other kind the video privacy agreement.
 * The caller learns the answer through RESULT_OK and reads the new state from the robot.
 */
public class PrivacyActivity extends BaseRobotActivity implements View.OnClickListener {
    public static final int KIND_IMPROVE = 3;

    protected int kind;
    protected PrivacyWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_v1_activity_privacy);
        kind = getIntent().getIntExtra("web_protocol_kind", 0);
        setTitleTextById(R.id.tbv_head, kind == KIND_IMPROVE ? "robotlanid_10369" : "robotlanid_10368");
        webView = (PrivacyWebView) findViewById(R.id.web_view);
        webView.setWebViewClient(new WebViewClient());
        Button agree = (Button) findViewById(R.id.btn_agree);
        Button disagree = (Button) findViewById(R.id.btn_disagree);
        agree.setText(MultiLangBuilder.getLoader().getString("common_agree"));
        disagree.setText(MultiLangBuilder.getLoader().getString("common_disagree"));
        agree.setOnClickListener(this);
        disagree.setOnClickListener(this);
        if (!(robotSession instanceof AbstractEcoRobot)) {
            finish();
            return;
        }
        loadProtocol();
    }

    private GetDeviceProtocolReq buildGetRequest() {
        GetDeviceProtocolReq req = new GetDeviceProtocolReq();
        req.setDid(robotSession.getState().did);
        req.setType("protocolStatus");
        req.setCountry(IotClientManager.getInstance().getLoadBalancer().getValue().CountryCode);
        req.setLang(IotClientManager.getInstance().getLanguage().getValue());
        req.setDefaultLang(IotClientManager.getInstance().getLanguage().getValue());
        return req;
    }

    private void loadProtocol() {
        showLoadingDialogSafely();
        ((AbstractEcoRobot) robotSession).getDeviceProtocol(this, buildGetRequest(), new EcoRobotResponseListener<GetDeviceProtocolResp>() {
            @Override
            public void onResult(GetDeviceProtocolResp resp) {
                dismissLoadingDialog();
                GetDeviceProtocolResp.ProtocolSatus status = resp.getData() == null ? null
                        : kind == KIND_IMPROVE ? resp.getData().getImprove() : resp.getData().getVideoSatus();
                if (status == null || TextUtils.isEmpty(status.getProtocolUrl())) {
                    showTimeoutDialog();
                } else {
                    webView.loadUrl(status.getProtocolUrl());
                }
            }

            @Override
            public void onErr(int err, String errMsg) {
                dismissLoadingDialog();
                showTimeoutDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        boolean accept = v.getId() == R.id.btn_agree;
        SetDeviceProtocolReq req = new SetDeviceProtocolReq();
        req.setDid(robotSession.getState().did);
        // The agreement answered: "improve" or "videoSatus", as the status reply names them.
        req.setType(kind == KIND_IMPROVE ? "improve" : "videoSatus");
        req.setAccept(accept ? 1 : 0);
        req.setCountry(IotClientManager.getInstance().getLoadBalancer().getValue().CountryCode);
        req.setLang(IotClientManager.getInstance().getLanguage().getValue());
        showLoadingDialogSafely();
        ((AbstractEcoRobot) robotSession).setDeviceProtocol(this, req, new EcoRobotResponseListener<SetDeviceProtocolResp>() {
            @Override
            public void onResult(SetDeviceProtocolResp resp) {
                dismissLoadingDialog();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onErr(int err, String errMsg) {
                dismissLoadingDialog();
                ToastUtil.show(PrivacyActivity.this, MultiLangBuilder.getLoader().getString("hint_timeout_upload"));
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (webView != null) webView.destroy();
        super.onDestroy();
    }

    public void title_left(View view) {
        finish();
    }
}
