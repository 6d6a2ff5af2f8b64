/*
 * Help screen built on FeedBackHelpFragment that adds online chat, a customer-service phone dialog
 * and a feedback route. It relies on inherited members such as supportPresenter, loadingDialog,
 * productListPresenter and navigator. Tapping online service first requests permissions; once
 * granted, the service hours are fetched, and the result either shows the hours message or opens
 * live chat. initLanguage fetches customer-service data and shows a call dialog or a hotline
 * dialog. Feedback routes to the feedback screen, carrying the first product's model and class
 * when that product has isHas set.
 */
package com.obrinex.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import butterknife.OnClick;

import com.obrinex.aop.R;
import com.obrinex.bigdatapoint.BigDataTracker;
import com.obrinex.common_ui.ui.IosDialog;
import com.obrinex.common_ui.ui.LoadingDialog;
import com.obrinex.econetwork.bean.CustomerServiceBean;
import com.obrinex.econetwork.bean.XnTimeRestriction;
import com.obrinex.econetwork.callback.ResultCallback;
import com.obrinex.econetwork.retrofit.error.ApiError;
import com.obrinex.main.activity.feedback.EcoFeedBackActivity;
import com.obrinex.permissions.dialog.PermissionDialogs;
import com.obrinex.permissions.callback.PermissionListenerAdapter;
import com.obrinex.permissions.request.PermissionDialogHelper;
import com.obrinex.route.router.Router;
import com.obrinex.utils.permission.PermissionCodes;
import com.elnolor.lib_iot_client.IOTProductInfo;

import app.jump.JumpLauncher;

import java.util.List;

public class FeedBackHelpCnFragment extends FeedBackHelpFragment {

    public static FeedBackHelpCnFragment newInstance() {
        return new FeedBackHelpCnFragment();
    }

    /**
     * Wired by the generated binding, which debounces the click.
     */
    @OnClick(com.obrinex.global.app.R.id.online_service)
    void getXnTime() {
        // When granted, the service hours are checked; when the user must go to settings, the
        // default permission dialog is shown.
        PermissionDialogHelper.requestWithCallback(getActivity(), PermissionCodes.ONLINE_SERVICE_PERMISSIONS,
                new PermissionListenerAdapter() {
                    @Override
                    public void onGranted() {
                        checkXnWorkTime();
                    }

                    @Override
                    public void onGoSettings() {
                        PermissionDialogs.showPermissionDialogDefault(getActivity(), PermissionCodes.ONLINE_SERVICE_PERMISSIONS);
                    }
                });
    }


    private void checkXnWorkTime() {
        // A new dialog is stored in the shared field on each call; both success and error dismiss
        // it.
        loadingDialog = new LoadingDialog();
        loadingDialog.show(getActivity());
        supportPresenter.fetchTimeRestriction(new ResultCallback<XnTimeRestriction>() {
            @Override
            public void onSuccess(XnTimeRestriction data) {
                loadingDialog.dismiss();
                // Only a flag of exactly "N" counts as outside service hours and shows the
                // description; any other value, null included, opens live chat.
                if ("N".equals(data.getXnWorkTimeFlag())) {
                    //不在服务时间
                    showWorkTimeDialog(data.getXnWorkTimeDesc());
                } else {
                    startLiveChat();
                }
            }

            @Override
            public void refresh(XnTimeRestriction data) {

            }

            @Override
            public void onError(ApiError error) {
                // On failure the loading dialog is closed with no message and chat does not open.
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return com.obrinex.global.app.R.layout.fragment_feedback_help_cn;
    }

    @Override
    protected void initLanguage() {
        // Shows a loading dialog while customer-service data is fetched; it is dismissed on
        // success, after the dialog decision, and on error.
        loadingDialog = new LoadingDialog();
        loadingDialog.show(getActivity());
        supportPresenter.fetchCustomerService(new ResultCallback<CustomerServiceBean>() {
            @Override
            public void onSuccess(CustomerServiceBean data) {
                showCustomerService(data);
                loadingDialog.dismiss();
            }

            @Override
            public void refresh(CustomerServiceBean data) {

            }

            @Override
            public void onError(ApiError error) {
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {
        // The base class runs first; then the phone and online labels are set from localized
        // strings.
        super.doBusiness(mContext);
        mPhoneServicesText.setText(getLocalizedString("service_400_hot_line_button"));
        mOnLineServiceText.setText(getLocalizedString("service_online_service_button"));
    }

    @Override
    void onFeedBack() {
        super.onFeedBack();
        Router.RouteBuilder builder = Router.INSTANCE.build(getContext(), "app/feedback");
        List<IOTProductInfo> products = productListPresenter.getProductList();
        // The empty check guards get(0); only the first product is read, and its fields are added
        // only when isHas is true.
        if (!products.isEmpty() && products.get(0).isHas) {
            IOTProductInfo info = products.get(0);
            builder.withString("robotModel", info.deviceName)
                    .withString("robotClass", info.classid);
        }
        // Navigates whether or not the product fields were added.
        builder.go();
    }

    void startLiveChat() {
        // Records the live chat event before the chat view opens.
        BigDataTracker.getInstance(getContext()).track("HELP_LIVECHAT_BUTTON");
        JumpLauncher.openXnView(getActivity());
    }

    void showCustomerService(CustomerServiceBean serviceBean) {
        if (serviceBean == null)
            return;
        // Exactly "Y" offers the phone number; anything else shows the available-time text with a
        // feedback option.
        if ("Y".equals(serviceBean.getPhoneAvailable())) {//是否在服务时间内可以拨打电话
            showCallDialog(serviceBean.getPhone());
        } else {
            showHotlineDialog(serviceBean.getPhoneAvailableTime());
        }
    }

    private void showCallDialog(String phoneNumber) {
        // An empty number shows no dialog at all.
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }
        IosDialog iosDialog = new IosDialog();
        iosDialog.setMessage(phoneNumber);
        iosDialog.setLeftButton(getLocalizedString("settings_notification_confirm_cancel"),
                getResources().getDimension(R.dimen.x46),
                ContextCompat.getColor(getContext(), com.obrinex.base.R.color.color_253746), () -> {
                });
        iosDialog.setRightButton(getLocalizedString("contactUs_confirm_call"),
                getResources().getDimension(R.dimen.x46),
                ContextCompat.getColor(getContext(), com.obrinex.base.R.color.color_005eb8), () -> {
                    // ACTION_DIAL opens the dialer with the number filled in and leaves placing
                    // the call to the user.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                });
        iosDialog.show(getActivity());
    }

    private void showHotlineDialog(String message) {
        IosDialog iosDialog = new IosDialog();
        // There is no empty check, unlike the other dialogs, so this shows even when the message
        // is empty. The right button opens the feedback activity.
        iosDialog.setMessage(message);
        iosDialog.setLeftButton(getLocalizedString("settings_notification_confirm_cancel"),
                getResources().getDimension(R.dimen.x46),
                ContextCompat.getColor(getContext(), com.obrinex.base.R.color.color_253746), () -> {
                });
        iosDialog.setRightButton(getLocalizedString("service_hotline_feedback"),
                getResources().getDimension(R.dimen.x46),
                ContextCompat.getColor(getContext(), com.obrinex.base.R.color.color_005eb8),
                () -> navigator.startActivity(EcoFeedBackActivity.class));
        iosDialog.show(getActivity());
    }

    private void showWorkTimeDialog(String message) {
        // An empty message shows nothing; otherwise the dialog matches the hotline one, with a
        // cancel button and a button to the feedback activity.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        IosDialog iosDialog = new IosDialog();
        iosDialog.setMessage(message);
        iosDialog.setLeftButton(getLocalizedString("settings_notification_confirm_cancel"),
                getResources().getDimension(R.dimen.x46),
                ContextCompat.getColor(getContext(), com.obrinex.base.R.color.color_253746), () -> {
                });
        iosDialog.setRightButton(getLocalizedString("service_hotline_feedback"),
                getResources().getDimension(R.dimen.x46),
                ContextCompat.getColor(getContext(), com.obrinex.base.R.color.color_005eb8),
                () -> navigator.startActivity(EcoFeedBackActivity.class));
        iosDialog.show(getActivity());
    }
}
