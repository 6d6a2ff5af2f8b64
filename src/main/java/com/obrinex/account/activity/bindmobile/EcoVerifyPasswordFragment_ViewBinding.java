/*
 * Wires the password fragment's views to its fields and click handlers, searching under the
 * fragment's inflated root. Three views are clickable: the eye checkbox and the SMS text go to
 * onClick, and the confirm button goes to onConfirmClick. Each clickable view is kept so unbind
 * can remove its listener after the fragment's fields are cleared. unbind works only once per
 * binding.
 */
package com.obrinex.account.activity.bindmobile;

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

public class EcoVerifyPasswordFragment_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, which marks the binding as cleared.
   */
  private EcoVerifyPasswordFragment fragment;

  private View chkPwdEyeView;

  private View btnConfirmView;

  private View smsVerifyBtnView;

  /**
   * source is the root inflated in onCreateView, so ids are searched within the fragment's own
   * layout rather than the whole window.
   */
  @UiThread
  public EcoVerifyPasswordFragment_ViewBinding(EcoVerifyPasswordFragment fragment, View source) {
    this.fragment = fragment;

    fragment.passwordEt = Utils.findRequiredViewAsType(source, R.id.password_et, "field 'passwordEt'", ClearEditText.class);
    View view;
    // This view is both a field and a click target, so it is fetched as a View and then
    // type-checked by castView.
    view = Utils.findRequiredView(source, R.id.chk_pwd_eye, "field 'chkPwdEye' and method 'onClick'");
    fragment.chkPwdEye = Utils.castView(view, R.id.chk_pwd_eye, "field 'chkPwdEye'", CheckBox.class);
    chkPwdEyeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onClick(p0);
      }
    });
    fragment.tvError = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'tvError'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onConfirmClick'");
    fragment.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", ShadowButton.class);
    btnConfirmView = view;
    // Confirm gets its own handler. onClick only tells apart the eye toggle and the SMS link.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onConfirmClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.smsVerifyBtn, "field 'smsVerifyBtn' and method 'onClick'");
    fragment.smsVerifyBtn = Utils.castView(view, R.id.smsVerifyBtn, "field 'smsVerifyBtn'", TextView.class);
    smsVerifyBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EcoVerifyPasswordFragment target = fragment;
    // A second call finds the fragment already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    fragment = null;

    target.passwordEt = null;
    target.chkPwdEye = null;
    target.tvError = null;
    target.btnConfirm = null;
    target.smsVerifyBtn = null;

    // After the listeners are removed, a late click cannot call into a fragment whose view fields
    // are now null.
    chkPwdEyeView.setOnClickListener(null);
    chkPwdEyeView = null;
    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;
    smsVerifyBtnView.setOnClickListener(null);
    smsVerifyBtnView = null;
  }
}
