/*
 * Binds an EcoLoginFragment to the view tree it is given. Required views are found by id and cast
 * into the fragment's fields. The container, the password-eye checkbox and the login button send
 * debounced clicks to the fragment's onClick. References to those three clickable views are kept
 * here, so unbind can still remove their listeners. Only a constructor that takes an explicit
 * source view exists, and the fragment binds its inflated layout through ButterKnife.bind in
 * onCreateView.
 */
package com.obrinex.account.activity.login.domestic;

import android.view.View;
import android.widget.CheckBox;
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

public class EcoLoginFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so it also marks whether the binding has already been cleared.
   */
  private EcoLoginFragment target;

  private View containerClView;

  private View chkPasswordView;

  private View btnLoginView;

  @UiThread
  public EcoLoginFragment_ViewBinding(final EcoLoginFragment target, View source) {
    this.target = target;

    View view;
    // If ll_login, chk_pwd_eye or btn_login is absent from the layout, findRequiredView throws
    // with a message naming the field and the method.
    view = Utils.findRequiredView(source, R.id.ll_login, "field 'containerCl' and method 'onClick'");
    target.containerCl = Utils.castView(view, R.id.ll_login, "field 'containerCl'", ConstraintLayout.class);
    containerClView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.chk_pwd_eye, "field 'chkPassword' and method 'onClick'");
    target.chkPassword = Utils.castView(view, R.id.chk_pwd_eye, "field 'chkPassword'", CheckBox.class);
    chkPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mobileAreaNoTv = Utils.findRequiredViewAsType(source, R.id.mobileAreaNoTv, "field 'mobileAreaNoTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onClick'");
    target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'", ShadowButton.class);
    btnLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.editAccount = Utils.findRequiredViewAsType(source, R.id.edit_account, "field 'editAccount'", ClearEditText.class);
    target.editPassword = Utils.findRequiredViewAsType(source, R.id.edit_password, "field 'editPassword'", ClearEditText.class);
    target.tvError = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'tvError'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EcoLoginFragment target = this.target;
    // Guards against a second unbind; the fragment calls unbind once per inflated view, from
    // onDestroyView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.containerCl = null;
    target.chkPassword = null;
    target.mobileAreaNoTv = null;
    target.btnLogin = null;
    target.editAccount = null;
    target.editPassword = null;
    target.tvError = null;

    // Listeners are cleared through the saved view references, because the fragment's fields were
    // just set to null.
    containerClView.setOnClickListener(null);
    containerClView = null;
    chkPasswordView.setOnClickListener(null);
    chkPasswordView = null;
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
  }
}
