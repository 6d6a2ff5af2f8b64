package com.obrinex.robot.netconfig.newap;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.obrinex.robot.R;
import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.base.BaseFragment;
import com.obrinex.robot.prefs.NetGuidePrefs;
import com.obrinex.robot.util.CollectionUtils;
import com.obrinex.robot.util.Logger;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.netconfig.entry.WifiInfo;
import com.obrinex.robot.view.ShadowButton;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Page where the user enters the home network name and password during AP setup. It reads and
 * writes shared state on NewApMainActivity and keeps a JSON list of saved networks in
 * NetGuidePrefs.
 */
public class NewApWifiFragment extends BaseFragment {
    private LinearLayout warningLayout;
    private ImageView switchIcon;
    private RelativeLayout switchWifiLayout;
    private ShadowButton nextButton;
    private CheckBox passwordVisibleCheck;
    private TextView helpButton, noticeText, noticeText1, noticeText2, titleText;
    private EditText wifiNameEdit, passwordEdit;
    private List<WifiInfo.WIFI> savedWifiList;
    private NewApMainActivity activity;

    /**
     * All views must already be bound, because every listener here dereferences them.
     */
    private void addListeners() {
        wifiNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Logger.log("apConfig", "===beforeTextChanged===>>" + s.length());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Logger.log("apConfig", "===onTextChanged===>>" + s.length());
            }

            @Override
            public void afterTextChanged(Editable s) {
                Logger.log("apConfig", "===afterTextChanged===>>" + s.length());
                // An empty name only restyles the button and does not disable it. The click
                // handler below is what stops an empty name.
                if (s.length() > 0) {
                    nextButton.setBackgroundResource(R.drawable.common_button_selector);
                } else {
                    nextButton.setBackgroundResource(R.drawable.common_button_selector_gray);
                }
            }
        });
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The show-password toggle is hidden while the field is empty. INVISIBLE keeps its
                // layout space, unlike the GONE used in restoreSavedPassword.
                if (s.length() > 0) {
                    passwordVisibleCheck.setVisibility(View.VISIBLE);
                } else {
                    passwordVisibleCheck.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        passwordVisibleCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                // The analytics event names depend on the mode: isWlApMode selects the _WLAP
                // variant and the other mode the _OLD_WLAP one.
                if (activity.isWlApMode) {
                    RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_WIFICONFIGE_PASSWORD_VISIABLE_WLAP");
                } else {
                    RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_WIFICONFIGE_PASSWORD_VISIABLE_OLD_WLAP");
                }
            } else {
                passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                if (activity.isWlApMode) {
                    RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_WIFICONFIGE_PASSWORD_INVISIABLE_WLAP");
                } else {
                    RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_WIFICONFIGE_PASSWORD_INVISIABLE_OLD_WLAP");
                }
            }
            // Puts the caret back after the last character once the transformation has changed.
            moveCursorToEnd(passwordEdit);
        });
        nextButton.setOnClickListener(v -> {
            // With an empty network name nothing is saved and the flow does not advance. An empty
            // password is accepted.
            if (TextUtils.isEmpty(wifiNameEdit.getText().toString())) {
                return;
            }
            // Saving runs before goToNextStep, so the activity already holds the entered SSID and
            // password when the next step starts.
            saveWifiConfig();
            activity.goToNextStep();
            if (activity.isWlApMode) {
                RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_WIFICONFIGE_NEXT_WLAP");
            } else {
                RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_WIFICONFIGE_NEXT_OLD_WLAP");
            }
        });
        helpButton.setOnClickListener(v -> openTroubleshooting());
    }

    /**
     * Removes at most one leading and one trailing double quote. For example, "\"Home\"" becomes
     * Home, and a lone "\"" becomes an empty string.
     */
    private String stripQuotes(String originStr) {
        String stripped = originStr;
        if (stripped.startsWith("\"")) {
            stripped = stripped.substring(1, stripped.length());
        }
        if (stripped.endsWith("\"")) {
            stripped = stripped.substring(0, stripped.length() - 1);
        }
        return stripped;
    }

    /**
     * Opens the troubleshooting page in WebViewActivity with request code 1011, the same code the
     * network-list page uses.
     */
    private void openTroubleshooting() {
        RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_WIFICONFIGE_TROUBLESHOOTING_OLD_WLAP");
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("wififaq", "file:///android_asset/wififaq_no_button.html");
        activity.startActivityForResult(intent, 1011);
    }

    /**
     * Fills the localized texts and pre-fills the name and any saved password for the current
     * SSID. It then reports page entry with the robot info serialized as JSON.
     */
    private void populateData() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            helpButton.setText(Html.fromHtml("<u>" + MultiLangBuilder.getLoader().getString("networkSetup_set_wifi_help_text") + "<u/>", Html.FROM_HTML_MODE_LEGACY));
        } else {
            helpButton.setText(Html.fromHtml("<u>" + MultiLangBuilder.getLoader().getString("networkSetup_set_wifi_help_text") + "<u/>"));
        }
        noticeText.setText(MultiLangBuilder.getLoader().getString("robotlanid_10373"));
        noticeText1.setText(MultiLangBuilder.getLoader().getString("robotlanid_10374"));
        noticeText2.setText(MultiLangBuilder.getLoader().getString("robotlanid_10375"));
        wifiNameEdit.setHint(MultiLangBuilder.getLoader().getString("robotlanid_10372"));
        passwordEdit.setHint(MultiLangBuilder.getLoader().getString("networkSetup_set_wifi_pwd_text"));
        nextButton.setText(MultiLangBuilder.getLoader().getString("common_next"));
        titleText.setText(MultiLangBuilder.getLoader().getString("networkSetup_set_wifi_title_text"));

        // When the name field is editable, bindViews has already set this SSID from homeWifiInfo.
        wifiNameEdit.setText(activity.getSsid());
        // This call also loads savedWifiList, which saveWifiConfig later merges into.
        restoreSavedPassword(activity.getSsid());

        androidx.collection.ArrayMap<String, String> params = new androidx.collection.ArrayMap<>();
        params.put("robot_info", JSON.toJSONString(activity.getRobotInfo()));
        if (activity.isWlApMode) {
            RobotEventReporter.sendDefaultEvents().sendRobotEventData("ROBOT_WIFI_WIFICONFIGE_ENTER_WLAP", params);
        } else {
            RobotEventReporter.sendDefaultEvents().sendRobotEventData("ROBOT_WIFI_WIFICONFIGE_ENTER_OLD_WLAP", params);
        }
    }

    private void bindViews() {
        warningLayout = (LinearLayout) getView().findViewById(R.id.ll_warning);
        switchIcon = (ImageView) getView().findViewById(R.id.iv_switch);
        switchWifiLayout = (RelativeLayout) getView().findViewById(R.id.switch_wifi);
        titleText = (TextView) getView().findViewById(R.id.tv_title);
        wifiNameEdit = getView().findViewById(R.id.wifi_name);
        passwordEdit = (EditText) getView().findViewById(R.id.wifi_password);
        noticeText = (TextView) getView().findViewById(R.id.notice_text);
        noticeText1 = (TextView) getView().findViewById(R.id.notice_text1);
        noticeText2 = (TextView) getView().findViewById(R.id.notice_text2);
        passwordVisibleCheck = (CheckBox) getView().findViewById(R.id.password_visible);
        helpButton = (TextView) getView().findViewById(R.id.btn_solve);
        nextButton = (ShadowButton) getView().findViewById(R.id.next_step);
        // On first entry in AP mode the name is read-only, and tapping the field or the switch row
        // goes back to choose another network. Otherwise the name is editable and seeded from
        // homeWifiInfo with its quotes stripped.
        if (activity.isWlApMode && !activity.returnedFromWifiConfig) {
            wifiNameEdit.setFocusable(false);
            warningLayout.setVisibility(View.GONE);
            switchIcon.setVisibility(View.VISIBLE);
            getView().findViewById((R.id.wifi_name)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.handleBackPress();
                }
            });
            switchWifiLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.handleBackPress();
                }
            });
        } else {
            switchIcon.setVisibility(View.GONE);
            warningLayout.setVisibility(View.VISIBLE);
            activity.setSsid(stripQuotes(activity.homeWifiInfo.getSSID()));
        }
    }

    /**
     * Stores the entered network as the recent one and rewrites the saved list. If the SSID
     * already exists, only its password changes. Otherwise the new entry goes first.
     */
    private void saveWifiConfig() {
        String ssid = wifiNameEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        activity.setSsid(ssid);
        activity.setPassword(password);
        NetGuidePrefs.setRecentWifi(getActivity(), ssid);
        WifiInfo wifi = new WifiInfo();
        WifiInfo.WIFI newWifi = wifi.new WIFI(ssid, password);
        if (!CollectionUtils.isEmpty(savedWifiList) && savedWifiList.size() > 0) {
            boolean compareSSID = false;
            for (int i = 0; i < savedWifiList.size(); i++) {
                // SSIDs are matched by exact, case-sensitive equality. A matching entry keeps its
                // position in the list.
                if (ssid.equals(savedWifiList.get(i).getWifiname())) {
                    savedWifiList.get(i).setPassword(password);
                    compareSSID = true;
                    break;
                }
            }

            if (!compareSSID) {
                // Trim the saved list to its first 15 entries before adding the new network in front
                if (savedWifiList.size() > 15) {
                    List<WifiInfo.WIFI> removeList = new ArrayList<>();
                    // With 20 saved entries, indices 15 to 19 are dropped, leaving 15 plus the new
                    // one. With exactly 15 saved, nothing is trimmed.
                    for (int i = 15; i < savedWifiList.size(); i++) {
                        removeList.add(savedWifiList.get(i));
                    }
                    savedWifiList.removeAll(removeList);
                }
                wifi.list.add(newWifi);
            }
            wifi.list.addAll(savedWifiList);
        } else {
            wifi.list.add(newWifi);
        }
        // The whole list is serialized with Gson and replaces the stored value.
        // restoreSavedPassword reads it back as the same class.
        Gson gson = new Gson();
        String wifiJson = gson.toJson(wifi);
        NetGuidePrefs.setWifiInfo(getActivity(), wifiJson);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.netconfig_fragment_new_ap_wifi;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (NewApMainActivity) getActivity();
        bindViews();
        populateData();
        addListeners();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * When nothing is stored, the password field and toggle are left untouched and savedWifiList
     * stays null, so the next save writes a one-entry list.
     */
    private void restoreSavedPassword(String ssid) {
        String wifiInfo = NetGuidePrefs.getWifiInfo(getActivity());
        if (!TextUtils.isEmpty(wifiInfo)) {
            Gson gson = new Gson();
            WifiInfo wifi = gson.fromJson(wifiInfo, WifiInfo.class);
            savedWifiList = wifi.list;
            // Entries are matched on the "wifiname" field, and only the first match's password is
            // used.
            List<WifiInfo.WIFI> matchedWifi = CollectionUtils.findByField("wifiname", ssid, wifi.list);
            if (!CollectionUtils.isEmpty(matchedWifi)) {
                String password = matchedWifi.get(0).getPassword();
                passwordEdit.setText(password);
                moveCursorToEnd(passwordEdit);
                passwordVisibleCheck.setVisibility(View.VISIBLE);
            } else {
                passwordEdit.setText("");
                passwordVisibleCheck.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Places the caret after the last character. It does nothing if the text is not Spannable.
     */
    public void moveCursorToEnd(EditText editText) {
        Editable etext = editText.getText();
        if(etext instanceof Spannable) {
            Selection.setSelection((Spannable) etext, etext.length());
        }
    }
}
