/*
 * Wires EcoVerifyCodeActivity's view fields and click handlers to its layout. The two-argument
 * constructor looks up each id in the source view, checks its type and assigns it to the
 * activity's field. btn_next and ll_set_password get DebouncingOnClickListener instances that call
 * onClick, and those two views are kept so unbind can detach them. unbind nulls every field and
 * listener and may run only once.
 */
package com.obrinex.account.activity.setpassword;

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
  /**
   * Cleared by unbind, where null marks the bindings as released.
   */
  private EcoVerifyCodeActivity target;

  private View viewBtnNext;

  private View viewSetPassword;

  @UiThread
  public EcoVerifyCodeActivity_ViewBinding(EcoVerifyCodeActivity target) {
    // Uses the window's decor view as the search root, so ids anywhere in the activity's window
    // are found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EcoVerifyCodeActivity_ViewBinding(final EcoVerifyCodeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type, and the
    // quoted field name appears in the message.
    target.actionBar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionBar'", EcoActionBar.class);
    target.actionbarLeft = Utils.findRequiredViewAsType(source, R.id.fl_left_container, "field 'actionbarLeft'", FrameLayout.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.editVerifyCode = Utils.findRequiredViewAsType(source, R.id.edit_verify_code, "field 'editVerifyCode'", ClearEditText.class);
    target.btnVerify = Utils.findRequiredViewAsType(source, R.id.btn_verify, "field 'btnVerify'", Button.class);
    // btn_next is both a field and an onClick source. It is looked up once as a plain View, cast
    // for the field and kept for unbind.
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onClick'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", ShadowButton.class);
    viewBtnNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvError = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'tvError'", TextView.class);
    target.shadowLayout = Utils.findRequiredViewAsType(source, R.id.shadowLayout, "field 'shadowLayout'", ShadowLayout.class);
    // ll_set_password has no field and serves only as a click source.
    view = Utils.findRequiredView(source, R.id.ll_set_password, "method 'onClick'");
    viewSetPassword = view;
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
    EcoVerifyCodeActivity target = this.target;
    // A second unbind fails here instead of clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionBar = null;
    target.actionbarLeft = null;
    target.tvPhone = null;
    target.editVerifyCode = null;
    target.btnVerify = null;
    target.btnNext = null;
    target.tvError = null;
    target.shadowLayout = null;

    // The listeners are removed so the views no longer reach the activity through their click
    // callbacks.
    viewBtnNext.setOnClickListener(null);
    viewBtnNext = null;
    viewSetPassword.setOnClickListener(null);
    viewSetPassword = null;
  }
}
