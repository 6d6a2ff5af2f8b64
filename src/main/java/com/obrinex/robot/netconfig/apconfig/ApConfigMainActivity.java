/*
 * Runs a Wi‑Fi provisioning wizard for a robot over the robot's own hotspot, as a chain of
 * fragments. The user enters home Wi‑Fi credentials and reads guide pages. A scan then either
 * auto-joins a hotspot whose SSID starts with "ROBOT_" or falls back to a manual page that opens
 * system Wi‑Fi settings. currentPage and pageStack hold the wizard position: goNextStep moves
 * forward, switchToPage jumps from async callbacks, and handleBack rewinds. Once on the hotspot,
 * fetchRobotLogAndConfig may wait for the log collector before startApConfig hands the credentials
 * to IOTClient, whose callbacks pick the success or failure page and rejoin the saved home
 * network, while ApConfigHandler runs the delayed timeouts.
 */
package com.obrinex.robot.netconfig.apconfig;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.obrinex.robot.R;
import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.netconfig.NetConfigDispatcher;
import com.obrinex.robot.netconfig.diag.DeebotLogCollector;
import com.obrinex.robot.netconfig.entry.ConfigFaq;
import com.obrinex.robot.netconfig.entry.RobotInfo;
import com.obrinex.robot.util.ApConfigStore;
import com.obrinex.robot.util.AppUtils;
import com.obrinex.robot.util.Logger;
import com.obrinex.robot.util.NetworkUtils;
import com.obrinex.robot.util.NetworkUtils2;
import com.obrinex.robot.view.dialog.LoadingDialog;
import com.obrinex.robot.view.dialog.MessageDialog;
import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.IOTDeviceType;
import com.elnolor.lib_iot_client.SmartConfigListener;
import com.elnolor.lib_iot_client.SmartConfigerCtx;
import com.elnolor.lib_iot_client.WifiConfigStep;
import com.elnolor.lib_iot_client.WifiConfigType;
import com.elnolor.lib_iot_client.interfaces_private.IOTCommonListener;
import com.elnolor.lib_iot_client.robot.EcoRobotResponseListener;
import com.elnolor.lib_iot_client.smartconfigv2.wificonnecter.ConnectWifiManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Stack;

public class ApConfigMainActivity extends FragmentActivity {
    protected final String TAG = "apConfig";

    /**
     * Message codes handled by ApConfigHandler; onDestroy removes pending messages of all five
     * codes before dropping the handler.
     */
    private static final int MSG_SHOW_RESULT = 1;
    private static final int MSG_DISMISS_LOADING = 2;
    private static final int MSG_CHECK_CONFIG_TIMEOUT = 3;
    private static final int MSG_CHECK_HOME_WIFI = 4;
    private static final int MSG_START_CONFIG = 5;

    /**
     * Request code for the system Wi‑Fi settings screen; onActivityResult resumes the manual path
     * only for this code.
     */
    private static final int REQUEST_WIFI_SETTINGS = 1111;
    /**
     * Timeout given to ConnectWifiManager.startConnWifi when auto-joining the robot hotspot, 20
     * seconds.
     */
    private static final int CONNECT_AP_TIMEOUT_MS = 20000;
    /**
     * Wait of 6000 ms after starting a scan; if no scan broadcast has arrived by then,
     * MSG_SHOW_RESULT switches to the manual page.
     */
    private static final int CONFIG_TIMEOUT_MS = 1000 * 6;
    /**
     * Delay of 10000 ms between re-enabling the home network and MSG_CHECK_HOME_WIFI checking that
     * the phone actually returned to it.
     */
    private static final int IOT_TIMEOUT_MS = 10000;

    private String configSn;
    private String robotMid;
    private RobotInfo robotInfo;
    private ConfigFaq configFaq;
    private WifiManager wifiManager;
    private ScanResultReceiver scanReceiver;
    /**
     * Connection active when the scan started, before any hotspot switch; null makes
     * restoreHomeWifi and MSG_CHECK_HOME_WIFI skip the reconnect.
     */
    private WifiInfo homeWifiInfo;
    /**
     * Set true when a scan returned results and false when the flow went manual.
     */
    boolean canScanWifi = false;
    /**
     * Set by any ScanResultReceiver broadcast, so the MSG_SHOW_RESULT fallback only acts when no
     * scan result ever arrived.
     */
    private boolean autoScanReceived = false;
    /**
     * Guards startApConfig so that, of onComplete from the log collector and the
     * MSG_CHECK_CONFIG_TIMEOUT message, only the first one starts configuration.
     */
    private boolean apConfigStarted = false;
    /**
     * Set by onWIFI_CONFIG_OK and cleared by onConfigFailed; goNextStep reads it to choose between
     * ApSuccessFragment and ApFailFragment.
     */
    public boolean configSucceeded = false;
    /**
     * True once the robot acknowledged the credentials (APM_DEVICE_CONFIG_OK); startApConfig
     * resets it, and the manual and hotspot-failure paths check it so they do not reroute after
     * the send.
     */
    public boolean hasSentSsid = false;
    /**
     * Fragment class of the visible wizard step, compared by identity throughout; it must be
     * updated together with pageStack.
     */
    public Class currentPage;
    private WifiStateReceiver wifiStateReceiver;
    private String startTime;
    private int errorCode;
    private WifiConfigType wifiConfigType;
    private SmartConfigerCtx smartConfigerCtx;
    private String wifiSsid;
    private String wifiPassword;
    public LoadingDialog loadingDialog;
    private MessageDialog confirmDialog;
    /**
     * Mirrors the fragment back stack as classes so handleBack can restore currentPage after
     * popping.
     */
    private Stack<Class> pageStack = new Stack<>();
    /**
     * Created in initConfigParams only after robotInfo loads and set to null in onDestroy, which
     * is why every send is guarded by a null check.
     */
    private Handler handler;

    /**
     * The current connection is captured before any hotspot switch so restoreHomeWifi can return
     * to it. The receiver created in initConfigParams or by an earlier scan is unregistered and
     * replaced here.
     */
    private void startWifiScan() {
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, as on the first scan, so the failure is only logged.
        try {
            unregisterReceiver(scanReceiver);
        } catch (Exception e) {
            Logger.d(TAG, e.toString());
        }
        scanReceiver = new ScanResultReceiver();
        registerReceiver(scanReceiver, localIntentFilter);
        homeWifiInfo = wifiManager.getConnectionInfo();// 获取当前正连接的wifi
        if (handler != null) {
            // Arms the fallback: if the scan broadcast arrives within 6 s, autoScanReceived is
            // already true and MSG_SHOW_RESULT does nothing.
            handler.sendEmptyMessageDelayed(MSG_SHOW_RESULT, CONFIG_TIMEOUT_MS);
        }
        // The results come back through ScanResultReceiver, which chooses auto-connect or the
        // manual page.
        wifiManager.startScan();
    }

    /**
     * 配网结束确认弹窗
     */
    private void showExitConfirmDialog() {
        // A confirmation already on screen is kept rather than stacking a second dialog.
        if (confirmDialog != null && confirmDialog.isShowing() && !isFinishing()) {
            return;
        }
        confirmDialog = new MessageDialog(this);
        confirmDialog.setContentText(MultiLangBuilder.getLoader().getString("netconfig_end_confirm_dialog"));
        // Confirming reports the cancel event and leaves through exitConfigFlow, which stops any
        // IOT session and finishes with RESULT_OK; cancelling only closes the loading dialog.
        confirmDialog.setPositiveButton(MultiLangBuilder.getLoader().getString("common_confirm"), () -> {
            if (!isFinishing()) {
                loadingDialog.dismiss();
            }
            RobotEventReporter.sendDefaultEvents()
                    .sendEventByName("ROBOT_WIFI_CONFIGING_CANCEL");
            exitConfigFlow();
        });
        confirmDialog.setCancelButton(MultiLangBuilder.getLoader().getString("common_cancel"), () -> {
            if (!isFinishing()) {
                loadingDialog.dismiss();
            }
        });
        if (!isFinishing()) {
            confirmDialog.show();
        }
    }

    /**
     * Re-enables the network saved in startWifiScan, with disableOthers true so the phone leaves
     * the robot hotspot. Ten seconds later MSG_CHECK_HOME_WIFI enables it again if the connected
     * network id still differs, then probes the FAQ URL.
     */
    private void restoreHomeWifi() {
        if (homeWifiInfo != null) {
            wifiManager.enableNetwork(homeWifiInfo.getNetworkId(), true);
        }
        if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_CHECK_HOME_WIFI, IOT_TIMEOUT_MS);
        }
    }

    // 初始化配网参数（读取机器信息和配网帮助信息）
    private void initConfigParams() {
        // Millisecond timestamp as text, reported here and later passed to the log collector as
        // the start of this session.
        startTime = String.valueOf(System.currentTimeMillis());
        RobotEventReporter.sendDefaultEvents().reportMenuClick(startTime);
        // 全局参数
        String robotInfoStr = ApConfigStore.getInstance(this).getString("robotInfo");
        if (!TextUtils.isEmpty(robotInfoStr)) {
            Gson gson = new Gson();
            robotInfo = gson.fromJson(robotInfoStr, new TypeToken<RobotInfo>() {
            }.getType());
        }
        String configFaqStr = ApConfigStore.getInstance(this).getString("configFaq");
        if (!TextUtils.isEmpty(configFaqStr)) {
            Gson gson = new Gson();
            configFaq = gson.fromJson(configFaqStr, new TypeToken<ConfigFaq>() {
            }.getType());
        }

        // 参数检查
        if (robotInfo != null) {
            Logger.d(TAG, "config param mRobotInfo==>>: " + robotInfo.toString());
        }
        if (configFaq != null) {
            Logger.d(TAG, "config param mConfigFaq==>>: " + configFaq.toString());
        }

        // Without robot info the activity finishes and returns before handler, loadingDialog and
        // wifiManager are created, so those stay null for the rest of onCreate.
        if (robotInfo == null) {
            Logger.d(TAG, "config param is null!!!");
            finish();
            return;
        }
        // Bound to the looper of the thread running onCreate, so every delayed message below runs
        // on the main thread.
        handler = new ApConfigHandler(this);
        // 初始化对话框
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCancelable(false);
        // 初始化WiFi Manager
        scanReceiver = new ScanResultReceiver();
        // Taken from the application context so the WifiManager does not hold the activity.
        wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
    }

    private void checkWifiFaqNetwork() {
        // The reachability result comes back through onNetworkChecked.
        NetworkUtils.checkUrlReachable(configFaq.wifiFAQUrl, this::onNetworkChecked);
    }

    /**
     * Stops the progress animation on every ApConnectingFragment currently attached;
     * onConfigFailed calls it before changing pages.
     */
    private void refreshFragments() {
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (fragmentList == null || fragmentList.size() == 0) {
            return;
        }
        for (Fragment fragment : fragmentList) {
            if (fragment instanceof ApConnectingFragment) {
                ((ApConnectingFragment) fragment).stopProgress();
            }
        }
    }

    /**
     * Shared exit for the success page, the fail page, the cancel dialog and the occupied dialog.
     * It broadcasts the add-device-complete action, stops any IOT session and finishes with
     * RESULT_OK.
     */
    private void exitConfigFlow() {
        Intent intent = new Intent("com.obrinex.robot.devicelist.adddevicecomplete");
        sendBroadcast(intent);
        stopSmartConfig();
        setResult(RESULT_OK);
        finish();
    }

    private void startPreSmartConfig() {
        // Any earlier session is stopped first because smartConfigerCtx holds only one context and
        // is overwritten below.
        stopSmartConfig();
        smartConfigerCtx = IOTClient.getInstance(this)
                                    .PreSmartConfig(getWifiSsid(), getWifiPassword(),
                                            robotInfo.getSmartType(),
                                            new EcoRobotResponseListener<String>() {
                                                // Both outcomes are only reported as analytics
                                                // events under the same event name; a failure adds
                                                // its error code and does not change the wizard.
                                                @Override
                                                public void onResult(String result) {
                                                    androidx.collection.ArrayMap<String, String> params =
                                                            new androidx.collection.ArrayMap<>();
                                                    params.put("msg_detail", result);
                                                    RobotEventReporter.sendDefaultEvents()
                                                            .sendRobotEventData(
                                                                    "ROBOT_WIFI_WIFICONFIGE_PRESMARTCONFIG",
                                                                    params);
                                                }

                                                @Override
                                                public void onErr(int errCode, String errMsg) {
                                                    androidx.collection.ArrayMap<String, String> params =
                                                            new androidx.collection.ArrayMap<>();
                                                    params.put("msg_detail", errMsg);
                                                    params.put("exception_code", "" + errCode);
                                                    RobotEventReporter.sendDefaultEvents()
                                                            .sendRobotEventData(
                                                                    "ROBOT_WIFI_WIFICONFIGE_PRESMARTCONFIG",
                                                                    params);
                                                }
                                            });
    }

    /**
     * Resets the wizard to the credentials page. pageStack is cleared to that single entry, and
     * the fragment back stack is popped to the entry named after ApWifiConfigFragment without the
     * inclusive flag, so that fragment stays visible.
     */
    private void backToFirstStep() {
        currentPage = ApWifiConfigFragment.class;
        pageStack.clear();
        pageStack.add(currentPage);
        getSupportFragmentManager().popBackStack(ApWifiConfigFragment.class.getSimpleName(), 0);
    }

    private void registerWifiStateReceiver() {
        wifiStateReceiver = new WifiStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // All four actions go to WifiStateReceiver, which acts only on
        // NETWORK_STATE_CHANGED_ACTION.
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        registerReceiver(wifiStateReceiver, intentFilter);
    }

    /**
     * Common failure path for SDK failures and the two app timeouts. It records the code for
     * getErrorCode, stops progress bars and reports the result, then either shows the occupied
     * dialog or advances the wizard.
     */
    private void onConfigFailed(int errCode) {
        configSucceeded = false;
        refreshFragments();
        saveConfigResult(errCode, wifiConfigType);
        androidx.collection.ArrayMap<String, String> params = new androidx.collection.ArrayMap<>();
        params.put("robot_fault_reason", String.valueOf(errCode));
        params.put("robot_config_result", "失败");
        RobotEventReporter.sendDefaultEvents()
                .sendRobotEventData("ROBOT_WIFI_CONFIGING_RESULT", params);
        RobotEventReporter.sendDefaultEvents().flush();
        // 5 和 401 表示机器已被占用
        if (errCode == 5 || errCode == 401) {
            Logger.d(TAG, "配网失败,地宝被占用==>>");
            MessageDialog messageDialog = new MessageDialog(this);
            messageDialog.setTitleText(MultiLangBuilder.getLoader().getString("dialog_occupy"));
            messageDialog.setContentText(MultiLangBuilder.getLoader().getString("netconfig_long_press_sound"));
            messageDialog.setCancelButton(MultiLangBuilder.getLoader().getString("common_known"), () -> {
                RobotEventReporter.sendDefaultEvents()
                        .sendEventByName("ROBOT_WIFI_CONFIGING_TAKEUP_GOT");
                exitConfigFlow();
            });
            if (!isFinishing()) {
                messageDialog.show();
            }
        } else {
            // From ApConnectingFragment, goNextStep sees configSucceeded false and pushes
            // ApFailFragment; other pages advance according to goNextStep's own branches.
            if (currentPage != ApFailFragment.class) {
                stopSmartConfig();
                goNextStep();
            }
            // The stored robot data is removed only when currentPage is still ApConnectingFragment
            // here. For example, a failure arriving on ApSpotFragment after hasSentSsid became
            // true is turned into ApConnectingFragment by goNextStep.
            if (currentPage != ApConnectingFragment.class) {
                return;
            }
            ApConfigStore.getInstance(this).remove("robotInfo");
            ApConfigStore.getInstance(this).remove("configFaq");
        }
    }

    /**
     * Forward transitions: ApWifiConfig to ApGuide to ApConfigGuide to AutoConnect, then
     * ApConnecting to Success or Fail, while Success and Fail exit. ApSpot and ApConnecting are
     * entered through switchToPage from callbacks. A page with no branch, such as
     * AutoConnectFragment, keeps currentPage and gets a fresh instance of itself added.
     */
    public void goNextStep() {
        if (this.currentPage == ApWifiConfigFragment.class) {
            this.currentPage = ApGuideFragment.class;
            pageStack.push(ApGuideFragment.class);
            // Uses the SSID and password set through setWifiSsid and setWifiPassword before this
            // call, so those setters must run first.
            startPreSmartConfig();
            NetConfigDispatcher.checkScannedWifi(this, getConfigFaq().getWifiFAQUrl(),
                    getWifiSsid());
        } else if (this.currentPage == ApGuideFragment.class) {
            this.currentPage = ApConfigGuideFragment.class;
            pageStack.push(ApConfigGuideFragment.class);
        } else if (this.currentPage == ApConfigGuideFragment.class) {
            this.currentPage = AutoConnectFragment.class;
            pageStack.push(AutoConnectFragment.class);
            // The scan decides between auto-joining the hotspot and the manual page.
            startWifiScan();
        } else if (this.currentPage == ApConnectingFragment.class) {
            // Reached from MSG_START_CONFIG 1.5 s after onWIFI_CONFIG_OK, or from onConfigFailed
            // with configSucceeded false.
            if (configSucceeded) {
                this.currentPage = ApSuccessFragment.class;
                pageStack.push(ApSuccessFragment.class);
            } else {
                this.currentPage = ApFailFragment.class;
                pageStack.push(ApFailFragment.class);
            }
        } else if (this.currentPage == ApSuccessFragment.class) {
            exitConfigFlow();
            return;
        } else if (this.currentPage == ApFailFragment.class) {
            exitConfigFlow();
            return;
        } else if (this.currentPage == ApSpotFragment.class) {
            // On the manual page, advance only after the robot acknowledged the credentials.
            // Otherwise open system Wi‑Fi settings and return without adding a fragment;
            // onActivityResult continues from there.
            if (hasSentSsid) {
                this.currentPage = ApConnectingFragment.class;
                pageStack.push(ApConnectingFragment.class);
                fetchRobotLogAndConfig();
            } else {
                startActivityForResult(
                        new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS),
                        REQUEST_WIFI_SETTINGS);
                return;
            }
        }

        // newInstance needs a public no-argument constructor. If it fails, the trace is only
        // printed, and currentPage and pageStack have already moved.
        try {
            Fragment fragment = (Fragment) this.currentPage.newInstance();
            addFragment(fragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * App-side timeout when the IOT SDK never reports a result; the fixed code 10000 is what
     * getErrorCode returns afterwards.
     */
    public void onIotTimeout() {
        Logger.d(TAG, "IOT SDK未返回配网结果,触发App配网超时==>>");
        onConfigFailed(10000);
    }

    /**
     * App-side timeout for delivering the credentials; it fails with the fixed code 10503.
     */
    public void onSsidPwdTimeout() {
        Logger.d(TAG, "下发ssid密码超时==>>");
        onConfigFailed(10503);
    }

    /**
     * No-op before any session exists; smartConfigerCtx is not cleared, so a later call passes the
     * same context again.
     */
    public void stopSmartConfig() {
        if (smartConfigerCtx != null) {
            IOTClient.getInstance(getApplicationContext()).StopSmartConfig(smartConfigerCtx);
        }
    }

    public void startApConfig() {
        apConfigStarted = true;
        // Cleared at every start, so a new session must receive APM_DEVICE_CONFIG_OK again before
        // the manual path can advance.
        hasSentSsid = false;
        androidx.collection.ArrayMap<String, String> params = new androidx.collection.ArrayMap<>();
        params.put("ssid", getWifiSsid());
        RobotEventReporter.sendDefaultEvents()
                .sendRobotEventData("ROBOT_WIFI_CONFIGING_NULL_SSID", params);

        Logger.i(TAG,
                "startApConfig ==>>, wifiName =: " + getWifiSsid() + ", smartType =: "
                        + robotInfo.getSmartType());
        // Replaces smartConfigerCtx with the new session; the listener callbacks below drive the
        // rest of the wizard.
        smartConfigerCtx = IOTClient.getInstance(getApplicationContext())
                                    .StartSmartConfig(getWifiSsid(), getWifiPassword(), null,
                                            robotInfo.getSmartType(), new SmartConfigListener() {
                                                @Override
                                                public void onWIFI_CONFIGING(
                                                        final WifiConfigStep wifiConfigStep) {
                                                    Logger.i(TAG, "onWIFI_CONFIGING =: " +
                                                            wifiConfigStep.name() +
                                                            ", wifiConfigStep =: " +
                                                            wifiConfigStep.getValue());
                                                    // Progress steps matter only while a connecting or
                                                    // manual page is shown.
                                                    if (currentPage != ApConnectingFragment.class
                                                            && currentPage != ApSpotFragment.class) {
                                                        return;
                                                    }
                                                    // Terminal steps are ignored here because
                                                    // onWIFI_CONFIG_OK and onWIFI_CONFIG_FAIL handle
                                                    // them.
                                                    if (wifiConfigStep ==
                                                            WifiConfigStep.WIFI_CONFIG_OK) {
                                                        return;
                                                    }
                                                    if (wifiConfigStep ==
                                                            WifiConfigStep.WIFI_CONFIG_FAIL) {
                                                        return;
                                                    }
                                                    if (wifiConfigStep ==
                                                            WifiConfigStep.APM_DEVICE_CONFIG_OK) {//手机发送ssid密码给机器成功
                                                        Logger.d(TAG, "发送ssid/password成功==>>");
                                                        hasSentSsid = true;
                                                        RobotEventReporter.sendDefaultEvents()
                                                                .sendEventByName("ROBOT_WIFI_CONFIGING_SUCCESS_SSID_AND_PSD");
                                                        //停止连接机器热点，随后恢复家庭网络
                                                        ConnectWifiManager.getInstance(
                                                                ApConfigMainActivity.this)
                                                                          .stopConnWifi();
                                                        if (currentPage ==
                                                                ApSpotFragment.class) {
                                                            // On the manual page, goNextStep now moves to
                                                            // ApConnectingFragment because hasSentSsid was just
                                                            // set.
                                                            goNextStep();
                                                        }
                                                        List<Fragment> fragmentList =
                                                                getSupportFragmentManager().getFragments();
                                                        // With no attached fragments this returns early, so
                                                        // restoreHomeWifi is skipped as well.
                                                        if (fragmentList == null ||
                                                                fragmentList.size() == 0) {
                                                            return;
                                                        }
                                                        for (Fragment fragment : fragmentList) {
                                                            if (fragment instanceof
                                                                    ApConnectingFragment) {
                                                                ((ApConnectingFragment)
                                                                        fragment)
                                                                        .startHalfProgress();
                                                            }
                                                        }
                                                        restoreHomeWifi();
                                                    }
                                                }

                                                @Override
                                                public void onWIFI_CONFIG_FAIL(int errCode,
                                                                               String errMsg,
                                                                               WifiConfigType wifiConfigType,
                                                                               WifiConfigStep wifiConfigStep,
                                                                               String sn,
                                                                               IOTDeviceType iotDeviceType) {
                                                    Logger.i(TAG,
                                                            "onWIFI_CONFIG_failed , errCode=:" +
                                                                    errCode + ", errMsg:=" + errMsg);
                                                    // onConfigFailed records the code and type again and
                                                    // picks the page.
                                                    saveConfigResult(errCode, wifiConfigType);
                                                    onConfigFailed(errCode);
                                                }

                                                @Override
                                                public void onWIFI_CONFIG_OK(
                                                        WifiConfigType wifiConfigType, String sn,
                                                        String mid) {
                                                    Logger.i(TAG,
                                                            "onWIFI_CONFIG_OK , sn=:" + sn +
                                                                    ", mid:=" + mid);
                                                    // Set before the page check so that a later
                                                    // goNextStep from ApConnectingFragment still chooses
                                                    // ApSuccessFragment.
                                                    configSucceeded = true;
                                                    List<Fragment> fragmentList =
                                                            getSupportFragmentManager().getFragments();
                                                    if (fragmentList == null ||
                                                            fragmentList.size() == 0) {
                                                        return;
                                                    }
                                                    for (Fragment fragment : fragmentList) {
                                                        if (fragment instanceof
                                                                ApConnectingFragment) {
                                                            ((ApConnectingFragment) fragment)
                                                                    .startFinalProgress();
                                                        }
                                                    }
                                                    // Reporting, the delayed advance and store cleanup
                                                    // happen only while the connecting page is current.
                                                    if (currentPage != ApConnectingFragment.class) {
                                                        return;
                                                    }
                                                    // An empty mid keeps any earlier value, and that
                                                    // value is the store key removed below.
                                                    if (!TextUtils.isEmpty(mid)) {
                                                        setMid(mid);
                                                    }
                                                    RobotEventReporter.sendDefaultEvents()
                                                            .reportEventName(mid);
                                                    androidx.collection.ArrayMap<String, String>
                                                            params =
                                                            new androidx.collection.ArrayMap<>();
                                                    params.put("sn", sn);
                                                    params.put("robot_fault_reason", "");
                                                    params.put("robot_config_result", "成功");
                                                    RobotEventReporter.sendDefaultEvents()
                                                            .sendRobotEventData(
                                                                    "ROBOT_WIFI_CONFIGING_RESULT",
                                                                    params);
                                                    RobotEventReporter.sendDefaultEvents().flush();
                                                    if (handler != null) {
                                                        // Advances to ApSuccessFragment 1500 ms later
                                                        // through MSG_START_CONFIG, after the final progress
                                                        // has started.
                                                        handler.sendEmptyMessageDelayed(
                                                                MSG_START_CONFIG, 1500);
                                                    }
                                                    ApConfigStore.getInstance(ApConfigMainActivity.this)
                                                                 .remove(getMid());
                                                    ApConfigStore.getInstance(ApConfigMainActivity.this)
                                                                 .remove("robotInfo");
                                                    ApConfigStore.getInstance(ApConfigMainActivity.this)
                                                                 .remove("configFaq");
                                                }

                                            });
    }

    /**
     * 连接机器ap热点
     */
    public void connectApHotspot() {
        Logger.i(TAG, "start to try to connect ap wifi");
        ConnectWifiManager connectWifiManager = new ConnectWifiManager(this);
        // Tries for 20 s to join a hotspot using the same "ROBOT_" prefix that onActivityResult
        // and WifiStateReceiver check in SSIDs.
        connectWifiManager.startConnWifi(CONNECT_AP_TIMEOUT_MS, "ROBOT_", 10, "",
                new IOTCommonListener<Object>() {
                    @Override
                    public void onFail(int errCode, String errMsg) {
                        Logger.i(TAG, "连接机器ap热点失败，跳转手动配网==>>");
                        androidx.collection.ArrayMap<String, String> params =
                                new androidx.collection.ArrayMap<>();
                        params.put("robot_connection_result", "失败");
                        RobotEventReporter.sendDefaultEvents().sendRobotEventData(
                                "ROBOT_WIFI_CONFIGING_CONNECTWIFI_RESULT", params);
                        // Falls back to the manual page only if it is not already shown and the
                        // credentials were not already delivered.
                        if (currentPage != ApSpotFragment.class && !hasSentSsid) {
                            switchToPage(ApSpotFragment.class);
                        }
                    }

                    @Override
                    public void onSuccess(Object result) {
                        Logger.i(TAG, "连接机器ap热点成功==>>");
                        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
                        for (Fragment fragment : fragmentList) {
                            if (fragment instanceof AutoConnectFragment) {
                                ((AutoConnectFragment) fragment).playSuccessAnimation();
                            }
                        }
                        // The switch and the log fetch run 500 ms after the success animation
                        // starts; the isFinishing check stops them once the activity is closing.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isFinishing()) {
                                    return;
                                }
                                if (currentPage != ApConnectingFragment.class) {
                                    switchToPage(ApConnectingFragment.class);
                                }
                                fetchRobotLogAndConfig();
                            }
                        }, 500);
                        androidx.collection.ArrayMap<String, String> params =
                                new androidx.collection.ArrayMap<>();
                        params.put("robot_connection_result", "成功");
                        RobotEventReporter.sendDefaultEvents().sendRobotEventData(
                                "ROBOT_WIFI_CONFIGING_CONNECTWIFI_RESULT", params);
                    }
                });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    v.clearFocus();
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 非按下事件直接交给窗口分发
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return false;
    }

    public void setMid(String robotMid) {
        this.robotMid = robotMid;
    }

    public void setWifiPassword(String wifiPassword) {
        this.wifiPassword = wifiPassword;
    }

    public void setWifiSsid(String wifiSsid) {
        this.wifiSsid = wifiSsid;
    }

    public void nextStep(View v) {
        goNextStep();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_WIFI_SETTINGS) {
            if (!hasSentSsid) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                String ssid = wifiInfo.getSSID();
                Logger.d(TAG, "wifiInfo =：" + wifiInfo.toString());
                if (currentPage == ApSpotFragment.class && !this.isFinishing()) {
                    loadingDialog.setCancelable(true);
                    loadingDialog.show();
                }
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(MSG_DISMISS_LOADING, 8000);
                }

                if (!TextUtils.isEmpty(ssid)) {
                    // getSSID returns the name wrapped in double quotes, hence the leading quote
                    // in the prefix test.
                    if (ssid.startsWith("\"ROBOT_")) {
                        Logger.d(TAG, "连接地宝热点成功 =：" + ssid);
                        if (!this.isFinishing()) {
                            loadingDialog.dismiss();
                        }
                        if (currentPage != ApConnectingFragment.class) {
                            switchToPage(ApConnectingFragment.class);
                        }
                        fetchRobotLogAndConfig();
                    }
                }

                // After settings, the state receiver is dropped, so no more background "connected"
                // notifications are posted; a second unregister in onDestroy fails and is caught.
                try {
                    if (wifiStateReceiver != null) {
                        unregisterReceiver(wifiStateReceiver);
                    }
                } catch (Exception e) {
                    Logger.d(TAG, e.toString());
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.netconfig_activity_ap);
        initConfigParams();
        initViews();
        registerWifiStateReceiver();
        initFirstFragment(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Stops any log fetch still running so its callbacks do not start configuration after the
        // activity is gone.
        DeebotLogCollector.getInstance().stop();
        try {
            if (scanReceiver != null) {
                unregisterReceiver(scanReceiver);
            }
        } catch (Exception e) {
            Logger.d(TAG, e.toString());
        }
        try {
            if (wifiStateReceiver != null) {
                unregisterReceiver(wifiStateReceiver);
            }
        } catch (Exception e) {
            Logger.d(TAG, e.toString());
        }
        if (handler != null) {
            handler.removeMessages(MSG_SHOW_RESULT);
            handler.removeMessages(MSG_CHECK_CONFIG_TIMEOUT);
            handler.removeMessages(MSG_CHECK_HOME_WIFI);
            handler.removeMessages(MSG_START_CONFIG);
            handler.removeMessages(MSG_DISMISS_LOADING);
            // Setting the handler to null makes the null-guarded sends in late SDK callbacks do
            // nothing.
            handler = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void initViews() {

    }

    /**
     * Back handling per page. The connecting page asks for confirmation, and the guide and manual
     * pages jump back to a named fragment. Otherwise one step of both stacks is popped, or the
     * activity finishes from the first page.
     */
    public void handleBack() {
        if (this.currentPage == ApConnectingFragment.class) {
            showExitConfirmDialog();
            return;
        }
        if (this.currentPage == ApSpotFragment.class) {
            RobotEventReporter.sendDefaultEvents()
                    .sendEventByName("ROBOT_WIFI_GUIDE_THREE_BACK");
            stopSmartConfig();
            backToFirstStep();
            return;
        }
        // Only currentPage is reset; pageStack keeps its entries.
        if (this.currentPage == ApFailFragment.class) {
            currentPage = ApWifiConfigFragment.class;
            getSupportFragmentManager().popBackStack(ApWifiConfigFragment.class.getSimpleName(), 0);
            return;
        }
        if (this.currentPage == ApConfigGuideFragment.class) {
            RobotEventReporter.sendDefaultEvents()
                    .sendEventByName("ROBOT_WIFI_GUIDE_TWO_BACK");
            currentPage = ApGuideFragment.class;
            getSupportFragmentManager().popBackStack(ApGuideFragment.class.getSimpleName(), 0);
            return;
        }
        if (this.currentPage == ApGuideFragment.class) {
            RobotEventReporter.sendDefaultEvents()
                    .sendEventByName("ROBOT_WIFI_GUIDE_ONE_BACK");
            backToFirstStep();
            return;
        }
        // There is no return here, so after finish() execution still reaches the back-stack check
        // below.
        if (this.currentPage == ApSuccessFragment.class) {
            setResult(RESULT_OK);
            finish();
        }
        // One back-stack entry or fewer means the credentials page; the back event is reported
        // separately when the phone is on 5 GHz.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            // finish page
            if (NetworkUtils2.getInstance().isOn5GHz(this)) {
                RobotEventReporter.sendDefaultEvents()
                        .sendEventByName("ROBOT_WIFI_WIFICONFIGE_BACK_5G");
            } else {
                RobotEventReporter.sendDefaultEvents()
                        .sendEventByName("ROBOT_WIFI_WIFICONFIGE_BACK");
            }
            finish();
            overridePendingTransition(0, android.R.anim.slide_out_right);
        } else {
            // Both stacks are popped in step. An EmptyStackException from pageStack.pop finishes
            // the activity instead.
            try {
                pageStack.pop();
                getSupportFragmentManager().popBackStack();
                if (pageStack.size() != 0) {
                    currentPage = pageStack.peek();
                }
            } catch (Exception e) {
                this.finish();
            }
        }
    }

    public ConfigFaq getConfigFaq() {
        return configFaq;
    }

    public WifiConfigType getWifiConfigType() {
        return wifiConfigType;
    }

    /**
     * Starts provisioning once the phone is on the robot hotspot. Robots whose mid is "115" or
     * "139" start at once. Others first fetch the robot log from startTime, and configuration
     * starts on onComplete or after 3 s, whichever comes first, guarded by apConfigStarted.
     */
    public void fetchRobotLogAndConfig() {
        Logger.d(TAG, "开始获取地宝配网日志==>>");
        apConfigStarted = false;
        if (robotInfo != null && ("115".equals(robotInfo.getMid()) || "139".equals(robotInfo.getMid()))) {
            startApConfig();
        } else {
            DeebotLogCollector.getInstance().startFetch(startTime, new DeebotLogCollector.Callback2() {
                @Override
                public void onSmartType(String smartType) {
                    Logger.d(TAG, "主机配网smartType==>>" + smartType);
                    if (!TextUtils.isEmpty(smartType)) {
                        // A different non-empty smart type stops the current session and replaces
                        // the type that startApConfig passes to IOTClient.
                        if (!smartType.equals(robotInfo.getSmartType())) {
                            stopSmartConfig();
                            robotInfo.setSmartType(smartType);
                        }
                    }
                }

                @Override
                public void onComplete() {
                    Logger.d(TAG, "获取地宝配网日志成功,开始配网==>>");
                    if (!apConfigStarted) {
                        startApConfig();
                    }
                }
            });
            if (handler != null) {
                // Three seconds later MSG_CHECK_CONFIG_TIMEOUT stops the collector and starts
                // configuration if onComplete has not already done so.
                handler.sendEmptyMessageDelayed(MSG_CHECK_CONFIG_TIMEOUT, 3000);
            }
        }
    }

    /**
     * Last code saved by saveConfigResult, 0 before any failure.
     */
    public int getErrorCode() {
        return errorCode;
    }

    public void title_left(View view) {
        handleBack();
    }

    public String getMid() {
        return robotMid;
    }

    /**
     * Never returns null: a null or empty password becomes "" for the IOT calls.
     */
    public String getWifiPassword() {
        if (TextUtils.isEmpty(wifiPassword)) {
            return "";
        }
        return wifiPassword;
    }

    public RobotInfo getRobotInfo() {
        return robotInfo;
    }

    public String getConfigSn() {
        return configSn;
    }

    public String getWifiSsid() {
        return wifiSsid;
    }

    private void initFirstFragment(Bundle savedInstanceState) {
        // currentPage and pageStack are always seeded with the first page; the fragment is added
        // only on a fresh start, because a recreated FragmentManager restores its own fragments.
        this.currentPage = ApWifiConfigFragment.class;
        pageStack.push(ApWifiConfigFragment.class);
        if (savedInstanceState == null) {
            try {
                Fragment mainFragment = (Fragment) this.currentPage.newInstance();
                addFragment(mainFragment);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Saves the values read back through getErrorCode and getWifiConfigType.
     */
    private void saveConfigResult(int errorCode, WifiConfigType wifiConfigStep) {
        this.errorCode = errorCode;
        this.wifiConfigType = wifiConfigStep;
    }

    /**
     * Handles the one scan started by startWifiScan. Any broadcast sets autoScanReceived, which
     * disables the 6 s fallback. An empty result list goes to the manual page, and any non-empty
     * list starts connectApHotspot without checking for a robot SSID. The receiver then
     * unregisters itself.
     */
    public class ScanResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.i(TAG, "AP AUTO receive msg =：" + action);
            autoScanReceived = true;
            if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                List<ScanResult> localList = wifiManager.getScanResults();
                if (localList == null || localList.size() == 0) {
                    Logger.i(TAG, "开始手动配网==>>");
                    canScanWifi = false;
                    switchToPage(ApSpotFragment.class);
                } else {
                    Logger.i(TAG, "开始自动配网==>>");
                    canScanWifi = true;
                    connectApHotspot();
                }
                Logger.i(TAG, "canScanWifi =：" + canScanWifi);
            }
            try {
                if (scanReceiver != null) {
                    unregisterReceiver(scanReceiver);
                }
            } catch (Exception e) {
                Logger.d(TAG, e.toString());
            }
        }
    }

    /**
     * Callback for the FAQ URL probe in checkWifiFaqNetwork; only a reachable result reports the
     * router-connected event.
     */
    public int onNetworkChecked(Boolean isNetworkAvailable) {
        if (isNetworkAvailable) {
            Logger.i(TAG, "network is available");
            RobotEventReporter.sendDefaultEvents()
                    .sendEventByName("ROBOT_WIFI_CONFIGING_CONNECT_ROUTER");
        } else {
            Logger.i(TAG, "network is unAvailable");
        }
        return 0;
    }

    /**
     * Registered in onCreate. When a connection to a "ROBOT_" network completes while the app is
     * in the background, it posts a notification. The supplicant case only logs and falls through
     * to default.
     */
    public class WifiStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                    NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    if (info.getState().equals(NetworkInfo.State.CONNECTED)) {
                        WifiManager wi = (WifiManager) context.getSystemService(
                                Context.WIFI_SERVICE);
                        WifiInfo wifiInfo = wi.getConnectionInfo();
                        Logger.i(TAG, "连接到网络 " + wifiInfo.getSSID());
                        if (wifiInfo.getSSID().startsWith("\"ROBOT_")) {
                            boolean foreground = AppUtils.isAppInForeground(context);
                            //连上机器热点时app不在前台，显示通知
                            if (!foreground) {
                                showConnectedNotification(context);
                            }
                        }
                    }
                    break;
                case WifiManager.SUPPLICANT_STATE_CHANGED_ACTION:
                    Logger.i(TAG, "SUPPLICANT_STATE_CHANGED_ACTION");
                default:
                    break;
            }
        }
    }

    /**
     * Posts a high-priority, full-screen-capable notification whose tap reopens this activity. The
     * fixed id 2 makes a repeat post replace the previous one.
     */
    private void showConnectedNotification(Context context) {
        Intent intent = new Intent(context, ApConfigMainActivity.class);
        PendingIntent pi =
                PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        Notification.Builder builder = new Notification.Builder(context);
        builder.setContentText(MultiLangBuilder.getLoader().getString("robotlanid_10273"))
               .setContentIntent(pi)
               .setSmallIcon(R.drawable.notification_icon)
               .setAutoCancel(true)
               .setFullScreenIntent(pi, true)
               .setStyle(new Notification.BigTextStyle().bigText(
                       MultiLangBuilder.getLoader().getString("robotlanid_10273")));
        if (Build.VERSION.SDK_INT >= 26) {
            // Android 8.0 (API 26) and later take the priority from the channel created below;
            // older releases use the builder priority.
            builder.setChannelId("notification").setCategory(Notification.CATEGORY_CALL);
        } else {
            builder.setPriority(Notification.PRIORITY_HIGH);
        }
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            // Creating a channel whose id already exists does not fail, so this runs on every
            // post.
            NotificationChannel channel = new NotificationChannel("notification", "notification",
                    NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.enableVibration(true);
            channel.setLightColor(Color.RED);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE); //设置是否应在锁定屏幕上显示此频道的通知
            channel.setShowBadge(true); //设置是否显示角标
            channel.setBypassDnd(true);
            channel.setImportance(NotificationManager.IMPORTANCE_HIGH);
            channel.setVibrationPattern(new long[]{100, 200, 300, 400});
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
        if (notificationManager != null) {
            notificationManager.notify(2, builder.build());
        }
    }

    /**
     * Delayed timeouts for the wizard; it reads the enclosing activity's fields directly.
     */
    class ApConfigHandler extends Handler {
        WeakReference<ApConfigMainActivity> activityRef;

        public ApConfigHandler(ApConfigMainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SHOW_RESULT:
                    // Acts only if no scan broadcast arrived within the 6 s wait, and then moves
                    // to the manual page.
                    if (!autoScanReceived) {
                        if (!isFinishing()) {
                            loadingDialog.dismiss();
                        }
                        canScanWifi = false;
                        Logger.i(TAG, "开始尝试手动配网==>>");
                        switchToPage(ApSpotFragment.class);
                    }
                    break;
                case MSG_START_CONFIG:
                    goNextStep();
                    break;
                case MSG_CHECK_CONFIG_TIMEOUT:
                    DeebotLogCollector.getInstance().stop();
                    // Starts configuration unless onComplete from the log collector already did.
                    if (!apConfigStarted) {
                        startApConfig();
                    }
                    break;
                case MSG_CHECK_HOME_WIFI:
                    Logger.i(TAG, "检查家庭WiFi连接状态==>>");
                    // Returning here also skips the FAQ reachability check.
                    if (homeWifiInfo == null) {
                        return;
                    }
                    // Compares network ids, so a different network with the same SSID still counts
                    // as not home.
                    if (wifiManager.getConnectionInfo() == null ||
                            wifiManager.getConnectionInfo().getNetworkId() !=
                                    homeWifiInfo.getNetworkId()) {
                        wifiManager.enableNetwork(homeWifiInfo.getNetworkId(), true);
                        Logger.i(TAG,
                                "AP AUTO enable home wifi,ssid =：" + homeWifiInfo.getNetworkId());
                    }
                    checkWifiFaqNetwork();
                    break;
                // Closes the loading dialog shown after returning from Wi‑Fi settings; it falls
                // through to default.
                case MSG_DISMISS_LOADING:
                    if (!isFinishing()) {
                        loadingDialog.dismiss();
                    }
                default:
                    break;
            }
        }
    }

    /**
     * True only when the focused view is an EditText and the touch lies outside its window bounds.
     * Edges count as outside because the comparisons are strict: for a 200×50 field at (40,300), a
     * touch at x 240, y 320 lies on the right edge and returns true.
     */
    private boolean isTouchOutsideEditText(View v, MotionEvent event) {
        if ((v != null) && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top &&
                    event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Jump used by async callbacks; it pushes onto pageStack and the fragment back stack just as
     * goNextStep does.
     */
    private void switchToPage(Class page) {
        this.currentPage = page;
        pageStack.push(page);
        try {
            Fragment mainFragment = (Fragment) this.currentPage.newInstance();
            addFragment(mainFragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addFragment(Fragment fragment) {
        // Fills the activity's content view and names the back-stack entry after the fragment's
        // simple class name, the name that handleBack and backToFirstStep pop to.
        addFragment(android.R.id.content, fragment, true);
    }

    /**
     * add a Fragment to a container
     */
    public void addFragment(int containerViewId, Fragment fragment, boolean addToBackStack) {
        addFragmentWithTag(containerViewId, fragment, fragment.getClass().getSimpleName(),
                addToBackStack);
    }

    /**
     * add a Fragment with a tag to a container
     */
    public void addFragmentWithTag(int containerViewId, Fragment fragment, String tag,
                                   boolean addToBackStack) {
        final FragmentTransaction transaction =
                getSupportFragmentManager().beginTransaction();
        transaction.replace(containerViewId, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        } else {
            transaction.disallowAddToBackStack();
        }
        // Allowing state loss lets commits from async callbacks run after onSaveInstanceState
        // without an IllegalStateException; such a transaction is not kept if the state is
        // restored.
        transaction.commitAllowingStateLoss();
    }
}
