/*
 * Connects EcoVerifyCodeActivity's fields to views under a given root and sends clicks on Next,
 * the calling-code label and the page background to the activity's onClick. The one-argument
 * constructor uses the window's decor view as the root. Each required lookup throws an exception
 * naming the field if the view is missing or has the wrong type. unbind clears the fields and
 * listeners and may only be called once.
 */
package com.obrinex.account.activity.forgetpassword.domestic;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obrinex.account.R;
import com.obrinex.base.ui.ClearEditText;
import com.obrinex.base.ui.EcoActionBar;
import com.obrinex.base.ui.ShadowButton;
import com.obrinex.base.ui.ShadowLayout;

public class EcoVerifyCodeActivity_ViewBinding implements Unbinder {
    private EcoVerifyCodeActivity target;
    /**
     * These three views are kept only so unbind can detach their click listeners.
     */
    private View nextButtonView;
    private View countryCodeView;
    private View forgetPasswordView;

    @UiThread
    public EcoVerifyCodeActivity_ViewBinding(EcoVerifyCodeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public EcoVerifyCodeActivity_ViewBinding(EcoVerifyCodeActivity target, View view) {
        this.target = target;

        target.actionBar = Utils.findRequiredViewAsType(view, R.id.actionbar, "field 'actionBar'", EcoActionBar.class);
        target.actionbarLeft = Utils.findRequiredViewAsType(view, R.id.fl_left_container, "field 'actionbarLeft'", FrameLayout.class);
        target.editAccount = Utils.findRequiredViewAsType(view, R.id.edit_phone, "field 'editAccount'", ClearEditText.class);
        target.editVerifyCode = Utils.findRequiredViewAsType(view, R.id.edit_verify_code, "field 'editVerifyCode'", ClearEditText.class);
        target.btnVerify = Utils.findRequiredViewAsType(view, R.id.btn_verify, "field 'btnVerify'", Button.class);
        // btn_next is looked up once and serves both as the btnNext field and as a click source.
        // The description names both so a failure message is clear.
        View view2 = Utils.findRequiredView(view, R.id.btn_next, "field 'btnNext' and method 'onClick'");
        target.btnNext = Utils.castView(view2, R.id.btn_next, "field 'btnNext'", ShadowButton.class);
        nextButtonView = view2;
        // Clicks are forwarded to onClick, which passes them through the aspect before they reach
        // handleClick.
        view2.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tvError = Utils.findRequiredViewAsType(view, R.id.tv_error, "field 'tvError'", TextView.class);

        // The calling-code label is both a bound field and a click source; its text is what the
        // picker receives and what CountryCodeCallback overwrites.
        View view3 = Utils.findRequiredView(view, R.id.country_calling_code_tv, "field 'mobileAreaCodeTv' and method 'onClick'");
        target.mobileAreaCodeTv = Utils.castView(view3, R.id.country_calling_code_tv, "field 'mobileAreaCodeTv'", TextView.class);
        countryCodeView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        target.shadowLayout = Utils.findRequiredViewAsType(view, R.id.shadowLayout, "field 'shadowLayout'", ShadowLayout.class);

        // The background container is not a field; it is bound only for its click listener.
        View view4 = Utils.findRequiredView(view, R.id.ll_forget_password_verify, "method 'onClick'");
        forgetPasswordView = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        EcoVerifyCodeActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared before the other fields, so a second call to unbind reaches the
        // IllegalStateException above.
        this.target = null;

        target.actionBar = null;
        target.actionbarLeft = null;
        target.editAccount = null;
        target.editVerifyCode = null;
        target.btnVerify = null;
        target.btnNext = null;
        target.tvError = null;
        target.mobileAreaCodeTv = null;
        target.shadowLayout = null;

        // Removing the listeners drops the anonymous classes' references to the activity.
        nextButtonView.setOnClickListener(null);
        nextButtonView = null;
        countryCodeView.setOnClickListener(null);
        countryCodeView = null;
        forgetPasswordView.setOnClickListener(null);
        forgetPasswordView = null;
    }
}
