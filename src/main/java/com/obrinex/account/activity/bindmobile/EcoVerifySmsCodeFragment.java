/*
 * Runs the SMS step that checks the currently bound phone. The area code and number arrive as
 * fragment arguments. The verify button asks the presenter to send a code, keeps the returned
 * verify id and starts a countdown. The confirm button then sends the typed code with that id and
 * hands the returned serial number to the host through SerialNoCallback. Errors show on the inline
 * error line when retryable, otherwise as a toast.
 */
package com.obrinex.account.activity.bindmobile;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;


import com.obrinex.account.R;
import com.obrinex.account.presenter.AccountPresenter;
import com.obrinex.account.utils.LocalizerFragment;
import com.obrinex.account.utils.UiUtils;
import com.obrinex.aop.aspect.BigDataAspect;
import com.obrinex.base.ui.ClearEditText;
import com.obrinex.base.ui.ShadowButton;
import com.obrinex.bigdatapoint.BigDataEvent;
import com.obrinex.econetwork.bean.CheckVerifyCodeBean;
import com.obrinex.econetwork.bean.SendVerifyCodeBean;
import com.obrinex.econetwork.callback.ResultCallback;
import com.obrinex.econetwork.retrofit.error.ApiError;
import com.obrinex.globalapp.multilang.inject.FieldBinding;
import com.obrinex.globalapp.multilang.language.LanguageHelper;
import com.obrinex.utils.ToolAlert;
import com.obrinex.utils.countdown.ButtonCountDown;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.concurrent.TimeUnit;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.view.RxView;

public class EcoVerifySmsCodeFragment extends Fragment {
    /**
     * Translation key for the verify button label, shared by the field binding, the countdown
     * label and resetVerifyButton so all three show the same text.
     */
    private static final String VERIFY_CODE_BUTTON_KEY = "dRetrivePassword_getVitifyCode_button";

    @BindView(R.id.edit_verify_code)
    @FieldBinding(idString = "edit_verify_code", action = "setHint", key = "dRetrivePassword_vertifyCode_placeholder")
    ClearEditText smsVerifyCodeEt;

    @BindView(R.id.btn_verify)
    @FieldBinding(idString = "btn_verify", key = VERIFY_CODE_BUTTON_KEY)
    Button btnVerify;
    @BindView(R.id.sms_verify_ll)
    LinearLayout smsVerifyLl;
    @BindView(R.id.tv_error)
    TextView tvError;
    @BindView(R.id.btn_confirm)
    @FieldBinding(idString = "btn_confirm", key = "binding_next_newmobile")
    ShadowButton btnConfirm;
    @BindView(R.id.passwordVerifyBtn)
    TextView passwordVerifyBtn;

    /**
     * Set only by a successful send; checkVerifyCode stops early while it is null or empty.
     */
    private String verifyId;
    /**
     * Created in onViewCreated and used by onDestroyView and both send callbacks, so those rely on
     * the view having been created.
     */
    private ButtonCountDown countDownHelper;
    Unbinder unbinder;
    /**
     * Both listeners stay null unless the host context implements them, and every use checks for
     * null first.
     */
    SerialNoCallback serialNoListener;
    PasswordVerifyListener passwordVerifyListener;
    private AccountPresenter presenter;
    private String mobileAreaNo;
    private String mobile;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SerialNoCallback) {
            this.serialNoListener = (SerialNoCallback) context;
        }
        if (context instanceof PasswordVerifyListener) {
            this.passwordVerifyListener = (PasswordVerifyListener) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new AccountPresenter(getContext());
        // Without arguments mobile stays null, and sendVerifyCode then returns without making a
        // request.
        if (getArguments() != null) {
            mobileAreaNo = getArguments().getString("mobileAreaNo");
            mobile = getArguments().getString("mobile");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.m_account_fragment_verify_sms_code, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The countdown is stopped before unbind nulls the view fields.
        countDownHelper.cancel();
        unbinder.unbind();
    }

    @OnClick(R.id.passwordVerifyBtn)
    void onPasswordVerifyClick() {
        BigDataEvent.newBuilder(getContext()).setEventId("CHANGEPHONE_PASSWORD_TAB").send();
        if (passwordVerifyListener != null) passwordVerifyListener.onPasswordVerify();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LocalizerFragment.bindWithCallback(this, view, () -> {
            passwordVerifyBtn.setText(
                    LanguageHelper.getTranslationOrDefault("binding_verify_password", "登录密码验证")
            );
            smsVerifyCodeEt.setHint(
                    LanguageHelper.getTranslationOrDefault("dQuickLogin_vertifyCode_placeholder", "请输入验证码")
            );
        });

        // RxBinding emits the current text on subscribe, so confirm starts disabled for an empty
        // field and is enabled only while the field holds text.
        RxTextView.textChanges(smsVerifyCodeEt)
                .map(TextUtils::isEmpty)
                .subscribe(empty -> btnConfirm.setEnabled(!empty));
        // throttleFirst passes a click and drops the rest for three seconds: clicks at 0s, 1s and
        // 3.5s send two requests, at 0s and 3.5s.
        RxView.clicks(btnVerify).throttleFirst(3, TimeUnit.SECONDS).subscribe(click -> {
            BigDataEvent.newBuilder(getContext()).setEventId("CHANGEPHONE_GETVERIFYCODE_BUTTON").send();
            UiUtils.clearAllFocus(smsVerifyCodeEt);
            sendVerifyCode();
        });
        // A view holds one focus listener, so the field's own onFocusChange is called here to keep
        // its behaviour; gaining focus also clears the error text.
        smsVerifyCodeEt.setOnFocusChangeListener((v, hasFocus) -> {
            ClearEditText clearEt = (ClearEditText) v;
            clearEt.onFocusChange(v, hasFocus);
            if (hasFocus) tvError.setText("");
        });
        // The click is handed to the aspect's around advice, which proceeds into clearErrorText.
        smsVerifyCodeEt.setOnClickListener(v -> {
            try {
                // Builds this click's join point, with the fragment as both this and target and
                // the clicked view as the argument.
                JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
                // The state array order must match the casts in VerifySmsCodeClickAdvice.run:
                // fragment, then view, then join point.
                BigDataAspect.getAspect().aroundClickAsync(
                        new VerifySmsCodeClickAdvice(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648), v);
            } catch (Throwable throwable) {
                // The lambda cannot declare checked exceptions, so any throwable is rethrown
                // unchanged through sneakyThrow.
                throw sneakyThrow(throwable);
            }
        });
        countDownHelper = new ButtonCountDown(btnVerify, LanguageHelper.getTranslation(VERIFY_CODE_BUTTON_KEY), 60, 1);
        // The countdown gets the same reset that the send error path uses.
        countDownHelper.setListener(this::resetVerifyButton);
    }

    /**
     * Static, with the fragment passed in, so the advice closure can call it; it only empties the
     * error line.
     */
    static final void clearErrorText(EcoVerifySmsCodeFragment fragment, View view, JoinPoint joinPoint) {
        fragment.tvError.setText("");
    }

    // Rethrows a checked throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased and never checked, so the original throwable propagates; the method
        // never returns, and its return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }

    public static EcoVerifySmsCodeFragment newInstance(String mobileAreaNo, String mobile) {
        EcoVerifySmsCodeFragment fragment = new EcoVerifySmsCodeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("mobileAreaNo", mobileAreaNo);
        bundle.putString("mobile", mobile);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void sendVerifyCode() {
        // No request is made while mobile is null or empty.
        if (TextUtils.isEmpty(mobile)) return;
        presenter.sendSmsCode(mobileAreaNo, mobile, "SMS_CHANGE_BIND_MOBILE_OLD", new ResultCallback<SendVerifyCodeBean>() {
            @Override
            public void onSuccess2(SendVerifyCodeBean data) {
                if (data == null) return;
                // A null button means the bindings were cleared, and a null context means the
                // fragment is detached; in either case the screen is left alone.
                if (btnVerify == null || getContext() == null) return;
                btnVerify.setEnabled(false);
                btnVerify.setTextColor(ContextCompat.getColor(getContext(), R.color.color_a7a9ac));
                countDownHelper.start();
                // checkVerifyCode sends this id back together with the typed code.
                verifyId = data.getVerifyId();
                tvError.setText("");
            }

            @Override
            public void refresh(SendVerifyCodeBean smsCodeBean) {

            }

            @Override
            public void onError2(ApiError error) {
                // Stops any running countdown and re-enables the button so the user can request
                // another code.
                if (btnVerify == null || getContext() == null) return;
                countDownHelper.cancel();
                resetVerifyButton();
                // Retryable errors stay beside the field; all other errors show briefly as a
                // toast.
                if (error.isRetryable()) {
                    tvError.setText(error.getMessage());
                } else {
                    Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void resetVerifyButton() {
        btnVerify.setEnabled(true);
        btnVerify.setText(LanguageHelper.getTranslation(VERIFY_CODE_BUTTON_KEY));
        btnVerify.setTextColor(ContextCompat.getColor(getContext(), R.color.color_005eb8));
    }

    @OnClick(R.id.btn_confirm)
    void checkVerifyCode() {
        BigDataEvent.newBuilder(getContext()).setEventId("CHANGEPHONE_SETTINGPHONE_BUTTON").send();
        // The event above is sent even when this check stops the request; with no verify id, the
        // invalid-code message is shown instead.
        if (!this.hasVerifyId()) return;
        presenter.verifySmsCode(mobileAreaNo, mobile, verifyId, smsVerifyCodeEt.getText().toString(), "SMS_CHANGE_BIND_MOBILE_OLD", new ResultCallback<CheckVerifyCodeBean>() {
            @Override
            public void onSuccess2(CheckVerifyCodeBean data) {
                if (data == null) return;
                tvError.setText("");
                // Passes the serial number to the host, if the host implements SerialNoCallback.
                if (serialNoListener != null) serialNoListener.onSerialNoReceived(data.getSerialNo());
            }

            @Override
            public void refresh(CheckVerifyCodeBean checkVerifyCodeBean) {

            }

            @Override
            public void onError2(ApiError error) {
                if (error.isRetryable()) {
                    tvError.setText(error.getMessage());
                } else {
                    ToolAlert.showToast(getContext(), error.getMessage());
                }
            }
        });
    }

    /**
     * Returns whether a code was sent successfully, and writes the invalid-code message to the
     * error line when none was.
     */
    private boolean hasVerifyId() {
        if (TextUtils.isEmpty(verifyId)) {
            tvError.setText(LanguageHelper.getTranslation("dQuickLogin_validCode_error"));
            return false;
        }
        return true;
    }

    /**
     * Implemented by the host to switch to password verification when the password link is tapped.
     */
    public interface PasswordVerifyListener {
        void onPasswordVerify();
    }

    /**
     * Built once during class initialisation and reused by every click on the code field.
     */
    private static final JoinPoint.StaticPart clickJoinPoint;

    // Join point describing the click lambda on the verify code field.
    static {
        Factory factory = new Factory("EcoVerifySmsCodeFragment.java", EcoVerifySmsCodeFragment.class);
        // The signature names the lambda set as the field's click listener.
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1002", "lambda$onViewCreated$4", "com.obrinex.account.activity.bindmobile.EcoVerifySmsCodeFragment", "android.view.View", "v", "", "void"), 157);
    }
}
