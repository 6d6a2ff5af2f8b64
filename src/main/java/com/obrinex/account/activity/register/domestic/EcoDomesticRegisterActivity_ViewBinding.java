/*
 * Wires the domestic register activity to its layout. The constructor finds each required view
 * under a root view, stores it in the activity's package fields, and gives six of them debouncing
 * listeners that call the activity's onClick. The binding keeps its own reference to each of those
 * six views so that unbind can remove every listener and then null both the activity's fields and
 * its own. unbind must come after the constructor and may run only once, because the second call
 * throws.
 */
package com.obrinex.account.activity.register.domestic;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class EcoDomesticRegisterActivity_ViewBinding implements Unbinder {
    /**
     * Activity that receives the bound fields; unbind sets it to null, and that null is how a
     * repeated unbind is detected.
     */
    private EcoDomesticRegisterActivity target;
    /**
     * This field and the five after it keep the views that got a click listener, so unbind can
     * detach each listener even after it has cleared the activity's field for the same view.
     */
    private View containerClView;
    private View countryCallingCodeView;
    private View loginBtnView;
    private View registerBtnView;
    private View chkPasswordView;
    private View countryView;

    /**
     * Uses the window's decor view as the search root, so it only succeeds once the activity's
     * layout has been inflated into the window; before that the required lookups fail.
     */
    @UiThread
    public EcoDomesticRegisterActivity_ViewBinding(EcoDomesticRegisterActivity ecoDomesticRegisterActivity) {
        this(ecoDomesticRegisterActivity, ecoDomesticRegisterActivity.getWindow().getDecorView());
    }

    /**
     * Every id looked up here must exist under view and cast to the stated class, otherwise Utils
     * throws, and the quoted description in the error names the field or method involved.
     */
    @UiThread
    public EcoDomesticRegisterActivity_ViewBinding(final EcoDomesticRegisterActivity target, View view) {
        this.target = target;
        // For clickable views the untyped View is fetched first and then cast, because the untyped
        // reference is also kept in a binding field for unbind.
        View findRequiredView = Utils.findRequiredView(view, R.id.container_cl, "field 'containerCl' and method 'onClick'");
        target.containerCl = Utils.castView(findRequiredView, R.id.container_cl, "field 'containerCl'", ConstraintLayout.class);
        this.containerClView = findRequiredView;
        // DebouncingOnClickListener ignores clicks until it re-enables itself on a later
        // main-thread post, so a fast double tap reaches onClick only once.
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                target.onClick(view2);
            }
        });
        // Display-only views are fetched already cast and get no listener, so the binding keeps
        // nothing of its own for them.
        target.tvCountry = Utils.findRequiredViewAsType(view, R.id.tv_country, "field 'tvCountry'", TextView.class);
        target.tvCountryArrow = Utils.findRequiredViewAsType(view, R.id.tv_country_arrow, "field 'tvCountryArrow'", TextView.class);
        target.logoIv = Utils.findRequiredViewAsType(view, R.id.logo_iv, "field 'logoIv'", ImageView.class);
        View findRequiredView2 = Utils.findRequiredView(view, R.id.country_calling_code_tv, "field 'mobileAreaCodeTv' and method 'onClick'");
        target.mobileAreaCodeTv = Utils.castView(findRequiredView2, R.id.country_calling_code_tv, "field 'mobileAreaCodeTv'", TextView.class);
        this.countryCallingCodeView = findRequiredView2;
        findRequiredView2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                target.onClick(view2);
            }
        });
        // The three input fields must be ClearEditText instances in the layout, or the typed
        // lookup fails at bind time.
        target.mobileEt = Utils.findRequiredViewAsType(view, R.id.edit_account, "field 'mobileEt'", ClearEditText.class);
        target.verifyCodeEt = Utils.findRequiredViewAsType(view, R.id.edit_verify_code, "field 'verifyCodeEt'", ClearEditText.class);
        target.passwordEt = Utils.findRequiredViewAsType(view, R.id.edit_password, "field 'passwordEt'", ClearEditText.class);
        // The checkbox gets a click listener, not a checked-change listener; a CheckBox toggles
        // before its click listener runs, so onClick sees the new checked state.
        View findRequiredView3 = Utils.findRequiredView(view, R.id.chk_pwd_eye, "field 'chkPassword' and method 'onClick'");
        target.chkPassword = Utils.castView(findRequiredView3, R.id.chk_pwd_eye, "field 'chkPassword'", CheckBox.class);
        this.chkPasswordView = findRequiredView3;
        findRequiredView3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                target.onClick(view2);
            }
        });
        target.btnVerify = Utils.findRequiredViewAsType(view, R.id.btn_verify, "field 'btnVerify'", Button.class);
        View findRequiredView4 = Utils.findRequiredView(view, R.id.btn_register, "field 'registerBtn' and method 'onClick'");
        target.registerBtn = Utils.castView(findRequiredView4, R.id.btn_register, "field 'registerBtn'", ShadowButton.class);
        this.registerBtnView = findRequiredView4;
        findRequiredView4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                target.onClick(view2);
            }
        });
        // The login control is bound as a TextView, so the layout may use any TextView subclass
        // for it.
        View findRequiredView5 = Utils.findRequiredView(view, R.id.btn_login, "field 'toLoginBtn' and method 'onClick'");
        target.toLoginBtn = Utils.castView(findRequiredView5, R.id.btn_login, "field 'toLoginBtn'", TextView.class);
        this.loginBtnView = findRequiredView5;
        findRequiredView5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                target.onClick(view2);
            }
        });
        target.tvError = Utils.findRequiredViewAsType(view, R.id.tv_error, "field 'tvError'", TextView.class);
        View findRequiredView6 = Utils.findRequiredView(view, R.id.ll_country, "field 'llCountry' and method 'onClick'");
        target.llCountry = Utils.castView(findRequiredView6, R.id.ll_country, "field 'llCountry'", LinearLayout.class);
        this.countryView = findRequiredView6;
        findRequiredView6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                target.onClick(view2);
            }
        });
    }

    @Override // butterknife.Unbinder
    @CallSuper
    public void unbind() {
        // Reads target into a local before clearing the field so the steps below can still reach
        // the activity's view fields.
        EcoDomesticRegisterActivity ecoDomesticRegisterActivity = this.target;
        // A null target means unbind already ran; throwing here turns a double unbind into an
        // immediate error.
        if (ecoDomesticRegisterActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before anything else, so a later call is rejected even if one of the steps below
        // throws.
        this.target = null;
        // All fourteen bound fields are nulled, display-only ones included, so the activity keeps
        // no view references after unbind.
        ecoDomesticRegisterActivity.containerCl = null;
        ecoDomesticRegisterActivity.tvCountry = null;
        ecoDomesticRegisterActivity.tvCountryArrow = null;
        ecoDomesticRegisterActivity.logoIv = null;
        ecoDomesticRegisterActivity.mobileAreaCodeTv = null;
        ecoDomesticRegisterActivity.mobileEt = null;
        ecoDomesticRegisterActivity.verifyCodeEt = null;
        ecoDomesticRegisterActivity.passwordEt = null;
        ecoDomesticRegisterActivity.chkPassword = null;
        ecoDomesticRegisterActivity.btnVerify = null;
        ecoDomesticRegisterActivity.registerBtn = null;
        ecoDomesticRegisterActivity.toLoginBtn = null;
        ecoDomesticRegisterActivity.tvError = null;
        ecoDomesticRegisterActivity.llCountry = null;
        // Removing each listener drops the target reference its anonymous class captured; each
        // view is used before its field is nulled, so the two lines of every pair cannot swap.
        this.containerClView.setOnClickListener(null);
        this.containerClView = null;
        this.countryCallingCodeView.setOnClickListener(null);
        this.countryCallingCodeView = null;
        this.chkPasswordView.setOnClickListener(null);
        this.chkPasswordView = null;
        this.registerBtnView.setOnClickListener(null);
        this.registerBtnView = null;
        this.loginBtnView.setOnClickListener(null);
        this.loginBtnView = null;
        this.countryView.setOnClickListener(null);
        this.countryView = null;
    }
}
