/*
 * Wires the international register activity to its layout. The constructor copies eight required
 * views into the activity's fields and gives five views debouncing listeners that call the
 * activity's onClick. Three of those five are bound only for the click and stored nowhere but
 * here. unbind may run once after the constructor: it nulls the eight fields, detaches the five
 * listeners and clears its own references, and a second call throws.
 */
package com.obrinex.account.activity.register.international;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obrinex.account.R;
import com.obrinex.base.ui.ClearEditText;
import com.obrinex.base.ui.ShadowButton;
import com.obrinex.base.ui.ShadowLayout;

public class EcoRegisterActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; that null is what makes a repeated unbind throw.
     */
    private EcoRegisterActivity target;
    /**
     * This field and the four after it are the only references to the clickable views that have no
     * activity field, so unbind depends on them to remove those listeners.
     */
    private View btnRegisterView;
    private View registerLayoutView;
    private View loginView;
    private View chkPasswordView;
    private View countryView;

    @UiThread
    public EcoRegisterActivity_ViewBinding(EcoRegisterActivity ecoRegisterActivity) {
        // The decor view is the search root, so the activity's layout must already be in the
        // window or the required lookups fail.
        this(ecoRegisterActivity, ecoRegisterActivity.getWindow().getDecorView());
    }

    @UiThread
    public EcoRegisterActivity_ViewBinding(final EcoRegisterActivity target, View view) {
        this.target = target;
        target.editAccount = Utils.findRequiredViewAsType(view, R.id.edit_account, "field 'editAccount'", ClearEditText.class);
        target.editPassword = Utils.findRequiredViewAsType(view, R.id.edit_password, "field 'editPassword'", ClearEditText.class);
        target.tvError = Utils.findRequiredViewAsType(view, R.id.tv_error, "field 'tvError'", TextView.class);
        // The untyped view is kept for unbind as well as cast into the activity field.
        View findRequiredView = Utils.findRequiredView(view, R.id.btn_register, "field 'btnRegister' and method 'onClick'");
        target.btnRegister = Utils.castView(findRequiredView, R.id.btn_register, "field 'btnRegister'", ShadowButton.class);
        this.btnRegisterView = findRequiredView;
        // Debouncing drops repeat clicks until a later main-thread post re-enables listeners, so a
        // double tap on register sends one request.
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                target.onClick(view2);
            }
        });
        target.tvCountry = Utils.findRequiredViewAsType(view, R.id.tv_country, "field 'tvCountry'", TextView.class);
        target.tvCountryArrow = Utils.findRequiredViewAsType(view, R.id.tv_country_arrow, "field 'tvCountryArrow'", TextView.class);
        View findRequiredView2 = Utils.findRequiredView(view, R.id.chk_pwd_eye, "field 'chkPassword' and method 'onClick'");
        target.chkPassword = Utils.castView(findRequiredView2, R.id.chk_pwd_eye, "field 'chkPassword'", CheckBox.class);
        this.chkPasswordView = findRequiredView2;
        findRequiredView2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                target.onClick(view2);
            }
        });
        target.shadowLayout = Utils.findRequiredViewAsType(view, R.id.shadowLayout, "field 'shadowLayout'", ShadowLayout.class);
        // The login link, country row and background layout get only a click listener; the
        // description says method 'onClick' because no field is bound.
        View findRequiredView3 = Utils.findRequiredView(view, R.id.tv_login, "method 'onClick'");
        this.loginView = findRequiredView3;
        findRequiredView3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                target.onClick(view2);
            }
        });
        View findRequiredView4 = Utils.findRequiredView(view, R.id.ll_country, "method 'onClick'");
        this.countryView = findRequiredView4;
        findRequiredView4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                target.onClick(view2);
            }
        });
        // Clicks on the background layout reach the handleViewClick branch that hides the keyboard
        // and clears focus.
        View findRequiredView5 = Utils.findRequiredView(view, R.id.ll_register, "method 'onClick'");
        this.registerLayoutView = findRequiredView5;
        findRequiredView5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                target.onClick(view2);
            }
        });
    }

    @Override // butterknife.Unbinder
    @CallSuper
    public void unbind() {
        EcoRegisterActivity ecoRegisterActivity = this.target;
        // A second unbind finds target null and throws instead of clearing again.
        if (ecoRegisterActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first, so a retry is rejected even if a later step throws.
        this.target = null;
        // Nulls all eight fields set by the constructor so the activity keeps no view references.
        ecoRegisterActivity.editAccount = null;
        ecoRegisterActivity.editPassword = null;
        ecoRegisterActivity.tvError = null;
        ecoRegisterActivity.btnRegister = null;
        ecoRegisterActivity.tvCountry = null;
        ecoRegisterActivity.tvCountryArrow = null;
        ecoRegisterActivity.chkPassword = null;
        ecoRegisterActivity.shadowLayout = null;
        // Removing each listener drops the target reference held by its anonymous class; each
        // field is used before it is nulled.
        this.btnRegisterView.setOnClickListener(null);
        this.btnRegisterView = null;
        this.chkPasswordView.setOnClickListener(null);
        this.chkPasswordView = null;
        this.loginView.setOnClickListener(null);
        this.loginView = null;
        this.countryView.setOnClickListener(null);
        this.countryView = null;
        this.registerLayoutView.setOnClickListener(null);
        this.registerLayoutView = null;
    }
}
