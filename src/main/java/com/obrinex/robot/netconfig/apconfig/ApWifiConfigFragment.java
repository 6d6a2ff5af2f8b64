/*
 * Screen in the AP-mode network setup flow where the user confirms the phone's current Wi-Fi name
 * and enters its password. A broadcast receiver tracks the Wi-Fi connection in the shared
 * connected flag and calls refreshWifiState, which fills the SSID field and then looks up a saved
 * password in preferences. The next-step button first warns about 5 GHz networks, then asks for
 * location permission if it is still missing, and finally saves the SSID and password list as JSON
 * before handing control to the host activity. The receiver is registered in onActivityCreated and
 * unregistered in onDestroy, and analytics events are sent at most steps.
 */
package com.obrinex.robot.netconfig.apconfig;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.obrinex.permissions.request.PermissionHelper;
import com.obrinex.robot.R;
import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.base.BaseFragment;
import com.obrinex.robot.prefs.NetGuidePrefs;
import com.obrinex.robot.util.CollectionUtils;
import com.obrinex.robot.util.Logger;
import com.obrinex.robot.util.NetworkUtils2;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.netconfig.entry.WifiInfo;
import com.obrinex.robot.view.ShadowButton;
import com.obrinex.robot.view.dialog.MessageDialog;
import com.obrinex.route.router.Router;
import com.obrinex.utils.permission.PermissionCodes;
import com.obrinex.utils.permission.PermissionUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ApWifiConfigFragment extends BaseFragment {
    private RelativeLayout switchWifiLayout;
    private TextView titleView;
    private EditText wifiNameEdit;
    private EditText passwordEdit;
    private CheckBox passwordVisibleCheck;
    private TextView noticeText;
    private TextView solveText;
    private ShadowButton nextStepButton;
    private ApConfigMainActivity activity;
    private WifiStateReceiver wifiStateReceiver;
    /**
     * Set only by WifiStateReceiver: true on CONNECTED, false on DISCONNECTED or CONNECTING.
     * goNextStep will not proceed while it is false, even if an SSID is shown.
     */
    private boolean connected = false;
    /**
     * Saved networks that fillPasswordFromSaved loads from preferences; saveWifiConfig merges the
     * current network into it. It stays null until stored data exists and an SSID has been filled.
     */
    private List<WifiInfo.WIFI> wifiList;
    private MessageDialog wifiDialog;//5G使用提示框
    /**
     * Created only in requestLocationPermission, which returns without creating it when no
     * activity is attached; onActivityResult and the next-step handler both call it.
     */
    private PermissionHelper permissionHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.netconfig_fragment_ap_wifi;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (ApConfigMainActivity) getActivity();
        initViews();
        applyTexts();
        bindListeners();
        registerWifiReceiver();

        requestLocationPermission();

        androidx.collection.ArrayMap<String, String> para = new androidx.collection.ArrayMap<>();
        para.put("robot_info", JSON.toJSONString(activity.getRobotInfo()));
        //进入wifi配网埋点
        RobotEventReporter.sendDefaultEvents().sendRobotEventData("ROBOT_WIFI_WIFICONFIGE_ENTER", para);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        permissionHelper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterWifiReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshWifiState();
    }

    private void initViews() {
        switchWifiLayout = getView().findViewById(R.id.switch_wifi);
        titleView = getView().findViewById(R.id.tv_title);
        wifiNameEdit = getView().findViewById(R.id.wifi_name);
        passwordEdit = getView().findViewById(R.id.wifi_password);
        noticeText = getView().findViewById(R.id.notice_text);
        passwordVisibleCheck = getView().findViewById(R.id.password_visible);
        solveText = getView().findViewById(R.id.btn_solve);
        nextStepButton = getView().findViewById(R.id.next_step);
    }

    /**
     * The notice turns red on a 5 GHz network. The 5G event is sent on every call, so it fires on
     * each SSID fill while on 5 GHz.
     */
    private void updateNoticeColor() {
        if (NetworkUtils2.getInstance().isOn5GHz(activity)) {
            noticeText.setTextColor(getResources().getColor(R.color.color_e40046));
            //5G wifi埋点
            RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_WIFICONFIGE_5G_WIFI");
        } else {
            noticeText.setTextColor(getResources().getColor(R.color.title_color));
        }
    }

    /**
     * Once the receiver has marked the link connected, any non-empty SSID is shown. Otherwise an
     * SSID is shown only if the general network check also passes. An empty SSID clears the fields
     * and greys the button in both branches.
     */
    private void refreshWifiState() {
        boolean netState = NetworkUtils2.getInstance().isNetworkConnected(activity);

        String ssid = NetworkUtils2.getInstance().getWifiSsid(getActivity());
        if (connected) {
            if (!TextUtils.isEmpty(ssid)) {
                fillSsid(ssid);
            } else {
                resetWifiFields();
            }
        } else if (!TextUtils.isEmpty(ssid) && netState) {
            fillSsid(ssid);
        } else {
            resetWifiFields();
        }
    }

    /**
     * The null check stops a second registration of the same receiver. It registers on the
     * activity, so unregisterWifiReceiver must use that activity too. RSSI and Wi-Fi on/off
     * broadcasts arrive as well, but onReceive acts only on network-state changes.
     */
    private void registerWifiReceiver() {
        if (wifiStateReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            wifiStateReceiver = new WifiStateReceiver();
            activity.registerReceiver(wifiStateReceiver, filter);
        }
    }

    /**
     * Builds a new list with the current network first, followed by the saved ones, and stores it
     * as JSON. If the SSID is already saved, its password is updated in place and it keeps its old
     * position.
     */
    private void saveWifiConfig() {
        String wifiSsid = wifiNameEdit.getText().toString();
        String wifiPassword = passwordEdit.getText().toString();
        WifiInfo wifiInfo = new WifiInfo();
        WifiInfo.WIFI wifi = wifiInfo.new WIFI(wifiSsid, wifiPassword);

        // The SSID goes to the activity only when non-empty, but the password is always passed,
        // even empty.
        if (!TextUtils.isEmpty(wifiSsid)) {
            activity.setWifiSsid(wifiSsid);
        }
        activity.setWifiPassword(wifiPassword);
        // If no saved list was loaded, the stored data becomes just this one network.
        if (!CollectionUtils.isEmpty(wifiList) && wifiList.size() > 0) {
            boolean isFind = false;
            for (int i = 0; i < wifiList.size(); i++) {
                if (wifiSsid.equals(wifiList.get(i).getWifiname())) {
                    wifiList.get(i).setPassword(wifiPassword);
                    isFind = true;
                    break;
                }

            }

            if (!isFind) {
                // keep only the first 16 saved networks before adding the new one
                if (wifiList.size() > 15) {
                    List<WifiInfo.WIFI> delWifiInfo = new ArrayList<>();
                    for (int i = 15; i < wifiList.size(); i++) {
                        delWifiInfo.add(wifiList.get(i));
                    }
                    wifiList.removeAll(delWifiInfo);
                }
                wifiInfo.list.add(wifi);
            }
            // Old entries follow the new one, so the newest network comes first. When the SSID was
            // found, this line alone rebuilds the list with the updated password.
            wifiInfo.list.addAll(wifiList);
        } else {
            wifiInfo.list.add(wifi);
        }
        NetGuidePrefs.setWifiInfo(getActivity(), new Gson().toJson(wifiInfo));
    }

    private void bindListeners() {
        // The SSID field shares this listener, so tapping it also leaves for the system Wi-Fi
        // settings, and onResume then refreshes the name.
        View.OnClickListener onSwitchWifiListener = v -> {

            //切换步骤中wifi埋点
            RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_WIFICONFIGE_CHANGE_WIFI");
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        };
        switchWifiLayout.setOnClickListener(onSwitchWifiListener);
        getView().findViewById(R.id.wifi_name).setOnClickListener(onSwitchWifiListener);

        passwordEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The show/hide toggle appears only while the password has text; INVISIBLE keeps
                // its layout space.
                if (s.length() > 0) {
                    passwordVisibleCheck.setVisibility(View.VISIBLE);
                } else {
                    passwordVisibleCheck.setVisibility(View.INVISIBLE);
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });

        // Swapping the transformation method can move the cursor, so it is put back at the end
        // afterwards.
        passwordVisibleCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                //输入密码时密码显示点击次数
                RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_WIFICONFIGE_PASSWORD_VISIABLE");
                passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                //密码隐藏次数
                RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_WIFICONFIGE_PASSWORD_INVISIABLE");
                passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            moveCursorToEnd(passwordEdit);
        });


        // The 5 GHz warning is checked first, and its continue button calls goNextStep directly,
        // which skips the permission check here. Otherwise, missing location permission starts a
        // new request instead of advancing.
        nextStepButton.setOnClickListener(v -> {
            if (NetworkUtils2.getInstance().isOn5GHz(activity)) {
                show5GDialog();
            } else if (PermissionUtils.isRequired() && !PermissionUtils.isGranted(activity)) {
                permissionHelper.requestPermissions(PermissionCodes.LOCATION);
            } else {
                goNextStep();
            }
        });

        solveText.setOnClickListener(v -> {
            openTroubleshooting();

        });
    }

    /**
     * The "did not open" event fires only when this fragment is the activity's current page, so
     * refreshes while another step is shown send nothing.
     */
    private void resetWifiFields() {
        wifiNameEdit.setText("");
        passwordEdit.setText("");
        wifiNameEdit.setHint(MultiLangBuilder.getLoader().getString("networkSetup_set_wifi_no_wifi_text"));
        nextStepButton.setBackgroundResource(R.drawable.common_button_selector_gray);
        if (activity.currentPage==ApWifiConfigFragment.class) {
            RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_WIFICONFIGE_DIDNOT_OPEN");
        }
    }

    private void show5GDialog() {
        // The early return keeps repeated taps from stacking dialogs.
        if (wifiDialog != null && wifiDialog.isShowing()) {
            return;
        }
        RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_WIFICONFIGE_NEXT_5G_TIP");

        wifiDialog = new MessageDialog(activity, R.style.ActionSheetDialogStyle);
        View wifiDialogLayout = LayoutInflater.from(activity).inflate(R.layout.wifi5g_dialog_layout, null);
        TextView tvContent = wifiDialogLayout.findViewById(R.id.tv_content);
        TextView tvSolve5G = wifiDialogLayout.findViewById(R.id.tv_solve_5g);
        Button switchWifiBtn = wifiDialogLayout.findViewById(R.id.switch_wifi_btn);
        TextView continueToNet = wifiDialogLayout.findViewById(R.id.continue_to_net);
        // The flags overload of Html.fromHtml exists from API 24 (N); older versions use the
        // one-argument form, and both underline the help text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvSolve5G.setText(Html.fromHtml(
                    "<u>" +
                            MultiLangBuilder.getLoader().getString("networkSetup_set_wifi_help_text") +
                            "<u/>",
                    Html.FROM_HTML_MODE_LEGACY));
        } else {
            tvSolve5G.setText(Html.fromHtml(
                    "<u>" +
                            MultiLangBuilder.getLoader().getString("networkSetup_set_wifi_help_text") +
                            "<u/>"));
        }
        tvContent.setText(MultiLangBuilder.getLoader().getString("netconfig_wifi_5G"));
        switchWifiBtn.setText(MultiLangBuilder.getLoader().getString("netconfig_wifi_5G_switch_wifi"));
        continueToNet.setText(MultiLangBuilder.getLoader().getString("netconfig_wifi_5G_continue"));

        // The help link opens the FAQ without dismissing the dialog.
        tvSolve5G.setOnClickListener(v -> {
            RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_WIFICONFIGE_NEXT_5G_TIP_TROUBLESHOOTING");
            openTroubleshooting();
        });

        switchWifiBtn.setOnClickListener(v -> {
            wifiDialog.dismiss();
            RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_WIFICONFIGE_NEXT_5G_TIP_CHANGE");
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        });

        continueToNet.setOnClickListener(v -> {

            wifiDialog.dismiss();
            RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_WIFICONFIGE_NEXT_5G_TIP_CONTINUE");
            goNextStep();
        });

        wifiDialog.setContentView(wifiDialogLayout);
        // Back and outside touches cannot close the dialog, so only the switch and continue
        // buttons dismiss it.
        wifiDialog.setCancelable(false);
        wifiDialog.setCanceledOnTouchOutside(false);
        // The dialog is still built and stored when the activity is finishing, but it is not
        // shown.
        if (!activity.isFinishing()) {
            wifiDialog.show();
        }
    }

    private void unregisterWifiReceiver() {
        // Clearing the field after unregistering makes repeat calls do nothing and lets
        // registerWifiReceiver register again.
        if (wifiStateReceiver != null) {
            activity.unregisterReceiver(wifiStateReceiver);
            wifiStateReceiver = null;
        }
    }

    /**
     * Android reports SSIDs wrapped in double quotes. Each quote is stripped on its own, so
     * "MyNet" with quotes becomes MyNet. The cleaned name is also the key for the saved-password
     * lookup.
     */
    private void fillSsid(String ssid) {
        if (ssid.startsWith("\"")) {
            ssid = ssid.substring(1, ssid.length());
        }
        if (ssid.endsWith("\"")) {
            ssid = ssid.substring(0, ssid.length() - 1);
        }
        wifiNameEdit.setText(ssid);
        nextStepButton.setBackgroundResource(R.drawable.common_button_selector);
        updateNoticeColor();

        fillPasswordFromSaved(ssid);
    }

    /**
     * Reading the Wi-Fi SSID on Android needs location permission, so it is requested as soon as
     * the screen starts.
     */
    private void requestLocationPermission() {
        if (getActivity() == null) {
            return;
        }
        permissionHelper = new PermissionHelper(getActivity());
        permissionHelper.requestPermissions(PermissionCodes.LOCATION);

    }

    /**
     * Proceeds only when the receiver reports a connection and the SSID is not blank; otherwise it
     * just logs. Saving comes before activity.goNextStep, so the stored list already holds this
     * network.
     */
    private void goNextStep() {
        if (!connected || TextUtils.isEmpty(wifiNameEdit.getText().toString().trim())) {
            Logger.log("apConfig", "ssid为空=======");
            return;
        }
        saveWifiConfig();
        if (NetworkUtils2.getInstance().isOn5GHz(activity)) {

            //下一步障碍提示框5G wifi埋点
            RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_WIFICONFIGE_NEXT_5G");
        } else {
            RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_WIFICONFIGE_NEXT");
        }
        activity.goNextStep();
    }

    /**
     * The event name depends on the current band. The FAQ opens in the in-app web view, and a null
     * URL is passed as an empty string.
     */
    private void openTroubleshooting() {
        if (NetworkUtils2.getInstance().isOn5GHz(activity)) {
            RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_WIFICONFIGE_TROUBLESHOOTING_5G");
        } else {
            RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_WIFICONFIGE_TROUBLESHOOTING");
        }
        Router.INSTANCE.build(activity, "app/webViewWithJsBridge")
                .withString("url", activity.getConfigFaq().wifiFAQUrl == null ? "" :
                        activity.getConfigFaq().wifiFAQUrl).navigate();
    }

    private void applyTexts() {
        noticeText.setText(MultiLangBuilder.getLoader().getString("networkSetup_set_wifi_tip_text"));
        passwordEdit.setHint(MultiLangBuilder.getLoader().getString("networkSetup_set_wifi_pwd_text"));
        nextStepButton.setText(MultiLangBuilder.getLoader().getString("common_next"));
        titleView.setText(MultiLangBuilder.getLoader().getString("networkSetup_set_wifi_title_text"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            solveText.setText(Html.fromHtml(
                    "<u>" +
                            MultiLangBuilder.getLoader().getString("networkSetup_set_wifi_help_text") +
                            "<u/>",
                    Html.FROM_HTML_MODE_LEGACY));
        } else {
            solveText.setText(Html.fromHtml(
                    "<u>" +
                            MultiLangBuilder.getLoader().getString("networkSetup_set_wifi_help_text") +
                            "<u/>"));
        }
        noticeText.setText(MultiLangBuilder.getLoader().getString("networkSetup_set_wifi_tip_text"));
    }

    /**
     * If nothing is saved, both the password field and wifiList stay as they were. Otherwise the
     * list is reloaded and the first entry whose wifiname equals the SSID supplies the password;
     * no match clears the field.
     */
    private void fillPasswordFromSaved(String ssid) {
        String savedWifiInfo = NetGuidePrefs.getWifiInfo(getActivity());
        if (!TextUtils.isEmpty(savedWifiInfo)) {
            WifiInfo wifiInfo = new Gson().fromJson(savedWifiInfo, WifiInfo.class);
            wifiList = wifiInfo.list;
            List<WifiInfo.WIFI> list = CollectionUtils.filterByField("wifiname", ssid, wifiList);
            if (!CollectionUtils.isEmpty(list)) {
                passwordEdit.setText(list.get(0).getPassword());
                moveCursorToEnd(passwordEdit);
            } else {
                passwordEdit.setText("");
            }
        }
    }

    /**
     * Puts the caret after the last character; a non-Spannable text is left untouched.
     */
    public void moveCursorToEnd(EditText editText) {
        Editable editText_ = editText.getText();
        if (editText_ instanceof Spannable) {
            Selection.setSelection(editText_, editText_.length());
        }
    }

    /**
     * Only NETWORK_STATE_CHANGED is handled. CONNECTING clears the flag without a refresh, so the
     * last SSID stays visible but the next step is blocked until CONNECTED. Other states leave the
     * flag unchanged.
     */
    public class WifiStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                NetworkInfo info = intent.getParcelableExtra(
                        WifiManager.EXTRA_NETWORK_INFO);
                if (info.getState().equals(NetworkInfo.State.DISCONNECTED)) {
                    connected = false;
                    refreshWifiState();
                } else if (info.getState().equals(NetworkInfo.State.CONNECTING)) {
                    connected = false;
                } else if (info.getState().equals(NetworkInfo.State.CONNECTED)) {
                    connected = true;
                    refreshWifiState();
                }
            }
        }
    }
}
