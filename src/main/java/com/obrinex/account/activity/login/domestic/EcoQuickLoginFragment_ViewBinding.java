/*
 * Binds EcoQuickLoginFragment's seven view fields from its inflated layout and sends clicks on the
 * login button and the calling-code view to the fragment's onClick, which enters the click aspect.
 * The constructor throws if any id is missing or has the wrong type. unbind, called from
 * onDestroyView, nulls those fields, detaches both listeners, and throws if called twice.
 */
package com.obrinex.account.activity.login.domestic;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obrinex.account.R;
import com.obrinex.base.ui.ClearEditText;
import com.obrinex.base.ui.ShadowButton;

public class EcoQuickLoginFragment_ViewBinding implements Unbinder {
    private EcoQuickLoginFragment target;

    /**
     * This field and mobileAreaNoTvView are kept only so unbind can remove the listeners set
     * below.
     */
    private View btnLoginView;

    private View mobileAreaNoTvView;

    @UiThread
    public EcoQuickLoginFragment_ViewBinding(final EcoQuickLoginFragment target, View source) {
        this.target = target;

        View view;
        // containerCl gets no listener in this binding, unlike in the activity binding.
        target.containerCl = Utils.findRequiredViewAsType(source, R.id.ll_login, "field 'containerCl'", ConstraintLayout.class);
        target.mobileEt = Utils.findRequiredViewAsType(source, R.id.edit_account, "field 'mobileEt'", ClearEditText.class);
        target.editVerifyCode = Utils.findRequiredViewAsType(source, R.id.edit_verify_code, "field 'editVerifyCode'", ClearEditText.class);
        target.btnVerify = Utils.findRequiredViewAsType(source, R.id.btn_verify, "field 'btnVerify'", Button.class);
        view = Utils.findRequiredView(source, R.id.btn_quick_login, "field 'btnLogin' and method 'onClick'");
        target.btnLogin = Utils.castView(view, R.id.btn_quick_login, "field 'btnLogin'", ShadowButton.class);
        btnLoginView = view;
        // Debounced, so repeated taps in quick succession reach onClick only once, including
        // clicks started by performClick from the keyboard's done action.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tvError = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'tvError'", TextView.class);
        view = Utils.findRequiredView(source, R.id.country_calling_code_tv, "field 'mobileAreaNoTv' and method 'onClick'");
        target.mobileAreaNoTv = Utils.castView(view, R.id.country_calling_code_tv, "field 'mobileAreaNoTv'", TextView.class);
        mobileAreaNoTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        EcoQuickLoginFragment target = this.target;
        // A second unbind throws instead of repeating the cleanup.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.containerCl = null;
        target.mobileEt = null;
        target.editVerifyCode = null;
        target.btnVerify = null;
        target.btnLogin = null;
        target.tvError = null;
        target.mobileAreaNoTv = null;

        // Listeners are removed through this binding's own view references, so this still works
        // after the fragment's fields were nulled above.
        btnLoginView.setOnClickListener(null);
        btnLoginView = null;
        mobileAreaNoTvView.setOnClickListener(null);
        mobileAreaNoTvView = null;
    }
}
