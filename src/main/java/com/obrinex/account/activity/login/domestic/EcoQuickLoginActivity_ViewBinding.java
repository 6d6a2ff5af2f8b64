/*
 * Binds EcoQuickLoginActivity's views from a root view into the activity's fields and sends clicks
 * on five of them to the activity's single onClick. The constructor looks up each view by id and
 * throws if one is missing or has the wrong type. It keeps the clickable views in its own fields
 * so unbind can detach their listeners. unbind clears every bound field, may run only once, and
 * throws on a second call.
 */
package com.obrinex.account.activity.login.domestic;

import android.view.View;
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

public class EcoQuickLoginActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound; unbind sets it to null, and that null also marks the binding as
     * already cleared.
     */
    private EcoQuickLoginActivity target;

    /**
     * This field and the four clickable-view fields below are kept only so unbind can remove the
     * listeners set in the constructor.
     */
    private View containerClView;

    private View tvPasswordLoginView;

    private View signUpTvView;

    private View forgetPasswordTvView;

    private View llCountryView;

    @UiThread
    public EcoQuickLoginActivity_ViewBinding(EcoQuickLoginActivity target) {
        // Uses the window's decor view as the search root, so the activity's content view must
        // already be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public EcoQuickLoginActivity_ViewBinding(final EcoQuickLoginActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent, and the description string names the field
        // and method in that error.
        view = Utils.findRequiredView(source, R.id.ll_login, "field 'containerCl' and method 'onClick'");
        // castView checks the view found above against ConstraintLayout and reports the same id if
        // the type does not match.
        target.containerCl = Utils.castView(view, R.id.ll_login, "field 'containerCl'", ConstraintLayout.class);
        containerClView = view;
        // DebouncingOnClickListener suppresses repeated clicks in quick succession, so a burst of
        // taps reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Views that only display content are found and typed in one step and get no listener.
        target.tvCountry = Utils.findRequiredViewAsType(source, R.id.tv_country, "field 'tvCountry'", TextView.class);
        target.tvCountryArrow = Utils.findRequiredViewAsType(source, R.id.tv_country_arrow, "field 'tvCountryArrow'", TextView.class);
        // Same steps as for containerCl (find, cast, remember, listen), here with the
        // btn_change_login id feeding tvPasswordLogin.
        view = Utils.findRequiredView(source, R.id.btn_change_login, "field 'tvPasswordLogin' and method 'onClick'");
        target.tvPasswordLogin = Utils.castView(view, R.id.btn_change_login, "field 'tvPasswordLogin'", TextView.class);
        tvPasswordLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tvUnregister = Utils.findRequiredViewAsType(source, R.id.tv_unregister, "field 'tvUnregister'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_sign_up, "field 'signUpTv' and method 'onClick'");
        target.signUpTv = Utils.castView(view, R.id.tv_sign_up, "field 'signUpTv'", TextView.class);
        signUpTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_forget_password, "field 'forgetPasswordTv' and method 'onClick'");
        target.forgetPasswordTv = Utils.castView(view, R.id.tv_forget_password, "field 'forgetPasswordTv'", TextView.class);
        forgetPasswordTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.agreementsContainerLl = Utils.findRequiredViewAsType(source, R.id.ll_agreement, "field 'agreementsContainerLl'", LinearLayout.class);
        target.llAgreements = Utils.findRequiredViewAsType(source, R.id.ll_agreement_and_private, "field 'llAgreements'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.ll_country, "field 'llCountry' and method 'onClick'");
        target.llCountry = Utils.castView(view, R.id.ll_country, "field 'llCountry'", LinearLayout.class);
        llCountryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // backIv is bound but gets no listener here, so taps on it are not routed through this
        // binding.
        target.backIv = Utils.findRequiredViewAsType(source, R.id.back, "field 'backIv'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EcoQuickLoginActivity target = this.target;
        // A second unbind throws instead of silently repeating the cleanup.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the reference first marks the binding as spent before any field is touched.
        this.target = null;

        // Nulls every bound field so the activity no longer holds its views; any code that reads
        // them after unbind gets null.
        target.containerCl = null;
        target.tvCountry = null;
        target.tvCountryArrow = null;
        target.tvPasswordLogin = null;
        target.tvUnregister = null;
        target.signUpTv = null;
        target.forgetPasswordTv = null;
        target.agreementsContainerLl = null;
        target.llAgreements = null;
        target.llCountry = null;
        target.backIv = null;

        // Detaches each listener before dropping the reference, so the views stop calling back
        // into the activity.
        containerClView.setOnClickListener(null);
        containerClView = null;
        tvPasswordLoginView.setOnClickListener(null);
        tvPasswordLoginView = null;
        signUpTvView.setOnClickListener(null);
        signUpTvView = null;
        forgetPasswordTvView.setOnClickListener(null);
        forgetPasswordTvView = null;
        llCountryView.setOnClickListener(null);
        llCountryView = null;
    }
}
