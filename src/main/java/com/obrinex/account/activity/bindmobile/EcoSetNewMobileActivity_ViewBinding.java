/*
 * Attaches the new-mobile screen's views to fields of an EcoSetNewMobileActivity and sends clicks
 * on three of them to the activity's single onClick method. The constructor finds each view by id
 * under a root view and fails if a required one is missing. It keeps the three clickable views so
 * unbind can remove their listeners after clearing the activity's view fields. A binding can be
 * unbound only once; a second call throws.
 */
package com.obrinex.account.activity.bindmobile;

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

public class EcoSetNewMobileActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, and that null is how a repeated unbind is
   * detected.
   */
  private EcoSetNewMobileActivity activity;

  /**
   * The clickable views are also held here because unbind clears the activity's fields before
   * removing listeners. The forget-password view has no activity field at all.
   */
  private View mobileAreaCodeView;

  private View btnNextView;

  private View forgetPasswordView;

  @UiThread
  public EcoSetNewMobileActivity_ViewBinding(EcoSetNewMobileActivity activity) {
    // Uses the window's decor view as the root, so ids are searched across the whole activity
    // window.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public EcoSetNewMobileActivity_ViewBinding(final EcoSetNewMobileActivity activity, View source) {
    this.activity = activity;

    activity.actionBar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionBar'", EcoActionBar.class);
    activity.actionbarLeft = Utils.findRequiredViewAsType(source, R.id.fl_left_container, "field 'actionbarLeft'", FrameLayout.class);
    activity.titleTv = Utils.findRequiredViewAsType(source, R.id.titleTv, "field 'titleTv'", TextView.class);
    View view;
    // Fetched first as a plain View because the same view both fills a field and gets a click
    // listener. castView then checks it against the field's type.
    view = Utils.findRequiredView(source, R.id.mobileAreaCodeTv, "field 'mobileAreaCodeTv' and method 'onClick'");
    activity.mobileAreaCodeTv = Utils.castView(view, R.id.mobileAreaCodeTv, "field 'mobileAreaCodeTv'", TextView.class);
    mobileAreaCodeView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled, so a fast double tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onClick(p0);
      }
    });
    activity.mobileEt = Utils.findRequiredViewAsType(source, R.id.edit_phone, "field 'mobileEt'", ClearEditText.class);
    activity.verifyCodeEt = Utils.findRequiredViewAsType(source, R.id.edit_verify_code, "field 'verifyCodeEt'", ClearEditText.class);
    activity.btnVerify = Utils.findRequiredViewAsType(source, R.id.btn_verify, "field 'btnVerify'", Button.class);
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onClick'");
    activity.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", ShadowButton.class);
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onClick(p0);
      }
    });
    activity.tvError = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'tvError'", TextView.class);
    // Only a click target: the layout must contain this id, but the activity gets no field for it.
    view = Utils.findRequiredView(source, R.id.ll_forget_password_verify, "method 'onClick'");
    forgetPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EcoSetNewMobileActivity target = activity;
    // Reading and nulling the field first makes unbind usable once. The second call finds null and
    // throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    activity = null;

    target.actionBar = null;
    target.actionbarLeft = null;
    target.titleTv = null;
    target.mobileAreaCodeTv = null;
    target.mobileEt = null;
    target.verifyCodeEt = null;
    target.btnVerify = null;
    target.btnNext = null;
    target.tvError = null;

    // Removing the anonymous listeners means a later click on these views cannot reach an activity
    // whose view fields are now null.
    mobileAreaCodeView.setOnClickListener(null);
    mobileAreaCodeView = null;
    btnNextView.setOnClickListener(null);
    btnNextView = null;
    forgetPasswordView.setOnClickListener(null);
    forgetPasswordView = null;
  }
}
