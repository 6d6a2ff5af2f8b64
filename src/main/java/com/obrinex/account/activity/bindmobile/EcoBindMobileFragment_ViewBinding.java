/*
 * Looks up each view the fragment needs in the inflated layout, assigns it to the fragment's
 * fields and wires the background and confirm taps to their handler methods. The unbind method
 * undoes all of this once; a second call throws IllegalStateException.
 */
package com.obrinex.account.activity.bindmobile;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

public class EcoBindMobileFragment_ViewBinding implements Unbinder {
    private EcoBindMobileFragment target;

    /**
     * Keeps the two clickable views so unbind can remove their listeners.
     */
    private View view2558;
    private View view1375;

    @UiThread
    public EcoBindMobileFragment_ViewBinding(final EcoBindMobileFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with the given description if the id is absent from the layout,
        // so a layout without these ids fails at bind time.
        view = Utils.findRequiredView(source, R.id.container_cl, "field 'containerCl' and method 'onContainerClick'");
        target.containerCl = Utils.castView(view, R.id.container_cl, "field 'containerCl'", ConstraintLayout.class);
        view2558 = view;
        // DebouncingOnClickListener filters rapid repeat taps before calling the fragment's
        // handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onContainerClick(v);
            }
        });
        target.mobileEt = Utils.findRequiredViewAsType(source, R.id.mobile_et, "field 'mobileEt'", EditText.class);
        target.verifyCodeEt = Utils.findRequiredViewAsType(source, R.id.verify_code_et, "field 'verifyCodeEt'", ClearEditText.class);
        target.sendVerifyCodeBtn = Utils.findRequiredViewAsType(source, R.id.send_verify_code_btn, "field 'sendVerifyCodeBtn'", Button.class);
        target.tvError = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'tvError'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onConfirmClicked'");
        target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", ShadowButton.class);
        view1375 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onConfirmClicked(v);
            }
        });
        target.mobileAreaNoTv = Utils.findRequiredViewAsType(source, R.id.mobileAreaNoTv, "field 'mobileAreaNoTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EcoBindMobileFragment target = this.target;
        // Clearing target first makes a second unbind fail fast.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        // Nulling the fields is what lets the fragment's callbacks detect an unbound view through
        // their mobileEt == null checks.
        target.containerCl = null;
        target.mobileEt = null;
        target.verifyCodeEt = null;
        target.sendVerifyCodeBtn = null;
        target.tvError = null;
        target.btnConfirm = null;
        target.mobileAreaNoTv = null;

        // Listeners are removed so the views stop calling back into the fragment.
        view2558.setOnClickListener(null);
        view2558 = null;
        view1375.setOnClickListener(null);
        view1375 = null;
    }
}
