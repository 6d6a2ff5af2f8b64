/*
 * Runs a robot's Wi-Fi setup as one activity that swaps full-screen fragments in response to the
 * user and to callbacks from ApConfigPresenter. goToNextStep, navigateTo and handleBackPress move
 * currentFragmentClass and fragmentStack in step with the FragmentManager back stack; every
 * fragment is tagged with its simple class name. A setup run goes from the guide screens through a
 * Wi-Fi scan and a connection to the device's access point. It then asks for the device's smart
 * type, collects the home SSID and password, and sends them either over the WL AP path or through
 * startSmartConfig. Results come back through the ApConfigView callbacks. Those callbacks lead to
 * goToSuccessStep or goToFailStep, which report events, clear the stored setup data and pick the
 * last screen. Two broadcast receivers watch scan results and network changes, so that a device
 * network joined by hand in system settings also brings the flow forward.
 */
package com.obrinex.robot.netconfig.newap;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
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
import com.obrinex.robot.netconfig.diag.DeebotLogCollector;
import com.obrinex.robot.netconfig.entry.ConfigFaq;
import com.obrinex.robot.netconfig.entry.RobotInfo;
import com.obrinex.robot.netconfig.entry.WifiScanResult;
import com.obrinex.robot.util.ApConfigStore;
import com.obrinex.robot.util.AppUtils;
import com.obrinex.robot.util.Logger;
import com.obrinex.robot.view.dialog.LoadingDialog;
import com.obrinex.robot.view.dialog.MessageDialog;
import com.elnolor.lib_iot_client.WifiConfigType;
import com.elnolor.lib_iot_client.smartconfigv2.wificonnecter.ConnectWifiManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Implements ApConfigView so that ApConfigPresenter, once given this activity in onCreate, can
 * report each stage back as a method call.
 */
public class NewApMainActivity extends FragmentActivity implements ApConfigView {

    /**
     * onActivityResult handles a request with this code when it returns RESULT_OK: it sets
     * returnedFromWifiConfig and shows NewApWifiFragment.
     */
    public static final int REQUEST_CODE_WIFI_CONFIG = 1011;
    private static final String TAG = "apConfig";

    /**
     * Request code for the system Wi-Fi settings screen, which goToNextStep opens from
     * ApSpotFragment while the SSID and password are not yet sent.
     */
    private static final int REQUEST_CODE_WIFI_SETTINGS = 1111;

    /**
     * Created in onCreate; the scheduleStep methods post delayed messages to it.
     */
    private Handler activityHandler;
    /**
     * The step shown now. Each navigation path sets it, and goToNextStep, handleBackPress and the
     * callbacks branch on it to choose the next screen.
     */
    private Class currentFragmentClass;

    private ConfigFaq configFaq;
    private RobotInfo robotInfo;

    private String ssid;
    private String password;
    public LoadingDialog loadingDialog;
    //手机是否能扫描到WiFi
    public boolean canScanWifi = false;
    /**
     * Set by ScanResultReceiver on any broadcast; the 6-second check in startWifiScan reads it to
     * tell whether the scan ever answered.
     */
    private boolean scanResultReceived = false;
    /**
     * Kept by setConfigType in goToFailStep and read back through getErrorCode, together with
     * wifiConfigType through getWifiConfigType.
     */
    private int errorCode;
    private WifiConfigType wifiConfigType;
    private String robotId;
    //配网成功
    public boolean configSucceeded = false;
    //ssid/密码是否已发送
    public boolean ssidSent = false;
    /**
     * Replaced on every startWifiScan and unregistered by itself after its first broadcast.
     * Unregistering twice throws, so each unregister call is wrapped in try/catch.
     */
    private ScanResultReceiver scanReceiver;
    private WifiStateReceiver wifiStateReceiver;
    private WifiManager wifiManager;
    /**
     * Mirrors the fragment back stack as classes, so that a back press can restore
     * currentFragmentClass by peeking once the top entry is popped.
     */
    private Stack<Class> fragmentStack = new Stack<>();
    /**
     * Held so that showEndConfirmDialog does not stack a second dialog while one is already
     * showing.
     */
    private MessageDialog endConfirmDialog;
    //设备名
    private String deviceName;
    //Wl_Ap模式
    public boolean isWlApMode = false;
    /**
     * Set only after a RESULT_OK return for REQUEST_CODE_WIFI_CONFIG; it is public, so fragments
     * can read it.
     */
    public boolean returnedFromWifiConfig = false;
    //连接的家庭WiFi
    public WifiInfo homeWifiInfo;
    //保存连接的智能设备list
    public CopyOnWriteArrayList<com.obrinex.robot.netconfig.entry.WifiScanResult> wifiScanResults = new CopyOnWriteArrayList<>();
    //配网会话id
    private String sessionId;

    /**
     * Starts the scan that looks for the device's network. Either ScanResultReceiver decides the
     * next step, or, with no broadcast within 6 seconds, the flow falls back to ApSpotFragment for
     * a manual connection.
     */
    private void startWifiScan() {
        //开始扫描WiFi，尝试连接设备
        RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_GUIDE_TRY_CONNECTING_WLAP");
        // Clears the flag before the new receiver is registered, so a stale true from an earlier
        // scan cannot hide this scan's timeout.
        scanResultReceived = false;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.wifi.SCAN_RESULTS");
        // Removes any receiver left from an earlier scan; if it was already unregistered, the
        // exception is only logged.
        try {
            unregisterReceiver(scanReceiver);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
        scanReceiver = new ScanResultReceiver();
        this.registerReceiver(scanReceiver, intentFilter);
        // Saves the current home network before the phone moves to the device's network, so that
        // reconnectHomeWifi can return to it after the credentials are sent.
        homeWifiInfo = wifiManager.getConnectionInfo();

        // new Handler() binds to the looper of the calling thread; the check runs once after 6000
        // ms.
        new Handler().postDelayed(() -> {
            if (!scanResultReceived) {
                canScanWifi = false;
                Logger.info(TAG, "AP AUTO handler run called");
                try {
                    //手机扫描不到设备
                    unregisterReceiver(scanReceiver);
                } catch (Exception e) {
                    Logger.error(TAG, e.toString());
                }

                // Once the SSID and password are sent, the flow is past this point, so the
                // fallback screen is skipped; it is also skipped when that screen is already
                // shown, to avoid pushing it twice.
                if (!ssidSent && currentFragmentClass != ApSpotFragment.class) {
                    this.navigateTo(ApSpotFragment.class);
                }
            }
            // Resets the flag for the next scan whatever happened in this one.
            scanResultReceived = false;
        }, 6000);
        // The scan starts only after the receiver is registered, so a fast SCAN_RESULTS broadcast
        // is not missed.
        wifiManager.startScan();
    }

    /**
     * Confirms cancelling while the setup progress screen is shown; confirming ends the activity
     * with RESULT_OK through finishWithSuccess.
     */
    private void showEndConfirmDialog() {
        // Returns when a dialog is already visible, so repeated back presses show only one dialog.
        if (endConfirmDialog != null && endConfirmDialog.isShowing() && !this.isFinishing()) {
            return;
        }
        endConfirmDialog = new MessageDialog(this);
        endConfirmDialog.setMessage(MultiLangBuilder.getLoader().getString("netconfig_end_confirm_dialog"));
        endConfirmDialog.setPositiveButton(MultiLangBuilder.getLoader().getString("common_confirm"), () -> {
            endConfirmDialog.dismiss();

            //取消配网
            RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_CONFIGING_CANCEL_WLAP");
            // Cancelling takes the same exit path as success: the device-list broadcast,
            // stopSmartConfig and RESULT_OK.
            finishWithSuccess();// 取消即停止
        });
        endConfirmDialog.setNegativeButton(MultiLangBuilder.getLoader().getString("common_cancel"), () -> {
            endConfirmDialog.dismiss();
        });
        if (!isFinishing()) {
            endConfirmDialog.show();
        }

    }

    /**
     * Moves the phone back to the saved home network once the credentials have reached the device,
     * then checks again after 10 seconds and retries once if another network is connected.
     */
    private void reconnectHomeWifi() {

        if (homeWifiInfo != null) {
            RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_CONFIGING_CONNECT_ROUTER_WLAP");
            // enableNetwork with attemptConnect true asks the system to connect to that saved
            // network id.
            wifiManager.enableNetwork(homeWifiInfo.getNetworkId(), true);
        }

        // Posted on the main looper. homeWifiInfo is read when the task runs, not when it is
        // posted, so a null value then ends the check.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                //检查家庭WiFi连接状态,连接不上就再连接一次
                Logger.info(TAG, "检查家庭WiFi连接状态==>>");
                if (homeWifiInfo == null) {
                    return;
                }

                // Compares network ids rather than SSIDs. For example, home id 7 against a current
                // id of 12 issues one more enableNetwork(7, true).
                if (wifiManager.getConnectionInfo() == null || wifiManager.getConnectionInfo().getNetworkId() != homeWifiInfo.getNetworkId()) {
                    wifiManager.enableNetwork(homeWifiInfo.getNetworkId(), true);
                    Logger.info(TAG, "AP AUTO enable home wifi,ssid =：" + homeWifiInfo.getNetworkId());
                }
            }
        }, 10000);

    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Must run before anything that shows the loading dialog or uses wifiManager; onCreate calls
     * it after loadSavedConfig and before showLoadingDialog.
     */
    private void initComponents() {
        //初始化加载的dialog
        loadingDialog = new LoadingDialog(this);
        // A cancelable dialog lets the user dismiss the spinner when a callback that would close
        // it never comes.
        loadingDialog.setCancelable(true);

        initPlaceholder();

        scanReceiver = new ScanResultReceiver();
        // Uses the application context for WifiManager, so the service reference is not bound to
        // this activity's context.
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    private void initPlaceholder() {

    }

    /**
     * Turns delayed message codes 1, 2 and 3 into presenter calls: a fresh Wi-Fi list, a resend of
     * the SSID and password, and a poll for the setup result. Each passes false where the first
     * call from this activity passes true.
     */
    private class ActivityHandler extends Handler {
        WeakReference<NewApMainActivity> activityRef;

        public ActivityHandler(NewApMainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any other msg.what is ignored.
            switch (msg.what) {
                case 1:
                    //获取wifi列表
                    ApConfigPresenter.getInstance().getWifiList(false);
                    break;
                case 2:
                    //发送ssid,password
                    ApConfigPresenter.getInstance().setApConfig(getSsid(), getPassword(), false);
                    break;
                case 3:
                    ApConfigPresenter.getInstance().pollSmartConfigResult(false);
                    break;
            }
        }
    }

    /**
     * Starts a new session id and restores the robot and FAQ data that ApConfigStore holds as
     * JSON. With no robot data the activity cannot run, so it finishes.
     */
    private void loadSavedConfig() {
        // The millisecond timestamp as text becomes the session id. It is reported here and passed
        // to every fetchSmartType call.
        sessionId = String.valueOf(System.currentTimeMillis());
        RobotEventReporter.sendDefaultEvents().reportMenuClick(sessionId);
        String robotInfoString = ApConfigStore.getInstance(this).getString("robotInfo");
        if (!TextUtils.isEmpty(robotInfoString)) {
            Gson gson = new Gson();
            // An anonymous TypeToken subclass gives Gson the full target type; a missing or empty
            // string leaves the field null.
            robotInfo = gson.fromJson(robotInfoString, new TypeToken<RobotInfo>() {
            }.getType());
        }

        String configFaqString = ApConfigStore.getInstance(this).getString("configFaq");
        if (!TextUtils.isEmpty(configFaqString)) {
            Gson gson = new Gson();
            configFaq = gson.fromJson(configFaqString, new TypeToken<ConfigFaq>() {
            }.getType());
        }

        // finish() only schedules the end, so onCreate still runs the rest of its setup after
        // this.
        if (robotInfo == null) {
            Logger.info(TAG, "config param is null!!!");
            this.finish();
        }
    }

    /**
     * Tells every attached ApConnectingFragment, through stopProgress, that the attempt ended
     * without success.
     */
    private void refreshConfigFragments() {
        List<Fragment> connectingFragments = getSupportFragmentManager().getFragments();
        for (Fragment f : connectingFragments) {
            if (f instanceof ApConnectingFragment) {
                ApConnectingFragment apConnectingFragment = (ApConnectingFragment) f;
                apConnectingFragment.stopProgress();
            }
        }
    }

    /**
     * Every way out that completes the flow goes through here: success, cancel, failure
     * acknowledged and the fail screen's next button. Each sends the device-list broadcast, stops
     * smart config and returns RESULT_OK.
     */
    private void finishWithSuccess() {
        this.sendBroadcast(new Intent("com.obrinex.robot.devicelist.adddevicecomplete"));
        ApConfigPresenter.getInstance().stopSmartConfig();

        this.setResult(RESULT_OK);
        this.finish();
    }

    /**
     * Sends the flow back to the first guide screen. Both stacks are rebuilt to hold only that
     * class.
     */
    private void resetToStart() {
        currentFragmentClass = ApGuideOneFragment.class;
        fragmentStack.clear();
        fragmentStack.add(currentFragmentClass);
        // Flag 0 pops the entries above the one tagged with ApGuideOneFragment's simple name and
        // keeps that entry.
        getSupportFragmentManager().popBackStack(ApGuideOneFragment.class.getSimpleName(), 0);
    }

    /**
     * Unregistered in onDestroy. The receiver acts only on NETWORK_STATE_CHANGED and logs
     * supplicant changes; the other two actions reach it without effect.
     */
    private void registerWifiStateReceiver() {
        //监听网络变化
        wifiStateReceiver = new WifiStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.wifi.STATE_CHANGE");  // 监听wifi网络连接状态的变化
        intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");  // 监听wifi是开关变化的状态
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");  // 监听wifi连接状态广播,是否连接了一个有效路由
        intentFilter.addAction("android.net.wifi.supplicant.STATE_CHANGE");  // 监听wifi连接状态广播,是否连接了一个有效路由
        this.registerReceiver(wifiStateReceiver, intentFilter);
    }

    /**
     * Sends the home network credentials to the device by the path the smart type chose:
     * setApConfig in WL AP mode, otherwise startSmartConfig with the robot's stored smart type.
     */
    private void startDeviceConfig() {
        // Cleared first, so this attempt's onSendWifiInfoSuccess is the only thing that marks the
        // credentials as sent.
        ssidSent = false;
        if (isWlApMode) {
            ApConfigPresenter.getInstance().setApConfig(getSsid(), getPassword(), true);
        } else {
            ApConfigPresenter.getInstance().startSmartConfig(getSsid(), getPassword(), robotInfo.getSmartType());
        }
    }

    /**
     * Starts WL AP mode: clears the old device list and asks the presenter for a new one, which
     * arrives in onWifiListLoaded or onWifiListTimeout.
     */
    private void enterWlApMode() {
        isWlApMode = true;
        wifiScanResults.clear();
        //获取智能设备列表
        ApConfigPresenter.getInstance().getWifiList(true);
    }

    /**
     * Leaves WL AP mode and goes straight to the SSID and password screen, skipping the device
     * list.
     */
    private void leaveWlApMode() {
        isWlApMode = false;

        if (currentFragmentClass != NewApWifiFragment.class) {
            this.navigateTo(NewApWifiFragment.class);
        }
    }

    /**
     * Handles a success report. It records the robot id, reports the result, fills the progress
     * bar and, after one second, moves to ApSuccessFragment. Stored setup data is then cleared.
     */
    private void goToSuccessStep(String mid, String sn) {
        // The flag is set before the screen check, so a report that arrives on another step is
        // still remembered when goToNextStep later leaves ApConnectingFragment.
        configSucceeded = true;

        // Only the progress screen continues to the success screen; on any other step the report
        // stops here.
        if (currentFragmentClass != ApConnectingFragment.class) {
            return;
        }

        // An empty mid leaves any earlier robot id in place; that id is then used as the store key
        // removed below.
        if (!TextUtils.isEmpty(mid)) {
            this.setRobotId(mid);
        }
        RobotEventReporter.sendDefaultEvents().reportEventName(mid);
        //配网成功，开始埋点
        androidx.collection.ArrayMap<String, String> map = new androidx.collection.ArrayMap<>();
        map.put("sn", sn);
        map.put("robot_fault_reason", "");
        map.put("robot_config_result", "成功");
        RobotEventReporter.sendDefaultEvents().sendRobotEventData("ROBOT_WIFI_CONFIGING_RESULT_WLAP", map);

        List<Fragment> connectingFragments = getSupportFragmentManager().getFragments();
        for (Fragment f : connectingFragments) {
            if (f instanceof ApConnectingFragment) {
                ApConnectingFragment apConnectingFragment = (ApConnectingFragment) f;
                apConnectingFragment.advanceToFull();//进度加载到100%
            }
        }

        // One second lets the bar show 100% first. goToNextStep then sees ApConnectingFragment
        // with configSucceeded true and pushes ApSuccessFragment.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            goToNextStep();
        }, 1000);
        RobotEventReporter.sendDefaultEvents().uploadEvents();

        //清除保存的配网数据
        ApConfigStore.getInstance(this).remove(getRobotId());
        ApConfigStore.getInstance(this).remove("robotInfo");
        ApConfigStore.getInstance(this).remove("configFaq");
    }

    /**
     * Handles every failure code. It stops the progress bars, keeps the code for the fail screen,
     * reports it, and then either shows the occupied dialog or moves to ApFailFragment.
     */
    private void goToFailStep(int errorCode) {
        // Without robotInfo there is no smart type to derive the config type from, so the failure
        // is dropped.
        if (robotInfo == null) {
            return;
        }
        configSucceeded = false;
        refreshConfigFragments();

        // Converts the robot's smart type name to a WifiConfigType and stores it with the code for
        // getWifiConfigType and getErrorCode.
        setConfigType(errorCode, WifiConfigType.getWifiConfigTypeFromName(robotInfo.getSmartType()));
        //配网失败，开始埋点
        androidx.collection.ArrayMap<String, String> map = new androidx.collection.ArrayMap<>();
        // Code 10000, raised by onApConfigTimeout, is reported by name; every other code is
        // reported as its decimal text.
        map.put("robot_fault_reason", errorCode == 10000 ? "app_config_timeout" : String.valueOf(errorCode));
        map.put("robot_config_result", "失败");
        RobotEventReporter.sendDefaultEvents().sendRobotEventData("ROBOT_WIFI_CONFIGING_RESULT_WLAP", map);
        RobotEventReporter.sendDefaultEvents().uploadEvents();

        // Codes 5 and 401 show the occupied dialog instead of the fail screen; its single button
        // ends the activity. The stored robot and FAQ data are kept in this branch.
        if (errorCode == 5 || errorCode == 401) {
            Logger.info(TAG, "配网失败,地宝被占用==>>");

            MessageDialog messageDialog = new MessageDialog(this);
            messageDialog.setTitle(MultiLangBuilder.getLoader().getString("dialog_occupy"));
            messageDialog.setMessage(MultiLangBuilder.getLoader().getString("netconfig_long_press_sound"));
            messageDialog.setNegativeButton(MultiLangBuilder.getLoader().getString("common_known"), () -> {
                RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_CONFIGING_TAKEUP_GOT_WLAP");
                finishWithSuccess();// 已知即停止
            });
            if (!this.isFinishing()) {
                messageDialog.show();
            }

        } else {
            // Guards against pushing the fail screen twice when several failure callbacks arrive.
            if (currentFragmentClass != ApFailFragment.class) {
                ApConfigPresenter.getInstance().stopSmartConfig();
                this.navigateTo(ApFailFragment.class);
            }
            ApConfigStore.getInstance(this).remove("robotInfo");
            ApConfigStore.getInstance(this).remove("configFaq");
        }
    }

    /**
     * 跳转到下一个页面
     */
    public void goToNextStep() {
        // Forward transitions by current step: GuideOne to GuideTwo, GuideTwo to Connecting
        // (starts the scan), Connecting to AutoConnect, WifiList to Wifi, Wifi to ApConnecting
        // (sends the credentials), and ApConnecting to Success or Fail by configSucceeded. Success
        // or Fail ends the activity; Spot goes to ApConnecting once the SSID is sent, otherwise
        // opens system Wi-Fi settings.
        if (currentFragmentClass == ApGuideOneFragment.class) {
            currentFragmentClass = ApGuideTwoFragment.class;
            fragmentStack.push(ApGuideTwoFragment.class);
        } else if (currentFragmentClass == ApGuideTwoFragment.class) {
            //点击第二个页面的开始连接按钮
            currentFragmentClass = ConnectingFragment.class;
            fragmentStack.push(ConnectingFragment.class);
            // The scan starts together with the push of ConnectingFragment, so the scan's result
            // decides what replaces that screen.
            this.startWifiScan();
        } else if (currentFragmentClass == ConnectingFragment.class) {
            currentFragmentClass = ApAutoConnectFragment.class;
            fragmentStack.push(ApAutoConnectFragment.class);
        } else if (currentFragmentClass == NewApWifiListFragment.class) {
            currentFragmentClass = NewApWifiFragment.class;
            fragmentStack.push(NewApWifiFragment.class);
        } else if (currentFragmentClass == NewApWifiFragment.class) {
            //点击下一步获取wifi的ssid和密码
            currentFragmentClass = ApConnectingFragment.class;
            fragmentStack.push(ApConnectingFragment.class);
            // The credentials are sent while the progress screen opens; their result comes back
            // through onSendWifiInfoSuccess or a timeout callback.
            this.startDeviceConfig();
        } else if (currentFragmentClass == ApConnectingFragment.class) {
            //配网进度条
            if (configSucceeded) {
                // Chosen when goToSuccessStep has run before this call, as its one-second delayed
                // call does.
                currentFragmentClass = ApSuccessFragment.class;
                fragmentStack.push(ApSuccessFragment.class);
            } else {
                currentFragmentClass = ApFailFragment.class;
                fragmentStack.push(ApFailFragment.class);
            }
        } else if (currentFragmentClass == ApSuccessFragment.class) {
            // The branches that end the activity return before the fragment code below, so nothing
            // is added.
            finishWithSuccess();//完成配网
            return;
        } else if (currentFragmentClass == ApFailFragment.class) {
            finishWithSuccess();
            return;
        } else if (currentFragmentClass == ApSpotFragment.class) {
            // onSendWifiInfoSuccess calls this method while ApSpotFragment is shown, after setting
            // ssidSent, so the flow continues to the progress screen.
            if (ssidSent) {
                currentFragmentClass = ApConnectingFragment.class;
                fragmentStack.push(ApConnectingFragment.class);
            } else {
                // The user picks the device's network by hand; onActivityResult and
                // WifiStateReceiver take over when the settings screen closes.
                this.startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), REQUEST_CODE_WIFI_SETTINGS);
                return;
            }
        }

        // Fragments are built by reflection from currentFragmentClass, so each needs a public
        // no-argument constructor. A failure is only printed, and the step has already moved.
        try {
            this.addFragment((Fragment) currentFragmentClass.newInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setConfigType(int errorCode, WifiConfigType wifiConfigType) {
        this.errorCode = errorCode;
        this.wifiConfigType = wifiConfigType;
    }

    /**
     * Posts a high-priority notification that reopens this activity when the phone joins the
     * device's network while the app is in the background.
     */
    private void showNotification(Context context) {
        Intent intent = new Intent(context, NewApMainActivity.class);
        // Request code 0 and FLAG_IMMUTABLE; the same PendingIntent is used both as the tap action
        // and as the full-screen intent.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        Notification.Builder builder = new Notification.Builder(context);
        builder.setContentText(MultiLangBuilder.getLoader().getString("robotlanid_10273"))
                .setContentIntent(pIntent)
                .setSmallIcon(R.drawable.notification_icon)
                .setAutoCancel(true)
                .setFullScreenIntent(pIntent, true)
                .setStyle(new Notification.BigTextStyle()
                        .bigText(MultiLangBuilder.getLoader().getString("robotlanid_10273")));

        // From Android O the channel decides importance, so the builder names the channel; older
        // versions use the builder priority instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("notification").setCategory(Notification.CATEGORY_CALL);
        } else {
            builder.setPriority(Notification.PRIORITY_HIGH);
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        // The channel is created, or created again, on each call before notify, so it exists
        // before the first notification posts on Android O and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("notification",
                    "notification",
                    NotificationManager.IMPORTANCE_HIGH);

            channel.enableLights(true);
            channel.enableVibration(true);
            channel.setLightColor(Color.RED);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            channel.setShowBadge(true);
            channel.setBypassDnd(true);
            channel.setImportance(NotificationManager.IMPORTANCE_HIGH);
            channel.setVibrationPattern(new long[]{100, 200, 300, 400});
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
        if (notificationManager != null) {
            // A fixed id of 2 makes each new notification replace the one before it.
            notificationManager.notify(2, builder.build());
        }
    }

    /**
     * Every SDK error code goes straight to goToFailStep.
     */
    @Override
    public void onConfigError(int errCode) {
        Logger.info(TAG, "==配网失败==>>, errCode ==>>" + errCode);
        goToFailStep(errCode);
    }

    /**
     * mid and sn come from the SDK; goToSuccessStep uses mid as the robot id and sends sn in the
     * event data.
     */
    @Override
    public void onDeviceConfigured(String mid, String sn) {
        Logger.info(TAG, "==配网成功==>>, mid ==>>" + mid + ", sn ==>>" + sn);
        goToSuccessStep(mid, sn);
    }

    /**
     * App判定配网超时
     */
    public void onApConfigTimeout() {
        // Used when the SDK gives no result in time; code 10000 is the one goToFailStep reports as
        // app_config_timeout.
        Logger.error(TAG, "IOT SDK未返回配网结果,触发App配网超时==>>");
        goToFailStep(10000);
    }

    /**
     * Failure path for credentials that were not sent in time, always with code 10503.
     */
    public void onSendWifiInfoTimeout() {
        Logger.error(TAG, "下发ssid密码超时==>>");
        goToFailStep(10503);
    }

    /**
     * Replaces the device list with the presenter's results. It opens the list screen unless the
     * list or the SSID screen is already shown, in which case any attached list fragment is
     * redrawn.
     */
    @Override
    public void onWifiListLoaded(List<WifiScanResult> wifiScanResults) {
        this.dismissLoadingDialog();
        // Clears and refills the same CopyOnWriteArrayList, which fragments hold, so that a reader
        // mid-iteration sees a consistent snapshot.
        this.wifiScanResults.clear();
        this.wifiScanResults.addAll(wifiScanResults);

        // While the SSID screen is shown, new results update the list without leaving the current
        // step.
        if (currentFragmentClass != NewApWifiListFragment.class && currentFragmentClass != NewApWifiFragment.class) {
            this.navigateTo(NewApWifiListFragment.class);
        } else {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            for (Fragment f : fragments) {
                if (f instanceof NewApWifiListFragment) {
                    NewApWifiListFragment newApWifiListFragment = (NewApWifiListFragment) f;
                    newApWifiListFragment.showWifiList();
                }
            }
        }
    }

    @Override
    public void onWifiListTimeout() {
        this.dismissLoadingDialog();
        // Only the list screen is checked here; in every other step, including the SSID screen, a
        // timeout pushes the list screen.
        if (currentFragmentClass != NewApWifiListFragment.class) {
            this.navigateTo(NewApWifiListFragment.class);
        } else {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            for (Fragment f : fragments) {
                if (f instanceof NewApWifiListFragment) {
                    NewApWifiListFragment newApWifiListFragment = (NewApWifiListFragment) f;
                    newApWifiListFragment.showScanError();
                }
            }
        }
    }

    @Override
    public void onPreConfigSuccess() {
        this.dismissLoadingDialog();
        RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_WIFICONFIGE_PRESMARTCONFIG_WLAP");
    }

    /**
     * Shows the fail step with code 10052, then reports the SDK's own code and message separately.
     */
    @Override
    public void onPreConfigFail(int code, String msg) {
        this.dismissLoadingDialog();
        goToFailStep(10052);
        androidx.collection.ArrayMap<String, String> map = new androidx.collection.ArrayMap<>();
        map.put("msg_detail", msg);
        map.put("exception_code", code + "");
        RobotEventReporter.sendDefaultEvents().sendRobotEventData("ROBOT_WIFI_WIFICONFIGE_PRESMARTCONFIG_WLAP", map);
    }

    @Override
    public void onSetApConfigTimeout(int errCode) {
        Logger.info(TAG, "==发送ssid/pwd超时==>>, errCode ==>>" + errCode);
        goToFailStep(errCode);
    }

    /**
     * Handles credentials reaching the device: it marks them sent, stops the connection helper,
     * advances the flow and progress, polls for the result in WL AP mode and returns the phone to
     * home Wi-Fi.
     */
    @Override
    public void onSendWifiInfoSuccess() {
        Logger.info(TAG, "==SetApConfig==>>" + ", 发送ssid/pwd成功 ==>>");
        // Set before goToNextStep below, because the ApSpotFragment branch of goToNextStep moves
        // to the progress screen only when ssidSent is true.
        ssidSent = true;
        RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_CONFIGING_SUCCESS_SSID_AND_PSD_WLAP");
        //停止连接WiFi
        ConnectWifiManager.getInstance(this).stopConnWifi();
        this.dismissLoadingDialog();

        // A user who connected by hand is still on ApSpotFragment, so that user is moved on to the
        // progress screen here.
        if (currentFragmentClass == ApSpotFragment.class) {
            this.goToNextStep();
        }

        List<Fragment> connectingFragments = getSupportFragmentManager().getFragments();
        for (Fragment f : connectingFragments) {
            if (f instanceof ApConnectingFragment) {
                ApConnectingFragment apConnectingFragment = (ApConnectingFragment) f;
                apConnectingFragment.advanceToHalf();
            }
        }

        RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_CONFIGING_PULLSCRESULT_WLAP");
        // Only the WL AP path polls from here; the smart config path started in startDeviceConfig
        // reports its result through the presenter callbacks.
        if (isWlApMode) {
            //发送ssid,password成功后轮循配网结果
            ApConfigPresenter.getInstance().pollSmartConfigResult(true);
        }

        // 发送wifi name+pw，reconnect home wifi
        reconnectHomeWifi();
    }

    /**
     * Chooses the setup path from the device's smart type and reports it as type 1 to 4. An empty
     * or null value, FY_AP and MQ_AP go to the SSID screen; WL_AP loads the device list. Any other
     * value changes nothing and reports an empty map.
     */
    @Override
    public void onSmartTypeReceived(String smartType) {
        Logger.error(TAG, "onGetDeebotInfo==>>" + smartType);
        this.dismissLoadingDialog();
        androidx.collection.ArrayMap<String, String> map = new androidx.collection.ArrayMap<>();
        // TextUtils.isEmpty covers null, so smartType.equals below never runs on null.
        if (TextUtils.isEmpty(smartType)) {
            //为空的情况下走1
            leaveWlApMode();
            map.put("robot_config_type", 1 + "");
        } else if (smartType.equals("WL_AP")) {
            //走2
            enterWlApMode();
            map.put("robot_config_type", 2 + "");
        } else if ("FY_AP".equals(smartType)){
            //走3
            leaveWlApMode();
            // Only FY_AP is written back to robotInfo, so later startSmartConfig and failure
            // reports use it.
            robotInfo.setSmartType(smartType);
            map.put("robot_config_type", 3 + "");
        } else if ("MQ_AP".equals(smartType)){
            //走4
            leaveWlApMode();

            map.put("robot_config_type", 4 + "");
        }
        RobotEventReporter.sendDefaultEvents().sendRobotEventData("ROBOT_WIFI_GET_DEEBOT_INFO_WLAP", map);
    }

    /**
     * After the phone joins the device's network, plays the connecting screen's success animation
     * and asks for the smart type under this session id.
     */
    @Override
    public void onApConnectSuccess() {
        androidx.collection.ArrayMap<String, String> map = new androidx.collection.ArrayMap<>();
        map.put("robot_connection_result", "成功");
        RobotEventReporter.sendDefaultEvents().sendRobotEventData("ROBOT_WIFI_CONFIGING_CONNECTWIFI_RESULT_WLAP", map);
        List<Fragment> connectingFragments = getSupportFragmentManager().getFragments();
        for (Fragment f : connectingFragments) {
            if (f instanceof ConnectingFragment) {
                ConnectingFragment connectingFragment = (ConnectingFragment) f;
                connectingFragment.playSuccessAnimation();
            }
        }

        ApConfigPresenter.getInstance().fetchSmartType(sessionId);
    }

    /**
     * Reports the failure and falls back to manual connection on ApSpotFragment, with the same
     * guard as the scan timeout.
     */
    @Override
    public void onApConnectFailed() {
        androidx.collection.ArrayMap<String, String> map = new androidx.collection.ArrayMap<>();
        map.put("robot_connection_result", "失败");
        RobotEventReporter.sendDefaultEvents().sendRobotEventData("ROBOT_WIFI_CONFIGING_CONNECTWIFI_RESULT_WLAP", map);
        canScanWifi = false;
        if (!ssidSent && currentFragmentClass != ApSpotFragment.class) {
            this.navigateTo(ApSpotFragment.class);
        }
    }

    /**
     * Hides the soft keyboard and clears focus when a press starts outside the focused EditText.
     * Only ACTION_DOWN goes through super; other actions go straight to the window.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();

            // getCurrentFocus can be null; isTouchOutside then returns false, so v is not
            // dereferenced.
            if (isTouchOutside(v, ev)) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.CUPCAKE) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        v.clearFocus();
                    }
                }
            }
            return super.dispatchTouchEvent(ev);
        }

        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }

        return false;
    }

    public void setRobotId(String robotId) {
        this.robotId = robotId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    /**
     * Click handler with a View argument, so a layout can bind it by name; it only advances the
     * flow.
     */
    public void nextStep(View view) {
        goToNextStep();
    }

    /**
     * Watches for the phone joining a network whose SSID starts with the device prefix. On
     * ApSpotFragment that moves the flow to auto-connect and a smart type request; in the
     * background it also posts a notification.
     */
    public class WifiStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) { // 监听wifi连接状态广播
                NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);// 获取联网状态的NetworkInfo对象
                NetworkInfo.State state = networkInfo.getState();
                boolean isConnected = state.equals(NetworkInfo.State.CONNECTED);// 判断网络是否已经连接
                if (isConnected) {
                    WifiInfo connectionInfo = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();

                    Logger.info(TAG, "连接到网络 " + connectionInfo.getSSID());
                    // WifiInfo.getSSID returns UTF-8 names in double quotes, so the prefix check
                    // includes the leading quote.
                    if (connectionInfo.getSSID().startsWith("\"ELNOLOR_")) {
                        // The notification is posted only when the app is in the background, so a
                        // user outside the app can return to it.
                        if (!AppUtils.isAppInForeground(NewApMainActivity.this)) {
                            showNotification(context);
                        }
                        // Only the manual connection screen reacts; on other steps a connection to
                        // the device's network only logs and may notify.
                        if (currentFragmentClass == ApSpotFragment.class) {
                            navigateTo(ApAutoConnectFragment.class);
                            ApConfigPresenter.getInstance().fetchSmartType(sessionId);
                        }
                    }
                }
            } else if (intent.getAction().equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {
                Logger.info(TAG, "SUPPLICANT_STATE_CHANGED_ACTION");
            }
        }
    }

    /**
     * Handles the return from system Wi-Fi settings while the credentials are unsent, and the
     * RESULT_OK return for REQUEST_CODE_WIFI_CONFIG.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked here, because the settings screen is left with the back key;
        // ssidSent keeps a late return from reopening the spinner.
        if (requestCode == REQUEST_CODE_WIFI_SETTINGS && !ssidSent) {
            if (currentFragmentClass == ApSpotFragment.class) {
                this.showLoadingDialog();
            }

            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            Logger.info(TAG, "wifiInfo =：" + wifiInfo.toString());

            // The spinner closes after at most 8 seconds even when WifiStateReceiver never sees
            // the device's network.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        dismissLoadingDialog();
                    }
                }
            }, 8000);

            // Already on the device's network: the spinner closes at once, and WifiStateReceiver
            // handles navigation.
            if (!TextUtils.isEmpty(wifiInfo.getSSID()) && wifiInfo.getSSID().startsWith("\"ELNOLOR_")) {
                this.dismissLoadingDialog();
            }
            RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_RETURN_TO_CONNECTING_WLAP");

        } else if (requestCode == REQUEST_CODE_WIFI_CONFIG && resultCode == RESULT_OK) {
            // Set before navigating so that the new NewApWifiFragment can read it.
            returnedFromWifiConfig = true;

            if (currentFragmentClass != NewApWifiFragment.class) {
                this.navigateTo(NewApWifiFragment.class);
            }
        }
    }

    /**
     * Every system back press goes through handleBackPress, as does title_left.
     */
    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    /**
     * Setup order matters: saved data first, then the dialog and WifiManager, the first screen,
     * the handler, and presenter init before preSmartConfig is called.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.netconfig_activity_ap);

        // May call finish() when no robot data is stored; the rest still runs.
        loadSavedConfig();
        initComponents();
        initFirstFragment(savedInstanceState);
        activityHandler = new ActivityHandler(this);

        //初始化Ap
        ApConfigPresenter.getInstance().init(this, this, this);
        // The spinner stays until onPreConfigSuccess or onPreConfigFail closes it.
        this.showLoadingDialog();
        this.registerWifiStateReceiver();
        // Runs after init, so the presenter already holds this activity as its view for the result
        // callbacks.
        ApConfigPresenter.getInstance().preSmartConfig();

    }

    /**
     * Always marks ApGuideOneFragment as current. It adds the fragment only on a fresh start,
     * because after recreation the FragmentManager restores its own fragments.
     */
    private void initFirstFragment(Bundle savedInstanceState) {
        currentFragmentClass = ApGuideOneFragment.class;
        fragmentStack.push(ApGuideOneFragment.class);
        if (savedInstanceState == null) {
            try {
                this.addFragment((Fragment) currentFragmentClass.newInstance());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops the diagnostic log collector and removes both receivers before the activity goes away.
     */
    @Override
    protected void onDestroy() {
        DeebotLogCollector.getInstance().stop();
        // Both unregister calls share one try, so an exception from the first skips the second;
        // any exception is only logged.
        try {
            if (wifiStateReceiver != null) {
                unregisterReceiver(wifiStateReceiver);
            }
            if (scanReceiver != null) {
                unregisterReceiver(scanReceiver);
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }

        super.onDestroy();
    }

    /**
     * Handles back by step. Progress asks for confirmation. Spot and WifiList reset to the start,
     * and Fail and GuideTwo pop to the first guide. The SSID screen returns to the list in WL AP
     * mode and otherwise to GuideTwo. Any other step pops one entry or finishes.
     */
    public void handleBackPress() {
        if (currentFragmentClass == ApConnectingFragment.class) {
            this.showEndConfirmDialog();
            return;
        } else if (currentFragmentClass == ApSpotFragment.class) {
            RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_GUIDE_THREE_BACK_WLAP");
            ApConfigPresenter.getInstance().stopSmartConfig();
            // Stops the smart config session begun by the scan path before going back to the first
            // screen.
            resetToStart();
            return;
        } else if (currentFragmentClass == ApFailFragment.class) {
            // Only currentFragmentClass and the back stack change here; fragmentStack keeps its
            // entries.
            currentFragmentClass = ApGuideOneFragment.class;
            getSupportFragmentManager().popBackStack(ApGuideOneFragment.class.getSimpleName(), 0);
            return;
        } else if (currentFragmentClass == ApGuideTwoFragment.class) {
            RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_GUIDE_TWO_BACK_WLAP");
            currentFragmentClass = ApGuideOneFragment.class;
            getSupportFragmentManager().popBackStack(ApGuideOneFragment.class.getSimpleName(), 0);
            return;
        } else if (currentFragmentClass == NewApWifiListFragment.class) {
            // The event name tells whether the user leaves an empty or a filled device list.
            if (wifiScanResults.size() == 0) {
                RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_DISCOVER_FAIL_BACK_WLAP");
            } else {
                RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_DISCOVER_SUCCESS_BACK_WLAP");
            }
            resetToStart();
            return;
        } else if (currentFragmentClass == NewApWifiFragment.class) {
            // In WL AP mode the SSID screen came from the device list, so back returns there;
            // otherwise it came straight from the guide, which becomes the only stack entry.
            if (isWlApMode) {
                RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_WIFICONFIGE_BACK_WLAP");
                currentFragmentClass = NewApWifiListFragment.class;
                getSupportFragmentManager().popBackStack(NewApWifiListFragment.class.getSimpleName(), 0);
            } else {
                RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_WIFICONFIGE_BACK_OLD_WLAP");
                currentFragmentClass = ApGuideTwoFragment.class;
                fragmentStack.clear();
                fragmentStack.add(currentFragmentClass);
                getSupportFragmentManager().popBackStack(ApGuideTwoFragment.class.getSimpleName(), 0);
            }
            return;
        } else if (currentFragmentClass == ApSuccessFragment.class) {
            // Sets RESULT_OK and finishes; the back stack check below then still runs.
            this.setResult(RESULT_OK);
            this.finish();
        }

        // With at most one back stack entry the activity finishes with a slide-out. Otherwise
        // fragmentStack and the fragment back stack are popped here.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            // With at most one back stack entry this is the first screen, so back ends the
            // activity.
            RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_GUIDE_ONE_BACK_WLAP");
            this.finish();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                overridePendingTransition(0, android.R.anim.slide_out_right);
            }
        } else {
            // pop throws EmptyStackException on an empty fragmentStack, and the catch then ends
            // the activity.
            try {
                // 弹栈(移除上一个Fragment)
                fragmentStack.pop();
                getSupportFragmentManager().popBackStack();
                // 获得上一个Fragment(如果弹栈后, 栈中还有元素, 才获取
                if (fragmentStack.size() != 0) {
                    // The new top of fragmentStack becomes the current step, so both stacks stay
                    // aligned after one back press.
                    currentFragmentClass = fragmentStack.peek();
                }
            } catch (Exception e) {
                // 如果上一个就是任务栈的第一个, 则弹栈后就没有Fragment, 退出当前Activity
                finish();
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
     * The code last stored by goToFailStep; it is 0 until a failure happens.
     */
    public int getErrorCode() {
        return errorCode;
    }

    public String getRobotId() {
        return robotId;
    }

    /**
     * Click handler for a title bar's left button; it behaves like the system back press.
     */
    public void title_left(View view) {
        handleBackPress();
    }

    public String getPassword() {
        return password;
    }

    public RobotInfo getRobotInfo() {
        return robotInfo;
    }

    //app显示的产品名字
    public String getDeviceName() {
        return deviceName;
    }

    public String getSsid() {
        return ssid;
    }

    /**
     * Shows the dialog only when it exists and is hidden, so repeated calls do not show it twice.
     */
    public void showLoadingDialog() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Each scheduleStep method posts its code for ActivityHandler after 3000 ms; calling one twice
     * queues two messages.
     */
    public void scheduleStepOne() {
        activityHandler.sendEmptyMessageDelayed(1, 3000);
    }

    public void scheduleStepTwo() {
        activityHandler.sendEmptyMessageDelayed(2, 3000);
    }

    public void scheduleStepThree() {
        activityHandler.sendEmptyMessageDelayed(3, 3000);
    }

    /**
     * Handles the scan that startWifiScan requested. An empty result sends the flow to manual
     * connection; any result starts the presenter's connection to the device's access point. The
     * receiver then unregisters itself.
     */
    public class ScanResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String msgReceived = intent.getAction();
            Logger.info(TAG, "AP AUTO receive msg =：" + msgReceived);

            // Any broadcast marks the scan as answered, so the 6-second fallback in startWifiScan
            // does nothing.
            scanResultReceived = true;
            if (msgReceived.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                List<ScanResult> scanResultList = wifiManager.getScanResults();
                // A null or empty list counts as no networks found, with the same guard used by
                // the timeout path.
                if (scanResultList == null || scanResultList.size() == 0) {
                    //扫描不到设备
                    canScanWifi = false;
                    if (!ssidSent && currentFragmentClass != ApSpotFragment.class) {
                        NewApMainActivity.this.navigateTo(ApSpotFragment.class);
                    }
                } else {
                    canScanWifi = true;
                    // Any result goes on to startConnectAp; this list is not searched for the
                    // device here.
                    ApConfigPresenter.getInstance().startConnectAp();
                }
                Logger.info(TAG, "canScanWifi =：" + canScanWifi);
            }
            // Unregisters after one broadcast, so each startWifiScan handles only one result.
            try {
                unregisterReceiver(scanReceiver);
            } catch (Exception e) {
                Logger.error(TAG, e.toString());
            }
        }
    }

    /**
     * Pushes a step onto both fragmentStack and the fragment back stack, keeping them the same
     * depth for handleBackPress.
     */
    private void navigateTo(Class clazz) {
        currentFragmentClass = clazz;
        fragmentStack.push(clazz);
        try {
            this.addFragment((Fragment) currentFragmentClass.newInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the whole content area and always adds to the back stack under the fragment's
     * simple class name, the tag that popBackStack calls use.
     */
    public void addFragment(Fragment fragment) {
        this.addFragment(android.R.id.content, fragment, true);
    }

    public void addFragment(int layoutId, Fragment fragment, boolean addToBackStack) {
        this.addFragmentWithTag(layoutId, fragment, fragment.getClass().getSimpleName(), addToBackStack);
    }

    /**
     * With addToBackStack false the transaction cannot be put on the back stack, so back presses
     * will not undo it.
     */
    public void addFragmentWithTag(int layoutId, Fragment fragment, String tag, boolean addToBackStack) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(layoutId, fragment);
        if (addToBackStack) {
            fragmentTransaction.addToBackStack(tag);
        } else {
            fragmentTransaction.disallowAddToBackStack();
        }
        // Allows state loss because receivers and presenter callbacks can navigate after
        // onSaveInstanceState, where a plain commit would throw.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Returns true only when the view is an EditText and the touch falls outside its bounds in
     * window coordinates. For example, a 300×50 EditText at (100, 200) spans x 100–400 and y
     * 200–250: a touch at (150, 220) returns false, while one at (50, 220) returns true.
     */
    private boolean isTouchOutside(View view, MotionEvent event) {
        if ((view instanceof EditText)) {
            int[] l = {0, 0};
            view.getLocationInWindow(l);

            int left = l[0];
            int top = l[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            // Strict comparisons count a touch exactly on an edge as outside.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

}
