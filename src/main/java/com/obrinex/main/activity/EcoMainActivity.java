package com.obrinex.main.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.obrinex.account.presenter.AccountPresenter;
import com.obrinex.account.presenter.LoginPresenter;
import com.obrinex.aop.annotation.TrackEvent;
import com.obrinex.base.ui.DeviceActionBar;
import com.obrinex.bigdatapoint.BigDataTracker;
import com.obrinex.common_ui.ui.AgreementDialog;
import com.obrinex.common_ui.ui.IosDialog;
import com.obrinex.common_utils.utils.log.CommonLogger;
import com.obrinex.configuration.AppConfig;
import com.obrinex.configuration.AppCredentials;
import com.obrinex.configuration.UserSession;
import com.obrinex.econetwork.NetworkApi;
import com.obrinex.econetwork.bean.AdPositionResponse;
import com.obrinex.econetwork.bean.AgreementResponse;
import com.obrinex.econetwork.bean.CnWapShopConfigResponse;
import com.obrinex.econetwork.bean.SystemReminder;
import com.obrinex.econetwork.bean.UserAccountInfoBean;
import com.obrinex.econetwork.bean.UserLoginBean;
import com.obrinex.econetwork.callback.DefaultCallback;
import com.obrinex.econetwork.callback.ResultCallback;
import com.obrinex.econetwork.retrofit.ResponseDataMapper;
import com.obrinex.econetwork.retrofit.callback.AlertErrorSubscriber;
import com.obrinex.econetwork.retrofit.config.APIConfig;
import com.obrinex.econetwork.retrofit.error.ApiError;
import com.obrinex.globalapp.multilang.inject.FieldBinding;
import com.obrinex.main.activity.feedback.EcoFeedBackHelpActivity;
import com.obrinex.main.activity.message.CommerceMessageHandler;
import com.obrinex.main.activity.message.MessageReadStatusEvent;
import com.obrinex.main.activity.message.XNMessageManager;
import com.obrinex.main.activity.message.extend.MessageExtra;
import com.obrinex.main.activity.message.extend.XNMessage;
import com.obrinex.main.adview.AdviewDialog;
import com.obrinex.main.bean.BooleanViewModel;
import com.obrinex.main.base.LoginRedirectActivity;
import com.obrinex.main.fragment.MainDomesticFragment;
import com.obrinex.main.fragment.MainInternationalFragment;
import com.obrinex.main.view.LowVersionDialog;
import com.obrinex.main.view.MessageView;
import com.obrinex.nativepage.bean.JumpAction;
import com.obrinex.network.base.schedulers.RxSchedulers;
import com.obrinex.permissions.callback.PermissionListenerAdapter;
import com.obrinex.permissions.dialog.PermissionDialogs;
import com.obrinex.permissions.request.PermissionDialogHelper;
import com.obrinex.push.bean.Message;
import com.obrinex.robot.api.RobotSdk;
import com.obrinex.robot.message.robotmsg.RobotMessageRouter;
import com.obrinex.robot.robotmanager.ShopConfigHolder;
import com.obrinex.route.router.Router;
import com.obrinex.route.router.RouterCallback;
import com.obrinex.utils.AppLauncher;
import com.obrinex.utils.CircleTransform2;
import com.obrinex.utils.PreferenceUtils;
import com.obrinex.utils.StringUtils;
import com.obrinex.utils.encode.EncodingUtils;
import com.obrinex.utils.permission.PermissionCodes;
import com.elnolor.recommend.RecommendManager;
import com.elnolor.recommend.view.AdJumpListener;
import com.elnolor.recommend.view.listener.AdView;
import com.google.gson.Gson;
import app.jump.JumpUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.Locale;

public class EcoMainActivity extends LoginRedirectActivity implements AdviewDialog.AdDialogListener {

    @BindView(com.obrinex.global.app.R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @BindView(com.obrinex.base.R.id.actionbar)
    DeviceActionBar actionBar;
    @BindView(com.obrinex.global.app.R.id.siding_menu)
    RelativeLayout sidingMenu;
    @BindView(com.obrinex.global.app.R.id.tv_robotshare)
    TextView tvRobotShare;
    @BindView(com.obrinex.global.app.R.id.tv_add_robot)
    TextView tvAddRobot;
    @BindView(com.obrinex.global.app.R.id.tv_contact)
    TextView tvContact;
    @BindView(com.obrinex.global.app.R.id.avatar_iv)
    ImageView avatarIv;

    @BindView(com.obrinex.global.app.R.id.ll_personal_center)
    View mPersonalCenter;
    @BindView(com.obrinex.global.app.R.id.ll_contact)
    @TrackEvent(eventId = "SIDERBAR_HELP_BUTTON")
    View mContactView;

    @BindView(com.obrinex.global.app.R.id.tv_about_app)
    @TrackEvent(eventId = "sidebar_aboutUs_button")
    @FieldBinding(id = com.obrinex.global.app.R.id.tv_about_app, key = "sidebar_aboutUs_text")
    TextView tvAboutAPP;

    @BindView(com.obrinex.global.app.R.id.tv_personal_center)
    TextView tvPersonalCenter;

    @BindView(com.obrinex.global.app.R.id.tv_setting)
    @TrackEvent(eventId = "sidebar_setting_button")
    @FieldBinding(id = com.obrinex.global.app.R.id.tv_setting, key = "sidebar_setting_text")
    TextView tvSetting;

    private Handler handler = new Handler();
    @BindView(com.obrinex.global.app.R.id.account_tv)
    @TrackEvent(eventId = "sidebar_loginame_button")
    TextView accountTv;

    private MessageView messageView;
    private BooleanViewModel viewModel;

    private XNMessageManager messageManager;
    private BroadcastReceiver addRobotReceiver;

    private CnWapShopConfigResponse shopConfig;
    private AccountPresenter accountPresenter;

    private List<AgreementResponse> agreements;
    private boolean hasRobotUnread = false;
    private boolean hasNoticeUnread = false;
    private boolean hasRobotShareUnread = false;

    private void closeDrawerDelayed() {
        handler.postDelayed(() -> drawerLayout.closeDrawer(sidingMenu, false), 1000L);
    }

    private void loadShopConfig() {
        if (Locale.CHINA.getCountry().equalsIgnoreCase(AppCredentials.appKey)) {
            presenter.fetchShopConfig(new ResultCallback<CnWapShopConfigResponse>() {
                @Override
                public void onSuccess2(CnWapShopConfigResponse shopConfigResponse) {
                    if (null == shopConfigResponse)
                        return;
                    ShopConfigHolder.getInstance().setShopConfig(shopConfigResponse);
                    shopConfig = shopConfigResponse;
                    if ("Y".equals(shopConfigResponse.getShopIndexShowFlag())) {
                        APIConfig.setMallHost(shopConfigResponse.getMyShopUrl());
                        mPersonalCenter.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onError2(ApiError error) {
                }

                @Override
                public void refresh(CnWapShopConfigResponse shopConfigResponse) {
                }
            });
        }
    }

    private void showOpenNotificationDialog() {
        final String channelName = AppLauncher.getChannel(this);
        presenter.fetchSystemReminder(channelName, new ResultCallback<SystemReminder>() {
            @Override
            public void onSuccess2(SystemReminder systemReminder) {
                SystemReminder.OpenNotification openNotification = systemReminder.getOpenNotification();
                if (null == openNotification) {
                    return;
                }
                if ("N".equals(openNotification.getOpenNotificationFlag())) {
                    return;
                }
                BigDataTracker.getInstance(getContext()).track("OPEN_NOTIFICATION_LOG");
                presenter.markReminderShown();
                final IosDialog iosDialog = new IosDialog();
                iosDialog.setTitle(openNotification.getOpenNotificationTitle());
                iosDialog.setMessage(openNotification.getOpenNotificationContent());
                iosDialog.setLeftButton(getLocalizedText(
                        "settings_changeArea_confirm_cancel"),
                        getResources().getDimension(com.obrinex.aop.R.dimen.x46),
                        ContextCompat.getColor(getContext(), com.obrinex.base.R.color.color_253746),
                        () -> BigDataTracker.getInstance(
                                getContext()).track("OPEN_NOTIFICATION_CANCEL"));
                iosDialog.setRightButton(getLocalizedText("goto_setting"),
                        getResources().getDimension(com.obrinex.aop.R.dimen.x46),
                        ContextCompat.getColor(getContext(), com.obrinex.base.R.color.color_005eb8), () -> {
                            BigDataTracker.getInstance(getContext()).track("OPEN_NOTIFICATION_SETTING");
                            Intent intent = new Intent();
                            try {
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                    intent.setData(Uri.fromParts("package",
                                            getPackageName(), null));
                                } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                                    intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                                    intent.putExtra("app_package", getPackageName());
                                    intent.putExtra("app_uid", getApplicationInfo().uid);
                                } else {
                                    intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                                    intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
                                    intent.putExtra("android.provider.extra.CHANNEL_ID", getApplicationInfo().uid);
                                }
                                startActivity(intent);
                            } catch (Exception e) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                intent.setData(Uri.fromParts("package", getPackageName(), null));
                                startActivity(intent);
                            }
                        });
                iosDialog.show(EcoMainActivity.this);
            }

            @Override
            public void onError2(ApiError error) {
            }

            @Override
            public void refresh(SystemReminder systemReminder) {
            }
        });
    }

    @Override
    public int getLayoutId() {
        return com.obrinex.global.app.R.layout.activity_main;
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void refreshLanguage() {
        tvAddRobot.setText("+" + getLocalizedText("sidebar_addRobot_text"));
        tvContact.setText(getLocalizedText("service_help_feedback_title"));
        tvRobotShare.setText(getLocalizedText("sidebar_robot_share"));
        tvPersonalCenter.setText(getLocalizedText("personal_center"));
    }

    @Override
    public void initExtras(Bundle extras) {
        Message msg = (Message) getIntent().getSerializableExtra("push");
        onNotificationClick(msg);
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void onLoadFailed() {

    }

    @Override
    public void doBusiness(Context context) {
        accountPresenter = new AccountPresenter(context);
        loadShopConfig();
        handleJumpIntent(getIntent());

        messageManager = new XNMessageManager(context, new XNMessageManager.XNMessageListener() {
            @Override
            public void onReadStatusChanged(MessageReadStatusEvent event) {
                onMessageReadStatus(event);
            }

            @Override
            public void onUnreadMessage(String msgType, long unreadCount, boolean isSuccess) {
                runOnUiThread(() -> {
                    if(isSuccess){
                        viewModel.setFlag(true);
                    }else {
                        viewModel.setFlag(false);
                    }
                });
            }
        });
        registerAddRobotReceiver();
        refreshSession();
    }

    @Override
    public void refreshData() {
        refreshUnreadDots();
    }

    @Override
    public void initView(View view) {
        // true while the drawer is being moved by a drag gesture
        boolean[] slideFlag = {false};
        ButterKnife.bind(this);
        viewModel = ViewModelProviders.of(this).get(BooleanViewModel.class);
        // The home below the bar: the Robot and Store tabs in China, the robot home elsewhere.
        getSupportFragmentManager().beginTransaction().replace(com.obrinex.global.app.R.id.main_content,
                Locale.CHINA.getCountry().equalsIgnoreCase(AppCredentials.appKey)
                        ? MainDomesticFragment.newInstance() : MainInternationalFragment.newInstance()).commit();
        drawerLayout.setScrimColor(ContextCompat.getColor(this, com.obrinex.global.app.R.color.color_a2a5a9));
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                drawerLayout.getChildAt(0).setTranslationX((int) (drawerView.getWidth()*slideOffset));
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                if (slideFlag[0]) {
                    BigDataTracker.getInstance(getContext()).track("robot_menu_show_slide");
                } else {
                    BigDataTracker.getInstance(getContext()).track("robot_menu_show_button");
                }
                slideFlag[0] = false;
                refreshAccountInfo();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                if (slideFlag[0]) {
                    BigDataTracker.getInstance(getContext()).track("robot_menu_hide_slide");
                } else {
                    BigDataTracker.getInstance(getContext()).track("robot_menu_hide_button");
                }
                slideFlag[0] = false;
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                if (slideFlag[0]) return;
                slideFlag[0] = (newState == DrawerLayout.STATE_DRAGGING);
            }
        });

        messageView = new MessageView(getContext());
        actionBar.setImageTitle(com.obrinex.global.app.R.mipmap.img_logo_titlebar);
        messageView.setGravity(Gravity.CENTER);
        actionBar.getRightContainer().setClipChildren(false);
        actionBar.setLeftIcon(com.obrinex.global.app.R.mipmap.icon_sidingmenu, v -> drawerLayout.openDrawer(sidingMenu));
        actionBar.hideDivider();
        actionBar.setBackgroundResource(com.obrinex.base.R.color.color_005eb8);
    }

    @Override
    public void onDismiss() {
        showOpenNotificationDialog();
    }

    @Override
    public void destroy() {
        BigDataTracker.getInstance(this).stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (addRobotReceiver != null)
            unregisterReceiver(addRobotReceiver);
    }

    @OnClick({com.obrinex.global.app.R.id.ll_add_robot, com.obrinex.global.app.R.id.ll_about_app,
            com.obrinex.global.app.R.id.ll_setting, com.obrinex.global.app.R.id.ll_account,
            com.obrinex.global.app.R.id.ll_contact, com.obrinex.global.app.R.id.ll_robotshare,
            com.obrinex.global.app.R.id.ll_personal_center})
    public void onClick(View view) {
        switch (view.getId()) {
            case com.obrinex.global.app.R.id.ll_account:
                Router.INSTANCE.build(this, "account/personInfo").navigate();
                closeDrawerDelayed();
                break;
            case com.obrinex.global.app.R.id.ll_add_robot:
                BigDataTracker.getInstance(this).track("SIDEBAR_ADD_ROBOT_BUTTON");
                Router.INSTANCE.build(this, "robot")
                        .with("robot_function_path", "addRobot")
                        .navigate();
                closeDrawerDelayed();
                break;
            case com.obrinex.global.app.R.id.ll_about_app:
                navigator.startActivity(EcoAboutActivity.class);
                closeDrawerDelayed();
                break;

            case com.obrinex.global.app.R.id.ll_contact:
                navigator.startActivity(EcoFeedBackHelpActivity.class);
                closeDrawerDelayed();
                break;
            case com.obrinex.global.app.R.id.ll_setting:
                navigator.startActivity(EcoSettingActivity.class);
                closeDrawerDelayed();
                break;
            case com.obrinex.global.app.R.id.ll_robotshare:
                BigDataTracker.getInstance(this).track("SIDERBAR_ROBOTSHARE_BUTTON");
                Router.INSTANCE.build(this, "robot").with("robot_function_path", "robotShare").navigate();
                closeDrawerDelayed();
                break;

            case com.obrinex.global.app.R.id.ll_personal_center:
                if (null == shopConfig)
                    return;
                BigDataTracker.getInstance(this).track("ROBOT_SHOP_BUTTON");
                String shopUrl = shopConfig.getShopIndexUrl();
                Router.INSTANCE.build(this, "app/webViewWithMall")
                        .with("url", shopUrl)
                        .with("title", "")
                        .with("localTitle", true)
                        .navigate();
                closeDrawerDelayed();
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Message msg = (Message) intent.getSerializableExtra("push");
        onNotificationClick(msg);

        handleJumpIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 更新未读红点
     */
    public void refreshUnreadDots() {
        // 更新消息中心的红点
        final XNMessage latestConversation = messageManager.getLatestConversation();
        if (null != latestConversation && !latestConversation.isRead()) {
            viewModel.setFlag(true);
            return;
        } else {
            hasRobotUnread = false;
            hasNoticeUnread = false;
            hasRobotShareUnread = false;
        }
        NetworkApi.normalApi()
                .getNoticeUnread(UserSession.userId, UserSession.accessToken)
                .compose(RxSchedulers.ioToMainThread())
                .map(new ResponseDataMapper())
                .subscribe(new AlertErrorSubscriber<String>(getApplicationContext(),false) {
                    @Override
                    public void onSuccess(String s) {
                        if (s != null && s.equals("Y")) {
                            hasNoticeUnread = true;
                            viewModel.setFlag(true);
                        } else if (!hasRobotUnread && !hasNoticeUnread && !hasRobotShareUnread) {
                            viewModel.setFlag(false);
                        }
                    }
                });

        RobotSdk.fetchData(this, "get_robot_msg_unread", null, new com.obrinex.robot.api.ResultCallback<Object, Integer>() {
            @Override
            public void onSuccess(Object result) {
                boolean hasunread = (Boolean) result;
                if (hasunread) {
                    hasRobotUnread = true;
                    viewModel.setFlag(true);
                } else if (!hasRobotUnread && !hasNoticeUnread && !hasRobotShareUnread) {
                    viewModel.setFlag(false);
                }
            }

            @Override
            public void onFailure(Integer integer) {

            }
        });

        RobotSdk.fetchData(this, "get_robotshare_msg_unread", null, new com.obrinex.robot.api.ResultCallback<Object, Object>() {
            @Override
            public void onSuccess(Object result) {
                boolean hasunread = (Boolean) result;
                if (hasunread) {
                    hasRobotShareUnread = true;
                    viewModel.setFlag(true);
                } else if (!hasRobotUnread && !hasNoticeUnread && !hasRobotShareUnread) {
                    viewModel.setFlag(false);
                }
            }
            @Override
            public void onFailure(Object error) {

            }
        });

    }

    private void refreshSession() {
        presenter.fetchAgreements(new ResultCallback<List<AgreementResponse>>() {
            @Override
            public void onSuccess2(List<AgreementResponse> agreementResponses) {
                if (agreementResponses == null) {
                    return;
                }
                agreements = agreementResponses;
                checkAgreements();
            }

            @Override
            public void onError2(ApiError error) {
            }

            @Override
            public void refresh(List<AgreementResponse> agreementResponses) {
            }
        });
    }

    private void checkAgreements() {
        if (agreements.size() == 0) {
            return;
        }
        boolean needAgreement = false;
        for (AgreementResponse agreement : agreements) {
            if ("Y".equals(agreement.getForce())) {
                needAgreement = true;
                break;
            }
        }
        boolean isWhitelistApp = AppCredentials.appKey.equals(AppConfig.deviceSn);
        if (isWhitelistApp) {
            AppConfig.deviceSn = "";
        }
        if (needAgreement) {
            if (isWhitelistApp) {
                StringBuilder ids = new StringBuilder();
                for (AgreementResponse agreement : agreements) {
                    if (!TextUtils.isEmpty(ids)) {
                        ids.append(",");
                    }
                    ids.append(agreement.getId());
                }
                agreeToAgreements(ids.toString(), null);
            } else {
                showAgreementDialog();
            }
        } else {
            loadAds();
        }
    }

    private void loadAds() {
        if (Locale.CHINA.getCountry().equalsIgnoreCase(AppCredentials.appKey)) {
            AdView adView = RecommendManager.getInstance().getAd("ad_main_pop");
            if (adView instanceof DialogFragment) {
                ((DialogFragment) adView).show(getSupportFragmentManager(), "ad_main_pop");
                adView.setOnAdListener(new AdJumpListener(this));
            }
            ViewGroup viewGroup = findViewById(com.obrinex.global.app.R.id.ad_horizontal);
            RecommendManager.getInstance().showAd(viewGroup, "ad_robotlist_horizontal", new AdJumpListener(this));
        } else {
            AdviewDialog homeAdDialog = AdviewDialog.newInstance();
            homeAdDialog.setListener(this);
            homeAdDialog.show(this,"ROBOT_INDEX");
        }
    }

    private void registerAddRobotReceiver() {
        addRobotReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("com.elnolor.addrobot")) {
                    Router.INSTANCE.build(EcoMainActivity.this,"robot")
                            .with("robot_function_path", "addRobot")
                            .navigate();
                }
            }
        };
        IntentFilter addRobotFilter = new IntentFilter();
        addRobotFilter.addAction("com.elnolor.addrobot");
        registerReceiver(addRobotReceiver, addRobotFilter);
    }

    private void showAgreementDialog() {
        AgreementResponse userAgreement = findAgreementByType(agreements,"USER");
        AgreementResponse privacyAgreement = findAgreementByType(agreements,"PRIVACY");
        if (userAgreement != null && privacyAgreement != null) {
            AgreementDialog dialog = AgreementDialog.create();
            dialog.show(getSupportFragmentManager(), "AgreementDialog");
            dialog.setListener(new AgreementDialog.AgreementListener() {

                @Override
                public void onAgreed(DialogFragment agreementDialog) {
                    StringBuilder ids = new StringBuilder();
                    for (AgreementResponse agreement : agreements) {
                        if (!TextUtils.isEmpty(ids)) {
                            ids.append(",");
                        }
                        ids.append(agreement.getId());
                    }
                    agreeToAgreements(ids.toString(), agreementDialog);
                    BigDataTracker.getInstance(getContext()).track("POP_AGREE_BUTTON");
                }

                @Override
                public void onDisagreed() {
                    BigDataTracker.getInstance(getContext()).track("POP_DISAGREE_BUTTON");
                }

                @Override
                public void onPrivacyClicked() {
                    BigDataTracker.getInstance(getContext()).track("POP_POLICY_BUTTON");
                }

                @Override
                public void onUserAgreementClicked() {
                    BigDataTracker.getInstance(getContext()).track("POP_USERAGREEMENT_BUTTON");
                }
            });
        }
    }

    private AgreementResponse findAgreementByType(List<AgreementResponse> agreements, String type) {
        for (AgreementResponse agreementResponse : agreements) {
            if (agreementResponse == null) {
                continue;
            }
            if (type.equals(agreementResponse.getType())) {
                return agreementResponse;
            }
        }
        return null;
    }

    private void agreeToAgreements(String agreementIds, DialogFragment dialog) {
        presenter.signAgreements(agreementIds, new ResultCallback<Void>() {
            @Override
            public void onSuccess2(Void aVoid) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                loadAds();
            }

            @Override
            public void onError2(ApiError error) {
            }

            @Override
            public void refresh(Void aVoid) {
            }
        });
    }

    private void gotoLogin() {
        RouterCallback callback = new RouterCallback() {
            @Override
            public void onArrival() {
                super.onArrival();
                finish();
            }
        };
        if (Locale.CHINA.getCountry().equalsIgnoreCase(AppCredentials.appKey)) {
            Router.INSTANCE.build(EcoMainActivity.this,"account/dQuickLogin").start(callback);
        } else {
            Router.INSTANCE.build(EcoMainActivity.this,"account/iLogin").start(callback);
        }
    }


    private void openQrCodeCapture() {
        Router.INSTANCE.build(this, "app/qrCodeapture").navigate();
    }

    private void refreshAccountInfo() {
        accountPresenter.getUserAccountInfo(new DefaultCallback<UserAccountInfoBean>() {
            @Override
            public void onSuccess2(UserAccountInfoBean userAccountInfoBean) {
                if (null == userAccountInfoBean) {
                    return;
                }
                if (!TextUtils.isEmpty(userAccountInfoBean.getNickname())) {
                    accountTv.setText(userAccountInfoBean.getNickname());
                } else if (!TextUtils.isEmpty(userAccountInfoBean.getObfuscatedMobile())) {
                    accountTv.setText(userAccountInfoBean.getObfuscatedMobile());
                } else if (!TextUtils.isEmpty(userAccountInfoBean.getEmail())) {
                    accountTv.setText(userAccountInfoBean.getEmail());
                } else {
                    accountTv.setText(userAccountInfoBean.getUserName());
                }

                if (!TextUtils.isEmpty(userAccountInfoBean.getHeadIco())) {
                    Glide.with(getContext()).load(Uri.parse(userAccountInfoBean.getHeadIco()))
                            .placeholder(com.obrinex.global.app.R.mipmap.m_account_ph_avatar)
                            .transform(new BitmapTransformation[]{
                                    new CircleTransform2(getContext(),
                                            getResources().getDimensionPixelSize(com.obrinex.aop.R.dimen.y4))})
                            .into(avatarIv);

                }
                if (userAccountInfoBean.getLoginName() != null && !userAccountInfoBean.getLoginName().equals(UserSession.loginName)) {
                    UserSession.loginName = userAccountInfoBean.getLoginName();
                    PreferenceUtils.putString(getContext(),"loginName",userAccountInfoBean.getLoginName());
                }
            }

            @Override
            public void onError2(ApiError error) {
                accountTv.setText(UserSession.loginName);
            }
        },false);
        accountTv.setText(UserSession.email);
    }

    private void handleJumpIntent(Intent intent) {
        CommonLogger.d(TAG, "doJump");
        if (intent == null) return;
        if (intent.getData() == null) return;
        if ((intent.getData().getQuery() == null) || (intent.getData().getQuery().length() == 0))
            return;
        if (TextUtils.isEmpty(intent.getAction()))
            return;
        if (!intent.getAction().equals("android.intent.action.VIEW"))
            return;
        if (TextUtils.isEmpty(UserSession.userId) || TextUtils.isEmpty(UserSession.accessToken)) {
            gotoLogin();
            return;
        }

        String query = intent.getData().getQuery();
        CommonLogger.d(TAG, "current query: " + query);
        String json = decodeJumpParam(query);
        if (json == null || json.length() == 0)
            return;
        CommonLogger.d(TAG, "current json: " + json);

        JumpAction action = new Gson().fromJson(json,JumpAction.class);
        JumpUtil.jump(this,action);
    }

    /**
     * Takes the "param" value of the query, URL-decodes it and decodes the result into a string.
     */
    private String decodeJumpParam(String query) {
        String temp = null;
        if (query.contains("param=")) {
            temp = query.substring("param=".length());
            if (temp.contains("&")) {
                temp = temp.substring(0, temp.indexOf("&"));
            }
        } else {
            CommonLogger.e(TAG, "the data is invalid!!!!!!");
            return null;
        }
        String decodeStr = null;
        try {
            decodeStr = URLDecoder.decode(temp, "utf-8");
        } catch (UnsupportedEncodingException e) {
            CommonLogger.e(TAG, "the data is not decoded by URLDecoder");
            return null;
        }
        CommonLogger.d(TAG, "url decode: " + decodeStr);

        byte[] result = EncodingUtils.decode(decodeStr);
        if (result != null && result.length != 0) {
            return new String(result);
        } else {
            return null;
        }
    }

    private void onNotificationClick(Message message) {
        if (message == null) {
            return;
        }
        try {
            JSONObject extras = JSON.parseObject(message.getExtras());
            if (!extras.containsKey("mt")) {
                return;
            }
            int messageType = extras.getIntValue("mt");
            if (messageType == MessageExtra.MessageType.ROBOT.getVal()) {
                RobotMessageRouter.handle(this, message, new RouterCallback() {
                    @Override
                    public void onLost() {
                        super.onLost();
                        LowVersionDialog.show(EcoMainActivity.this, LowVersionDialog.Type.NOTIFICATION, null);
                    }
                });
            } else if (messageType == MessageExtra.MessageType.COMMERCE.getVal()) {
                CommerceMessageHandler.handle(this, message, new RouterCallback() {
                    @Override
                    public void onLost() {
                        super.onLost();
                        LowVersionDialog.show(EcoMainActivity.this, LowVersionDialog.Type.NOTIFICATION, null);
                    }
                });
            } else if (messageType == MessageExtra.MessageType.SHARE.getVal()) {
                Router.INSTANCE.build(this, "robot").with("robot_function_path", "robotShareMessage").navigate();
            } else {
                LowVersionDialog.show(this, LowVersionDialog.Type.NOTIFICATION, null);
            }
        } catch (Exception e) {
            CommonLogger.e(TAG, "failed to parse, " + e.toString());
        }
    }

    private void onMessageReadStatus(MessageReadStatusEvent event) {
        CommonLogger.d(TAG, "MessageReadStatusEvent has been received: " +
                event.getKind() + " " + event.getMsgType());
        if (MessageReadStatusEvent.Kind.READ.equals(event.getKind())) {
            if (MessageReadStatusEvent.MsgType.COMMERCE.equals(event.getMsgType())) {
                viewModel.setFlag(false);
            } else if (MessageReadStatusEvent.MsgType.ROBOT.equals(event.getMsgType())) {
                viewModel.setFlag(false);
            } else if (MessageReadStatusEvent.MsgType.SHARE.equals(event.getMsgType())) {
                viewModel.setFlag(false);
            }
        } else if (MessageReadStatusEvent.Kind.UNREAD.equals(event.getKind())) {
            if (MessageReadStatusEvent.MsgType.COMMERCE.equals(event.getMsgType())) {
                viewModel.setFlag(true);
            } else if (MessageReadStatusEvent.MsgType.ROBOT.equals(event.getMsgType())) {
                viewModel.setFlag(true);
            } else if (MessageReadStatusEvent.MsgType.SHARE.equals(event.getMsgType())) {
                viewModel.setFlag(true);
            }
        }
    }

    private void reportAgreementClick(String agreementType, boolean isAgree) {
        switch (agreementType) {
            case "USER":
                if (isAgree) {
                    BigDataTracker.getInstance(getContext()).track("protocol_access_button");
                } else {
                    BigDataTracker.getInstance(getContext()).track("protocol_refuse_button");
                    BigDataTracker.getInstance(this).stop();
                }
                break;
            case "PRIVACY":
                if (isAgree) {
                    BigDataTracker.getInstance(getContext()).track("policy_access_button");
                } else {
                    BigDataTracker.getInstance(getContext()).track("policy_refuse_button");
                    BigDataTracker.getInstance(this).stop();
                }
                break;
        }
    }

    private void refreshSessionLogin() {
        LoginPresenter login = new LoginPresenter(getContext(), null);
        if (!StringUtils.isEmpty(UserSession.userId) && !StringUtils.isEmpty(UserSession.accessToken)) {
            login.guestLogin(new DefaultCallback<UserLoginBean>() {
            });
        }
    }

    private void requestQrPermission() {
        PermissionDialogHelper.requestWithCallback(this, PermissionCodes.CAMERA, new PermissionListenerAdapter() {
            @Override
            public void onGranted() {
                openQrCodeCapture();
            }

            @Override
            public void onGoSettings() {
                PermissionDialogs.showPermissionDialogDefault(EcoMainActivity.this, PermissionCodes.CAMERA);
            }
        });
    }

    @Override
    public void onAdAvailable(AdPositionResponse positionResponse) {
    }

    @Override
    public void onAdLoaded(AdPositionResponse positionResponse) {

    }
}
