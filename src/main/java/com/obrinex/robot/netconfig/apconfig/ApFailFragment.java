/*
 * Shows the screen for a failed robot network setup: a local HTML page in a WebView is filled with
 * localized text and an error code once it has loaded, and two link markers inside that page are
 * caught to open a detail page or go back into the setup flow. Each time the fragment's activity
 * is created, it counts one more failure for the robot id in ApConfigStore. When that count
 * reaches the robot's threshold, it offers a dialog asking for a phone number, which is checked
 * and sent as a service request. All data comes from the hosting ApConfigMainActivity, which is
 * cast and stored before any other step.
 */
package com.obrinex.robot.netconfig.apconfig;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.obrinex.configuration.UserSession;
import com.obrinex.econetwork.NetworkApi;
import com.obrinex.econetwork.retrofit.ResponseDataMapper;
import com.obrinex.econetwork.retrofit.callback.AlertErrorSubscriber;
import com.obrinex.econetwork.retrofit.error.ApiError;
import com.obrinex.network.base.schedulers.RxSchedulers;
import com.obrinex.robot.R;
import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.api.RobotSdk;
import com.obrinex.robot.base.BaseFragment;
import com.obrinex.robot.base.IotClientManager;
import com.obrinex.robot.util.ApConfigStore;
import com.obrinex.robot.util.Logger;
import com.obrinex.robot.util.NetworkUtils2;
import com.obrinex.robot.util.PhoneNumberUtil;
import com.obrinex.robot.util.ToastUtil;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.view.dialog.MessageDialog;
import com.obrinex.route.router.Router;
import com.obrinex.utils.DeviceInfo2;
import com.obrinex.utils.NetworkUtils;
import com.elnolor.lib_iot_client.IOTLanguage;

import org.json.JSONException;
import org.json.JSONObject;

public class ApFailFragment extends BaseFragment {

    private TextView backView;
    private TextView onlineServiceView;
    private WebView webView;

    /**
     * Holds the dialog built by the latest showApplyDialog call; the cancel button and both
     * network callbacks dismiss whatever this field points to.
     */
    private MessageDialog applyDialog;
    private ApConfigMainActivity mainActivity;

    /**
     * A code such as "403", written only by buildErrorCode and read by buildFailUrl; it stays
     * null, and so reads as "null" in the URL, until buildErrorCode has run.
     */
    private String configType;

    private void initViews() {
        backView = (TextView) getView().findViewById(R.id.title_back);
        onlineServiceView = (TextView) getView().findViewById(R.id.right);
        backView.setVisibility(View.VISIBLE);
        webView = (WebView) getView().findViewById(R.id.web_view);
        WebSettings webSettings = webView.getSettings();
        // Null settings are skipped, leaving the WebView with its defaults.
        if (webSettings != null) {
            webSettings.setBuiltInZoomControls(false);
            webSettings.setDisplayZoomControls(false);
            webSettings.setDomStorageEnabled(true);
            webSettings.setLoadWithOverviewMode(true);
            // JavaScript must be on because onPageFinished pushes the content into the page
            // through a javascript: URL.
            webSettings.setJavaScriptEnabled(true);
            //设置5.0以上允许加载http和https混合的页面
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
        }
    }

    private void loadFailPage() {
        webView.loadUrl("file:///android_asset/wifiConfigFail.html");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The JSON text is inserted unquoted, so setContent receives it as an object
                // literal; if buildFailJson fails it returns "", and the call becomes setContent()
                // with no argument.
                final String js = String.format("javascript:setContent(%s);", buildFailJson());
                webView.loadUrl(js);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //连网失败提示页面跳转到连网失败详情页
                if (url.indexOf("file:///globalapp://robot/wifi_config/wifi_config_fail") != -1) {
                    RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_DISCOVER_SUCCESS_CHOOSE_BYMANUAL_WLAP");
                    view.stopLoading();
                    RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_CONFIG_FAILED_RETRY_MORE");
                    Router.INSTANCE.build(mainActivity, "app/webViewWithJsBridge")
                            .withString("url", buildFailUrl())
                            .navigate();
                    return true;
                }

                //连网失败提示页面跳转到重新选择页面
                if (url.indexOf("file:///globalapp://robot/wifi_config/wifi_config_retry") != -1) {
                    // The retry link hands control back to the host activity, which moves on to
                    // its next step.
                    view.stopLoading();
                    RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_CONFIG_FAILED_RETRY");
                    mainActivity.goNextStep();
                    return true;
                }

                // Any other URL is left for the WebView to load as usual.
                return false;
            }
        });
    }

    private void bindClickListeners() {
        // The cancel label in the title bar does the same as the in-page retry link: it asks the
        // host for the next step.
        backView.setOnClickListener(view -> mainActivity.goNextStep());
        onlineServiceView.setOnClickListener(view -> {
            //跳转在线客服
            RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_CLICK_ONLINE_SERVICE");
            Router.INSTANCE.build(mainActivity, "app/feedBackHelp").navigate();
        });
    }

    private void setupLabels() {
        onlineServiceView.setTextColor(getResources().getColor(R.color.color_005eb8));
        onlineServiceView.setText(MultiLangBuilder.getLoader().getString("netconfig_contact_us"));
        backView.setText(MultiLangBuilder.getLoader().getString("common_cancel"));
        backView.setTextColor(getResources().getColor(R.color.color_005eb8));
    }

    private void showApplyDialog(int currentFailCount) {
        // If a dialog is already showing and the activity is still alive, it is kept rather than
        // replaced, so repeated calls do not stack dialogs.
        if (applyDialog != null && applyDialog.isShowing() && !mainActivity.isFinishing()) {
            return;
        }
        applyDialog = new MessageDialog(mainActivity);
        final View dialogView = LayoutInflater.from(mainActivity).inflate(R.layout.dialog_apply_service, null);
        final TextView title = (TextView) dialogView.findViewById(R.id.title);
        final TextView content = (TextView) dialogView.findViewById(R.id.content);
        final TextView warning = (TextView) dialogView.findViewById(R.id.tv_warning);
        final EditText editText = (EditText) dialogView.findViewById(R.id.mobile_phone_number);
        final TextView submit = (TextView) dialogView.findViewById(R.id.sure);
        final TextView cancel = (TextView) dialogView.findViewById(R.id.cancel);
        title.setText(MultiLangBuilder.getLoader().getString("askfor_manual_help"));
        content.setText(MultiLangBuilder.getLoader().getString("write_number_for_connect"));
        editText.setHint(MultiLangBuilder.getLoader().getString("input_phone_number"));
        warning.setText(MultiLangBuilder.getLoader().getString("input_phone_number_invalid"));
        cancel.setText(MultiLangBuilder.getLoader().getString("common_cancel"));
        submit.setText(MultiLangBuilder.getLoader().getString("common_askfor"));
        // When the host has a getConfigSn value, the field is prefilled with it and the cursor is
        // placed at its end; otherwise only the hint is shown.
        if (TextUtils.isEmpty(mainActivity.getConfigSn())) {
            editText.setHint(MultiLangBuilder.getLoader().getString("input_phone_number"));
        } else {
            editText.setText(mainActivity.getConfigSn());
            editText.setSelection(mainActivity.getConfigSn().length());
        }
        applyDialog.setContentView(dialogView);
        cancel.setOnClickListener(view -> {
            if (applyDialog != null && applyDialog.isShowing() && !mainActivity.isFinishing()) {
                RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_CONNECT_FAILURE_CANCEL");
                applyDialog.dismiss();
            }
        });
        submit.setOnClickListener(view -> {
            RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_CONNECT_FAILURE_APPLY");
            validateAndSubmit(warning, editText, currentFailCount);
        });
        // The back key can close the dialog, but a touch outside it cannot.
        applyDialog.setCancelable(true);
        applyDialog.setCanceledOnTouchOutside(false);
        // The popup event is logged only when the dialog is actually shown on a live activity.
        if (null != mainActivity && !mainActivity.isFinishing()) {
            RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_CONNECT_FAILURE_HELPPOP");
            applyDialog.show();
        }
    }

    private void countFailure() {
        // 配置失败次数加1
        int currentFailCount = ApConfigStore.getInstance(mainActivity).getInt(mainActivity.getMid(), 0) + 1;

        //失败次数为0时不显示弹窗
        if (0 == mainActivity.getRobotInfo().getFailCount()) {
            return;
        }

        // Example with threshold 3: a stored 2 gives 3, so the dialog opens and the key is
        // removed, and the next failure starts again at 1; a stored 0 gives 1, which is saved.
        if (currentFailCount >= mainActivity.getRobotInfo().getFailCount()) {
            showApplyDialog(currentFailCount);
            ApConfigStore.getInstance(mainActivity).remove(mainActivity.getMid());
        } else {
            ApConfigStore.getInstance(mainActivity).putInt(mainActivity.getMid(), currentFailCount);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.netconfig_fragment_ap_fail;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Every later step reads mainActivity, so it is assigned first, and the cast requires the
        // host to be ApConfigMainActivity.
        mainActivity = (ApConfigMainActivity) getActivity();
        RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_CONFIG_FAIL");
        initViews();
        loadFailPage();
        setupLabels();
        bindClickListeners();
        // Runs last so that any dialog appears over a fully set-up screen; each time this method
        // runs, one more failure is counted.
        countFailure();
    }

    private void validateAndSubmit(TextView warning, EditText editText, int currentFailCount) {
        // An empty field is reported first, then a number that PhoneNumberUtil rejects; only input
        // that passes both checks hides the warning and is sent.
        if (TextUtils.isEmpty(editText.getText().toString())) {
            editText.requestFocus();
            warning.setVisibility(View.VISIBLE);
            warning.setText(MultiLangBuilder.getLoader().getString("input_phone_number_empty"));
        } else if (!PhoneNumberUtil.isValid(editText.getText().toString())) {
            editText.requestFocus();
            warning.setVisibility(View.VISIBLE);
            warning.setText(MultiLangBuilder.getLoader().getString("input_phone_number_invalid"));
        } else {
            warning.setVisibility(View.GONE);
            submitApplication(editText.getText().toString(), currentFailCount);
        }
    }

    private void submitApplication(String phoneNumber, int currentFailCount) {
        // Sends the robot, user, device and network details together with the phone number and the
        // failure count as a string; the Wi-Fi band is reported as "5G" or "2.4G" from
        // NetworkUtils2.
        NetworkApi.normalApi("v2")
                .applyService(UserSession.accessToken,
                        UserSession.userId,
                        mainActivity.getRobotInfo().getMid(),
                        mainActivity.getRobotInfo().getMaterialNo(),
                        DeviceInfo2.deviceId,
                        DeviceInfo2.lan,
                        NetworkUtils.getNetworkInfo(mainActivity),
                        mainActivity.getWifiSsid(),
                        NetworkUtils2.getInstance().isOn5GHz(mainActivity) ? "5G" : "2.4G",
                        phoneNumber,
                        String.valueOf(currentFailCount))
                .compose(RxSchedulers.ioToMainThread())
                .map(new ResponseDataMapper())
                .subscribe(new AlertErrorSubscriber<Void>(mainActivity, true, false) {
                    @Override
                    public void onSuccess(Void result) {
                        // The dialog is closed only on success or on error code 1014; this
                        // callback touches views, which ioToMainThread allows by running it on the
                        // main thread.
                        applyDialog.dismiss();
                        RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_CONNECT_FAILURE_CREATEORDER");
                        ToastUtil.show(mainActivity, MultiLangBuilder.getLoader().getString("askfor_submit_success"));
                    }

                    @Override
                    public void showError(ApiError error) {
                        // Any other error code leaves the dialog open, so the user can correct the
                        // number and submit again; the server message is shown whenever it is not
                        // empty.
                        if (error.getCode().equals("1014")) {
                            applyDialog.dismiss();
                        }
                        if (!TextUtils.isEmpty(error.getMessage())) {
                            ToastUtil.show(mainActivity, error.getMessage());
                        }
                    }
                });
    }

    private String buildFailUrl() {
        // The account area picks the fallback language: "CN" gives Simplified Chinese and any
        // other value gives English. It is sent next to the client's current language.
        IOTLanguage defaultLang = "CN".equals(RobotSdk.getAccount().getArea()) ? IOTLanguage.IOTCLIENT_LANG_SIMPLIFIED_CHINESE : IOTLanguage.IOTCLIENT_LANG_ENGLISH;
        return "file:///android_asset/configfail/configfaildetail.html?"
                + "errcode=" + mainActivity.getErrorCode()
                + "&lang=" + IotClientManager.getInstance().getLanguage().getValue()
                + "&defaultLang=" + defaultLang.getValue()  // 本国语言
                + "&configType=" + configType
                + "&name=" + Uri.encode(mainActivity.getRobotInfo().getGroupName() != null ? mainActivity.getRobotInfo().getGroupName() : "");
    }

    /**
     * The result is the JSON text, or "" if building it throws.
     */
    private Object buildFailJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("solutions", MultiLangBuilder.getLoader().getString("robotlanid_10201"));
            object.put("retry", MultiLangBuilder.getLoader().getString("common_retry"));
            object.put("title", MultiLangBuilder.getLoader().getString("netconfig_fail"));
            object.put("code", buildErrorCode());
            object.put("body", getErrorBody());
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        Logger.log("TEST", object.toString());
        return object.toString();
    }

    private String getErrorBody() {
        return "";
    }

    /**
     * 计算 configType，并返回 code 字段
     *
     * @return code字段
     */
    private String buildErrorCode() {
        // A null wifi config type falls back to 6; otherwise the enum's ordinal is used.
        int configTypeValue = 6;
        if (mainActivity.getWifiConfigType() != null) {
            configTypeValue = mainActivity.getWifiConfigType().ordinal();
        }
        // Values below 10 are zero-padded after the "4": ordinal 3 gives "403", 12 gives "412",
        // and the null fallback gives "406".
        configType = (configTypeValue < 10 ? "40" : "4") + configTypeValue;
        // configType is already assigned at this point, so an empty template still yields a usable
        // configType, even though the code text is empty.
        if (TextUtils.isEmpty(MultiLangBuilder.getLoader().getString("robotlanid_10202"))) {
            return "";
        }
        // Fills the three placeholders with the group name (or "" when it is null), configType and
        // the host's error code.
        return MultiLangBuilder.getLoader().getString("robotlanid_10202").replace("[errorCode1]", mainActivity.getRobotInfo().getGroupName() != null ? mainActivity.getRobotInfo().getGroupName() : "")
                .replace("[errorCode2]", configType)
                .replace("[errorCode3]", String.valueOf(mainActivity.getErrorCode()));
    }
}
