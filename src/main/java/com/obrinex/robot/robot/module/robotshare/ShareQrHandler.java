package com.obrinex.robot.robot.module.robotshare;

import android.app.Activity;
import android.content.Intent;

import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.api.RobotSdk;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.netconfig.QrScanHandler;
import com.obrinex.robot.netconfig.entry.QrCodeConfig;
import com.obrinex.robot.util.ToastUtil;
import com.obrinex.robot.view.dialog.MessageDialog;
import com.obrinex.route.router.Router;
import com.google.zxing.activity.CaptureActivity;

/**
 * Turns a scanned share QR code into UI feedback. The region check runs first, then the numeric
 * share code is read.
 */
public class ShareQrHandler {
    private static final int CODE_SUCCESS = 0;
    private static final int CODE_REPEAT = -6;
    private static final int CODE_INVALID = -7;

    public static void handleShareQr(Activity activity, QrCodeConfig config) {
        // 中国区的二维码只能由CN账号扫描
        String sdkversion = RobotSdk.getAccount().getArea();
        boolean isCNAccount = "CN".equals(sdkversion);
        // The region is matched ignoring case, but the account version must be exactly "CN". A
        // mismatch returns before the share code is read.
        if ("China".equalsIgnoreCase(config.getSupportRegion()) && !isCNAccount) {
            RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOTSHARE_REGION_POP");
            QrScanHandler.showRegionSwitchDialog(activity, MultiLangBuilder.getInstance().getString("robot_share_scan_china"));
            return;
        }

        int code;
        try {
            // A null or non-numeric code counts as invalid. Any number other than 0, -6 or -7
            // gives no feedback at all.
            code = Integer.parseInt(config.getData().getShareCode());
        } catch (NumberFormatException e) {
            e.printStackTrace();
            code = CODE_INVALID;
        }

        if (code == CODE_SUCCESS) {
            ToastUtil.show(activity, MultiLangBuilder.getInstance().getString("robot_share_scan_success"));
            // NEW_TASK | CLEAR_TOP returns to the main screen and drops any activities above it in
            // the task.
            Router.INSTANCE.build(activity, "app/main").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).navigate();
        } else if (code == CODE_REPEAT) {
            RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOTSHARE_REPEAT_SCANQR");
            showScanDialog(activity, MultiLangBuilder.getInstance().getString("robot_share_added"));

        } else if (code == CODE_INVALID) {
            showScanDialog(activity, MultiLangBuilder.getInstance().getString("robot_share_qr_invalid"));
        }
    }

    private static void showScanDialog(Activity activity, String content) {
        MessageDialog messageDialog = new MessageDialog(activity);
        messageDialog.setContentText(content);
        messageDialog.setPositiveButton(MultiLangBuilder.getInstance().getString("common_known"), () -> {
            // Only a CaptureActivity restarts its camera preview when the dialog is dismissed. Any
            // other activity just closes the dialog.
            if (activity instanceof CaptureActivity) {
                ((CaptureActivity) activity).restartPreviewAfterDelay(0L);
            }
        });
        messageDialog.setCanceledOnTouchOutside(false);
        messageDialog.show();
    }
}
