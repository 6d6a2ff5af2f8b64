/*
 * Drives the phone step of setting a password, where the user requests an SMS code and then
 * submits it. doBusiness creates the presenter and fills in the phone line. sendVerifyCode stores
 * the verifyId returned by the server and starts the countdown on the send button. verifyCode
 * sends that verifyId with the typed code, then opens EcoSetPasswordActivity with the returned
 * serialNo. Clicks on next, the background area and the back icon go through BigDataAspect's
 * aroundClickAsync with an AroundClosure subclass that holds the activity, view and join point,
 * and its run calls the static handle methods.
 */
package com.obrinex.account.activity.setpassword;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;


import com.obrinex.account.R;
import com.obrinex.account.R2;
import com.obrinex.account.base.LoginRedirectActivity;
import com.obrinex.account.presenter.AccountPresenter;
import com.obrinex.aop.annotation.TrackEvent;
import com.obrinex.aop.aspect.BigDataAspect;
import com.obrinex.base.ui.ClearEditText;
import com.obrinex.base.ui.EcoActionBar;
import com.obrinex.base.ui.ShadowButton;
import com.obrinex.base.ui.ShadowLayout;
import com.obrinex.bigdatapoint.BigDataTracker;
import com.obrinex.econetwork.bean.CheckVerifyCodeBean;
import com.obrinex.econetwork.bean.SendVerifyCodeBean;
import com.obrinex.econetwork.bean.UserAccountInfoBean;
import com.obrinex.econetwork.callback.ResultCallback;
import com.obrinex.econetwork.retrofit.error.ApiError;
import com.obrinex.econetwork.retrofit.error.ErrorUtils;
import com.obrinex.globalapp.multilang.inject.FieldBinding;
import com.obrinex.utils.DensityUtils;
import com.obrinex.utils.KeyboardUtils;
import com.obrinex.utils.ToolAlert;
import com.obrinex.utils.StringUtils;
import com.obrinex.utils.countdown.ButtonCountDown;
import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

import org.aspectj.lang.JoinPoint;
import com.jakewharton.rxbinding.widget.RxTextView;
import org.aspectj.runtime.reflect.Factory;

public class EcoVerifyCodeActivity extends LoginRedirectActivity implements ButtonCountDown.OnFinishListener {

    @BindView(R2.id.actionbar)
    EcoActionBar actionBar;
    @BindView(R2.id.fl_left_container)
    @TrackEvent(eventId="setPasswordByPhone_return_button")
    FrameLayout actionbarLeft;

    @BindView(R2.id.tv_phone)
    TextView tvPhone;
    @BindView(R2.id.edit_verify_code)
    ClearEditText editVerifyCode;

    @BindView(R2.id.btn_verify)
    @FieldBinding(idString = "btn_verify", key = VERIFY_BUTTON_EVENT_ID)
    Button btnVerify;
    @BindView(R2.id.btn_next)
    @TrackEvent(eventId="setPasswordByPhone_next_button")
    @FieldBinding(idString = "btn_next", key = "setPasswordByPhone_next_button")
    ShadowButton btnNext;
    @BindView(R2.id.tv_error)
    TextView tvError;
    @BindView(R2.id.shadowLayout)
    ShadowLayout shadowLayout;

    private AccountPresenter presenter;
    /**
     * Created in initView. Its finish callback is onCountDownFinished, which re-enables the send
     * button.
     */
    private ButtonCountDown countdownHelper;
    private String verifyId;//验证id  下发验证码的唯一标识
    private rx.Subscription subscription;

    /**
     * Serves both as the FieldBinding key of btnVerify and as the event id tracked on each
     * accepted send click.
     */
    public static final String VERIFY_BUTTON_EVENT_ID = "setPasswordByPhone_getVertifyCode_button";

    // Join points for the woven click advice
    private static JoinPoint.StaticPart onClickJoinPoint;
    private static JoinPoint.StaticPart backClickJoinPoint;

    static {
        initJoinPoints();
    }

    /**
     * Builds the static join-point descriptions once per class load. Each click passes them to
     * Factory.makeJP together with the instance and the view.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("EcoVerifyCodeActivity.java", EcoVerifyCodeActivity.class);
        onClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.obrinex.account.activity.setpassword.EcoVerifyCodeActivity", "android.view.View",
                "v", "", "void"), 183);
        backClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1002", "lambda$initView$0", "com.obrinex.account.activity.setpassword.EcoVerifyCodeActivity",
                "android.view.View", "v", "", "void"), 120);
    }

    @Override
    public View createContentView() { return null; }

    @Override
    public int getLayoutId() { return R.layout.m_account_activity_set_password_verifycode; }

    @Override
    public void initView(View contentView) {
        ButterKnife.bind(this);

        // The same localized label is restored by resetVerifyButton, so after a countdown the
        // button reads as it did at start.
        countdownHelper = new ButtonCountDown(btnVerify, getLocalizedText("setPasswordByPhone_getVertifyCode_button"), 60, 1);
        countdownHelper.setListener(this);
        // The back icon does not finish directly. The click is wrapped in VerifyCodeBackAdvice and
        // handed to BigDataAspect, and handleBackClick finishes only when that advice runs.
        actionBar.setLeftIcon(R.drawable.selector_actionbar_back_button, (v)->{
            try {
                JoinPoint joinPoint = Factory.makeJP(backClickJoinPoint, this, this, v);
                BigDataAspect.getAspect().aroundClickAsync(new VerifyCodeBackAdvice(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648),v);
            } catch (Throwable throwable) {
                // Anything the aspect throws, checked or not, leaves the listener as is, without
                // being wrapped.
                throw sneakyThrow(throwable);
            }
        });

        btnNext.setShadow(shadowLayout);
    }

    /**
     * Restores the idle look of the send button. It is called when the countdown ends and when a
     * send fails, so the user can request a code again.
     */
    private void resetVerifyButton(){
        btnVerify.setEnabled(true);
        btnVerify.setText(getLocalizedText("setPasswordByPhone_getVertifyCode_button"));
        btnVerify.setTextColor(ContextCompat.getColor(getContext(), R.color.color_005eb8));
    }

    @Override
    public void refreshLanguage() {
        actionBar.setTitle(getLocalizedText("setPasswordByPhone_setPassword_text"));

        // The hint width is the screen width minus a 25 dp margin, minus the x57 dimension, minus
        // x46 for each character of the send label. For example, a 1080 px screen with 25 dp = 75
        // px, x57 = 150 px and a 12-character label at 20 px each (240 px) leaves 1080 - 75 - 150
        // - 240 = 615 px for setFittedHint.
        DisplayMetrics dm = KeyboardUtils.getDisplayMetrics(getContext());
        int x12 = DensityUtils.dip2px(getContext(), 25.0F);
        int x45 = getResources().getDimensionPixelSize(R.dimen.x57);
        int btnVerifyRight = getResources().getDimensionPixelSize(R.dimen.x46)*getLocalizedText("setPasswordByPhone_getVertifyCode_button").length();
        int editWith = dm.widthPixels - x12 - x45 - btnVerifyRight;
        StringUtils.setFittedHint(editVerifyCode, editWith, getLocalizedText("setPasswordByPhone_vertifyCode_placeholder"));
    }

    @Override
    public void refreshData() { }

    @Override
    public void doBusiness(Context context) {
        // presenter is assigned only here, and both verifyCode and sendVerifyCode call through it.
        presenter = new AccountPresenter(context);
        presenter.getUserAccountInfo(new ResultCallback<UserAccountInfoBean>() {
            @Override
            public void onSuccess2(UserAccountInfoBean data) {
                String tel = getLocalizedText("setPasswordByPhone_Desc_text") + data.getObfuscatedMobile();
                int gren = ContextCompat.getColor(getContext(), R.color.color_005eb8);
                tvPhone.setText(StringUtils.highlight(new int[]{gren}, new String[]{data.getObfuscatedMobile()}, tel));
            }

            // A failure leaves tvPhone unchanged.
            @Override
            public void onError2(ApiError error) {

            }

            @Override
            public void refresh(UserAccountInfoBean observable) {

            }
        }, true);
    }

    @Override
    public void initListeners() {
        bindListeners();
    }

    private void bindListeners() {
        // Next is enabled exactly while the code field holds at least one character, and clearing
        // the field disables it again.
        RxTextView.textChanges(editVerifyCode)
                .map(item->!TextUtils.isEmpty(item))
                .subscribe(s ->{
                    btnNext.setEnabled(s);
                });

        // Forwards focus changes to ClearEditText's own onFocusChange, then clears the error text
        // whenever the field gains focus.
        editVerifyCode.setOnFocusChangeListener((v, hasFocus) -> {
            if (v instanceof ClearEditText) ((ClearEditText)v).onFocusChange(v, hasFocus);
            if (hasFocus) tvError.setText("");
        });

        // throttleFirst lets only the first tap in each 3-second window through, so repeated taps
        // before the send response arrives do not fire several SMS requests. The event is tracked
        // before the request, whatever its result.
        RxView.clicks(btnVerify)
                .throttleFirst(3, TimeUnit.SECONDS)
                .subscribe(v ->{
                    BigDataTracker.getInstance(getContext()).trackEvent(VERIFY_BUTTON_EVENT_ID);
                    sendVerifyCode();
                });
    }

    @Override
    public void initExtras(Bundle extras) { }

    /**
     * Bound to btn_next and ll_set_password by the view binding. The click is routed through
     * BigDataAspect with VerifyCodeClickAdvice, whose run calls handleVerifyClick.
     */
    @OnClick({R2.id.btn_next, R2.id.ll_set_password})
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
            BigDataAspect.getAspect().aroundClickAsync(new VerifyCodeClickAdvice(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648),v);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Next submits the code, and a tap on ll_set_password hides the keyboard and takes focus off
     * the code field. Any other id does nothing.
     */
    static final void handleVerifyClick(EcoVerifyCodeActivity target, View v, JoinPoint aspectJoinPoint){
        if (v.getId() == R.id.btn_next) {
            target.verifyCode();
        } else if (v.getId() == R.id.ll_set_password) {
            KeyboardUtils.hideKeyboard(target.getContext());
            if (target.editVerifyCode.isFocused()) target.editVerifyCode.clearFocus();
        }
    }

    /**
     * verifyId is the one from the latest successful send and stays null until a send succeeds. A
     * null response is ignored. On success the serialNo is passed on and this screen finishes, so
     * going back does not return to it.
     */
    private void verifyCode(){
        presenter.verifySmsCode("", "", verifyId, editVerifyCode.getText().toString(), "SMS_SET_PASSWORD", new ResultCallback<CheckVerifyCodeBean>() {
            @Override
            public void onSuccess2(CheckVerifyCodeBean data) {
                if (data == null) return;

                navigator.putStringExtra("serialNo", data.getSerialNo());
                navigator.startActivity(EcoSetPasswordActivity.class);
                finish();
            }

            @Override
            public void onError2(ApiError error) {
                // Retryable errors show inline under the field. Others appear as a toast with the
                // text from ErrorUtils.toLogString.
                if (error.isRetryable()) tvError.setText(error.getMessage());
                else ToolAlert.showToast(getContext(), ErrorUtils.toLogString(error));
            }

            @Override
            public void refresh(CheckVerifyCodeBean observable) {

            }
        });
    }

    /**
     * Uses the same "SMS_SET_PASSWORD" type as verifyCode. Each success stores a new verifyId in
     * place of any earlier one, so verify always sends the id of the latest code.
     */
    private void sendVerifyCode() {
        presenter.sendSmsCode("", "", "SMS_SET_PASSWORD", new ResultCallback<SendVerifyCodeBean>() {

            @Override
            public void onSuccess2(SendVerifyCodeBean data) {
                if (data == null) return;

                // The button is disabled only after the server accepts the send. onCountDownFinished
                // enables it again.
                btnVerify.setEnabled(false);
                btnVerify.setTextColor(ContextCompat.getColor(getContext(), R.color.color_a7a9ac));
                countdownHelper.start();

                verifyId = data.getVerifyId();
                // Clears any message left from an earlier failure.
                tvError.setText("");
            }

            @Override
            public void onError2(ApiError error) {
                // Stops a countdown still running from an earlier send and restores the button, so
                // a failed resend can be retried at once.
                countdownHelper.cancel();
                resetVerifyButton();

                if (error.isRetryable()) tvError.setText(error.getMessage());
                else ToolAlert.showToast(getContext(), ErrorUtils.toLogString(error));
            }

            @Override
            public void refresh(SendVerifyCodeBean observable) {

            }
        });
    }

    /**
     * Called by ButtonCountDown, which was given this activity as its listener in initView.
     */
    @Override
    public void onCountDownFinished() {
        resetVerifyButton();
    }

    @Override
    public void destroy() {
        // countdownHelper is null if initView never ran. Cancelling stops any countdown still
        // running when the screen is destroyed.
        if (countdownHelper != null) countdownHelper.cancel();
    }

    /**
     * Reached only through VerifyCodeBackAdvice from the back icon listener.
     */
    static final void handleBackClick(EcoVerifyCodeActivity target, View v, JoinPoint aspectJoinPoint){
        target.finish();
    }

    // Rethrows a checked throwable from the advice call without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
