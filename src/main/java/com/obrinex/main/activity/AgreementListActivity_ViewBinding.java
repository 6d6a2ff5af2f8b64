/*
 * Binds AgreementListActivity's views. It looks up each required view under a root view, stores it
 * in the activity's fields and routes both agreement rows' clicks to the activity's onClick
 * through debouncing listeners. The row views are kept here so unbind can detach their listeners
 * and clear every field it set.
 */
package com.obrinex.main.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obrinex.base.R;
import com.obrinex.base.ui.EcoActionBar;

public class AgreementListActivity_ViewBinding implements Unbinder {
  private AgreementListActivity target;

  private View userAgreementView;

  private View privacyPolicyView;

  @UiThread
  public AgreementListActivity_ViewBinding(AgreementListActivity target) {
    // With no root given, the window's decor view is searched, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AgreementListActivity_ViewBinding(final AgreementListActivity target, View source) {
    this.target = target;

    View view;
    target.actionBar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionBar'", EcoActionBar.class);
    target.userAgreementDot = Utils.findRequiredView(source, com.obrinex.global.app.R.id.vw_user_agreement_dot, "field 'userAgreementDot'");
    target.privacyPolicyDot = Utils.findRequiredView(source, com.obrinex.global.app.R.id.vw_privacy_policy_dot, "field 'privacyPolicyDot'");
    view = Utils.findRequiredView(source, com.obrinex.global.app.R.id.ll_user_agreement, "method 'onClick'");
    userAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.obrinex.global.app.R.id.ll_privacy_policy, "method 'onClick'");
    privacyPolicyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    AgreementListActivity target = this.target;
    if (target == null) {
      // A second unbind finds target already null and throws instead of silently doing nothing.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.actionBar = null;
    target.userAgreementDot = null;
    target.privacyPolicyDot = null;

    // Removing the listeners drops the views' references to the listeners that call back into the
    // activity.
    userAgreementView.setOnClickListener(null);
    userAgreementView = null;
    privacyPolicyView.setOnClickListener(null);
    privacyPolicyView = null;
  }
}
