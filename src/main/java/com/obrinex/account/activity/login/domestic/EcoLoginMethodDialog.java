/*
 * Bottom-anchored dialog that offers the login methods other than the one currently shown.
 * onCreate reads the current method code from the arguments. onActivityCreated gives the two
 * method buttons the other two of codes 0, 1 and 2. A tap reports the chosen code to the host
 * through LoginMethodListener and dismisses the dialog. The WeChat button reports code 3, and
 * cancel only sends a tracking event and closes.
 */
package com.obrinex.account.activity.login.domestic;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.obrinex.account.R;
import com.obrinex.bigdatapoint.BigDataEvent;
import com.obrinex.globalapp.multilang.language.LanguageHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class EcoLoginMethodDialog extends DialogFragment {

    Unbinder unbinder;

    @BindView(R.id.cancelBtn)
    Button cancelBtn;
    @BindView(R.id.method1Btn)
    Button method1Btn;
    @BindView(R.id.method2Btn)
    Button method2Btn;
    @BindView(R.id.wechatBtn)
    Button wechatBtn;
    @BindView(R.id.methodsLl)
    LinearLayout methodsLl;

    /**
     * Stays 0 when no arguments were set, so a bare instance offers the same choices as code 0.
     */
    private int currentMethod;

    /**
     * Set only when the attaching context implements LoginMethodListener; otherwise a selection
     * just dismisses the dialog.
     */
    private LoginMethodListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof LoginMethodListener) {
            listener = (LoginMethodListener) context;
        }
    }

    /**
     * The cancel tracking id depends on whether the current method is 0 or any other code.
     */
    @OnClick({R.id.cancelBtn, R.id.wechatBtn})
    void onClick(View view) {
        if (view.getId() == R.id.cancelBtn) {
            if (this.currentMethod == 0) {
                BigDataEvent.newBuilder(this.getContext()).setEventId("DQUICKLOGIN_OTHER_CANCEL_BUTTON").send();
            } else {
                BigDataEvent.newBuilder(this.getContext()).setEventId("OTHERLOGIN_OTHER_CANCEL_BUTTON").send();
            }
            dismissAllowingStateLoss();
        } else if (view.getId() == R.id.wechatBtn) {
            selectMethod(3);
            dismissAllowingStateLoss();
        }
    }

    /**
     * Labels and targets are assigned in code rather than bound from the layout, because which two
     * methods appear depends on currentMethod.
     */
    private void bindMethodButton(Button button, final String title, final int method) {
        button.setText(title);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMethod(method);
            }
        });
    }

    /**
     * The host is notified before dismissal, so it swaps fragments while the dialog is closing; a
     * null listener skips only the notification.
     */
    private void selectMethod(int method) {
        if (listener != null) {
            listener.onLoginMethodSelected(method);
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        wechatBtn.setText(LanguageHelper.getTranslationOrDefault("dPasswordLogin_wechatLogin_button", "微信登录"));
        cancelBtn.setText(LanguageHelper.getTranslationOrDefault("common_cancel", "取消"));
        // Bind method buttons based on current method
        if (currentMethod == 0) {
            bindMethodButton(method1Btn, LanguageHelper.getTranslationOrDefault("loginMethod_mobile_password", "手机号、密码登录"), 1);
            bindMethodButton(method2Btn, LanguageHelper.getTranslationOrDefault("loginMethod_username_password", "用户名、密码登录"), 2);
        } else {
            if (2 == currentMethod) {
                bindMethodButton(method1Btn, LanguageHelper.getTranslationOrDefault("loginMethod_quickLogin", "免密登录"), 0);
                bindMethodButton(method2Btn, LanguageHelper.getTranslationOrDefault("loginMethod_mobile_password", "手机号、密码登录"), 1);
            } else if (1 == currentMethod) {
                bindMethodButton(method1Btn, LanguageHelper.getTranslationOrDefault("loginMethod_quickLogin", "免密登录"), 0);
                bindMethodButton(method2Btn, LanguageHelper.getTranslationOrDefault("loginMethod_username_password", "用户名、密码登录"), 2);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.m_account_dialog_login_method, container, false);
        // The returned Unbinder must be released in onDestroyView, which nulls the bound view
        // fields.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getInt yields 0 if the key is absent.
            currentMethod = getArguments().getInt("currentMethod");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The window is styled in onResume, when the dialog window exists. Its width is the screen
        // width minus the x80 dimension; for example, 1080 px minus an x80 of 80 px gives 1000 px.
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        int width = getResources().getDisplayMetrics().widthPixels - getResources().getDimensionPixelSize(R.dimen.x80);
        getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface LoginMethod {
    }

    /**
     * Stores the code in the arguments so it survives fragment recreation and is read back in
     * onCreate.
     */
    public static EcoLoginMethodDialog newInstance(int currentMethod) {
        EcoLoginMethodDialog dialog = new EcoLoginMethodDialog();
        Bundle args = new Bundle();
        args.putInt("currentMethod", currentMethod);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Implemented by EcoQuickLoginActivity, which receives codes 0 to 3.
     */
    public interface LoginMethodListener {
        void onLoginMethodSelected(int method);
    }
}
