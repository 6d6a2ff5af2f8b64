/*
 * Shows the account's robots in a pull-to-refresh list, keeps their online state current, and
 * opens the right screen when a robot is tapped. onViewCreated sets up the views, the adapter, the
 * login-status callbacks, a broadcast receiver and a topic subscription, in that order. onResume
 * then shows the DeviceFactory cache at once and asks the IOT client for a fresh list. Each fresh
 * list is stored in DeviceFactory, converted to Device rows and diffed into the adapter, and then
 * one online probe runs per device; each probe's answer patches a cloned copy of the rows. The
 * adapter's device list is the shared state, and the diff-driven updates build a new list rather
 * than editing it in place. onDestroy clears both that list and the DeviceFactory cache after
 * dropping listeners and pending handler posts.
 */
package com.obrinex.robot.devicelist;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.jump.JumpLauncher;

import com.obrinex.base.intlbean.PrivateData;
import com.obrinex.common_ui.ui.SwipeItemLayout;
import com.obrinex.robot.R;
import com.obrinex.robot.api.RobotSdk;
import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.atmobot.aa30.ui.AA30MainActivity;
import com.obrinex.robot.atmobot.airdetector.account.AirDetectorListener;
import com.obrinex.robot.atmobot.airdetector.account.AirDetectorManager;
import com.obrinex.robot.atmobot.airdetector.base.BaseActivity;
import com.obrinex.robot.atmobot.airdetector.ui.AdMainActivity;
import com.obrinex.robot.base.BaseFragment;
import com.obrinex.robot.base.IotAccountManager;
import com.obrinex.robot.base.IotClientManager;
import com.obrinex.robot.base.TopicDispatcher;
import com.obrinex.robot.base.TopicSubscriber;
import com.obrinex.robot.devicelist.adapter.DeviceDiffCallback;
import com.obrinex.robot.devicelist.adapter.DeviceListAdapter;
import com.obrinex.robot.devicelist.entry.Device;
import com.obrinex.robot.devicelist.entry.RobotState;
import com.obrinex.robot.netconfig.QrScanHandler;
import com.obrinex.robot.netconfig.SelectDeviceActivity;
import com.obrinex.robot.robot.more.usermenu.UserMenuActivity2;
import com.obrinex.robot.robotmanager.DeviceFactory;
import com.obrinex.robot.robotmanager.RobotConfig;
import com.obrinex.robot.robotmanager.RobotFeatureNames;
import com.obrinex.robot.router.DeviceRouteIntents;
import com.obrinex.robot.util.CollectionUtils;
import com.obrinex.robot.util.DisplayUtils;
import com.obrinex.robot.util.Logger;
import com.obrinex.robot.util.ToastUtil;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.view.ShadowButton;
import com.obrinex.robot.view.ShadowDrawable;
import com.obrinex.robot.view.dialog.MessageDialog;
import com.obrinex.route.router.Router;
import com.obrinex.route.router.RouterCallback;
import com.obrinex.route.router.result.RouteResult;
import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.IOTDeviceInfo;
import com.elnolor.lib_iot_client.IOTDeviceType;
import com.elnolor.lib_iot_client.IOTLanguage;
import com.elnolor.lib_iot_client.robot.EcoRobotResponseListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceListFragment extends BaseFragment implements IotClientManager.LoginStatusListener2, TopicSubscriber {
    private static final String TAG = DeviceListFragment.class.getSimpleName();
    /**
     * Registered in registerNetworkReceiver and matched as a case label in
     * DeviceBroadcastReceiver, so the filter and the switch always agree on this string.
     */
    public static final String CONNECTIVITY_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    /**
     * Broadcast action that makes the receiver reload the list from the server; it is registered
     * on the host activity together with the connectivity action.
     */
    public static final String ADD_DEVICE_COMPLETE_ACTION = "com.obrinex.robot.devicelist.adddevicecomplete";
    /**
     * Passed unchanged to CheckDeviceIsOnLine for every device probe started in
     * checkDevicesOnline.
     */
    private static final int CHECK_ONLINE_TIMEOUT = 8000;

    /**
     * Its visibility doubles as the offline flag: onDeviceClick refuses taps while this banner is
     * visible, and only updateNetworkHint and the receiver change it.
     */
    private RelativeLayout noNetworkLayout;
    private ShadowButton addRobotButton;
    /**
     * Together with deviceListView these form three mutually exclusive states, switched only
     * through showErrorView, showListView and showEmptyView.
     */
    private View emptyView, errorView;
    private PullToRefreshScrollView refreshLayout;
    private RecyclerView deviceListView;


    /**
     * Registered against the host activity rather than the fragment, so it must be unregistered
     * through getActivity() in onDestroy.
     */
    private DeviceBroadcastReceiver receiver;
    /**
     * Becomes true on the first status 1 and false again on 0 or 2. It gates the one-time login
     * work in onStatusChanged and decides whether a failed list load may show the error view.
     */
    private boolean iotLoginSuccess = false;
    /**
     * Bound to the main looper; in this class it only carries the load timeout, which is why
     * removeCallbacksAndMessages(null) is used to cancel it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Fetched in setupIotAndCallbacks. loadDeviceList, deleteDevice and checkDevicesOnline use it
     * without a null check, so they depend on onViewCreated having run first.
     */
    private IOTClient iotClient;
    /**
     * Created in initRecyclerView. Its getDevices() is read as the "old" list for diffs and as the
     * source for copyDeviceList.
     */
    private DeviceListAdapter adapter;


    private TextView noNetworkHintText ;
    private TextView noDeviceText ;
    private TextView noDeviceTipsText ;
    private TextView iotErrorText ;
    private TextView pullRefreshText;

    /**
     * The bundle is empty; nothing in this class reads arguments back.
     */
    public static DeviceListFragment newInstance() {
        Bundle args = new Bundle();
        DeviceListFragment fragment = new DeviceListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.devicelist_fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews must run first because every later step here dereferences the view fields it
        // sets.
        bindViews();
        initRecyclerView();
        bindListeners();
        updateTexts();
        // Registers this fragment for status callbacks that touch refreshLayout and adapter, so it
        // comes after the views and the adapter exist.
        setupIotAndCallbacks();
        registerNetworkReceiver();
        registerEventListener();
    }

    private void bindViews() {
        // getView() is non-null here because bindViews is only called from onViewCreated, after
        // super.
        noNetworkLayout = getView().findViewById(R.id.no_network_hint);
        noNetworkHintText = getView().findViewById(R.id.tv_no_network_hint);
        addRobotButton = getView().findViewById(R.id.btn_add_robot);
        emptyView = getView().findViewById(R.id.empty_view);
        noDeviceText = getView().findViewById(R.id.tv_no_device);
        noDeviceTipsText = getView().findViewById(R.id.tv_no_device_tips);
        errorView = getView().findViewById(R.id.error_view);
        iotErrorText = getView().findViewById(R.id.tv_iot_error);
        pullRefreshText = getView().findViewById(R.id.tv_pull_refresh);
        refreshLayout = getView().findViewById(R.id.pull_to_refresh);
        deviceListView = getView().findViewById(R.id.device_list);

        // Only the pull-from-top gesture is enabled, which is why onPullUpToRefresh is left empty.
        refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        // The error and empty cards get identical arguments, so change both calls together to keep
        // the two cards looking alike.
        ShadowDrawable.applyShadow(errorView,
                Color.parseColor("#FFFFFF"),
                DisplayUtils.spToPx(getActivity(), 14),
                Color.parseColor("#15005eb8"),
                DisplayUtils.spToPx(getActivity(), 12),
                0,
                DisplayUtils.spToPx(getActivity(), 12));

        ShadowDrawable.applyShadow(emptyView,
                Color.parseColor("#FFFFFF"),
                DisplayUtils.spToPx(getActivity(), 14),
                Color.parseColor("#15005eb8"),
                DisplayUtils.spToPx(getActivity(), 12),
                0,
                DisplayUtils.spToPx(getActivity(), 12));

    }

    private void initRecyclerView() {
        // recyclerview绑到adapter上
        adapter = new DeviceListAdapter(getActivity(), this);
        // Starting with an empty list keeps adapter.getDevices() non-null before the first load,
        // since copyDeviceList, updateDeviceList and deleteDevice read it without null checks.
        adapter.setDevices(new ArrayList<>());
        deviceListView.setAdapter(adapter);
        // The list sits inside the pull-to-refresh ScrollView, so nested scrolling is turned off
        // and the outer view does the scrolling.
        deviceListView.setNestedScrollingEnabled(false);
        deviceListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Lets rows built on SwipeItemLayout react to horizontal swipes inside the list.
        deviceListView.addOnItemTouchListener(new SwipeItemLayout.SwipeItemTouchListener(getActivity()));
    }

    private void bindListeners() {
        addRobotButton.setOnClickListener(view -> {
            // The analytics event is sent before navigation, so it is recorded even if the route
            // does not open.
            RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_ADD_ROBOT_BUTTON");
            Router.INSTANCE.build(getActivity(), "robot")
                    .with("robot_function_path", RobotFeatureNames.ADD_ROBOT_ACTION)
                    .navigate();
        });
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // loadDeviceList calls onRefreshComplete in both its success and error callbacks,
                // which ends the spinner started by this pull.
                loadDeviceList();
            }
        });
    }

    private void updateTexts() {
        // Every label is read from the MultiLangBuilder singleton. onEvent calls this again after
        // a language or area change so the texts follow the new setting.
        noNetworkHintText.setText(MultiLangBuilder.getInstance().getText("deviceList_offline_promt_tip_text"));
        addRobotButton.setText(MultiLangBuilder.getInstance().getText("deviceList_add_robot_button"));
        noDeviceText.setText(MultiLangBuilder.getInstance().getText("deviceList_norobot_card_title"));
        noDeviceTipsText.setText(MultiLangBuilder.getInstance().getText("deviceList_norobot_card_content"));
        iotErrorText.setText(MultiLangBuilder.getInstance().getText("deviceList_getmsg_fail_text"));
        pullRefreshText.setText(MultiLangBuilder.getInstance().getText("deviceList_pulltorefresh_text"));
    }

    /**
     * The loading dialog is shown and the timeout is armed before the status check, so the timeout
     * stays pending even when the dialog is closed at once. Either manager reporting 1 closes the
     * dialog, and the timeout checks both.
     */
    private void setupIotAndCallbacks() {
        // The existing client is kept if the view is created again, so the same instance serves
        // later list, delete and probe requests.
        if (iotClient == null) {
            iotClient = IOTClient.getInstance(getActivity());
        }
        // Both managers call back into the same onStatusChanged, so a status there carries no sign
        // of which manager sent it.
        IotClientManager.getInstance().setLoginStatusListener(this);
        IotAccountManager.getInstance().setListener(this);

        showLoadingDialog(getActivity(), true);
        scheduleLoadTimeout();

        // iot已登录时直接关闭loading
        if (IotClientManager.getInstance().getStatus() == 1) {
            dismissLoadingDialog();
        } else if (IotAccountManager.getInstance().getStatus() == 1) {
            dismissLoadingDialog();
        }
    }

    /**
     * Ten seconds after it is posted, the dialog is closed, and the error view is shown if neither
     * IotClientManager nor IotAccountManager is at status 1. A status of 1 in onStatusChanged, or
     * onDestroy, removes this post.
     */
    private void scheduleLoadTimeout() {
        handler.postDelayed(() -> {
            dismissLoadingDialog();
            // Both statuses must be other than 1 for the error view. For example, client status 0
            // with account status 1 only closes the dialog; 0 and 2 closes it and shows the error
            // view.
            if (IotClientManager.getInstance().getStatus() != 1 && IotAccountManager.getInstance().getStatus() != 1) {
                showErrorView();
            }
        }, 10000);
    }

    private void refreshFromRobotCache() {
        // DeviceFactory holds the last loaded list. A null or empty cache leaves the current rows
        // as they are, so an empty cache never blanks the list here.
        CopyOnWriteArrayList<IOTDeviceInfo> iotDeviceInfos = DeviceFactory.getInstance().getIotDevices();
        if (iotDeviceInfos != null && iotDeviceInfos.size() > 0) {
            adapter.setDevices(convertToDevices(iotDeviceInfos));
            // This path replaces the rows without DiffUtil and does not switch between the empty,
            // list and error views; loadDeviceList, called right after in onResume, does that.
            adapter.notifyDataSetChanged();
        }
    }

    private void registerNetworkReceiver() {
        // A previous receiver is removed before a new one is made, so a repeated call does not
        // leave two registered. Unregistering a receiver that was never registered throws, which
        // is why the exception is swallowed.
        if (receiver != null && getActivity() != null) {
            try {
                getActivity().unregisterReceiver(receiver);
            } catch (Exception e) {
            }
        }
        receiver = new DeviceBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(CONNECTIVITY_ACTION);
        filter.addAction(ADD_DEVICE_COMPLETE_ACTION);

        Logger.info(TAG, "=== connect register broadcast");
        // A finishing activity gets no registration; the unregister in onDestroy then throws and
        // is caught there.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().registerReceiver(receiver, filter);
        }
    }

    private void registerEventListener() {
        // Calling removeListener first means a repeated onViewCreated does not depend on
        // addListener to ignore duplicates.
        TopicDispatcher.getInstance().removeListener(this);
        TopicDispatcher.getInstance().addListener(this);
    }

    private void unregisterEventListener() {
        TopicDispatcher.getInstance().removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cached rows are shown at once, and the server request issued next replaces them when it
        // answers.
        refreshFromRobotCache();
        loadDeviceList();
        // The reporter's listeners are reset and pending events are uploaded on each resume.
        RobotEventReporter.sendDefaultEvents().resetListeners();
        RobotEventReporter.sendDefaultEvents().uploadEvents();

        // Only the language data is reloaded here; the labels are re-set by updateTexts when
        // onEvent runs.
        MultiLangBuilder.loadLanguage(getContext());
        // Syncs the banner with the current connection on each resume, whatever broadcasts arrived
        // while the fragment was paused.
        updateNetworkHint();
    }

    private void updateNetworkHint() {
        // getSystemService below needs a live activity, so the banner is left unchanged when there
        // is none.
        if(getActivity()==null || getActivity().isFinishing()){
            return;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Only a null active network counts as offline; any non-null network hides the banner,
        // whatever its state.
        if (activeNetworkInfo == null) {
            noNetworkLayout.setVisibility(View.VISIBLE);
        } else {
            noNetworkLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing both manager listeners stops status callbacks from reaching this fragment's
        // views after destruction.
        unregisterEventListener();
        IotClientManager.getInstance().setLoginStatusListener(null);
        IotAccountManager.getInstance().setListener(null);
        // Drops the pending load timeout so it cannot close dialogs or switch views after the
        // fragment is gone.
        handler.removeCallbacksAndMessages(null);
        Logger.info(TAG, "=== connect unregister broadcast");
        if (getActivity() != null) {
            try {
                // The exception is swallowed because the receiver may never have been registered,
                // for example when registerNetworkReceiver saw a finishing activity.
                getActivity().unregisterReceiver(receiver);
            } catch (Exception e) {
            }
        }

        if (adapter != null) {
            // Both the adapter rows and the DeviceFactory cache are emptied, so a new instance's
            // refreshFromRobotCache finds nothing and waits for the server list.
            adapter.setDevices(new ArrayList<>());
        }

        DeviceFactory.getInstance().setIotDevices(new ArrayList<>());
    }

    @Override
    public void onEvent(String topic, String payload) {
        // Only the value named by the topic comes from the payload; the other one is read from the
        // account. For example, topic "lang" with payload X calls init(X, account area).
        String lang, area;
        if (topic.equals("lang")) {
            lang = payload;
        } else {
            lang = RobotSdk.getAccount().getLang();
        }

        if (topic.equals("area")) {
            area = payload;
        } else {
            area = RobotSdk.getAccount().getArea();
        }

        // The builder is reinitialized before loading language data, and updateTexts then reads
        // the new strings.
        MultiLangBuilder.init(lang, area);
        MultiLangBuilder.loadLanguage(getContext());
        updateTexts();
    }

    @Override
    public String[] getTopics() {
        // These two topics are the only ones onEvent distinguishes; any other topic would fall
        // back to the account values for both.
        return new String[]{"area", "lang"};
    }

    @Override
    public void onStatusChanged(int status) {
        Logger.info(TAG, "====IOT登陆状态====>>" + status + " isIOTLoginSuccess=" + iotLoginSuccess);
        // Statuses 0 and 2 only clear the flag; the loading dialog and the error view are left to
        // the 10-second timeout.
        if (status == 0) {
            iotLoginSuccess = false;
        } else if (status == 2) {
            iotLoginSuccess = false;
        } else if (status == 1) {
            // removeCallbacksAndMessages(null) drops every post on this handler, which here means
            // the pending load timeout.
            dismissLoadingDialog();
            handler.removeCallbacksAndMessages(null);
            // Runs once per login: further 1s while the flag is true do nothing, and a 0 or 2 in
            // between arms it again.
            if (!iotLoginSuccess) {
                iotLoginSuccess = true;
                RobotSdk.getAccount().openIotLogin(getActivity());
                // Setting the refresh state in code runs the pull listener, so a list load follows
                // each new login.
                refreshLayout.setRefreshing();
            }
        } else if (status == 3) {
            // Status 3 empties both the rows and the cache, but does not switch to the empty or
            // error view.
            adapter.setDevices(new ArrayList<>());
            adapter.notifyDataSetChanged();
            DeviceFactory.getInstance().setIotDevices(new ArrayList<>());
        }
    }

    /**
     * 设备离线，需要联系人工
     */
    private void showOfflineContactDialog(String msg) {
        // The confirm button only dismisses. The cancel-side button, labelled from
        // "offline_contact_custom", opens JumpLauncher.openXnView.
        MessageDialog dialog = new MessageDialog(getActivity());
        dialog.setTitleText(MultiLangBuilder.getInstance().getText("common_robot_offline"));
        dialog.setContentText(msg, Gravity.LEFT);
        dialog.setPositiveButton(MultiLangBuilder.getInstance().getText("common_confirm"), () -> {
        });
        dialog.setCancelButton(MultiLangBuilder.getInstance().getText("offline_contact_custom"), () -> {
            JumpLauncher.openXnView(getActivity());
        });
        // The dialog is built first but shown only while the activity is alive and not finishing.
        if(getActivity() != null && !getActivity().isFinishing()){
            dialog.show();
        }
    }

    /**
     * 设备离线，无需联系人工
     */
    private void showOfflineKnownDialog(String msg) {
        // A single button that only dismisses; no contact option is offered here.
        MessageDialog dialog = new MessageDialog(getActivity());
        dialog.setTitleText(MultiLangBuilder.getInstance().getText("common_robot_offline"));
        dialog.setContentText(msg, Gravity.LEFT);
        dialog.setCancelButton(MultiLangBuilder.getInstance().getText("common_known"), () -> {
        });

        if(getActivity() != null && !getActivity().isFinishing()){
            dialog.show();
        }
    }

    private class DeviceBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the two actions added in registerNetworkReceiver reach this receiver, and each
            // has its own case.
            switch (intent.getAction()) {
                case CONNECTIVITY_ACTION:
                    if(getActivity() != null && !getActivity().isFinishing()) {
                        ConnectivityManager connectivityManager = (ConnectivityManager)
                                getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                        if (activeNetworkInfo == null) {
                            Logger.info(TAG, "=== connect disable");
                            // No active network: the rows are marked offline locally, without any
                            // server request.
                            markAllOffline();
                            noNetworkLayout.setVisibility(View.VISIBLE);
                        } else {
                            Logger.info(TAG, "=== connect able "+activeNetworkInfo.getState().name());
                            // This runs on every connectivity broadcast that finds an active
                            // network, so repeated broadcasts mean repeated list loads.
                            loadDeviceList();
                            noNetworkLayout.setVisibility(View.GONE);
                        }
                    }
                    break;
                case ADD_DEVICE_COMPLETE_ACTION:
                    // A device was added, so the whole list is fetched again rather than inserting
                    // one row.
                    loadDeviceList();
                    break;
            }
        }
    }

    // 标记所有设备离线展示
    private void markAllOffline() {
        // With no rows there is nothing to mark. The guard also keeps updateDeviceList from
        // switching to the empty view on an empty copy.
        if (adapter != null && adapter.getDevices() != null && adapter.getDevices().size() > 0) {
            // Clones are edited because changing the adapter's own objects would also change the
            // "old" list, leaving the diff nothing to find.
            List<Device> devices = copyDeviceList();
            for (Device device : devices) {
                device.setOnline(false);
                device.setRobotState(RobotState.OFFLINE);
            }
            updateDeviceList(devices);
        }
    }

    /**
     * 更新设备列表
     */
    private void updateDeviceList(List<Device> devices) {
        // Read before setDevices replaces it, so the diff compares the adapter's current rows with
        // the new ones.
        List<Device> oldDevices = adapter.getDevices();
        if (devices != null && devices.size() > 0) {
            // 调用DiffUtil.calculateDiff()方法来检测差异并返回DiffUtil.DiffResult
            DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DeviceDiffCallback(oldDevices, devices), true);
            result.dispatchUpdatesTo(adapter);
            adapter.setDevices(devices);
            showListView();
        } else {
            // A null or empty list only switches the view; the adapter keeps its old rows, hidden.
            showEmptyView();
        }
    }

    /**
     * 显示错误页面
     */
    private void showErrorView() {
        // Hiding the list leaves the adapter unchanged; a later showListView reveals whatever rows
        // it still holds.
        emptyView.setVisibility(View.GONE);
        deviceListView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示列表页面
     */
    private void showListView() {
        emptyView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        deviceListView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示空页面
     */
    private void showEmptyView() {
        deviceListView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);

    }

    private boolean showDownloadDialogIfUnsupported(Device device) {
        // Without an activity the result starts true, so onDeviceClick stops before any
        // navigation.
        boolean go2Download = getActivity() == null;
        if (IOTDeviceType.ECO_DEVICE_DM87.getCls().equals(device.getMid())
                || IOTDeviceType.ECO_DEVICE_DM88.getCls().equals(device.getMid())
                || IOTDeviceType.ECO_DEVICE_A650.getCls().equals(device.getMid())
                || IOTDeviceType.ECO_DEVICE_DR95_International.getCls().equals(device.getMid())
                || IOTDeviceType.ECO_DEVICE_DR96_International.getCls().equals(device.getMid())
                || IOTDeviceType.ECO_DEVICE_DR98_International.getCls().equals(device.getMid())) {
            go2Download = true;
            // No title is given; the positive button opens a store listing in the browser, and the
            // cancel button has no listener, so it only dismisses.
            showMessageDialogWithButtons(getActivity(), null, MultiLangBuilder.getInstance().getText("robotlanid_10264"),
                    Gravity.CENTER, MultiLangBuilder.getInstance().getText("addrobot_go_download"), new MessageDialog.OnDialogButtonListener() {
                        @Override
                        public void onClick() {
                            QrScanHandler.openUrlInBrowser(getActivity(), "https://play.google.com/store/apps/details?id=com.elnolor.ecosphere.international");
                        }
                    }, MultiLangBuilder.getInstance().getText("common_cancel"), null);
        }
        return go2Download;
    }

    private com.obrinex.base.intlbean.Device toIntlDevice(Device device) {
        // Builds the parcel the intl control routes expect: a jid from the IOT client for serial,
        // mid and resource, plus nickname, name and mid as device class.
        PrivateData privateData = new PrivateData();
        // Uses IOTClient.getInstance with the fragment's context rather than the iotClient field.
        privateData.setJid(IOTClient.getInstance(getContext()).GetJid
                (device.getSn(), device.getMid(), device.getResource()));
        privateData.setNickName(device.getNickName());
        privateData.setName(device.getDeviceName());
        privateData.setDeviceClass(device.getMid());

        return new com.obrinex.base.intlbean.Device(privateData);
    }

    /**
     * The last cached info with this device's serial is used. If the serial is not in the
     * DeviceFactory cache, reading the name below fails. hasAA30 is true if any cached device has
     * one of the listed models.
     */
    private void openAirDetector(final Device device) {
        IOTDeviceInfo iotDeviceInfo = null;
        boolean hasAA30 = false;
        // The loop has no break: a later entry with the same serial replaces an earlier match, and
        // every entry must be seen to compute hasAA30.
        for (IOTDeviceInfo dui : DeviceFactory.getInstance().getIotDevices()) {
            if (device.getSn().equals(dui.sn)) {
                iotDeviceInfo = dui;
            }
             if (IOTDeviceType.ECO_DEVICE_AA30.getCls().equals(dui.mid)||
                     "m7lqzi".equals(dui.mid) ||
                     "2q15j8".equals(dui.mid)) {
                 hasAA30 = true;
            }
        }

        // init
        String countryCode = RobotSdk.getAccount().getArea();
        // init receives the account's area and then its language as the last two strings.
        String userId = RobotSdk.getAccount().getLang();
        AirDetectorManager.getInstance().init(iotDeviceInfo, hasAA30, countryCode, userId,
                new AirDetectorListener() {
                    @Override
                    public void onReady() {
                        // onReady opens UserMenuActivity2 with the device's mid as robotClass and
                        // its name as robotModel.
                        Intent intent = new Intent(getActivity(), UserMenuActivity2.class);
                        intent.putExtra("robotClass", device.getMid());
                        intent.putExtra("robotModel", device.getDeviceName());
                        getActivity().startActivity(intent);
                    }

                    @Override
                    public void onDone() {
                        // onDone opens SelectDeviceActivity from the fragment itself rather than
                        // through the activity.
                        Intent intent = new Intent(getContext(), SelectDeviceActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onMessage(String from) {
                        // Messages and data events from the air detector module are forwarded to
                        // the event reporter unchanged.
                        RobotEventReporter.sendDefaultEvents().sendEventByName(from);
                    }

                    @Override
                    public void onData(String eventName, androidx.collection.ArrayMap<String, String> params) {
                        RobotEventReporter.sendDefaultEvents().sendRobotEventData(eventName, params);
                    }
                });

        // The config is handed to the reporter before uploadEvents, so the upload runs with this
        // device set.
        RobotConfig deviceInfoConfig = new RobotConfig();
        deviceInfoConfig.sn = device.getSn();
        deviceInfoConfig.mid = device.getMid();
        deviceInfoConfig.appLogicId = device.getAppLogicId();
        // The nickname wins unless it is null or empty; then deviceName is used.
        deviceInfoConfig.name = TextUtils.isEmpty(iotDeviceInfo.nickName) ? iotDeviceInfo.deviceName : iotDeviceInfo.nickName;
        deviceInfoConfig.iotInfo = iotDeviceInfo;
        // Read after init, so it returns whatever languages the manager holds at that point.
        deviceInfoConfig.languages = AirDetectorManager.getInstance().getLanguages();
        RobotEventReporter.sendDefaultEvents().setRobotListener(deviceInfoConfig);
        RobotEventReporter.sendDefaultEvents().uploadEvents();
        // The activity starts at once, without waiting for onReady or onDone.
        BaseActivity.start(getActivity(), AdMainActivity.class);
    }


    private void deleteDevice(int position) {
        // A position at or past the end returns quietly, for example position 3 with three rows.
        if (position >= adapter.getDevices().size()) {
            return;
        }

        // The row is captured before the asynchronous delete. The success callback finds it again
        // by serial in a fresh copy, so rows shifting meanwhile do not remove the wrong one.
        Device device = adapter.getDevices().get(position);
        iotClient.DeleteOneDevice(device.getSn(), device.getMid(),
                device.getResource(), new EcoRobotResponseListener<Object>() {
                    @Override
                    public void onResult(Object result) {
                        // 更新列表
                        List<Device> devices = copyDeviceList();
                        // Only the first row with the same serial is removed.
                        for (int i = 0; i < devices.size(); i++) {
                            if (device.getSn().equals(devices.get(i).getSn())) {
                                devices.remove(i);
                                break;
                            }
                        }
                        // When nothing remains the empty view is shown directly, and the adapter
                        // still holds the deleted row, hidden.
                        if (devices == null || devices.size() == 0) {
                            showEmptyView();
                        } else {
                            updateDeviceList(devices);
                        }

                    }

                    @Override
                    public void onErr(int errCode, String errMsg) {
                        // On failure the list is left as it was, and only a timeout toast is
                        // shown.
                        if(getActivity() != null && !getActivity().isFinishing()){
                            ToastUtil.showText(getActivity(), MultiLangBuilder.getInstance().getText("hint_timeout_upload"));
                        }
                    }
                });
    }

    /**
     * The position is used only when Delete is pressed, and deleteDevice then reads it against the
     * adapter list at that moment.
     */
    public void showDeleteConfirmDialog(int position) {
        MessageDialog dialog = new MessageDialog(getActivity());
        dialog.setContentText(MultiLangBuilder.getInstance().getText("deviceList_delete_dialog_tip_text"));
        dialog.setCancelButton(MultiLangBuilder.getInstance().getText("common_cancel"), () -> {
        });
        dialog.setPositiveButton(MultiLangBuilder.getInstance().getText("common_delete"), () -> deleteDevice(position));
        if(getActivity() != null && !getActivity().isFinishing()){
            dialog.show();
        }
    }

    private List<Device> copyDeviceList() {
        List<Device> devices = new ArrayList<>();
        List<Device> oldDevices = adapter.getDevices();

        // A row whose clone throws is logged and left out, so the copy can be shorter than the
        // adapter list.
        for (int i = 0; i < oldDevices.size(); i++) {
            Device de = oldDevices.get(i);
            try {
                devices.add(de.clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }

        return devices;
    }

    /**
     * 点击设备事件
     */
    public void onDeviceClick(int position) {

        // The banner's visibility is the only network test here; no live connectivity check is
        // made on tap.
        if (noNetworkLayout.getVisibility() == View.VISIBLE) {
            ToastUtil.show((Context) getActivity(), MultiLangBuilder.getInstance().getText("hint_network_error"), Toast.LENGTH_SHORT);
            return;
        }

        Device device = adapter.getDevices().get(position);
        // A pending update takes priority over every other branch, for online and offline devices
        // alike.
        if(device.getUpdateInfo() !=null && device.getUpdateInfo().needUpdate){
            showUpdateDialog(getActivity(),device.getUpdateInfo().changeLog,device.getMid());
            return;
        }
        // For online devices the checks run in order: models that need the download dialog, the
        // AA30 group, air detector models, ECO_INTL app logic ids, DR930, and then the generic
        // control route.
        if (device.isOnline()) {

            // 不支持的机型，提示去下载
            if (showDownloadDialogIfUnsupported(device)) {
                return;
            }

            if (IOTDeviceType.ECO_DEVICE_AA30.getCls().equals(device.getMid())
                    || IOTDeviceType.ECO_DEVICE_A660.getCls().equals(device.getMid())
                    || IOTDeviceType.ECO_DEVICE_A670.getCls().equals(device.getMid())
                    || IOTDeviceType.ECO_DEVICE_A680.getCls().equals(device.getMid())
                    || "m7lqzi".equals(device.getMid())
                    || "2q15j8".equals(device.getMid())) {
                // The country is set on AirDetectorManager before AA30MainActivity opens; note
                // that the robotModel extra carries the serial here.
                AirDetectorManager.getInstance().setCountry(RobotSdk.getAccount().getArea());

                Intent intent = new Intent(getActivity(), AA30MainActivity.class);
                intent.putExtra("robotModel", device.getSn());
                intent.putExtra("robotClass", device.getMid());
                getActivity().startActivity(intent);
                return;
            }

            // 空检机型
            if ("89kr00".equals(device.getMid()) ||
                    "4f0c4e".equals(device.getMid()) ||
                    "q1v5dn".equals(device.getMid())){
                openAirDetector(device);
                return;
            }

            // ECO_INTL devices route by mid. A mid that matches no branch still reaches the return
            // below, so the tap then opens nothing.
            if (device.getAppLogicId().startsWith("ECO_INTL")) {
                String mid = device.getMid();
                // The parcel is built before the mid checks, even when no branch uses it.
                com.obrinex.base.intlbean.Device intlDevice = toIntlDevice(device);
                if (IOTDeviceType.ECO_DEVICE_SLIM.getCls().equals(mid) || IOTDeviceType.ECO_DEVICE_DM80i.getCls().equals(mid)
                        || IOTDeviceType.ECO_DEVICE_SLIM_Neo.getCls().equals(mid) || IOTDeviceType.ECO_DEVICE_DM81_Pro.getCls().equals(mid)
                        ||IOTDeviceType.ECO_DEVICE_Mini2.getCls().equals(mid)) {
                    Router.INSTANCE.build(getActivity(), "app/intl_slim_control")
                            .with("data", intlDevice)
                            .navigate();

                } else if (IOTDeviceType.ECO_DEVICE_DN622.getCls().equals(mid)) {
                    Router.INSTANCE.build(getActivity(), "app/intl_dn79_control")
                            .with("data", intlDevice)
                            .navigate();
                } else if (IOTDeviceType.ECO_DEVICE_DN79S.getCls().equals(mid)
                        || IOTDeviceType.ECO_DEVICE_DN79T.getCls().equals(mid)) {
                    Router.INSTANCE.build(getActivity(), "app/intl_dn79st_control")
                            .with("data", intlDevice)
                            .navigate();

                } else if (IOTDeviceType.ECO_DEVICE_DG726.getCls().equals(mid)
                        || IOTDeviceType.ECO_DEVICE_OZMO601.getCls().equals(mid)) {
                    Router.INSTANCE.build(getActivity(), "app/intl_dg726_control")
                            .with("data", intlDevice)
                            .navigate();
                }else if(IOTDeviceType.ECO_DEVICE_DN720.getCls().equals(mid)
                        || IOTDeviceType.ECO_DEVICE_DEEBOT_OZMO_600.getCls().equals(mid)){
                    Router.INSTANCE.build(getActivity(), "app/intl_dn720_control")
                            .with("data", intlDevice)
                            .navigate();
                }

                return;
            }
            // DR930 also gets the serial and app logic id on top of the intl parcel.
            if (IOTDeviceType.ECO_DEVICE_DR930.getCls().equals(device.getMid())){
                com.obrinex.base.intlbean.Device intlDevice = toIntlDevice(device);
                Router.INSTANCE.build(getActivity(),"app/intl_dr930_control")
                        .with("data",intlDevice)
                        .with("robotModel", device.getSn())
                        .with("appLogicId", device.getAppLogicId())
                        .navigate();
                return;
            }
            // The intent only tests that a control route exists for this app logic id. When one
            // does, navigation still goes through the Router call below, not this intent.
            Intent intent = DeviceRouteIntents.createRouteIntent(getActivity(), "control",
                    device.getAppLogicId());
            if (intent == null) {
                // 没找到对应功能，提示版本更新
                QrScanHandler.showPleaseUpdateAppDialog(getActivity());
                return;
            }

            Router.INSTANCE.build(getActivity(), "robot")
                    .with("robot_function_path", "control")
                    .with("robotModel", device.getSn())
                    .with("appLogicId", device.getAppLogicId())
                    .start(new RouterCallback() {
                        // Returning from the control screen clears DeviceFactory's robots.
                        @Override
                        public void onTargetBack(RouteResult result) {
                            super.onTargetBack(result);
                            DeviceFactory.getInstance().clearRobots();
                        }
                    });

        } else if (device.isOffmap()) {
            // An offline device with offmap set opens the offline map route instead of a dialog,
            // with the same cleanup on return.
            Router.INSTANCE.build(getActivity(), "robot")
                    .with("robot_function_path", "off_line_map")
                    .with("robotModel", device.getSn())
                    .with("appLogicId", device.getAppLogicId())
                    .start(new RouterCallback() {
                        @Override
                        public void onTargetBack(RouteResult result) {
                            super.onTargetBack(result);
                            DeviceFactory.getInstance().clearRobots();
                        }
                    });

        } else {
            // 判断是否需要联系人工
            boolean intEn = "CN".equals(RobotSdk.getAccount().getArea());
            // Area "CN" chooses the contact dialog, and OTA support chooses the text. For example,
            // OTA true with area "US" shows the known dialog with the deviceList_offline text.
            if (device.isSupportOta()) {
                if (intEn) {
                    showOfflineContactDialog(MultiLangBuilder.getInstance().getText("deviceList_offline_dialog_content_text"));
                } else {
                    showOfflineKnownDialog(MultiLangBuilder.getInstance().getText("deviceList_offline_dialog_content_text"));
                }
            } else if (intEn) {
                showOfflineContactDialog(MultiLangBuilder.getInstance().getText("robot_offline_hint2"));
            } else {
                showOfflineKnownDialog(MultiLangBuilder.getInstance().getText("robot_offline_hint2"));
            }
        }
    }

    private void loadDeviceList() {
        Logger.info(TAG, "====getDeviceList====>>");

        // The device language follows the account area: simplified Chinese for "CN", English
        // otherwise. The data language comes from IotClientManager, and the area code comes from
        // the context, which is a separate source.
        IOTLanguage deviceLang = "CN".equals(RobotSdk.getAccount().getArea()) ? IOTLanguage.IOTCLIENT_LANG_SIMPLIFIED_CHINESE : IOTLanguage.IOTCLIENT_LANG_ENGLISH;
        IOTLanguage dataLang = IotClientManager.getInstance().getLanguage();
        String area = com.obrinex.utils.ContextUtils.getAreaCode(getContext());

        iotClient.GetGlobalDeviceList(dataLang, deviceLang, area, new EcoRobotResponseListener<ArrayList<IOTDeviceInfo>>() {
            @Override
            public void onResult(ArrayList<IOTDeviceInfo> deviceInfos) {
                dismissLoadingDialog();
                // The cache is overwritten with every successful result, even an empty one, and
                // the rows below are built from DeviceFactory's copy.
                DeviceFactory.getInstance().setIotDevices(deviceInfos);
                refreshLayout.onRefreshComplete();
                // An empty result shows the empty view without clearing the adapter rows.
                if (!CollectionUtils.isEmpty(deviceInfos)) {
                    ArrayList<Device> devices = convertToDevices(DeviceFactory.getInstance().getIotDevices());
                    if (!CollectionUtils.isEmpty(devices)) {
                        showListView();
                        // 更新列表，更新完成后执行检查设备列表在线状态
                        updateDeviceList(devices);
                        // Probes start after the diff, so each callback can find its row by serial
                        // in the adapter's new list.
                        checkDevicesOnline(deviceInfos);
                    } else {
                        showEmptyView();
                    }
                } else {
                    showEmptyView();
                }

            }

            @Override
            public void onErr(int errorCode, String error) {
                Logger.error(TAG, "iotClient.GetDeviceList error=" + errorCode + " , " + error);
                dismissLoadingDialog();
                refreshLayout.onRefreshComplete();
                // Errors before login leave the views alone; the timeout or a later status change
                // handles that case.
                if (!iotLoginSuccess) {
                    return;
                }

                // After login the error view replaces only an empty list; existing rows stay
                // visible after a failed refresh.
                if (adapter.getItemCount() == 0) {
                    showErrorView();
                }
            }
        });
    }

    /**
     * 检测设备列表在线状态
     *
     * @param deviceInfos 设备列表
     */
    private void checkDevicesOnline(ArrayList<IOTDeviceInfo> deviceInfos) {
        for (IOTDeviceInfo info : deviceInfos) {
            // Entries without a serial or mid are skipped, the same filter convertToDevices uses,
            // so every probe has a matching row.
            if (info.sn != null && info.mid != null) {
                if (TextUtils.isEmpty(info.resource)) {
                    // An empty resource gets the same fixed default convertToDevices uses before
                    // the probe is sent.
                    info.resource = "atom";
                }
                String sn = info.sn;
                iotClient.CheckDeviceIsOnLine(info, CHECK_ONLINE_TIMEOUT, isOnline -> {
                    // Each callback copies the adapter list at the time it runs, so a later answer
                    // starts from the list an earlier one produced.
                    List<Device> devices = copyDeviceList();
                    if (CollectionUtils.isEmpty(devices)) {
                        return;
                    }
                    for (Device de : devices) {
                        if (!TextUtils.isEmpty(de.getSn()) && de.getSn().equals(sn)) {
                            de.setOnline(isOnline);
                            de.setRobotState(isOnline ? RobotState.ONLINE : RobotState.OFFLINE);
                            // Only the first row with this serial is updated; a device deleted
                            // before its answer arrives is simply not found.
                            updateDeviceList(devices);
                            break;
                        }
                    }
                });
            }
        }
    }

    /**
     * 数据类型转换
     */
    private ArrayList<Device> convertToDevices(CopyOnWriteArrayList<IOTDeviceInfo> iotDeviceInfos) {
        ArrayList<Device> devices = new ArrayList<>();
        if (!CollectionUtils.isEmpty(iotDeviceInfos)) {
            for (IOTDeviceInfo info : iotDeviceInfos) {
                // Entries missing a mid or serial are skipped, so every row has both.
                if (info.mid == null || info.sn == null) {
                    continue;
                }
                Device de = new Device();
                // 兼容极个别resource为null的情况，用固定值
                if (TextUtils.isEmpty(info.resource)) {
                    info.resource = "atom";
                }
                de.setSn(info.sn);
                de.setMid(info.mid);
                de.setIcon(info.icon);
                de.setSupportOta(info.ota);
                de.setResource(info.resource);
                de.setNickName(info.nickName);
                de.setDeviceName(info.deviceName);
                de.setAppLogicId(info.appLogicId);
                de.setSharedFrom(info.sharedFrom);
                de.setUpdateInfo(info.updateInfo);
                de.setOffmap(info.offmap);

                // 沿用原来状态
                if (adapter != null && adapter.getDevices() != null) {
                    // Rows are matched by serial, and only the online flag is carried over, not
                    // the robot state.
                    for (Device old : adapter.getDevices()) {
                        if (old.getSn().equals(de.getSn())) {
                            de.setOnline(old.isOnline());
                            break;
                        }
                    }
                }

                // 以请求结果为准
                if (info.status == 0) {
                    de.setOnline(false);
                    de.setRobotState(RobotState.OFFLINE);
                } else if (1 == info.status) {
                    de.setOnline(true);
                    de.setRobotState(RobotState.ONLINE);
                } else if (2 == info.status) {
                    de.setRobotState(RobotState.UNKNOWN);
                }

                devices.add(de);
            }
        }
        return devices;
    }

    private void showUpdateDialog(Context context,String descript,String robotCode) {
        // One map with robot_code set to the mid is shared by the prompt, cancel and update
        // events.
        androidx.collection.ArrayMap params = new androidx.collection.ArrayMap<>();
        params.put("robot_code",robotCode);
        RobotEventReporter.sendDefaultEvents().sendRobotEventData("UPDATE_ROBOT_PROMPT",params);
        MessageDialog dialog = new MessageDialog(context);
        dialog.setContentText(descript);
        dialog.setCancelButton(MultiLangBuilder.getInstance().getText("common_cancel"), () -> {
            RobotEventReporter.sendDefaultEvents().sendRobotEventData("UPDATE_ROBOT_CANCEL",params);
        });
        dialog.setPositiveButton(MultiLangBuilder.getInstance().getText("update_app"), () -> {
            RobotEventReporter.sendDefaultEvents().sendRobotEventData("UPDATE_ROBOT_UPDATE",params);
            // Area "CN" uses the account's update flow, which casts the context to Activity; other
            // areas open a store listing in the browser.
            if("CN".equals(RobotSdk.getAccount().getArea())){
                RobotSdk.getAccount().openUpdateApp((Activity) context);
            }else{
                QrScanHandler.openUrlInBrowser(context, "https://play.google.com/store/apps/details?id=com.obrinex.global.app");
            }
        });
        // Taps outside do not close it, so the user must choose cancel or update.
        dialog.setCanceledOnTouchOutside(false);
        if(getActivity() != null && !getActivity().isFinishing()){
            dialog.show();
        }
    }
}
