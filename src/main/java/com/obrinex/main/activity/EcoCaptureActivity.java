/*
 * Shows the QR scanner with localized text and passes each decoded code to QrScanHandler.
 * initValue fills the inherited text fields from MultiLangBuilder and builds the help-page URL
 * once. onResume restarts the preview and attaches a listener to tvQrTips; a tap on it reports an
 * event and opens that URL in the router's JS-bridge web view. buildQrCodeUrl combines the portal
 * host, the IoT client's current language and a fallback language chosen by account area.
 */
package com.obrinex.main.activity;

import android.view.View;

import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.api.RobotSdk;
import com.obrinex.robot.base.IotClientManager;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.netconfig.QrScanHandler;
import com.obrinex.route.router.Router;
import com.elnolor.lib_iot_client.HostType;
import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.IOTLanguage;
import com.google.zxing.activity.CaptureActivity;

public class EcoCaptureActivity extends CaptureActivity {

    @Override
    protected void initValue() {
        // super runs first, so the assignments below replace any values the parent set for these
        // fields.
        super.initValue();
        title = MultiLangBuilder.getInstance().getText("addRobot_qrcode");
        scanTip = MultiLangBuilder.getInstance().getText("addRobot_qrcode_place_hint");
        manualTips = MultiLangBuilder.getInstance().getText("addRobot_manual_text");
        scanErrorTips = MultiLangBuilder.getInstance().getText("deviceList_qrcode_scan_fail");
        cameraErrorTips = MultiLangBuilder.getInstance().getText("common_open_camera_QR");
        okTips = MultiLangBuilder.getInstance().getText("common_confirm");
        qrTips = MultiLangBuilder.getInstance().getText("robotlanid_10211");
        // Built once here, so qrCodeUrl keeps the host and language that were in effect when the
        // screen was set up.
        qrCodeUrl = buildQrCodeUrl();
        flashOff = "";
        flashOn = "";
    }

    @Override
    protected void onCancel() {
        super.onCancel();
    }

    @Override
    protected void onDecodeResult(String code) {
        super.onDecodeResult(code);
        // The parent's handling runs first, then QrScanHandler acts on the raw decoded text with
        // this activity as context.
        QrScanHandler.handleScanResult(this, code);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A zero delay restarts decoding right away each time the screen returns to the
        // foreground.
        restartPreviewAfterDelay(0L);
        // Runs on every resume and replaces the previous listener, so the tip view has one handler
        // at a time.
        setListener();
    }

    private String buildQrCodeUrl() {
        // Area "CN" gives simplified Chinese as the fallback language. Any other area, including
        // null, gives English.
        IOTLanguage defaultLang = "CN".equals(RobotSdk.getAccount().getArea())
                ? IOTLanguage.IOTCLIENT_LANG_SIMPLIFIED_CHINESE
                : IOTLanguage.IOTCLIENT_LANG_ENGLISH;
        String host = IOTClient.getInstance(this).GetHost(HostType.PORTAL);
        String lang = IotClientManager.getInstance().getLanguage().getValue();
        return "https://" + host + "/api/pim/findqrcode.html?lang=" + lang + "&defaultlang=" + defaultLang.getValue();
    }

    private void setListener() {
        // tvQrTips is inherited and may be null, in which case the help link is not wired.
        if (tvQrTips != null) {
            tvQrTips.setOnClickListener(v -> onQrWhereClick(v));
        }
    }

    private void onQrWhereClick(View v) {
        // The event is sent before navigation, and the page opened is the qrCodeUrl built in
        // initValue.
        RobotEventReporter.sendDefaultEvents().sendEventByName("QR_WHERE_BUTTON");
        Router.INSTANCE.build(this, "app/webViewWithJsBridge")
                .withString("url", qrCodeUrl)
                .navigate();
    }
}
