package com.obrinex.robot.netconfig.newap;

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
import com.obrinex.robot.util.ApConfigStore;
import com.obrinex.robot.util.NetworkUtils2;
import com.obrinex.robot.util.PhoneNumberUtil;
import com.obrinex.robot.util.ToastUtil;
import com.obrinex.robot.multilang.MultiLangBuilder;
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
 * Failure screen for access-point setup. It shows localized tips, an error line with a derived
 * code, contact and FAQ links, and a manual-help request once a robot has failed often enough.
 */
public class ApFailFragment extends BaseFragment {
    private TextView rightButton;
    private TextView backButton;
    private TextView titleView;
    private TextView failTitleView;
    private TextView failTip1View;
    private TextView failTip2View;
    private TextView failTip3View;
    private TextView failTip4View;
    private TextView failTip5View;
    private TextView failTip6View;
    private TextView noticeView;
    private TextView moreView;
    private ShadowButton nextButton;
    private NewApMainActivity activity;
    private MessageDialog applyDialog;
    private LinearLayout moreNoticeLayout;
    private RelativeLayout moreButtonLayout;
    private TextView errorMsgView;
    private String errorCodeText;

    @Override
    protected int getLayoutId() {
        return R.layout.netconfig_fragment_ap_fail_old;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_CONFIG_FAIL_WLAP");
        activity = (NewApMainActivity) getActivity();
        bindViews();
        // This may open the help dialog before any text is bound on the screen behind it.
        handleRetryCount();
        // bindTexts also sets errorCodeText, which buildFaqUrl reads on a notice tap. It must run
        // before the listeners are attached.
        bindTexts();
        bindClickListeners();
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(v -> activity.goToNextStep());

        rightButton.setOnClickListener(v -> {
            RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_CLICK_ONLINE_SERVICE_WLAP");
            // An empty contactUS and "helper" both lead to the help page. Any other unlisted value
            // makes the tap do nothing.
            if (TextUtils.isEmpty(activity.getConfigFaq().contactUS)) {
                Router.INSTANCE.build(activity, "app/feedBackHelp").navigate();
            } else if ("helper".equals(activity.getConfigFaq().contactUS)) {
                Router.INSTANCE.build(activity, "app/feedBackHelp").navigate();
            } else if ("feedback".equals(activity.getConfigFaq().contactUS)) {
                Router.INSTANCE.build(activity, "app/feedback")
                        .withString("robotClass", activity.getRobotId())
                        .withString("robotModel", activity.getRobotInfo().getGroupName())
                        .navigate();
            } else if ("onlineService".equals(activity.getConfigFaq().contactUS)) {
                JumpLauncher.openXnView(activity);
            }
        });


        nextButton.setOnClickListener(v -> {
            activity.goToNextStep();
            RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_CONFIG_FAILED_RETRY_WLAP");
        });

        noticeView.setOnClickListener(v -> {
            RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_WIFI_CONFIG_FAILED_RETRY_MORE_WLAP");

            Router.INSTANCE.build(activity, "app/webViewWithJsBridge")
                    .withString("url", buildFaqUrl()).navigate();
        });
    }


    private void bindTexts() {
        titleView.setText(MultiLangBuilder.getLoader().getString("netconfig_fail"));
        failTitleView.setText(MultiLangBuilder.getLoader().getString("netconfig_fail_tips_title"));
        failTip1View.setText(MultiLangBuilder.getLoader().getString("netconfig_fail_tips1"));
        failTip2View.setText(MultiLangBuilder.getLoader().getString("netconfig_fail_tips2"));
        failTip3View.setText(MultiLangBuilder.getLoader().getString("netconfig_fail_tips5"));
        failTip4View.setText(MultiLangBuilder.getLoader().getString("netconfig_fail_tips4"));
        failTip5View.setText(MultiLangBuilder.getLoader().getString("netconfig_fail_tips3"));
        failTip6View.setText(MultiLangBuilder.getLoader().getString("netconfig_fail_tips6"));
        moreView.setText(MultiLangBuilder.getLoader().getString("common_more"));
        nextButton.setText(MultiLangBuilder.getLoader().getString("common_retry"));
        noticeView.setText(MultiLangBuilder.getLoader().getString("robotlanid_10201"));
        rightButton.setTextColor(getResources().getColor(R.color.color_005eb8));
        rightButton.setText(MultiLangBuilder.getLoader().getString("netconfig_contact_us"));
        backButton.setText(MultiLangBuilder.getLoader().getString("common_cancel"));
        backButton.setTextColor(getResources().getColor(R.color.color_005eb8));

        errorMsgView.setText(buildErrorMessage());
    }

    /**
     * The early return happens only when a dialog is already showing on a live activity. Otherwise
     * a new dialog replaces the field. retryCount is carried through to the submitted request.
     */
    private void showApplyServiceDialog(int retryCount) {
        if (applyDialog != null && applyDialog.isShowing()) {
            if (!activity.isFinishing()) {
                return;
            }
        }
        applyDialog = new MessageDialog(activity);
        View dialogContentView = LayoutInflater.from(activity).inflate(R.layout.dialog_apply_service, null);

        TextView title = dialogContentView.findViewById(R.id.title);
        TextView content = dialogContentView.findViewById(R.id.content);
        TextView warningView = dialogContentView.findViewById(R.id.tv_warning);
        EditText phoneView = dialogContentView.findViewById(R.id.mobile_phone_number);
        TextView sureView = dialogContentView.findViewById(R.id.sure);
        TextView cancelView = dialogContentView.findViewById(R.id.cancel);

        title.setText(MultiLangBuilder.getLoader().getString("askfor_manual_help"));
        content.setText(MultiLangBuilder.getLoader().getString("write_number_for_connect"));
        phoneView.setHint(MultiLangBuilder.getLoader().getString("input_phone_number"));
        warningView.setText(MultiLangBuilder.getLoader().getString("input_phone_number_invalid"));
        cancelView.setText(MultiLangBuilder.getLoader().getString("common_cancel"));
        sureView.setText(MultiLangBuilder.getLoader().getString("common_askfor"));

        // The phone field is prefilled from getDeviceName() when that is non-empty, with the
        // cursor placed after the text.
        if (TextUtils.isEmpty(activity.getDeviceName())) {
            phoneView.setHint(MultiLangBuilder.getLoader().getString("input_phone_number"));
        } else {
            phoneView.setText(activity.getDeviceName());
            phoneView.setSelection(activity.getDeviceName().length());
        }

        applyDialog.setContentView(dialogContentView);

        cancelView.setOnClickListener(v -> {
            if (applyDialog != null && applyDialog.isShowing()) {
                if (!activity.isFinishing()) {
                    RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_CONNECT_FAILURE_CANCEL");
                    applyDialog.dismiss();
                }
            }
        });
        sureView.setOnClickListener(v -> {
            RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_CONNECT_FAILURE_APPLY");
            validateAndApply(warningView, phoneView, retryCount);
        });
        // The back key can close the dialog, but a touch outside cannot.
        applyDialog.setCancelable(true);
        applyDialog.setCanceledOnTouchOutside(false);
        // Showing a dialog on a finishing activity would throw BadTokenException, so it is shown
        // only while the activity is alive.
        if (activity != null && !activity.isFinishing()) {
            RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_CONNECT_FAILURE_HELPPOP");
            applyDialog.show();
        }
    }

    /**
     * The empty check runs before the format check, and either failure keeps the dialog open with
     * a warning. Only valid input is submitted; the dialog is closed later by the response
     * callback, not here.
     */
    private void validateAndApply(TextView warningView, EditText phoneView, int retryCount) {
        if (TextUtils.isEmpty(phoneView.getText().toString())) {
            phoneView.requestFocus();
            warningView.setVisibility(View.VISIBLE);
            warningView.setText(MultiLangBuilder.getLoader().getString("input_phone_number_empty"));
        } else if (!PhoneNumberUtil.isValid(phoneView.getText().toString())) {
            phoneView.requestFocus();
            warningView.setVisibility(View.VISIBLE);
            warningView.setText(MultiLangBuilder.getLoader().getString("input_phone_number_invalid"));
        } else {
            warningView.setVisibility(View.GONE);
            submitApply(phoneView.getText().toString(), retryCount);
        }
    }

    private String buildErrorMessage() {
        // A null config type falls back to 6. Examples: null gives "406", ordinal 3 gives "403",
        // ordinal 12 gives "412".
        int errorType = activity.getWifiConfigType() == null ? 6 : activity.getWifiConfigType().ordinal();
        // "4" followed by the config type padded to two digits
        errorCodeText = "4" + (errorType < 10 ? "0" : "") + errorType;
        // Besides returning the text, this stores errorCodeText for buildFaqUrl. A missing
        // template gives an empty line. A null group name is substituted as "".
        return TextUtils.isEmpty(MultiLangBuilder.getLoader().getString("robotlanid_10202")) ? "" : MultiLangBuilder.getLoader().getString("robotlanid_10202")
                .replace("[errorCode1]", activity.getRobotInfo().getGroupName() == null ? "" : activity.getRobotInfo().getGroupName())
                .replace("[errorCode2]", errorCodeText)
                .replace("[errorCode3]", String.valueOf(activity.getErrorCode()));
    }

    private String buildFaqUrl() {

        // defaultLang is simplified Chinese only when the SDK version is "CN", otherwise English.
        // The lang parameter carries the client's current language.
        IOTLanguage lang = "CN".equals(RobotSdk.getAccount().getArea()) ? IOTLanguage.IOTCLIENT_LANG_SIMPLIFIED_CHINESE : IOTLanguage.IOTCLIENT_LANG_ENGLISH;
        StringBuffer url = new StringBuffer();
        url.append("https://").append(IOTClient.getInstance(activity).GetHost(HostType.PORTAL)).
                append("/api/pim/configfaildetail.html?")
                .append("errcode=").append(activity.getErrorCode())
                .append("&lang=").append(IotClientManager.getInstance().getLanguage().getValue())
                .append("&defaultLang=").append(lang.getValue())
                .append("&configType=").append(errorCodeText)
                .append("&name=").append(Uri.encode(activity.getRobotInfo().getGroupName() == null ? "" : activity.getRobotInfo().getGroupName()));

        return url.toString();
    }

    /**
     * Failures are counted per robot id, stored plus one. With failCount 3: stored 0 saves 1,
     * stored 1 saves 2, and stored 2 gives 3, which opens the dialog with 3 and clears the entry,
     * so the next round starts again at 1.
     */
    private void handleRetryCount() {
        int count = ApConfigStore.getInstance(activity).getInt(activity.getRobotId(), 0) + 1;
        // A failCount of 0 turns the dialog off. Returning before any write also keeps counts from
        // building up while it is 0.
        if (activity.getRobotInfo().getFailCount() == 0) {
            return;
        }
        if (count >= activity.getRobotInfo().getFailCount()) {
            showApplyServiceDialog(count);
            ApConfigStore.getInstance(activity).remove(activity.getRobotId());
        } else {
            ApConfigStore.getInstance(activity).putInt(activity.getRobotId(), count);
        }
    }

    private void bindViews() {
        titleView = getView().findViewById(R.id.tv_title);
        failTitleView = getView().findViewById(R.id.tv_fail_title);
        failTip1View = getView().findViewById(R.id.tv_fail_tip1);
        failTip2View = getView().findViewById(R.id.tv_fail_tip2);
        failTip3View = getView().findViewById(R.id.tv_fail_tip3);
        failTip4View = getView().findViewById(R.id.tv_fail_tip4);
        failTip5View = getView().findViewById(R.id.tv_fail_tip5);
        failTip6View = getView().findViewById(R.id.tv_fail_tip6);
        noticeView = getView().findViewById(R.id.tv_notice);
        moreView = getView().findViewById(R.id.tv_more);
        nextButton = getView().findViewById(R.id.next_step);
        backButton = getView().findViewById(R.id.title_back);
        rightButton = getView().findViewById(R.id.right);
        moreNoticeLayout = getView().findViewById(R.id.more_notice);
        moreButtonLayout = getView().findViewById(R.id.btn_more);
        errorMsgView = getView().findViewById(R.id.tv_error_msg);

        // Visibility is set here so it applies whatever the layout defaults are.
        rightButton.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
        moreButtonLayout.setVisibility(View.GONE);
    }

    private void submitApply(String phone, int retryCount) {
        // ioToMainThread runs the request off the main thread and delivers results on it. The
        // callbacks below touch the dialog and show toasts.
        NetworkApi.normalApi("v2")
                .applyForHelp(
                        UserSession.accessToken,
                        UserSession.userId,
                        activity.getRobotInfo().getMid(),
                        activity.getRobotInfo().getMaterialNo(),
                        DeviceInfo2.appVersion,
                        DeviceInfo2.deviceModel,
                        NetworkUtils.getNetworkType(activity),
                        activity.getSsid(),
                        NetworkUtils2.getInstance().isOn5GHz(activity) ? "5G" : "2.4G",
                        phone,
                        String.valueOf(retryCount)
                )
                .compose(RxSchedulers.ioToMainThread())
                .map(new ResponseDataMapper<>())
                .subscribe(new AlertErrorSubscriber<Void>(activity, true, false) {
                    @Override
                    public void onSuccess(Void data) {
                        applyDialog.dismiss();
                        RobotEventReporter.sendDefaultEvents().sendEventByName("ROBOT_CONNECT_FAILURE_CREATEORDER");
                        ToastUtil.show(activity, MultiLangBuilder.getLoader().getString("askfor_submit_success"));
                    }

                    @Override
                    public void showError(ApiError error) {
                        // Only error "1014" closes the dialog. For other errors it stays open so
                        // the user can submit again, and any non-empty message is shown as a
                        // toast.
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
