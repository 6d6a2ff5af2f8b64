/*
 * Drives the international help screen, which waits on two parallel loads: the inherited product
 * list and the area support-service info fetched here. Each result sets its RequestState and calls
 * checkLoadState, which acts only once neither state is LOADDING. It then either shows the
 * feedback, phone and live-chat entries the info supports, or offers to retry only the failed
 * loads. The stored serviceInfo then drives the taps: feedback goes by its feedbackType, the phone
 * entry opens contact-us or a dialog, and live chat opens after a permission check.
 */
package com.obrinex.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.obrinex.bigdatapoint.BigDataTracker;
import com.obrinex.common_utils.utils.LocaleUtils;
import com.obrinex.common_ui.ui.IosDialog;
import com.obrinex.common_ui.ui.IosVerticalDialog;
import com.obrinex.common_ui.ui.LoadingDialog;
import com.obrinex.configuration.UserSession;
import com.obrinex.econetwork.NetworkApi;
import com.obrinex.econetwork.bean.AreaSupportServiceInfoResponse;
import com.obrinex.econetwork.bean.CustomerServiceBean;
import com.obrinex.econetwork.bean.EmailStartInfoResponse;
import com.obrinex.econetwork.bean.IntlFeedbackStartInfoResponse;
import com.obrinex.econetwork.bean.PhoneStartInfoResponse;
import com.obrinex.econetwork.bean.ZendeskLiveChatResponse;
import com.obrinex.econetwork.bean.ZendeskStartInfoResponse;
import com.obrinex.econetwork.retrofit.ResponseDataMapper;
import com.obrinex.econetwork.retrofit.callback.AlertErrorSubscriber;
import com.obrinex.econetwork.retrofit.error.ApiError;
import com.obrinex.global.app.R;
import com.obrinex.main.activity.feedback.ContactUsActivity;
import com.obrinex.network.base.schedulers.RxSchedulers;
import com.obrinex.permissions.callback.PermissionListenerAdapter;
import com.obrinex.permissions.dialog.PermissionDialogs;
import com.obrinex.permissions.request.PermissionDialogHelper;
import com.obrinex.route.router.Router;
import com.obrinex.utils.DeviceUtils;
import com.obrinex.utils.log.Logger;
import com.obrinex.utils.permission.PermissionCodes;
import com.elnolor.lib_iot_client.IOTProductInfo;
import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;
import com.zendesk.util.FileUtils;
import com.zopim.android.sdk.api.ZopimChat;
import com.zopim.android.sdk.model.VisitorInfo;
import com.zopim.android.sdk.prechat.ZopimChatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import zendesk.core.JwtIdentity;
import zendesk.core.Zendesk;
import zendesk.support.CustomField;
import zendesk.support.Support;
import zendesk.support.UiConfig;
import zendesk.support.request.RequestActivity;
import zendesk.support.requestlist.RequestListActivity;

public class FeedBackHelpInternationalFragment extends FeedBackHelpFragment {

    /**
     * Ticket form passed to the Zendesk request screen; the two field ids below key the custom
     * fields that buildCustomFields fills.
     */
    private static final long TICKET_FORM_ID = 62599L;

    private static final long APP_VERSION_FIELD_ID = 24328555L;

    private static final long FREE_SPACE_FIELD_ID = 24274009L;
    @BindView(R.id.feedback_service)
    View mFeedbackServices;
    @BindView(R.id.phone_service)
    View mPhoneServices;
    @BindView(R.id.online_service)
    View mZendeskChat;

    private AreaSupportServiceInfoResponse serviceInfo;

    private RequestState productState;

    /**
     * Both states start as LOADDING: the chained initializer also assigns productState, which is
     * declared just above and so is already in scope.
     */
    private RequestState areaInfoState = productState = RequestState.LOADDING;

    /**
     * LOADDING means a request is in flight; only SUCCESS and ERROR on both sides let
     * checkLoadState go on.
     */
    enum RequestState {
        LOADDING,
        SUCCESS,
        ERROR
    }

    // Runs once both the product list and the area service info have finished loading
    private void checkLoadState() {
        RequestState requestState = this.productState;
        RequestState loading = RequestState.LOADDING;
        // Example: with product SUCCESS and area LOADDING this returns at once; when the area info
        // later reports SUCCESS, both states are settled and the method continues.
        if (requestState != loading && this.areaInfoState != loading) {
            boolean areaLoaded = true;
            if (this.areaInfoState == RequestState.ERROR) {
                areaLoaded = false;
            }
            // allLoaded is true only when neither state is ERROR.
            boolean allLoaded = requestState == RequestState.ERROR ? false : areaLoaded;
            // The dialog is dismissed on both outcomes, so loadingDialog must already have been
            // shown before either load completes.
            this.loadingDialog.dismiss();
            if (allLoaded) {
                AreaSupportServiceInfoResponse areaSupportServiceInfoResponse = this.serviceInfo;
                // Entries are only revealed when info is in hand; a null serviceInfo leaves them
                // as they were.
                if (areaSupportServiceInfoResponse != null) {
                    this.productListPresenter.refresh();
                    if (this.serviceInfo.getIntlFeedbackStartInfo() != null) {
                        this.mFeedbackServices.setVisibility(View.VISIBLE);
                    }
                    // The phone entry needs both a phone-service object and a non-empty number.
                    if (!(areaSupportServiceInfoResponse.getPhoneServiceInfo() == null || TextUtils.isEmpty(this.serviceInfo.getPhoneServiceInfo().getPhone()))) {
                        this.mPhoneServices.setVisibility(View.VISIBLE);
                    }
                    // Live chat needs isSupport to be exactly "Y"; comparing from the literal also
                    // covers a null flag. Only in this case is Zopim initialized.
                    if (!(areaSupportServiceInfoResponse.getLiveChatInfo() == null || !"Y"
                            .equals(areaSupportServiceInfoResponse.getLiveChatInfo().getIsSupport()))) {
                        this.mZendeskChat.setVisibility(View.VISIBLE);
                        initZopimChat(this.serviceInfo.getLiveChatInfo());
                        return;
                    }
                    return;
                }
                return;
            }
            IosDialog iosDialog = new IosDialog();
            iosDialog.setMessage(getLocalizedString("&hint_request_timeout"));
            // Retry shows a fresh loading dialog and restarts only the loads that failed. For
            // example, product SUCCESS with area ERROR reloads just the area info, and that result
            // completes the check while the product state stays SUCCESS.
            iosDialog.setRightButton(getLocalizedString("common_retry"), () -> {
                this.loadingDialog = new LoadingDialog();
                this.loadingDialog.show(getActivity());
                if (this.areaInfoState == RequestState.ERROR) {
                    this.areaInfoState = RequestState.LOADDING;
                    loadAreaSupportServiceInfo();
                }
                if (this.productState == RequestState.ERROR) {
                    this.productState = RequestState.LOADDING;
                    this.productListPresenter.loadProducts(this);
                }
            });
            // Cancel leaves the screen by finishing the host activity.
            iosDialog.setLeftButton(getLocalizedString("popup_cancel"), () -> getActivity().finish());
            iosDialog.show(getActivity());
        }
    }

    private void sendFeedbackEmail() {
        // Assumes the feedback start info is present; this method is only called from the EMAIL
        // branch of onFeedBack.
        EmailStartInfoResponse emailStartInfo = this.serviceInfo.getIntlFeedbackStartInfo().getEmailStartInfo();
        if (emailStartInfo != null) {
            try {
                // If no app can handle the mailto intent, startActivity throws and the address is
                // shown in a dialog instead.
                startActivity(new Intent("android.intent.action.SENDTO", Uri.parse("mailto:" + emailStartInfo.getServiceEmail())));
            } catch (Exception unused) {
                showEmailDialog(emailStartInfo.getServiceEmail());
            }
        }
    }

    private void showPhoneFeedbackDialog(final String url) {
        final IosVerticalDialog dialog = IosVerticalDialog.create();
        // The URL replaces the placeholder in the hotline template, and the positive button opens
        // that URL in the in-app web view route.
        dialog.setContent(formatContent(getLocalizedString("service_feedback_call_hotline_visit_website"), url));
        dialog.setPositiveButton(getLocalizedString("service_feedback_visit_international_official_website"), view -> {
            Router.INSTANCE.build(getContext(), "app/webViewWithJsBridge").withParam("url", url).navigate();
            dialog.dismiss();
        });
        dialog.setNegativeButton(getLocalizedString("contactUs_confirm_cancel"), view -> dialog.dismiss());
        dialog.show(getChildFragmentManager(), "phone");
    }

    private void showEmailDialog(String email) {
        // The address is appended on its own line below the localized message; the single button
        // has an empty action.
        String message = getLocalizedString("service_feedback_send_feedback_email") + "\r\n" + email;
        IosDialog iosDialog = new IosDialog();
        iosDialog.setMessage(message);
        iosDialog.setLeftButton(getLocalizedString("setPassword_confirm_button"), () -> {
        });
        iosDialog.show(getActivity());
    }

    private void loadAreaSupportServiceInfo() {
        // Uses the session's user id and token; the subscriber sets areaInfoState from the outcome
        // and re-runs checkLoadState.
        NetworkApi.normalApi().getAreaSupportServiceInfo(UserSession.userId, UserSession.accessToken).compose(RxSchedulers.ioToMainThread()).map(new ResponseDataMapper()).subscribe(new AlertErrorSubscriber<AreaSupportServiceInfoResponse>(getContext(), false) {

            @Override
            public void onSuccess(AreaSupportServiceInfoResponse areaSupportServiceInfoResponse) {
                Logger.log("getCurrentAreaSupportServiceInfo", areaSupportServiceInfoResponse.toString());
                FeedBackHelpInternationalFragment.this.serviceInfo = areaSupportServiceInfoResponse;
                FeedBackHelpInternationalFragment.this.areaInfoState = RequestState.SUCCESS;
                FeedBackHelpInternationalFragment.this.checkLoadState();
            }

            @Override
            public void showError(ApiError apiError) {
                // The superclass handles the error first; the failure is then recorded so that
                // checkLoadState can offer a retry.
                super.showError(apiError);
                FeedBackHelpInternationalFragment.this.areaInfoState = RequestState.ERROR;
                FeedBackHelpInternationalFragment.this.checkLoadState();
            }
        });
    }

    private List<CustomField> buildCustomFields() {
        String format = String.format(Locale.US, "version_%s", "1.3.3");
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        // Block size and available blocks are widened to long before multiplying: 4096 bytes ×
        // 1,000,000 blocks is 4,096,000,000, which is beyond the int maximum of 2,147,483,647.
        String freeSpace = FileUtils.humanReadableFileSize(Long.valueOf(((long) statFs.getBlockSize()) * ((long) statFs.getAvailableBlocks())));
        List<CustomField> customFields = new ArrayList<>();
        customFields.add(new CustomField(APP_VERSION_FIELD_ID, format));
        customFields.add(new CustomField(FREE_SPACE_FIELD_ID, freeSpace));
        return customFields;
    }

    public static FeedBackHelpInternationalFragment newInstance() {
        return new FeedBackHelpInternationalFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_feedback_help_international;
    }

    @Override
    public void doBusiness(Context context) {
        // The base setup runs first and starts the product load; the area request follows, and the
        // loading dialog stays up until checkLoadState sees both results.
        super.doBusiness(context);
        LocaleUtils.updateLocale(getContext());
        loadAreaSupportServiceInfo();
        // Hides the right-hand area of the action bar on this screen.
        this.actionBar.getRightContainer().setVisibility(View.GONE);
        this.mPhoneServicesText.setText(getLocalizedString("service_contact_us_button"));
        this.mOnLineServiceText.setText(getLocalizedString("service_online_service_button"));
        this.loadingDialog = new LoadingDialog();
        this.loadingDialog.show(getActivity());
    }

    @Override
    void onFeedBack() {
        super.onFeedBack();
        // Needs serviceInfo with non-null feedback start info, which is the same condition under
        // which checkLoadState shows this entry.
        IntlFeedbackStartInfoResponse intlFeedbackStartInfo = this.serviceInfo.getIntlFeedbackStartInfo();
        // The ZENDESK branch sets up the SDK before the permission prompt, so openZendeskRequest
        // runs after that setup on grant. An unknown type does nothing beyond the tracking done in
        // super.
        if ("ZENDESK".equals(intlFeedbackStartInfo.getFeedbackType())) {
            initZendesk(intlFeedbackStartInfo.getZendeskStartInfo());
            PermissionDialogHelper.requestWithCallback(getActivity(), PermissionCodes.CUSTOMER_SERVICE, new PermissionListenerAdapter() {
                @Override
                public void onGranted() {
                    FeedBackHelpInternationalFragment.this.openZendeskRequest(intlFeedbackStartInfo);
                }

                @Override
                public void onGoSettings() {
                    PermissionDialogs.showPermissionDialogDefault(FeedBackHelpInternationalFragment.this.getActivity(), PermissionCodes.CUSTOMER_SERVICE);
                }
            });
        } else if ("PHONE".equals(intlFeedbackStartInfo.getFeedbackType())) {
            PhoneStartInfoResponse phoneStartInfo = intlFeedbackStartInfo.getPhoneStartInfo();
            // The phone branch needs a non-empty URL; without one the tap does nothing further.
            if (phoneStartInfo != null && !TextUtils.isEmpty(phoneStartInfo.getUrl())) {
                showPhoneFeedbackDialog(phoneStartInfo.getUrl());
            }
        } else if ("EMAIL".equals(intlFeedbackStartInfo.getFeedbackType())) {
            sendFeedbackEmail();
        }
    }

    @OnClick({2131297573})
    void onZendeskChat() {
        // The tap is tracked only after permission is granted; the settings path shows the default
        // permission dialog instead.
        PermissionDialogHelper.requestWithCallback(getActivity(), PermissionCodes.CUSTOMER_SERVICE, new PermissionListenerAdapter() {
            @Override
            public void onGranted() {
                BigDataTracker.getInstance(FeedBackHelpInternationalFragment.this.getContext()).track("HELP_LIVECHAT_BUTTON");
                LocaleUtils.updateLocale(FeedBackHelpInternationalFragment.this.getContext());
                FeedBackHelpInternationalFragment.this.startActivity(new Intent(FeedBackHelpInternationalFragment.this.getContext(), ZopimChatActivity.class));
            }

            @Override
            public void onGoSettings() {
                PermissionDialogs.showPermissionDialogDefault(FeedBackHelpInternationalFragment.this.getActivity(), PermissionCodes.CUSTOMER_SERVICE);
            }
        });
    }

    void openContactUs(CustomerServiceBean customerServiceBean) {
        // The bean is passed as a serializable extra under "CustomerServiceBean" to
        // ContactUsActivity.
        this.navigator.putSerializableExtra("CustomerServiceBean", customerServiceBean);
        this.navigator.startActivity(ContactUsActivity.class);
    }

    @Override
    protected void initLanguage() {
        // Handles the phone-entry tap: a non-empty phone number opens the contact-us screen, and
        // otherwise a dialog offers feedback or the website. It requires phone service info to be
        // present.
        CustomerServiceBean phoneServiceInfo = this.serviceInfo.getPhoneServiceInfo();
        if (!TextUtils.isEmpty(phoneServiceInfo.getPhone())) {
            openContactUs(phoneServiceInfo);
        } else {
            showEmailContactDialog(phoneServiceInfo);
        }
    }

    @Override
    public void onError(ApiError apiError) {
        // Product-list failure from the presenter; recording it lets the retry dialog reload the
        // list.
        this.productState = RequestState.ERROR;
        checkLoadState();
    }

    @Override
    public void onSuccess2(ArrayList<IOTProductInfo> products) {
        // Replaces the base refresh: the list is refreshed later in checkLoadState, once the area
        // info has also succeeded.
        this.productState = RequestState.SUCCESS;
        checkLoadState();
    }

    private String formatContent(String template, String value) {
        // replaceAll takes a regex, but "<br>" has no special characters, so it matches literally.
        // Example: "A<br>[string]" with "V" gives "A\r\nV", and every placeholder occurrence is
        // replaced.
        return template.replaceAll("<br>", "\r\n").replace("[string]", value);
    }

    private void initZendesk(ZendeskStartInfoResponse zendeskStartInfoResponse) {
        // Does nothing when the start info is null.
        if (zendeskStartInfoResponse != null) {
            Zendesk.INSTANCE.init(getActivity(), zendeskStartInfoResponse.getZendeskUrl(), zendeskStartInfoResponse.getAppId(), zendeskStartInfoResponse.getClientId());
            // Order here: core init, then the JWT identity on that instance, then Support
            // initialized on top of the core.
            Zendesk.INSTANCE.setIdentity(new JwtIdentity(zendeskStartInfoResponse.getJwtIdentity()));
            Support.INSTANCE.init(Zendesk.INSTANCE);
            try {
                // Push registration uses the device id; its callbacks are empty and any exception
                // is only printed, so a failure here does not stop the feedback flow.
                Zendesk.INSTANCE.provider().pushRegistrationProvider().registerWithDeviceIdentifier(DeviceUtils.getDeviceId(getContext()), new ZendeskCallback<String>() {
                    @Override
                    public void onError(ErrorResponse errorResponse) {
                    }

                    @Override
                    public void onSuccess(String str) {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initZopimChat(ZendeskLiveChatResponse zendeskLiveChatResponse) {
        // Sets the chat account key and prefills the visitor's name and email from the area info.
        ZopimChat.init(zendeskLiveChatResponse.getAccountKey());
        ZopimChat.setVisitorInfo(new VisitorInfo.Builder().name(zendeskLiveChatResponse.getName()).email(zendeskLiveChatResponse.getEmail()).build());
    }

    private void openZendeskRequest(IntlFeedbackStartInfoResponse intlFeedbackStartInfoResponse) {
        // The locale is refreshed before the Zendesk screens open, just as it is before the chat
        // activity starts.
        LocaleUtils.updateLocale(getContext());
        // The request form carries the fixed form id, the version and free-space fields, and the
        // tags from the start info.
        UiConfig config = RequestActivity.builder().withTicketForm(TICKET_FORM_ID, buildCustomFields()).withTags(intlFeedbackStartInfoResponse.getZendeskStartInfo().getFeedbackTags()).config();
        RequestListActivity.builder().show(getActivity(), config);
    }

    void showEmailContactDialog(CustomerServiceBean customerServiceBean) {
        String url = customerServiceBean.getUrl();
        final IosVerticalDialog dialog = IosVerticalDialog.create();
        // Variant without a hotline: its custom button runs the full onFeedBack flow including its
        // tracking, and setCancelable(false) leaves the three buttons as the only way out.
        dialog.setContent(formatContent(getLocalizedString("service_feedback_call_hotline_visit_website_no_hotline"), url));
        dialog.setCustomButton(getLocalizedString("service_hotline_feedback"), view -> {
            onFeedBack();
            dialog.dismiss();
        });
        dialog.setPositiveButton(getLocalizedString("service_feedback_visit_international_official_website"), view -> {
            Router.INSTANCE.build(getContext(), "app/webViewWithJsBridge").withParam("url", url).navigate();
            dialog.dismiss();
        });
        dialog.setNegativeButton(getLocalizedString("contactUs_confirm_cancel"), view -> dialog.dismiss());
        dialog.setCancelable(false);
        dialog.show(getChildFragmentManager(), "email");
    }
}
