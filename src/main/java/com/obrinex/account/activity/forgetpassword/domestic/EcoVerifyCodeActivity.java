/*
 * Runs the domestic forgot-password screen: the user enters a phone number, requests an SMS code
 * for the chosen calling code, and submits the code to get a serial number for the reset-password
 * screen. setUpViews creates the presenter, the countdown timer and the default area code, and
 * bindRxListeners and the click handlers rely on all three. A successful send stores verifyId, and
 * submitVerifyCode sends it back with the typed code. Clicks go through BigDataAspect with
 * closures whose run calls handleClick or finishOnBack. resultChanged is set after a new calling
 * code is picked, and it makes either way of leaving the screen return RESULT_OK.
 */
package com.obrinex.account.activity.forgetpassword.domestic;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;


import com.obrinex.account.R;
import com.obrinex.account.R2;
import com.obrinex.account.base.LoginRedirectActivity;
import com.obrinex.account.presenter.AccountPresenter;
import com.obrinex.account.utils.UiUtils;
import com.obrinex.aop.annotation.TrackEvent;
import com.obrinex.aop.aspect.BigDataAspect;
import com.obrinex.base.ui.ClearEditText;
import com.obrinex.base.ui.EcoActionBar;
import com.obrinex.base.ui.ShadowButton;
import com.obrinex.base.ui.ShadowLayout;
import com.obrinex.bigdatapoint.BigDataEvent;
import com.obrinex.bigdatapoint.BigDataTracker;
import com.obrinex.econetwork.bean.CheckVerifyCodeBean;
import com.obrinex.econetwork.bean.SendVerifyCodeBean;
import com.obrinex.econetwork.callback.ResultCallback;
import com.obrinex.econetwork.retrofit.error.ApiError;
import com.obrinex.globalapp.multilang.inject.FieldBinding;
import com.obrinex.route.router.Router;
import com.obrinex.utils.KeyboardUtils;
import com.obrinex.utils.PreferenceUtils;
import com.obrinex.utils.countdown.ButtonCountDown;

import java.util.concurrent.TimeUnit;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.view.RxView;
import org.aspectj.runtime.reflect.Factory;
import org.aspectj.lang.JoinPoint;
import androidx.core.content.ContextCompat;

/**
 * Implements OnFinishListener so the countdown built in setUpViews can restore the verify button
 * through onCountDownFinished.
 */
public class EcoVerifyCodeActivity extends LoginRedirectActivity implements ButtonCountDown.OnFinishListener {
    @BindView(R2.id.actionbar)
    EcoActionBar actionBar;

    @BindView(R2.id.fl_left_container)
    @TrackEvent(eventId = "dRetrivePassword_return_button")
    FrameLayout actionbarLeft;

    @BindView(R2.id.edit_phone)
    @FieldBinding(action = "setHint", key = "dRetrivePassword_phoneNumber_placeholder", idString = "edit_phone")
    ClearEditText editAccount;

    @BindView(R2.id.edit_verify_code)
    @FieldBinding(action = "setHint", key = "dRetrivePassword_vertifyCode_placeholder", idString = "edit_verify_code")
    ClearEditText editVerifyCode;

    /**
     * ButterKnife gives this button to ButtonCountDown, and resetVerifyButton restores its label
     * from VERIFY_CODE_EVENT_ID.
     */
    @BindView(R2.id.btn_verify)
    @FieldBinding(key = VERIFY_CODE_EVENT_ID, idString = "btn_verify")
    Button btnVerify;

    @BindView(R2.id.btn_next)
    @FieldBinding(key = "dRetrivePassword_next_button", idString = "btn_next")
    @TrackEvent(eventId = "dRetrivePassword_next_button")
    ShadowButton btnNext;

    @BindView(R2.id.tv_error)
    TextView tvError;

    @BindView(R2.id.country_calling_code_tv)
    TextView mobileAreaCodeTv;

    @BindView(R2.id.shadowLayout)
    ShadowLayout shadowLayout;

    @FieldBinding(key = "dRetrivePassword_ Reminder_text", idString = "tv_hint")
    TextView tvHint;

    /**
     * This value has three uses: the tracked event id for verify clicks, the localized-text key
     * for the verify button label, and that button's FieldBinding key.
     */
    public static final String VERIFY_CODE_EVENT_ID = "dRetrivePassword_getVitifyCode_button";

    /**
     * These static join-point descriptors are built once by initJoinPoints. onClick and the
     * back-icon listener each pair one of them with the clicked view.
     */
    private static JoinPoint.StaticPart onClickStaticPart;

    private static JoinPoint.StaticPart backStaticPart;

    private ButtonCountDown verifyCodeTimer;

    private AccountPresenter presenter;

    /**
     * Holds the id from the last successful send, which submitVerifyCode passes back with the
     * typed code. It stays null until a send succeeds.
     */
    private String verifyId;

    /**
     * Kept so destroy can unsubscribe the combineLatest stream that drives btnNext.
     */
    private rx.Subscription subscription;

    /**
     * Public because CountryCodeCallback sets it after the user picks a calling code.
     */
    public boolean resultChanged;

    @Override
    public int getLayoutId() {
        return R.layout.m_account_activity_forget_password_verifycode;
    }

    @Override
    public void initExtras(Bundle extras) {

    }

    @Override
    public void destroy() {
        // verifyCodeTimer is created in setUpViews, so destroy assumes initView has run.
        verifyCodeTimer.cancel();
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initView(View view) {
        // Binding has to come first because setUpViews dereferences the bound views right away.
        ButterKnife.bind(this);
        setUpViews();
    }

    @Override
    public void initListeners() {
        bindRxListeners();
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void refreshLanguage() {
        actionBar.setTitle(getLocalizedText("dRetrivePassword_findPassword_text"));
    }

    @Override
    public void refreshData() {
    }

    @Override
    public void onCountDownFinished() {
        resetVerifyButton();
    }

    @Override
    public void onBackPressed() {
        // When a calling code was picked, the caller gets RESULT_OK before the normal back
        // handling finishes the screen.
        if (resultChanged) {
            setResult(Activity.RESULT_OK);
        }
        super.onBackPressed();
    }

    private void bindRxListeners() {
        // Each textChanges source emits the field's current text when subscribed, and skip(1)
        // drops that emission. Because combineLatest needs one value from each source, Next is
        // only re-evaluated after both fields have been edited. Example: typing "138" into the
        // phone field alone changes nothing, and then typing "4" as the code enables Next.
        subscription =
            rx.Observable
                .combineLatest(RxTextView.textChanges(editVerifyCode).skip(1),
                    RxTextView.textChanges(editAccount).skip(1),
                    (verifyCode, account) -> !TextUtils.isEmpty(verifyCode) && UiUtils.isNotEmpty(account))
                .subscribe(enable -> btnNext.setEnabled(enable));
        // Both fields share one listener, so leaving either one while the phone field is empty
        // shows the invalid-number message.
        editAccount.setOnFocusChangeListener(focusChangeListener);
        editVerifyCode.setOnFocusChangeListener(focusChangeListener);

        RxView
            .clicks(btnVerify)
            // 防止过于频繁发送验证码
            .throttleFirst(3L, TimeUnit.SECONDS).subscribe(o -> {
                BigDataTracker.getInstance(getContext()).track(VERIFY_CODE_EVENT_ID);
                // 输入手机号码后，发送验证码
                UiUtils.clearAllFocus(editAccount, editVerifyCode);
                // An empty phone field stops here with the no-input message; no request is sent
                // and the timer does not start.
                if (TextUtils.isEmpty(editAccount.getText())) {
                    tvError.setText(getLocalizedText("mobile_noInput_error"));
                    return;
                }
                // The text goes out as typed, with no trimming or format check. Its length is
                // capped at 20 by the filter set up in setUpViews.
                requestVerifyCode(editAccount.getText().toString());
            });
    }

    private void requestVerifyCode(String phoneOrEmail) {
        // The area code is read from the label when the request is sent, so a code picked through
        // CountryCodeCallback applies to the next send. The scene string is the same one
        // submitVerifyCode uses.
        presenter.sendSmsCode(mobileAreaCodeTv.getText().toString(), phoneOrEmail, "SMS_RETRIEVE_PASSWORD",
            new ResultCallback<SendVerifyCodeBean>() {

                @Override
                public void onSuccess(SendVerifyCodeBean sendVerifyCodeBean) {

                    // A null bean leaves the button enabled and the timer stopped, so the user can
                    // tap again.
                    if (sendVerifyCodeBean == null) {
                        return;
                    }
                    // The button is disabled and greyed before the countdown starts;
                    // onCountDownFinished undoes both through resetVerifyButton.
                    btnVerify.setEnabled(false);
                    btnVerify.setTextColor(ContextCompat.getColor(EcoVerifyCodeActivity.this.getContext(), R.color.color_a7a9ac));
                    verifyCodeTimer.start();
                    // Overwrites any earlier id, so only the most recent successful send can be
                    // verified.
                    verifyId = sendVerifyCodeBean.getVerifyId();
                    tvError.setText("");
                }

                @Override
                public void refresh(SendVerifyCodeBean sendVerifyCodeBean) {
                }

                @Override
                public void onError(ApiError apiError) {
                    // 发送验证码Api错误时恢复计时
                    verifyCodeTimer.cancel();
                    // The button is restored at once so the user can retry without waiting.
                    // Retryable errors show inline in tvError; all others show only as a short
                    // toast.
                    resetVerifyButton();
                    if (apiError.isRetryable()) {
                        tvError.setText(apiError.getMessage());
                    }
                    else {
                        Toast.makeText(EcoVerifyCodeActivity.this.getContext(), apiError.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
    }

    /**
     * focus改变监听
     */
    private View.OnFocusChangeListener focusChangeListener = (v, hasFocus) -> {
        // Forwards the event to the field's own onFocusChange handler, then applies the shared
        // error rule below.
        if (v instanceof ClearEditText) {
            ((ClearEditText) v).onFocusChange(v, hasFocus);
        }
        // When any field loses focus while the phone field is empty, the invalid-number message
        // appears. Every other focus change, including gaining focus, clears tvError, which also
        // wipes an earlier server error.
        if (!hasFocus && TextUtils.isEmpty(editAccount.getText())) {
            tvError.setText(getLocalizedText("dRetrivePassword_mobile_invalid"));
        }
        else {
            tvError.setText("");
        }
    };

    private void submitVerifyCode() {
        // Sends the calling code, the phone text, the verifyId from the last successful send and
        // the typed code.
        presenter.verifySmsCode(mobileAreaCodeTv.getText().toString(), editAccount.getText().toString(), verifyId,
            editVerifyCode.getText().toString(), "SMS_RETRIEVE_PASSWORD", new ResultCallback<CheckVerifyCodeBean>() {
                @Override
                public void onSuccess(CheckVerifyCodeBean checkVerifyCodeBean) {
                    if (checkVerifyCodeBean == null) {
                        return;
                    }
                    tvError.setText("");
                    BigDataTracker.getInstance(EcoVerifyCodeActivity.this.getContext()).track("dRetrivePassword_next_button_success");
                    // Only serialNo is passed to EcoResetPasswordActivity. finish then removes
                    // this screen, so pressing back on the reset screen does not return here.
                    navigator.putStringExtra("serialNo", checkVerifyCodeBean.getSerialNo());
                    navigator.startActivity(EcoResetPasswordActivity.class);
                    finish();
                }

                @Override
                public void refresh(CheckVerifyCodeBean checkVerifyCodeBean) {
                }

                @Override
                public void onError(ApiError apiError) {
                    // Uses the same split as the send path: retryable errors inline, all others as
                    // a toast. The typed code stays in place for correction.
                    if (apiError.isRetryable()) {
                        tvError.setText(apiError.getMessage());
                    }
                    else {
                        Toast.makeText(EcoVerifyCodeActivity.this.getContext(), apiError.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
    }

    private void setUpViews() {
        // The back icon goes through the same aspect path as onClick, but with backStaticPart and
        // a VerifyCodeBackInvoker whose run calls finishOnBack.
        actionBar.setLeftIcon(R.drawable.selector_actionbar_back_button, view -> {
            try {
                JoinPoint joinPoint = Factory.makeJP(backStaticPart, this, this, view);
                BigDataAspect aspect = BigDataAspect.getAspect();
                Object[] args = {this, view, joinPoint};
                aspect.aroundClickAsync(new VerifyCodeBackInvoker(args).linkClosureAndJoinPoint(69648), view);
            } catch (Throwable throwable) {
                // sneakyThrow lets a checked Throwable from the advice escape a lambda that cannot
                // declare it.
                throw sneakyThrow(throwable);
            }
        });
        findView(R.id.ll_international_account).setVisibility(View.GONE);
        // The next line registers this activity as the timer's listener, so when the countdown
        // ends it calls resetVerifyButton.
        verifyCodeTimer = new ButtonCountDown(btnVerify, getLocalizedText(VERIFY_CODE_EVENT_ID), 60, 1);
        verifyCodeTimer.setListener(this);
        // requestVerifyCode and submitVerifyCode both use this presenter, so they only work after
        // setUpViews has run.
        presenter = new AccountPresenter(getContext());
        editVerifyCode.setInputType(InputType.TYPE_CLASS_NUMBER);
        btnNext.setShadow(shadowLayout);
        // Caps the phone input at 20 characters. setFilters replaces any filters the view already
        // had.
        editAccount.setFilters(new InputFilter[] {new InputFilter.LengthFilter(20)});

        // A saved calling code takes priority; when none is stored or the stored value is empty,
        // the label falls back to +86.
        String countryCallingCode = PreferenceUtils.getString(getContext(), "mobileAreaNo");
        if (TextUtils.isEmpty(countryCallingCode)) {
            mobileAreaCodeTv.setText("+86");
        }
        else {
            mobileAreaCodeTv.setText(countryCallingCode);
        }
    }

    // 计时结束修改按钮状态
    private void resetVerifyButton() {
        // Re-enables the phone field along with the button, and restores the label text and blue
        // colour that the send path had greyed.
        editAccount.setEnabled(true);
        btnVerify.setEnabled(true);
        btnVerify.setText(getLocalizedText(VERIFY_CODE_EVENT_ID));
        btnVerify.setTextColor(ContextCompat.getColor(getContext(), R.color.color_005eb8));
    }

    @OnClick({R2.id.btn_next, R2.id.ll_forget_password_verify, R2.id.country_calling_code_tv})
    public void onClick(View v) {
        try {
            // Builds a join point for this call and gives the aspect a VerifyCodeClickInvoker
            // holding the activity, the view and the join point. That closure's run calls
            // handleClick, where the real click handling lives.
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            BigDataAspect aspect = BigDataAspect.getAspect();
            Object[] args = {this, v, joinPoint};
            aspect.aroundClickAsync(new VerifyCodeClickInvoker(args).linkClosureAndJoinPoint(69648), v);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Dispatches on the view id: Next submits the code, the page background hides the keyboard and
     * drops focus, and the calling-code label opens the picker.
     */
    static final void handleClick(EcoVerifyCodeActivity ecoVerifyCodeActivity,
        View view,
        JoinPoint joinPoint) {
        if (view.getId() == R.id.btn_next) {
            UiUtils.clearAllFocus(ecoVerifyCodeActivity.editVerifyCode, ecoVerifyCodeActivity.editAccount);
            ecoVerifyCodeActivity.submitVerifyCode();
        }
        else if (view.getId() == R.id.ll_forget_password_verify) {
            // Tapping the page background hides the keyboard and removes focus from whichever
            // field holds it, which also runs focusChangeListener.
            KeyboardUtils.hideSoftInput(ecoVerifyCodeActivity);
            if (ecoVerifyCodeActivity.editVerifyCode.isFocused()) {
                ecoVerifyCodeActivity.editVerifyCode.clearFocus();
            }
            if (ecoVerifyCodeActivity.editAccount.isFocused()) {
                ecoVerifyCodeActivity.editAccount.clearFocus();
            }
        }
        else if (view.getId() == R.id.country_calling_code_tv) {
            BigDataEvent.newBuilder(ecoVerifyCodeActivity.getContext())
                .setEventId("DRETRIVEPASSWORD_SWITCH_PHONEPREFIX")
                .send();
            // Opens the picker route with the current code. CountryCodeCallback writes the chosen
            // code back into the label and sets resultChanged.
            Router
                .INSTANCE
                .build(ecoVerifyCodeActivity, "account/countryCallingCodes")
                .with("countryCallingCode", ecoVerifyCodeActivity.mobileAreaCodeTv.getText().toString())
                .start(new CountryCodeCallback(ecoVerifyCodeActivity));
        }
    }

    /**
     * This is the back-icon body, reached through VerifyCodeBackInvoker. It gives the same result
     * as onBackPressed but calls finish directly.
     */
    static final void finishOnBack(EcoVerifyCodeActivity ecoVerifyCodeActivity,
        View view,
        JoinPoint joinPoint) {
        if (ecoVerifyCodeActivity.resultChanged) {
            ecoVerifyCodeActivity.setResult(Activity.RESULT_OK);
        }
        ecoVerifyCodeActivity.finish();
    }

    private static void initJoinPoints() {
        // Runs once from the static block, so both static parts exist before onClick or the back
        // icon builds a join point.
        Factory factory = new Factory("EcoVerifyCodeActivity.java", EcoVerifyCodeActivity.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.obrinex.account.activity.forgetpassword.domestic.EcoVerifyCodeActivity", "android.view.View",
            "v", "", "void"), 206);
        backStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1002", "lambda$initView$1", "com.obrinex.account.activity.forgetpassword.domestic.EcoVerifyCodeActivity",
            "android.view.View", "v", "", "void"), 171);
    }

    static {
        initJoinPoints();
    }

    // Rethrows the advice's checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so the unchecked cast lets the
        // throwable pass through unchanged. No value is ever returned, which is why callers write
        // throw sneakyThrow(...).
        throw (T) thrown;
    }
}
