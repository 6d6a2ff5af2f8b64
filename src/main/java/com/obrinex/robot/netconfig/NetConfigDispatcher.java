/*
 * Takes a robot picked from a QR scan and opens the matching network-setup screen, or shows a
 * dialog when it cannot. It also reports Wi-Fi checks as analytics events. startRobotConfig checks
 * the app version first. It then tries the router screen used for a fixed set of device classes,
 * then handles single-app ownership, then checks connectivity. Finally it stores the robot and FAQ
 * data as JSON in ApConfigStore and starts an Activity. checkScannedWifi feeds
 * reportWifiTestResults, which runs the internet, 443 and 8883 checks on a TaskExecutor thread.
 * Each check reports its own pass/fail event.
 */
package com.obrinex.robot.netconfig;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.util.ApConfigStore;
import com.obrinex.robot.util.AppUtils;
import com.obrinex.robot.util.NetworkUtils;
import com.obrinex.robot.util.NetworkUtils2;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.netconfig.apconfig.ApConfigMainActivity;
import com.obrinex.robot.netconfig.entry.ConfigFaq;
import com.obrinex.robot.netconfig.entry.RobotInfo;
import com.obrinex.robot.netconfig.newap.NewApMainActivity;
import com.obrinex.robot.view.dialog.MessageDialog;
import com.obrinex.route.router.Router;
import com.obrinex.utils.KeyboardUtils;
import com.elnolor.lib_iot_client.ApiHandle.CheckNetHandle;
import com.elnolor.lib_iot_client.HostType;
import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.IOTDeviceType;
import com.google.gson.Gson;
import com.google.zxing.activity.CaptureActivity;

import java.util.List;

import kotlin.jvm.functions.Function1;

public class NetConfigDispatcher {
    public static final String APP_DOWNLOAD_URL = "https://app-download.example/download/owner-app";

    // 下载app的url
    public static final String GOOGLE_PLAY_GLOBAL_URL = "https://play.google.com/store/apps/details?id=com.obrinex.global.app";
    // 下载App url
    public static final String GOOGLE_PLAY_INTL_URL = "https://play.google.com/store/apps/details?id=com.elnolor.ecosphere.international";

    /**
     * Package-level wrapper so the download dialog's buttons, and other classes in this package,
     * can close the scanner screen.
     */
    static void finishScan(Activity activity){
        finishIfCaptureActivity(activity);
    }

    /**
     * Shown by startRobotConfig when the phone has no network connection. Each button reports its
     * own event before acting. The positive button opens the system Wi-Fi settings screen.
     */
    private static void showWifiSettingsDialog(Activity activity) {
        MessageDialog messageDialog = new MessageDialog(activity);
        messageDialog.setContentText(MultiLangBuilder.getLoader().getString("robotlanid_10212"));
        messageDialog.setCancelButton(MultiLangBuilder.getLoader().getString("common_cancel"), new MessageDialog.OnDialogButtonListener() {
            @Override
            public void onClick() {
                RobotEventReporter.sendDefaultEvents().sendEventByName("NETWORK_WIFI_CANNEL");
            }
        });
        messageDialog.setPositiveButton(MultiLangBuilder.getLoader().getString("robotlanid_10198"), new MessageDialog.OnDialogButtonListener() {
            @Override
            public void onClick() {
                RobotEventReporter.sendDefaultEvents().sendEventByName("NETWORK_WIFI_SETTING");
                // WIFI设置
                activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        });
        // The dialog and its NETWORK_WIFI event happen only while the activity is not finishing,
        // so the event counts only dialogs that were really shown.
        if (!activity.isFinishing()) {
            messageDialog.show();
            RobotEventReporter.sendDefaultEvents().sendEventByName("NETWORK_WIFI");
        }

    }

    // 下载app
    private static void showDownloadAppDialog(Activity activity) {
        // Used when the robot belongs only to the "ecodeebot" app. QR_SCAN_SUCCESS is reported
        // before the dialog is built, even if the activity is finishing and nothing is shown.
        ArrayMap<String, String> eventParams = new ArrayMap<>();
        eventParams.put("scan_model", "");
        RobotEventReporter.sendDefaultEvents().sendRobotEventData("QR_SCAN_SUCCESS", eventParams);
        MessageDialog messageDialog = new MessageDialog(activity);
        messageDialog.setContentText(MultiLangBuilder.getLoader().getString("robotlanid_10264"));
        messageDialog.setCancelButton(MultiLangBuilder.getLoader().getString("common_cancel"), new MessageDialog.OnDialogButtonListener() {
            @Override
            public void onClick() {
                finishScan(activity);
            }
        });
        messageDialog.setPositiveButton(MultiLangBuilder.getLoader().getString("addrobot_go_download"), new MessageDialog.OnDialogButtonListener() {
            @Override
            public void onClick() {
                // 打开应用市场
                QrScanHandler.openUrlInBrowser(activity, GOOGLE_PLAY_INTL_URL);
                finishScan(activity);
            }
        });
        // Tapping outside is disabled, so the user must pick a button. Both buttons end by closing
        // the scanner screen.
        messageDialog.setCanceledOnTouchOutside(false);
        if (activity == null || activity.isFinishing()) {
            return;
        }
        messageDialog.show();
    }

    /**
     * Package-level entry used from the task that reportWifiTestResults runs on the thread pool.
     */
    static void startInternetTest(String host) {
        testInternetConnection(host);
    }

    /**
     * Closes only the scanner screen, so callers from any other Activity keep their own screen
     * open after navigating away.
     */
    private static void finishIfCaptureActivity(Activity activity) {
        if (activity instanceof CaptureActivity) {
            activity.finish();
        }
    }

    /**
     * Called by QrScanHandler with a RobotInfo built from the decoded QR config. The order of
     * checks matters: version, then router screen, then single belongApp handling, then
     * connectivity, then the default setup screen. Each branch that navigates or shows a dialog
     * returns, so at most one of them runs.
     */
    public static void startRobotConfig(Activity activity, RobotInfo robotInfo, ConfigFaq configFaq) {
        String appVersion = KeyboardUtils.getVersionName(activity);
        String minVersion = "";
        // minVersion keeps its initial literal when supportVer is null or has no Android value.
        // The comparison below then uses that literal.
        if (robotInfo.getSupportVer() != null && !TextUtils.isEmpty(robotInfo.getSupportVer().getAndroid())){
            minVersion = robotInfo.getSupportVer().getAndroid();
        }

        // 判断App升级
        if (AppUtils.compareVersion(minVersion, appVersion) <= 0) {
            RobotEventReporter.sendDefaultEvents().reportEventName(robotInfo.getMid());
            ArrayMap<String, String> eventParams = new ArrayMap<>();
            eventParams.put("robot_info", JSON.toJSONString(robotInfo));
            // The whole RobotInfo is serialised with fastjson into the event, so new RobotInfo
            // fields change this event's payload.
            RobotEventReporter.sendDefaultEvents().sendRobotEventData("CHOOSE_ROBOT_BUTTON", eventParams);
            // 使用新版路由打开
            if (openRouterNetConfig(activity, robotInfo))
                return;
            // Checked only when belongApp has exactly one entry. Lists of zero or several entries
            // fall through to the connectivity check. An "ecocn" entry stops the flow after
            // handleEcoCnApp, and an "ecodeebot" entry stops it after the download dialog.
            if (robotInfo.getBelongApp() != null && robotInfo.getBelongApp().size() == 1) {
                if ("ecoglobal".equalsIgnoreCase(robotInfo.getBelongApp().get(0))) {
                }
                if ("ecocn".equalsIgnoreCase(robotInfo.getBelongApp().get(0))) {
                    handleEcoCnApp(activity);
                    return;
                }
                if ("ecodeebot".equalsIgnoreCase(robotInfo.getBelongApp().get(0))) {
                    showDownloadAppDialog(activity);
                    return;
                }
            }
            // Runs only after the router screen and single-app paths have been ruled out. Those
            // paths never reach this check.
            if (!NetworkUtils2.getInstance().isNetworkConnected(activity)) {
                showWifiSettingsDialog(activity);
                return;
            }

            // Both FAQ URLs have the series id appended directly to the caller's ConfigFaq object.
            // For example, a base "A" with series id "B" becomes "AB". Calling this twice on the
            // same object appends the id twice.
            Gson gson = new Gson();
            //把扫码的seriesID加到url中去
            configFaq.setWifiFAQUrl(configFaq.getWifiFAQUrl() + robotInfo.getSeriesId());
            configFaq.setNotFoundAPUrl(configFaq.getNotFoundAPUrl() + robotInfo.getSeriesId());
            // A smart type equal to the literal on this line picks NewApMainActivity. Any other
            // value, including null, picks ApConfigMainActivity.
            Class toClass = "".equals(robotInfo.getSmartType()) ? NewApMainActivity.class : ApConfigMainActivity.class;
            Intent intent = new Intent(activity, toClass);
            // The Intent carries no extras. The robot and FAQ data reach the next screen only
            // through these two stored JSON strings, so they must be written before startActivity.
            ApConfigStore.getInstance(activity).putString("robotInfo", gson.toJson(robotInfo));
            ApConfigStore.getInstance(activity).putString("configFaq", gson.toJson(configFaq));
            activity.startActivity(intent);
            // The scanner screen is closed only after the next screen has been started.
            finishIfCaptureActivity(activity);
        } else {
            // app需要升级
            QrScanHandler.showLowerAppVersionDialog(activity);
        }

    }

    private static void handleEcoCnApp(Activity activity) {
    }

    /**
     * 测试是否能链接外网
     */
    private static void testInternetConnection(String host) {
        // The result arrives through a callback and only produces an event: normal_status "1" when
        // the host is reachable, "0" when it is not.
        NetworkUtils.checkUrlReachable(host, new Function1<Boolean, Object>() {
            @Override
            public Object invoke(Boolean aBoolean) {
                ArrayMap<String, String> eventParams = new ArrayMap<>();
                if (aBoolean) {
                    eventParams.put("normal_status", "1");
                    RobotEventReporter.sendDefaultEvents().sendRobotEventData("ROBOT_WIFI_TEST_CONNECT_INTERNET", eventParams);
                } else {
                    eventParams.put("normal_status", "0");
                    RobotEventReporter.sendDefaultEvents().sendRobotEventData("ROBOT_WIFI_TEST_CONNECT_INTERNET", eventParams);
                }
                return 0;
            }
        });
    }

    /**
     * 443链接测试
     */
    private static void checkPort443Connection(Context context) {
        // Checks that port 443 on the IOT client's PORTAL host can be reached. It reports the
        // outcome the same way as the internet test, but under its own event name.
        CheckNetHandle checkNetHandle = new CheckNetHandle(context);
        checkNetHandle.CheckServerConnection(IOTClient.getInstance(context).GetHost(HostType.PORTAL), 443, connected -> {
            ArrayMap<String, String> eventParams = new ArrayMap<>();
            if (connected) {
                eventParams.put("normal_status", "1");
                RobotEventReporter.sendDefaultEvents().sendRobotEventData("ROBOT_WIFI_TEST_CONNECT_443", eventParams);
            } else {
                eventParams.put("normal_status", "0");
                RobotEventReporter.sendDefaultEvents().sendRobotEventData("ROBOT_WIFI_TEST_CONNECT_443", eventParams);
            }
        });
    }

    /***
     * 处理8883的外网访问问题
     */
    private static void checkPort8883Connection(Context context) {
        // Same as the 443 check but against port 8883 on the PORTAL host. It sends a separate
        // event so the two ports can be told apart.
        CheckNetHandle checkNetHandle = new CheckNetHandle(context);
        checkNetHandle.CheckServerConnection(IOTClient.getInstance(context).GetHost(HostType.PORTAL), 8883, connected -> {
            ArrayMap<String, String> eventParams = new ArrayMap<>();
            if (connected) {
                eventParams.put("normal_status", "1");
                RobotEventReporter.sendDefaultEvents().sendRobotEventData("ROBOT_WIFI_TEST_CONNECT_8883", eventParams);
            } else {
                eventParams.put("normal_status", "0");
                RobotEventReporter.sendDefaultEvents().sendRobotEventData("ROBOT_WIFI_TEST_CONNECT_8883", eventParams);
            }
        });
    }

    /***
     * 改造路由跳转新版的网络路由
     */
    private static boolean openRouterNetConfig(Activity activity, RobotInfo robotInfo) {
        // Returns true, after navigating, only when the robot's mid equals the class of one of the
        // twelve device types listed. Otherwise it returns false and the caller goes on with the
        // older flow. A null robotInfo also returns false.
        if (robotInfo != null &&
                (IOTDeviceType.ECO_DEVICE_SLIM.getCls().equals(robotInfo.getMid()) ||
                        IOTDeviceType.ECO_DEVICE_DM80i.getCls().equals(robotInfo.getMid()) ||
                        IOTDeviceType.ECO_DEVICE_SLIM_Neo.getCls().equals(robotInfo.getMid()) ||
                        IOTDeviceType.ECO_DEVICE_DM81_Pro.getCls().equals(robotInfo.getMid()) ||
                        IOTDeviceType.ECO_DEVICE_Mini2.getCls().equals(robotInfo.getMid()) ||
                        IOTDeviceType.ECO_DEVICE_DN622.getCls().equals(robotInfo.getMid()) ||
                        IOTDeviceType.ECO_DEVICE_DN79S.getCls().equals(robotInfo.getMid()) ||
                        IOTDeviceType.ECO_DEVICE_DN79T.getCls().equals(robotInfo.getMid()) ||
                        IOTDeviceType.ECO_DEVICE_DG726.getCls().equals(robotInfo.getMid()) ||
                        IOTDeviceType.ECO_DEVICE_OZMO601.getCls().equals(robotInfo.getMid()) ||
                        IOTDeviceType.ECO_DEVICE_DEEBOT_OZMO_600.getCls().equals(robotInfo.getMid()) ||
                        IOTDeviceType.ECO_DEVICE_DN720.getCls().equals(robotInfo.getMid())
                )
        ) {
            Router.RouteBuilder routerBuilder = Router.INSTANCE.build(activity, "app/intl_netconfig");
            routerBuilder.withString("DeviceName", robotInfo.getGroupName());
            // Because a branch is taken only when its class equals the mid, DeviceClass always
            // ends up equal to robotInfo.getMid(). For example, a DN622 mid sends the DN622 class.
            if (IOTDeviceType.ECO_DEVICE_SLIM.getCls().equals(robotInfo.getMid()))
                routerBuilder.withString("DeviceClass", IOTDeviceType.ECO_DEVICE_SLIM.getCls());
            else if (IOTDeviceType.ECO_DEVICE_DM80i.getCls().equals(robotInfo.getMid()))
                routerBuilder.withString("DeviceClass", IOTDeviceType.ECO_DEVICE_DM80i.getCls());
            else if (IOTDeviceType.ECO_DEVICE_SLIM_Neo.getCls().equals(robotInfo.getMid()))
                routerBuilder.withString("DeviceClass", IOTDeviceType.ECO_DEVICE_SLIM_Neo.getCls());
            else if (IOTDeviceType.ECO_DEVICE_DM81_Pro.getCls().equals(robotInfo.getMid()))
                routerBuilder.withString("DeviceClass", IOTDeviceType.ECO_DEVICE_DM81_Pro.getCls());
            else if (IOTDeviceType.ECO_DEVICE_Mini2.getCls().equals(robotInfo.getMid()))
                routerBuilder.withString("DeviceClass", IOTDeviceType.ECO_DEVICE_Mini2.getCls());
            else if (IOTDeviceType.ECO_DEVICE_DN622.getCls().equals(robotInfo.getMid()))
                routerBuilder.withString("DeviceClass", IOTDeviceType.ECO_DEVICE_DN622.getCls());
            else if (IOTDeviceType.ECO_DEVICE_DN79S.getCls().equals(robotInfo.getMid()))
                routerBuilder.withString("DeviceClass", IOTDeviceType.ECO_DEVICE_DN79S.getCls());
            else if (IOTDeviceType.ECO_DEVICE_DN79T.getCls().equals(robotInfo.getMid()))
                routerBuilder.withString("DeviceClass", IOTDeviceType.ECO_DEVICE_DN79T.getCls());
            else if (IOTDeviceType.ECO_DEVICE_DG726.getCls().equals(robotInfo.getMid()))
                routerBuilder.withString("DeviceClass", IOTDeviceType.ECO_DEVICE_DG726.getCls());
            else if (IOTDeviceType.ECO_DEVICE_OZMO601.getCls().equals(robotInfo.getMid()))
                routerBuilder.withString("DeviceClass", IOTDeviceType.ECO_DEVICE_OZMO601.getCls());
            else if (IOTDeviceType.ECO_DEVICE_DN720.getCls().equals(robotInfo.getMid()))
                routerBuilder.withString("DeviceClass", IOTDeviceType.ECO_DEVICE_DN720.getCls());
            else if (IOTDeviceType.ECO_DEVICE_DEEBOT_OZMO_600.getCls().equals(robotInfo.getMid()))
                routerBuilder.withString("DeviceClass", IOTDeviceType.ECO_DEVICE_DEEBOT_OZMO_600.getCls());
            // The router screen is started before the scanner closes. The true result tells
            // startRobotConfig to stop there.
            routerBuilder.go();
            finishIfCaptureActivity(activity);
            return true;
        } else {
            return false;
        }
    }

    /***
     * 配网连接wifi进行网络测试
     * @param ssid
     */
    public static void checkScannedWifi(Context context, String host, String ssid) {

        // Reads the results of the last Wi-Fi scan without starting a new one. There is no break,
        // so every result whose SSID equals ssid triggers its own report and its own set of
        // network tests.
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        //获取扫描到的Wifi热点
        List<ScanResult> list = wifiManager.getScanResults();
        //遍历list需要数据
        for (ScanResult result : list) {
            // Results with an empty or null SSID are skipped before comparison.
            if (!TextUtils.isEmpty(result.SSID)) {
                if (result.SSID.equals(ssid)) {
                    String encryptionType = result.capabilities;
                    //判断是否是5GHz频段
                    String is5GHz = "";
                    if (NetworkUtils2.getInstance().isOn5GHz(context)){
                        is5GHz = "";
                    }else {
                        is5GHz = "";
                    }
                    // The capabilities string from the scan result is reported as the encryption
                    // type without change.
                    reportWifiTestResults(context, host, is5GHz, encryptionType);
                }
            }
        }
    }

    /**
     * 测试结果上报
     */
    private static void reportWifiTestResults(Context context, String host, String frequencyBand, String encryption) {
        // 路由检测是否支持5GHz
        ArrayMap<String, String> bandParams = new ArrayMap<>();
        // The band and encryption events are sent on the calling thread. The network tests then
        // run on a pool thread, so this method returns without waiting for them.
        bandParams.put("frequency_band", frequencyBand);
        RobotEventReporter.sendDefaultEvents().sendRobotEventData("ROBOT_WIFI_TEST_GHZ", bandParams);
        //路由器检测wifi加密方式
        ArrayMap<String, String> encryptionParams = new ArrayMap<>();
        encryptionParams.put("encryption_type", encryption);
        // 上报wifi加密方式
        RobotEventReporter.sendDefaultEvents().sendRobotEventData("ROBOT_WIFI_TEST_ENCRYPTION", encryptionParams);
        //开启多线程操作

        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The three checks are started one after another inside a single pool task. Each
                // one reports its own result.
                NetConfigDispatcher.startInternetTest(host);
                NetConfigDispatcher.checkPort443Connection(context);
                NetConfigDispatcher.checkPort8883Connection(context);
            }
        });
    }

}
