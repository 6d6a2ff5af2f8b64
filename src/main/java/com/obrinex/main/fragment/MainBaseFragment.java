/*
 * Runs the side drawer menu shared by the main screens. It binds the menu views, fills in the
 * account name and avatar from the account presenter, reports whether the drawer opened or closed
 * by a drag or by a button, and routes menu taps to other screens. onCreate builds the
 * ActivityNavigator. onViewCreated then binds the views, installs the drawer listener, registers
 * refreshTexts for the translated labels and finally calls initData, which creates the presenter
 * and makes the first user info request. Each time the drawer opens the request runs again, and
 * each menu tap navigates before closing the drawer after a delay.
 */
package com.obrinex.main.fragment;

import org.aspectj.lang.JoinPoint;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.obrinex.account.presenter.AccountPresenter;
import com.obrinex.account.utils.LocalizerFragment;
import com.obrinex.aop.annotation.TrackEvent;
import com.obrinex.base.component.ActivityNavigator;
import com.obrinex.bigdatapoint.BigDataTracker;
import com.obrinex.configuration.UserSession;
import com.obrinex.econetwork.bean.UserAccountInfoBean;
import com.obrinex.econetwork.callback.DefaultCallback;
import com.obrinex.econetwork.retrofit.error.ApiError;
import com.obrinex.global.app.R;
import com.obrinex.globalapp.multilang.core.LanguageManager;
import com.obrinex.main.activity.EcoAboutActivity;
import com.obrinex.main.activity.EcoSettingActivity;
import com.obrinex.main.activity.feedback.EcoFeedBackHelpActivity;
import com.obrinex.main.view.SlideMenuItemView;
import com.obrinex.route.router.Router;
import com.obrinex.utils.CircleTransform2;
import com.obrinex.utils.PreferenceUtils;
import com.obrinex.utils.StringUtils;

public class MainBaseFragment extends Fragment {
    @BindView(R.id.ll_personal_center)
    View mPersonalCenter;

    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;

    /**
     * The no-argument Handler uses the looper of the thread that builds the fragment;
     * closeSidingMenu posts its delayed close to it.
     */
    private Handler handler = new Handler();

    @BindView(R.id.siding_menu)
    ConstraintLayout sidingMenu;

    @BindView(R.id.avatar_iv)
    ImageView avatarIv;

    @TrackEvent(eventId = "SIDERBAR_HELP_BUTTON")
    @BindView(R.id.contact_item)
    SlideMenuItemView contactItem;

    @TrackEvent(eventId = "sidebar_setting_button")
    @BindView(R.id.setting_item)
    SlideMenuItemView settingItem;

    @TrackEvent(eventId = "sidebar_aboutUs_button")
    @BindView(R.id.about_item)
    SlideMenuItemView tvAboutAPP;

    @BindView(R.id.robot_share_item)
    SlideMenuItemView robotShare;

    @TrackEvent(eventId = "sidebar_loginame_button")
    @BindView(R.id.account_tv)
    TextView tvAccount;

    @BindView(R.id.tv_personal_center)
    TextView tvPersonalCenter;

    @BindView(R.id.tv_add_robot)
    TextView tvAddRobot;

    /**
     * Set in onCreate; the about, setting and contact branches of onClick depend on it.
     */
    protected ActivityNavigator activityNavigator;
    /**
     * Null until initData runs, which is why onDestroy checks it before releasing.
     */
    private AccountPresenter accountPresenter;

    /**
     * Asks the presenter for the account info and updates the drawer header from the reply. It
     * needs accountPresenter, so initData must have run; onDrawerOpened calls it again on every
     * opening. The trailing false is passed through unchanged to getUserAccountInfo.
     */
    private void loadUserInfo() {
        accountPresenter.getUserAccountInfo(new DefaultCallback<UserAccountInfoBean>() {

            @Override
            public void onSuccess2(UserAccountInfoBean userAccountInfoBean) {
                // A null body leaves the header exactly as it was.
                if (userAccountInfoBean == null) return;
                // The login name is only written when the server sends a non-null one that differs
                // from the cached value. A null name never clears the cache, and an unchanged one
                // skips the preference write.
                if(userAccountInfoBean.getLoginName()!=null && !userAccountInfoBean.getLoginName().equals(UserSession.loginName)){
                    UserSession.loginName = userAccountInfoBean.getLoginName();
                    PreferenceUtils.putString(getContext(), "loginName", userAccountInfoBean.getLoginName());
                }
                // The nickname wins; an empty or null nickname falls back to the cached login
                // name.
                if (!TextUtils.isEmpty(userAccountInfoBean.getNickname())) {
                    tvAccount.setText(userAccountInfoBean.getNickname());
                } else {
                    tvAccount.setText(UserSession.loginName);
                }
                // A null head icon gives Glide a null model, so it shows the placeholder avatar.
                // Otherwise the string is parsed as a Uri and cropped by CircleTransform2 with the
                // avatar_corner_radius dimension.
                Glide.with(getContext()).load(userAccountInfoBean.getHeadIco() == null ? null : Uri.parse(userAccountInfoBean.getHeadIco())).placeholder(R.mipmap.m_account_ph_avatar).transform(new CircleTransform2(getContext(), getResources().getDimensionPixelSize(com.obrinex.aop.R.dimen.avatar_corner_radius))).into(avatarIv);
            }

            @Override
            public void onError2(ApiError apiError) {
                // On failure only the name falls back to the cached login name; the avatar is left
                // untouched.
                tvAccount.setText(UserSession.loginName);
            }
        }, false);
    }

    /**
     * Looks the key up in the current translation map, and the result goes through
     * StringUtils.nullToEmpty before refreshTexts hands it to a label.
     */
    public String translate(String key) {
        return StringUtils.nullToEmpty(LanguageManager.getInstance().getTranslations().get(key));
    }

    /**
     * Closes the drawer 1000 ms after the call, and without animation because of the false
     * argument.
     */
    protected void closeSidingMenu() {
        handler.postDelayed(() -> drawerLayout.closeDrawer(sidingMenu, false), 1000);
    }

    /**
     * Creates a new presenter on each call and fetches the user info once; onViewCreated calls it
     * after the views are bound.
     */
    public void initData() {
        accountPresenter = new AccountPresenter(getContext());
        loadUserInfo();
    }

    /**
     * Sets the scrim colour and a listener that moves the main content with the drawer. The
     * listener also sends a different tracking event for drag and button transitions.
     */
    protected void initDrawer() {
        // true while the drawer is being moved by a drag gesture rather than a button
        final boolean[] slideFlag = {false};
        drawerLayout.setScrimColor(ContextCompat.getColor(getContext(), R.color.color_a2a5a9));
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Child 0 of the DrawerLayout is the main content. Shifting it by drawer width
                // times offset makes it follow the drawer: a 300 px drawer at offset 0.5 moves the
                // content 150 px.
                View contentView = drawerLayout.getChildAt(0);
                contentView.setTranslationX((int) (drawerView.getWidth() * slideOffset));
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // If a drag was seen, the _slide event is sent; opens and closes started in code,
                // such as openDrawer or closeSidingMenu, report _button. The flag is then reset so
                // the next transition starts from false.
                if (slideFlag[0]) {
                    BigDataTracker.getInstance(getContext()).track("robot_menu_hide_slide");
                } else {
                    BigDataTracker.getInstance(getContext()).track("robot_menu_hide_button");
                }
                slideFlag[0] = false;
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                if (slideFlag[0]) {
                    BigDataTracker.getInstance(getContext()).track("robot_menu_show_slide");
                } else {
                    BigDataTracker.getInstance(getContext()).track("robot_menu_show_button");
                }
                slideFlag[0] = false;
                // Refreshes the header on every full opening so name or avatar changes made
                // elsewhere appear.
                loadUserInfo();
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                // Once a drag is seen, the flag stays true through the settling and idle states
                // that follow, until an open or close callback resets it.
                if (!slideFlag[0]) {
                    slideFlag[0] = (newState == DrawerLayout.STATE_DRAGGING);
                }
            }
        });
    }

    /**
     * Each branch navigates first and then calls closeSidingMenu. The add-robot and robot-share
     * branches also send a tracking event, and both use the "robot" route, differing only in the
     * robot_function_path extra.
     */
    @OnClick({R.id.ll_account, R.id.about_item, R.id.setting_item, R.id.contact_item, R.id.robot_share_item, R.id.ll_personal_center, R.id.ll_add_robot})
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.ll_add_robot:
                BigDataTracker.getInstance(getContext()).track("SIDEBAR_ADD_ROBOT_BUTTON");
                Router.INSTANCE.build(getContext(), "robot").withString("robot_function_path", "addRobot").navigate();
                closeSidingMenu();
                break;
            case R.id.ll_account:
                Router.INSTANCE.build(getContext(), "account/personInfo").navigate();
                closeSidingMenu();
                break;
            case R.id.about_item:
                activityNavigator.startActivity(EcoAboutActivity.class);
                closeSidingMenu();
                break;
            case R.id.setting_item:
                activityNavigator.startActivity(EcoSettingActivity.class);
                closeSidingMenu();
                break;
            case R.id.robot_share_item:
                BigDataTracker.getInstance(getContext()).track("SIDERBAR_ROBOTSHARE_BUTTON");
                Router.INSTANCE.build(getContext(), "robot")
                        .withString("robot_function_path", "robotShare").navigate();
                closeSidingMenu();
                break;
            case R.id.contact_item:
                activityNavigator.startActivity(EcoFeedBackHelpActivity.class);
                closeSidingMenu();
                break;
            default:
                break;
        }
    }


    /**
     * The navigator is built here, before any view exists, so it is ready for the first tap.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityNavigator = new ActivityNavigator(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (accountPresenter != null)
            accountPresenter.onDestroy();
    }

    /**
     * Order matters: views are bound before initDrawer and the localizer touch them, and initData
     * runs last so the presenter exists before any drawer opening calls loadUserInfo.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        initDrawer();
        // refreshTexts is registered as LocalizerFragment's callback for this view, which is how
        // the menu labels receive translated text.
        LocalizerFragment.bindWithCallback(this, view, this::refreshTexts);
        initData();
    }

    /**
     * Fills each base menu label from its translation key, with a leading "+" on the add-robot
     * label. Subclasses register their own labels in a separate localizer callback.
     */
    public void refreshTexts() {
        tvAddRobot.setText("+" + translate("sidebar_addRobot_text"));
        robotShare.setText(translate("sidebar_robot_share"));
        contactItem.setText(translate("service_help_feedback_title"));
        tvAboutAPP.setText(translate("sidebar_aboutUs_text"));
        settingItem.setText(translate("sidebar_setting_text"));
        tvPersonalCenter.setText(translate("personal_center"));
    }


    /**
     * Opens the start-side drawer in code, so the listener reports it as a button opening.
     */
    public void openDrawer() {
        drawerLayout.openDrawer(Gravity.START);
    }

    /** The menu click's body, as the around-advice closure runs it. */
    static final void onClickBody(MainBaseFragment fragment, View view, JoinPoint joinPoint) {
        fragment.onClick(view);
    }
}
