/*
 * Hosts the bind-mobile screen. initExtras reads the login parameters and the current number, and
 * doBusiness then adds one of two fragments into content_fl. The system back key goes straight to
 * handleReturn, while the action bar back icon is handed to BigDataAspect together with an AspectJ
 * join point. That join point is built from a static part prepared in the static initializer, so
 * the class must be initialised before any click.
 */
package com.obrinex.account.activity.bindmobile;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obrinex.account.R;
import com.obrinex.account.R2;
import com.obrinex.account.activity.login.domestic.EcoQuickLoginActivity;
import com.obrinex.aop.aspect.BigDataAspect;
import com.obrinex.base.component.BaseAppCompatActivity;
import com.obrinex.base.ui.EcoActionBar;
import com.obrinex.bigdatapoint.BigDataEvent;
import com.obrinex.common_ui.ui.IosDialog;
import com.obrinex.econetwork.bean.LoginParams;
import com.obrinex.econetwork.bean.ThirdLoginParams;
import com.obrinex.globalapp.multilang.language.LanguageHelper;


import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class EcoBindMobileActivity extends BaseAppCompatActivity {

    /**
     * Static join point description for the back icon lambda, filled once by ajc$preClinit and
     * reused by every click.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    @BindView(R2.id.actionbar)
    EcoActionBar actionBar;

    /**
     * A non-null value here or in loginParams marks the screen as part of a login flow, which
     * makes leaving it ask for confirmation.
     */
    private ThirdLoginParams thirdLoginParams;
    private LoginParams loginParams;

    /**
     * Passed, together with currentMobile, to the current-mobile fragment when a number already
     * exists.
     */
    private String mobileAreaNo;
    private String currentMobile;

    /**
     * Read from the extras and sent back to EcoQuickLoginActivity when the user confirms leaving,
     * so the login screen reopens in the same mode; it is 0 if the extra was absent.
     */
    private int loginMethod;

    static {
        // Must run before any click, because makeJP in the listener reads ajc$tjp_0.
        ajc$preClinit();
    }

    @Override
    public int getLayoutId() {
        return R.layout.m_account_activity_bind_mobile;
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initView(View view) {
        // Binding has to happen first, because actionBar stays null until ButterKnife fills it.
        ButterKnife.bind(this);
        actionBar.setLeftIcon(R.drawable.selector_actionbar_back_button, clickedView -> {
            try {
                // A fresh join point per click pairs the shared static part with this activity and
                // the clicked view.
                JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, clickedView);
                BigDataAspect aspect = BigDataAspect.getAspect();
                Object[] args = {this, clickedView, joinPoint};
                // The advice object receives the activity, the view and the join point, and
                // aroundClickAsync is given both that advice and the view.
                aspect.aroundClickAsync(new EcoBindMobileActivityClickAdvice(args).linkClosureAndJoinPoint(69648), clickedView);
            } catch (Throwable throwable) {
                throw sneakyThrow(throwable);
            }
        });
    }

    @Override
    public void refreshLanguage() {
        actionBar.setTitle(getLocalizedText("noBound_binding_mobile"));
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void refreshData() {

    }

    @Override
    public void onBackPressed() {
        handleReturn();
    }

    @Override
    public void initExtras(Bundle extras) {
        // Assumes a non-null bundle; missing parcelables come back null and a missing mobile comes
        // back null.
        loginParams = extras.getParcelable("LoginParams");
        thirdLoginParams = extras.getParcelable("ThirdLoginParams");
        mobileAreaNo = extras.getString("CurrentMobileAreaNo");
        currentMobile = extras.getString("CurrentMobile");
        loginMethod = extras.getInt("EXTRA_LOGIN_METHOD");
    }

    @Override
    public void doBusiness(Context mContext) {
        // After recreation the fragment manager restores the earlier fragment, so returning here
        // avoids stacking a second one into the same container.
        if (getSupportFragmentManager().findFragmentById(R.id.content_fl) != null) {
            return;
        }
        // A null or empty number means nothing is bound yet, so the bind fragment gets the login
        // parameters; otherwise the existing number is shown.
        if (TextUtils.isEmpty(currentMobile)) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_fl, EcoBindMobileFragment.newInstance(loginParams, thirdLoginParams))
                    .commit();
        } else {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_fl, EcoCurrentMobileFragment.newInstance(mobileAreaNo, currentMobile))
                    .commit();

        }
    }


    private void handleReturn() {
        // Login flows log their own event and ask before leaving; every other case logs either a
        // bind or a change event and closes at once.
        if (loginParams != null || thirdLoginParams != null) {
            BigDataEvent.newBuilder(this)
                    .setEventId("LOGIN_BINDINGPHONE_RETURN_BUTTON")
                    .send();
            showExitDialog();
        } else {
            if (TextUtils.isEmpty(currentMobile)) {
                BigDataEvent.newBuilder(this)
                        .setEventId("BINDINGPHONE_RETURN_BUTTON")
                        .send();
            } else {
                BigDataEvent.newBuilder(this)
                        .setEventId("CHANGEPHONE_RETURN_BUTTON")
                        .send();
            }
            finish();
        }
    }

    private void showExitDialog() {
        IosDialog dialog = new IosDialog();
        // The second argument is the text shown when no translation for the key is found.
        dialog.setMessage(LanguageHelper.getTranslationOrDefault("dQuickLogin_binding_exit", "确认退出绑定手机账号，重新登录"));
        dialog.setLeftButton(getLocalizedText("common_cannel"), () -> BigDataEvent.newBuilder(this)
                .setEventId("LOGIN_BINDINGPHONE_QUIT_POP_CONFIRM_BUTTON")
                .send());
        dialog.setRightButton(getLocalizedText("setPassword_confirm_button"), () -> {
            BigDataEvent.newBuilder(this)
                    .setEventId("LOGIN_BINDINGPHONE_QUIT_POP_CANCEL_BUTTON")
                    .send();
            // The extra is put on the navigator before startActivity so that it travels with that
            // launch.
            navigator.putIntExtra("EXTRA_LOGIN_METHOD", loginMethod);
            navigator.startActivity(EcoQuickLoginActivity.class);
            // Finishing after the launch removes this screen, so back from quick login does not
            // return here.
            finish();
        });
        dialog.setShowListener(() -> BigDataEvent.newBuilder(this)
                .setEventId("LOGIN_BINDINGPHONE_QUIT_POP")
                .send());
        dialog.show(this);
    }

    @Override
    public void destroy() {

    }

    // Runs the back button handling once the click advice proceeds.
    static final void onBackClicked(EcoBindMobileActivity act, View v, JoinPoint joinPoint) {
        // Shares the same path as onBackPressed, so both exits log the same events and show the
        // same dialog.
        act.handleReturn();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("EcoBindMobileActivity.java", EcoBindMobileActivity.class);
        // Describes the execution of the initView lambda that takes a View and returns void;
        // Factory.makeJP combines it with each click.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1002", "lambda$initView$0", "com.obrinex.account.activity.bindmobile.EcoBindMobileActivity", "android.view.View", "v", "", "void"), 85);
    }

    // Rethrows whatever the advice throws without declaring it on the click listener.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because T is erased, this cast is not checked at runtime, so the original throwable
        // propagates unchanged even when it is a checked exception.
        throw (T) thrown;
    }

}
