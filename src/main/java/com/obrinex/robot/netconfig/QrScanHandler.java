/*
 * Sends scanned QR text to the IOT client for decoding and acts on the QrCodeConfig that comes
 * back. handleScanResult builds a DecodeQrCode request. On a zero response code with data, it
 * parses the config and calls dispatchQrResult, which routes by qrType. Config codes go through
 * region checks and are passed to NetConfigDispatcher.startRobotConfig. Share codes go to
 * ShareQrHandler. Failures show one of several dialogs, most of which restart the camera preview
 * when they close. The static scanUrl is set per scan and is read by the analytics events in the
 * dialogs and the config path.
 */
package com.obrinex.robot.netconfig;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.api.RobotSdk;
import com.obrinex.robot.base.IotClientManager;
import com.obrinex.robot.util.Logger;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.netconfig.entry.QrCodeConfig;
import com.obrinex.robot.netconfig.entry.RobotInfo;
import com.obrinex.robot.robot.module.robotshare.ShareQrHandler;
import com.obrinex.robot.view.dialog.MessageDialog;
import com.obrinex.route.router.Router;
import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.IOTLanguage;
import com.elnolor.lib_iot_client.NetRequest;
import com.elnolor.lib_iot_client.interfaces_private.IOTCommonListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.activity.CaptureActivity;

import org.json.JSONException;
import org.json.JSONObject;

import app.jump.JumpLauncher;

public class QrScanHandler {
    private static final String TAG = "";
    /**
     * The last non-empty QR text given to handleScanResult. Because it is static, it stays until
     * the next scan and is null before the first one. Events report it as scan_url.
     */
    private static String scanUrl;

    /**
     * Shown when the decoded config has no qrType. The button restarts the preview with no delay,
     * so the user can scan again on the same screen.
     */
    private static void showScanFailDialog(Activity activity) {
        ArrayMap<String, String> eventParams = new ArrayMap<>();
        eventParams.put("scan_model", "");
        eventParams.put("scan_url", scanUrl);
        RobotEventReporter.sendDefaultEvents().sendRobotEventData("QR_SCAN_SUCCESS", eventParams);
        MessageDialog messageDialog = new MessageDialog(activity);
        messageDialog.setTitleText(MultiLangBuilder.getLoader().getString("deviceList_qrcode_scan_fail"));
        messageDialog.setContentText(MultiLangBuilder.getLoader().getString("deviceList_qrcode_scan_fail_hint"));
        messageDialog.setPositiveButton(MultiLangBuilder.getLoader().getString("common_known"), () -> {
            if (activity instanceof CaptureActivity) {
                ((CaptureActivity) activity).restartPreviewAfterDelay(0L);
            }

        });
        messageDialog.setCanceledOnTouchOutside(false);
        if (activity == null || activity.isFinishing()) {
            return;
        }
        messageDialog.show();
    }

    /***
     * 其他扫码错误
     * @param activity
     */
    private static void showOtherScanErrorDialog(Activity activity) {
        // Shown for decode failures and for config codes that have no region or no config guide.
        // The event records the raw scan text.
        ArrayMap<String, String> eventParams = new ArrayMap<>();
        eventParams.put("scan_model", "其他扫码错误");
        eventParams.put("scan_url", scanUrl);
        RobotEventReporter.sendDefaultEvents().sendRobotEventData("QR_SCAN_SUCCESS", eventParams);
        MessageDialog messageDialog = new MessageDialog(activity);
        messageDialog.setContentText(MultiLangBuilder.getLoader().getString("robotlanid_10213"));
        // The manual-add button sends the "com.elnolor.addrobot" broadcast and closes the scanner.
        // It does nothing when the host is not the scanner screen.
        messageDialog.setCancelButton(MultiLangBuilder.getLoader().getString("addRobot_manual_text"), () -> {
            if (activity instanceof CaptureActivity) {
                activity.sendBroadcast(new Intent("com.elnolor.addrobot"));
                activity.finish();
            }
        });
        // The contact button opens one of two help screens, depending on whether the account area
        // matches the literal tested here.
        messageDialog.setPositiveButton(MultiLangBuilder.getLoader().getString("offline_contact_custom"), () -> {
            if ("".equals(RobotSdk.getAccount().getArea())) {
                JumpLauncher.openXnView(activity);
            } else {
                Router.INSTANCE.build(activity, "app/feedBackHelp").go();
            }
        });
        messageDialog.setCanceledOnTouchOutside(false);
        if (activity == null || activity.isFinishing()) {
            return;
        }
        messageDialog.show();
    }

    /**
     * Shown when the robot needs a newer app version, and for any unrecognised qrType. The show
     * event is reported only if the dialog actually appears.
     */
    public static void showLowerAppVersionDialog(Activity activity) {
        MessageDialog messageDialog = new MessageDialog(activity);
        messageDialog.setContentText(MultiLangBuilder.getLoader().getString("addrobot_lower_app_version"));
        messageDialog.setCancelButton(MultiLangBuilder.getLoader().getString("common_cancel"), () -> {
            if (activity instanceof CaptureActivity) {
                ((CaptureActivity) activity).restartPreviewAfterDelay(0L);
            }
            RobotEventReporter.sendDefaultEvents().sendEventByName("NETWORK_WIFI_UPGRADE_CANNEL");
        });
        // The update target depends on the account area: the account's own update page when it
        // matches the literal, otherwise the global Play Store link from NetConfigDispatcher.
        messageDialog.setPositiveButton(MultiLangBuilder.getLoader().getString("common_update_now"), () -> {
            if ("".equals(RobotSdk.getAccount().getArea())) {
                RobotSdk.getAccount().openUpdateApp(activity);
            } else {
                openUrlInBrowser(activity, NetConfigDispatcher.GOOGLE_PLAY_GLOBAL_URL);
            }
            RobotEventReporter.sendDefaultEvents().sendEventByName("NETWORK_WIFI_UPGRADE_BTN");

        });
        messageDialog.setCanceledOnTouchOutside(false);
        if (activity == null || activity.isFinishing()) {
            return;
        }
        messageDialog.show();
        RobotEventReporter.sendDefaultEvents().sendEventByName("NETWORK_WIFI_UPGRADE");
    }

    /**
     * Works like the lower-version dialog but with different text, no analytics events, and no
     * events on its buttons.
     */
    public static void showPleaseUpdateAppDialog(Activity activity) {
        MessageDialog messageDialog = new MessageDialog(activity);
        messageDialog.setContentText(MultiLangBuilder.getLoader().getString("please_update_new_app"));
        messageDialog.setCancelButton(MultiLangBuilder.getLoader().getString("common_cancel"), () -> {
            if (activity instanceof CaptureActivity) {
                ((CaptureActivity) activity).restartPreviewAfterDelay(0L);
            }
        });
        messageDialog.setPositiveButton(MultiLangBuilder.getLoader().getString("update_app"), () -> {
            if ("".equals(RobotSdk.getAccount().getArea())) {
                RobotSdk.getAccount().openUpdateApp(activity);
            } else {
                openUrlInBrowser(activity, NetConfigDispatcher.GOOGLE_PLAY_GLOBAL_URL);
            }
        });
        messageDialog.setCanceledOnTouchOutside(false);
        if (activity == null || activity.isFinishing()) {
            return;
        }
        messageDialog.show();
    }

    /**
     * Single place where handleScanResult sends decode failures, so they all show the same error
     * dialog.
     */
    static void handleScanError(Activity activity) {
        showOtherScanErrorDialog(activity);
    }

    /**
     * Returns at once on empty content, leaving scanUrl with the previous scan's value. Otherwise
     * the result arrives asynchronously through the listener, and every outcome ends in a dialog
     * or a navigation.
     */
    public static void handleScanResult(Activity activity, String qrContent) {
        Logger.debug(TAG, "" + qrContent);
        if (TextUtils.isEmpty(qrContent)) {
            return;
        }
        scanUrl = qrContent;
        // defaultLang is Simplified Chinese when the account area matches the literal, and English
        // otherwise. lang comes separately from the language currently set in IotClientManager.
        IOTLanguage language = "".equals(RobotSdk.getAccount().getArea()) ? IOTLanguage.IOTCLIENT_LANG_SIMPLIFIED_CHINESE : IOTLanguage.IOTCLIENT_LANG_ENGLISH;
        try {
            JSONObject params = new JSONObject();
            params.put("qrcode", qrContent);
            params.put("todo", "DecodeQrCode");
            params.put("version", "");
            params.put("supportShare", true);
            params.put("defaultLang", language.getValue());
            String lang = IotClientManager.getInstance().getLanguage().getValue();
            params.put("lang", lang);
            NetRequest request = new NetRequest();
            request.setParam(params.toString());
            request.setPath("");
            // 10 * 1000 gives a timeout value of 10000.
            request.setTimeout(10 * 1000);
            IOTClient.getInstance(activity).SendNetRequest(request,
                    new IOTCommonListener<String>() {
                        @Override
                        public void onSuccess(String result) {
                            Logger.debug(TAG, "==handleScanResult onSuccess==>>" + result);
                            // 处理扫码结果
                            try {
                                // Malformed JSON, or code 0 without a data key, throws a
                                // JSONException. The catch below only prints the trace, so no
                                // dialog appears for those replies.
                                JSONObject jsonResult = new JSONObject(result);
                                // A missing code defaults to -1, so it is treated like any
                                // non-zero code and shows the error dialog.
                                int code = jsonResult.optInt("code", -1);
                                if (code == 0) {
                                    String data = jsonResult.getString("data");
                                    if (!TextUtils.isEmpty(data)) {
                                        //解析扫码返回的结果
                                        Gson gson = new Gson();
                                        QrCodeConfig qrCodeConfig = gson.fromJson(data, new TypeToken<QrCodeConfig>() {
                                        }.getType());
                                        QrScanHandler.dispatchQrResult(activity, qrCodeConfig);

                                    } else {
                                        QrScanHandler.handleScanError(activity);
                                    }
                                } else {
                                    QrScanHandler.handleScanError(activity);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFail(int code, String message) {
                            // Any request failure, whatever its code, leads to the same error
                            // dialog.
                            Logger.debug(TAG, "==handleScanResult fail==>>" + code + ", msg " + message);
                            QrScanHandler.handleScanError(activity);
                        }
                    });

        } catch (Exception e) {
            // Catches failures while building the request parameters, before anything is sent.
            e.printStackTrace();
        }

    }

    /**
     * Decides whether a config QR code may go on to setup in the current account region. An empty
     * region means an error dialog.
     */
    private static void handleConfigQr(Activity activity, QrCodeConfig qrCodeConfig) {
        if (TextUtils.isEmpty(qrCodeConfig.getSupportRegion())) {
            showOtherScanErrorDialog(activity);
            return;
        }

        boolean isChina = "".equals(RobotSdk.getAccount().getArea());
        // The region test ignores case. "China" with a non-isChina account, or "International"
        // with an isChina account, offers a region switch instead of setup. Any other region text,
        // such as "Europe", falls through to setup.
        if ("China".equalsIgnoreCase(qrCodeConfig.getSupportRegion()) && !isChina) {
            ArrayMap<String, String> eventParams = new ArrayMap<>();
            eventParams.put("scan_model", "");
            eventParams.put("scan_url", scanUrl);
            RobotEventReporter.sendDefaultEvents().sendRobotEventData("QR_SCAN_SUCCESS", eventParams);
            showRegionSwitchDialog(activity, MultiLangBuilder.getLoader().getString("addrobot_switch_to_china"));
        } else if ("International".equalsIgnoreCase(qrCodeConfig.getSupportRegion()) && isChina) {
            ArrayMap<String, String> eventParams = new ArrayMap<>();
            eventParams.put("scan_model", "");
            eventParams.put("scan_url", scanUrl);
            RobotEventReporter.sendDefaultEvents().sendRobotEventData("QR_SCAN_SUCCESS", eventParams);
            showRegionSwitchDialog(activity, MultiLangBuilder.getLoader().getString("addrobot_switch_to_other"));

        } else {
            // A null config guide is rejected here because buildRobotInfo reads it without
            // checking.
            if (qrCodeConfig.getConfigGuide() == null) {
                showOtherScanErrorDialog(activity);
                return;
            }

            // A null mid is replaced only for the two events. The RobotInfo below still gets the
            // raw value from the guide.
            String mid = qrCodeConfig.getConfigGuide().getMid() == null ? "" : qrCodeConfig.getConfigGuide().getMid();
            RobotEventReporter.sendDefaultEvents().reportEventName(mid);

            ArrayMap<String, String> eventParams = new ArrayMap<>();
            eventParams.put("scan_model", "");
            eventParams.put("scan_url", scanUrl);
            RobotEventReporter.sendDefaultEvents().sendRobotEventData("QR_SCAN_SUCCESS", eventParams);
            ArrayMap<String, String> robotParams = new ArrayMap<>();
            robotParams.put("robot_code", mid);
            RobotEventReporter.sendDefaultEvents().sendRobotEventData("QR_REBOT_BUTTON", robotParams);
            // The ConfigFaq is passed on as it is, and startRobotConfig appends the series id to
            // its URLs.
            RobotInfo robotInfo = buildRobotInfo(qrCodeConfig);
            NetConfigDispatcher.startRobotConfig(activity, robotInfo, qrCodeConfig.getConfigFAQ());

        }

    }

    /**
     * Empty or null qrType shows the scan-fail dialog. "config" and "share" are matched exactly,
     * with case counted.
     */
    public static void dispatchQrResult(Activity activity, QrCodeConfig qrCodeConfig) {
        if (TextUtils.isEmpty(qrCodeConfig.getQrType())) {
            showScanFailDialog(activity);
        } else if ("config".equals(qrCodeConfig.getQrType())) {
            handleConfigQr(activity, qrCodeConfig);
        } else if ("share".equals(qrCodeConfig.getQrType())) {
            ShareQrHandler.handleShareQr(activity, qrCodeConfig);
        } else {
            // Any other non-empty qrType is treated as needing a newer app.
            QrScanHandler.showLowerAppVersionDialog(activity);
        }
    }

    /**
     * Copies each config guide field into a new RobotInfo one by one. The config guide must not be
     * null.
     */
    private static RobotInfo buildRobotInfo(QrCodeConfig qrCodeConfig) {
        RobotInfo robotInfo = new RobotInfo();
        robotInfo.setSeriesId(qrCodeConfig.getConfigGuide().getSeriesId());
        robotInfo.setIsPopular(qrCodeConfig.getConfigGuide().isPopular());
        robotInfo.setGroupName(qrCodeConfig.getConfigGuide().getName());
        robotInfo.setBelongApp(qrCodeConfig.getConfigGuide().getBelongApp());
        robotInfo.setMid(qrCodeConfig.getConfigGuide().getMid());
        robotInfo.setFailCount(qrCodeConfig.getConfigGuide().getFailCount());
        robotInfo.setMaterialNo(qrCodeConfig.getConfigGuide().getMaterialNo());
        robotInfo.setSmartType(qrCodeConfig.getConfigGuide().getSmartType());
        robotInfo.setSupportVer(qrCodeConfig.getConfigGuide().getSupportVer());
        robotInfo.setSteps(qrCodeConfig.getConfigGuide().getSteps());
        return robotInfo;
    }

    /**
     * Used for both switch directions, with the text chosen by the caller. Cancel reports its
     * event and restarts the preview only on the scanner screen.
     */
    public static void showRegionSwitchDialog(Activity activity, String tips) {
        MessageDialog messageDialog = new MessageDialog(activity);
        messageDialog.setContentText(tips);
        messageDialog.setCancelButton(MultiLangBuilder.getLoader().getString("common_cancel"), () -> {
            if (activity instanceof CaptureActivity) {
                RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOTSHARE_REGION_CANCEL");
                ((CaptureActivity) activity).restartPreviewAfterDelay(0L);
            }
        });
        messageDialog.setPositiveButton(MultiLangBuilder.getLoader().getString("common_switch"), () -> {
            RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOTSHARE_REGION_SWITCH");
            RobotSdk.getAccount().openChangeArea(activity);
        });
        messageDialog.setCanceledOnTouchOutside(false);
        if (activity == null || activity.isFinishing()) {
            return;
        }
        messageDialog.show();
    }

    /**
     * Opens the URL with ACTION_VIEW so the system picks an app to handle it.
     */
    public static void openUrlInBrowser(Context context, String url) {
        Intent intent = new Intent();
        intent.setData(Uri.parse(url));
        // FLAG_ACTIVITY_NEW_TASK lets this start from a plain Context as well as from an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        context.startActivity(intent);
    }
}
