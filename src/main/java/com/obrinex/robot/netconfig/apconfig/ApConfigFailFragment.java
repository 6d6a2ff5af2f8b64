/*
 * Shows the failure page of the AP network setup flow and drives what the user can do next. On
 * creation it reports a failure event and updates a per-robot retry counter in ApConfigStore. It
 * then fills the labels from MultiLangBuilder and builds an error message whose type code is kept
 * in errorCodeText for the help URL opened later. The host ApConfigMainActivity supplies the robot
 * and setup state, and its goNextStep() and handleBack() are the exits. A phone-number dialog can
 * check a number and post a service order through NetworkApi.
 */
package com.obrinex.robot.netconfig.apconfig;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.util.ApConfigStore;
import com.obrinex.robot.util.NetworkUtils2;
import com.obrinex.robot.util.PhoneNumberUtil;
import com.obrinex.robot.util.ToastUtil;
import com.obrinex.robot.view.ShadowButton;
import com.obrinex.robot.view.dialog.MessageDialog;
import com.obrinex.route.router.Router;
import com.obrinex.utils.DeviceInfo2;
import com.obrinex.utils.NetworkUtils;
import com.elnolor.lib_iot_client.HostType;
import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.IOTLanguage;

import app.jump.JumpLauncher;

/**
 * ap网络配网失败页
 */
public class ApConfigFailFragment extends BaseFragment {


    /**
     * Host activity, cast in onActivityCreated; the handlers read robot info, setup type and error
     * code from it, and the cast throws if the fragment sits in any other activity.
     */
    private ApConfigMainActivity activity;

    private TextView titleView;
    private TextView backButton;
    private TextView rightView;

    private TextView failTitleView;
    private TextView tip1View;
    private TextView tip2View;
    private TextView tip3View;
    private TextView tip4View;
    private TextView tip5View;
    private TextView tip6View;
    private TextView moreView;
    private TextView noticeView;
    private TextView errorMsgView;

    private ShadowButton nextStepButton;
    private LinearLayout moreNoticeLayout;
    private RelativeLayout moreButtonLayout;

    /**
     * Kept so a second request returns while the dialog is open, and so the order callbacks can
     * dismiss it; it stays null until the dialog is first built.
     */
    private MessageDialog applyDialog;
    /**
     * Setup type code such as "403", written by buildErrorMessage() and sent as configType in the
     * help page URL.
     */
    private String errorCodeText;

    @Override
    protected int getLayoutId() {
        return R.layout.netconfig_fragment_ap_fail_old;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (ApConfigMainActivity) getActivity();

        RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_CONFIG_FAIL");
        // findViews() reads from getView(), so it has to run after the fragment's view exists,
        // which holds by onActivityCreated.
        findViews();

        updateRetryCount();
        // Must run before the click listeners are used: buildErrorMessage() inside it sets
        // errorCodeText, which buildFailHelpUrl() reads when the notice is tapped.
        bindTexts();
        bindClickListeners();

    }



    private void bindClickListeners() {
        // The title button is labelled cancel in bindTexts() but calls the host's goNextStep().
        backButton.setOnClickListener((view) -> {
            activity.goNextStep();
        });

        rightView.setOnClickListener((View view) -> {

            // 点击在线服务
            RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_CLICK_ONLINE_SERVICE");

            // contactUS picks the support route: empty or "helper" opens the help page, "feedback"
            // opens the feedback form with the robot's mid and group name, "onlineService" calls
            // JumpLauncher.openXnView, and any other value does nothing.
            if (TextUtils.isEmpty(activity.getConfigFaq().contactUS)) {
                Router.INSTANCE.build(activity, "app/feedBackHelp").navigate();
            } else {
                if ("helper".equals(activity.getConfigFaq().contactUS)) {
                    Router.INSTANCE.build(activity, "app/feedBackHelp").navigate();
                } else if ("feedback".equals(activity.getConfigFaq().contactUS)) {
                    Router.INSTANCE.build(activity, "app/feedback")
                            .withString("robotClass", activity.getMid())
                            .withString("robotModel", activity.getRobotInfo().getGroupName()).navigate();
                } else if ("onlineService".equals(activity.getConfigFaq().contactUS)) {
                    JumpLauncher.openXnView(activity);
                }
            }
        });

        // Reveals the extra tips by hiding the more button row and showing moreNoticeLayout;
        // nothing in this class hides them again.
        moreView.setOnClickListener((view) -> {

            moreButtonLayout.setVisibility(View.GONE);
            moreNoticeLayout.setVisibility(View.VISIBLE);

            RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_CONFIG_FAILED_RETRY_MORE");

        });

        nextStepButton.setOnClickListener((view) -> {

            RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_CONFIG_FAILED_RETRY");

            // The button labelled retry leaves this page through the host's handleBack().
            activity.handleBack();

        });

        noticeView.setOnClickListener((view) -> {

            RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_CONFIG_FAILED_RETRY_MORE");

            // The URL is built at tap time from errorCodeText and the host's current error code.
            Router.INSTANCE.build(activity, "app/webViewWithJsBridge").withString("url", buildFailHelpUrl()).navigate();

        });
    }

    /**
     * The key numbers don't follow the view numbers: tip3View takes netconfig_fail_tips5 and
     * tip5View takes netconfig_fail_tips3.
     */
    private void bindTexts() {

        titleView.setText(MultiLangBuilder.getLoader().getString("netconfig_fail"));

        failTitleView.setText(MultiLangBuilder.getLoader().getString("netconfig_fail_tips_title"));
        tip1View.setText(MultiLangBuilder.getLoader().getString("netconfig_fail_tips1"));
        tip2View.setText(MultiLangBuilder.getLoader().getString("netconfig_fail_tips2"));
        tip3View.setText(MultiLangBuilder.getLoader().getString("netconfig_fail_tips5"));
        tip4View.setText(MultiLangBuilder.getLoader().getString("netconfig_fail_tips4"));
        tip5View.setText(MultiLangBuilder.getLoader().getString("netconfig_fail_tips3"));
        tip6View.setText(MultiLangBuilder.getLoader().getString("netconfig_fail_tips6"));

        moreView.setText(MultiLangBuilder.getLoader().getString("common_more"));
        nextStepButton.setText(MultiLangBuilder.getLoader().getString("common_retry"));
        noticeView.setText(MultiLangBuilder.getLoader().getString("robotlanid_10201"));

        rightView.setTextColor(getResources().getColor(R.color.color_005eb8));
        rightView.setText(MultiLangBuilder.getLoader().getString("netconfig_contact_us"));

        backButton.setText(MultiLangBuilder.getLoader().getString("common_cancel"));
        backButton.setTextColor(getResources().getColor(R.color.color_005eb8));

        errorMsgView.setText(buildErrorMessage());

    }

    /**
     * Asks for a phone number so a manual help order can be placed with setup type configType. If
     * a dialog is already showing on a live activity it returns, so taps never stack two dialogs;
     * otherwise a new dialog and view are built.
     */
    private void showApplyServiceDialog(int configType) {
        if (applyDialog != null && applyDialog.isShowing() && !activity.isFinishing()) {
            return;
        }
        applyDialog = new MessageDialog(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_apply_service, null);
        final TextView titleView = view.findViewById(R.id.title);
        final TextView contentView = view.findViewById(R.id.content);
        final TextView warningView = view.findViewById(R.id.tv_warning);
        final EditText phoneView = view.findViewById(R.id.mobile_phone_number);
        final TextView sureBt = view.findViewById(R.id.sure);
        final TextView cancelBt = view.findViewById(R.id.cancel);

        titleView.setText(MultiLangBuilder.getLoader().getString("askfor_manual_help"));
        contentView.setText(MultiLangBuilder.getLoader().getString("write_number_for_connect"));

        phoneView.setHint(MultiLangBuilder.getLoader().getString("input_phone_number"));
        warningView.setText(MultiLangBuilder.getLoader().getString("input_phone_number_invalid"));
        cancelBt.setText(MultiLangBuilder.getLoader().getString("common_cancel"));
        sureBt.setText(MultiLangBuilder.getLoader().getString("common_askfor"));
        // Prefills the field with getConfigSn() when that is set and moves the cursor to its end;
        // the hint only shows while the field is empty.
        if (TextUtils.isEmpty(activity.getConfigSn())) {
            phoneView.setHint(MultiLangBuilder.getLoader().getString("input_phone_number"));
        } else {
            phoneView.setText(activity.getConfigSn());
            phoneView.setSelection(activity.getConfigSn().length());
        }
        applyDialog.setContentView(view);
        cancelBt.setOnClickListener(v -> {
            if (applyDialog != null && applyDialog.isShowing() && !activity.isFinishing()) {
                RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_CONNECT_FAILURE_CANCEL");
                applyDialog.dismiss();
            }
        });

        // Sure only validates and submits; the dialog closes later in submitApplyOrder's
        // callbacks, so a bad or rejected entry leaves it open.
        sureBt.setOnClickListener(v -> {

            RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_CONNECT_FAILURE_APPLY");

            validateAndSubmitPhone(warningView, phoneView, configType);
        });

        // Back can close the dialog but a tap outside it cannot.
        applyDialog.setCancelable(true);
        applyDialog.setCanceledOnTouchOutside(false);
        if (activity != null && !activity.isFinishing()) {

            RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_CONNECT_FAILURE_HELPPOP");

            applyDialog.show();
        }
    }

    /**
     * The setup type ordinal, or 6 when the type is null, becomes a code of "4" plus two digits:
     * ordinal 3 gives "403", null gives "406", ordinal 12 gives "412". errorCodeText is set before
     * the empty-template check, so the help URL has it even when this returns an empty string.
     */
    private String buildErrorMessage() {

        int errorCode;
        String errorText = "";
        errorCode = activity.getWifiConfigType() == null ? 6 : activity.getWifiConfigType().ordinal();
        // 配网类型码：4 + 两位序号
        errorCodeText = errorCode < 10 ? "40" + errorCode : "4" + errorCode;
        if (TextUtils.isEmpty(MultiLangBuilder.getLoader().getString("robotlanid_10202"))) {
            return errorText;
        } else {
            // Fills [errorCode1] with the group name (empty when null), [errorCode2] with
            // errorCodeText and [errorCode3] with the host's error code.
            return MultiLangBuilder.getLoader().getString("robotlanid_10202").replace("[errorCode1]", activity.getRobotInfo().getGroupName() != null ? activity.getRobotInfo().getGroupName() : "").replace("[errorCode2]", errorCodeText).replace("[errorCode3]", "" + activity.getErrorCode());
        }
    }

    /**
     * Uses the host IOTClient reports for HostType.PORTAL. defaultLang is simplified Chinese when
     * the account area is "CN" and English otherwise; only the name parameter is URI-encoded, the
     * other values go in as they are.
     */
    private String buildFailHelpUrl() {
        IOTLanguage defaultLang;
        if ("CN".equals(RobotSdk.getAccount().getArea())) {
            defaultLang = IOTLanguage.IOTCLIENT_LANG_SIMPLIFIED_CHINESE;
        } else {
            defaultLang = IOTLanguage.IOTCLIENT_LANG_ENGLISH;
        }
        String uri = "https://" + IOTClient.getInstance(activity).GetHost(HostType.PORTAL) + "/api/pim/configfaildetail.html?errcode=" + activity.getErrorCode()
                + "&lang=" + IotClientManager.getInstance().getLanguage().getValue() + "&defaultLang=" + defaultLang.getValue() + "&configType=" + errorCodeText + "&name="
                + Uri.encode(activity.getRobotInfo().getGroupName() == null ? "" : activity.getRobotInfo().getGroupName());
        return uri;
    }

    /**
     * Keeps a per-robot retry count in ApConfigStore keyed by mid. A failCount of 0 leaves the
     * store unchanged. Otherwise the stored value plus one is saved until it reaches failCount,
     * when the key is removed; with failCount 3 the first two failures store 1 and 2 and the third
     * removes the key.
     */
    private void updateRetryCount() {
        int retry = ApConfigStore.getInstance(activity).getInt(activity.getMid(), 0) + 1;

        if (activity.getRobotInfo().getFailCount() == 0) {
            return;
        }

        if (retry >= activity.getRobotInfo().getFailCount()) {

            ApConfigStore.getInstance(activity).remove(activity.getMid());
        } else {

            ApConfigStore.getInstance(activity).putInt(activity.getMid(), retry);

        }
    }

    private void findViews() {
        titleView = (TextView) getView().findViewById(R.id.tv_title);
        failTitleView = (TextView) getView().findViewById(R.id.tv_fail_title);
        tip1View = (TextView) getView().findViewById(R.id.tv_fail_tip1);
        tip2View = (TextView) getView().findViewById(R.id.tv_fail_tip2);
        tip3View = (TextView) getView().findViewById(R.id.tv_fail_tip3);
        tip4View = (TextView) getView().findViewById(R.id.tv_fail_tip4);
        tip5View = (TextView) getView().findViewById(R.id.tv_fail_tip5);
        tip6View = (TextView) getView().findViewById(R.id.tv_fail_tip6);
        noticeView = (TextView) getView().findViewById(R.id.tv_notice);
        moreView = (TextView) getView().findViewById(R.id.tv_more);
        nextStepButton = (ShadowButton) getView().findViewById(R.id.next_step);
        backButton = (TextView) getView().findViewById(R.id.title_back);
        rightView = (TextView) getView().findViewById(R.id.right);
        moreNoticeLayout = (LinearLayout) getView().findViewById(R.id.more_notice);
        moreButtonLayout = (RelativeLayout) getView().findViewById(R.id.btn_more);
        errorMsgView = (TextView) getView().findViewById(R.id.tv_error_msg);
        // The contact link and the more button row start hidden and the title back button shown.
        rightView.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        moreButtonLayout.setVisibility(View.GONE);
    }

    /**
     * Checks for an empty field first, then PhoneNumberUtil.isValid(); each failure focuses the
     * field, shows the matching warning and returns without a request.
     */
    private void validateAndSubmitPhone(TextView warningView, EditText phoneView, int configType) {
        if (TextUtils.isEmpty(phoneView.getText().toString())) {
            phoneView.requestFocus();
            warningView.setVisibility(View.VISIBLE);
            warningView.setText(MultiLangBuilder.getLoader().getString("input_phone_number_empty"));
            return;
        }

        if (!PhoneNumberUtil.isValid(phoneView.getText().toString())) {
            phoneView.requestFocus();
            warningView.setVisibility(View.VISIBLE);
            warningView.setText(MultiLangBuilder.getLoader().getString("input_phone_number_invalid"));
            return;
        }
        warningView.setVisibility(View.GONE);
        submitApplyOrder(phoneView.getText().toString(), configType);
    }

    /**
     * Posts a v2 service order with the session token and user, the robot's mid and material
     * number, the phone's model, OS version and network info, the SSID, the band ("5G" when on 5
     * GHz, else "2.4G"), the phone number and configType as text. Results arrive on the main
     * thread after ResponseDataMapper unwraps the body.
     */
    private void submitApplyOrder(String phoneNum, int configType) {

        NetworkApi.normalApi("v2")
                .createServiceOrder(UserSession.accessToken, UserSession.userId, activity.getRobotInfo().getMid(), activity.getRobotInfo().getMaterialNo(), DeviceInfo2.model, DeviceInfo2.osVersion, NetworkUtils.getNetworkInfo(activity), activity.getWifiSsid(),
                        NetworkUtils2.getInstance().isOn5GHz(activity) ? "5G" : "2.4G", phoneNum, String.valueOf(configType))
                .compose(RxSchedulers.ioToMainThread())
                .map(new ResponseDataMapper<>())
                .subscribe(new AlertErrorSubscriber<Void>(activity, true, false) {
                    @Override
                    public void onSuccess(Void aVoid) {

                        applyDialog.dismiss();

                        RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_CONNECT_FAILURE_CREATEORDER");

                        ToastUtil.show(activity, MultiLangBuilder.getLoader().getString("askfor_submit_success"));
                    }

                    @Override
                    public void showError(ApiError error) {
                        // Code "1014" also closes the dialog; other errors leave it open for
                        // another try, and a non-empty server message is toasted either way.
                        if (error.getCode().equals("1014")) {
                            applyDialog.dismiss();
                        }
                        if (!TextUtils.isEmpty(error.getMessage())) {
                            ToastUtil.show(activity, error.getMessage());
                        }
                    }
                });
    }

}
