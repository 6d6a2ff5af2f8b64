/*
 * Binds EcoVerifySmsCodeFragment's views by id into its fields and routes confirm and
 * password-link clicks to the fragment's handlers. unbind clears those fields and listeners. It
 * can run only once, and a second call throws.
 */
package com.obrinex.account.activity.bindmobile;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obrinex.account.R;
import com.obrinex.base.ui.ClearEditText;
import com.obrinex.base.ui.ShadowButton;

public class EcoVerifySmsCodeFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null is how a repeated unbind is detected.
   */
  private EcoVerifySmsCodeFragment target;

  /**
   * Kept so unbind can remove the click listener it installed.
   */
  private View btnConfirmView;

  private View passwordVerifyBtnView;

  @UiThread
  public EcoVerifySmsCodeFragment_ViewBinding(final EcoVerifySmsCodeFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws when the id is absent or the view has a different type, naming the field
    // in the message.
    target.smsVerifyCodeEt = Utils.findRequiredViewAsType(source, R.id.edit_verify_code, "field 'smsVerifyCodeEt'", ClearEditText.class);
    target.btnVerify = Utils.findRequiredViewAsType(source, R.id.btn_verify, "field 'btnVerify'", Button.class);
    target.smsVerifyLl = Utils.findRequiredViewAsType(source, R.id.sms_verify_ll, "field 'smsVerifyLl'", LinearLayout.class);
    target.tvError = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'tvError'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'checkVerifyCode'");
    target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", ShadowButton.class);
    btnConfirmView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread's next pass, so a
    // fast double tap runs checkVerifyCode only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.checkVerifyCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.passwordVerifyBtn, "field 'passwordVerifyBtn' and method 'onPasswordVerifyClick'");
    target.passwordVerifyBtn = Utils.castView(view, R.id.passwordVerifyBtn, "field 'passwordVerifyBtn'", TextView.class);
    passwordVerifyBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPasswordVerifyClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EcoVerifySmsCodeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.smsVerifyCodeEt = null;
    target.btnVerify = null;
    target.smsVerifyLl = null;
    target.tvError = null;
    target.btnConfirm = null;
    target.passwordVerifyBtn = null;

    // Removing the listeners drops their references to the fragment.
    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;
    passwordVerifyBtnView.setOnClickListener(null);
    passwordVerifyBtnView = null;
  }
}
