/*
 * Connects EcoAlterPasswordActivity's annotated fields to views looked up by id under a root view,
 * and routes clicks from five views into its single onClick. Each required lookup throws if the id
 * is absent or the view has the wrong type. The descriptive strings passed in only name the field
 * or method in that error message. unbind reverses everything: it nulls each field and detaches
 * the listeners so the views can be released. It may run only once per instance.
 */
package com.obrinex.account.activity.alterpassword;

import android.view.View;
import android.widget.CheckBox;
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

public class EcoAlterPasswordActivity_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind; a null value marks the bindings as already cleared.
   */
  private EcoAlterPasswordActivity target;

  /**
   * The views that received click listeners are kept so unbind can detach them.
   */
  private View btnConfirmView;

  private View chkOldPasswordView;

  private View chkNewPasswordView;

  private View chkConfirmPasswordView;

  private View alterPasswordLayoutView;

  @UiThread
  public EcoAlterPasswordActivity_ViewBinding(EcoAlterPasswordActivity target) {
    // Uses the window's decor view as the lookup root, so every id must exist somewhere in the
    // activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EcoAlterPasswordActivity_ViewBinding(final EcoAlterPasswordActivity target, View source) {
    this.target = target;

    View view;
    target.actionBar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionBar'", EcoActionBar.class);
    target.actionbarLeft = Utils.findRequiredViewAsType(source, R.id.fl_left_container, "field 'actionbarLeft'", FrameLayout.class);
    target.editOldPassword = Utils.findRequiredViewAsType(source, R.id.edit_old_password, "field 'editOldPassword'", ClearEditText.class);
    target.editNewPassword = Utils.findRequiredViewAsType(source, R.id.edit_new_password, "field 'editNewPassword'", ClearEditText.class);
    target.editConfirmPassword = Utils.findRequiredViewAsType(source, R.id.edit_confirm_password, "field 'editConfirmPassword'", ClearEditText.class);
    // Looked up as a plain View first because the same reference is also needed for the listener
    // and for unbind, then cast for the typed field.
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onClick'");
    target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", ShadowButton.class);
    btnConfirmView = view;
    // DebouncingOnClickListener collapses rapid repeated clicks, so a quick double tap on confirm
    // yields one onClick and one request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.shadowLayout = Utils.findRequiredViewAsType(source, R.id.shadowLayout, "field 'shadowLayout'", ShadowLayout.class);
    view = Utils.findRequiredView(source, R.id.chk_alter_password_eye1, "field 'chkOldPassword' and method 'onClick'");
    target.chkOldPassword = Utils.castView(view, R.id.chk_alter_password_eye1, "field 'chkOldPassword'", CheckBox.class);
    chkOldPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.chk_alter_password_eye2, "field 'chkNewPassword' and method 'onClick'");
    target.chkNewPassword = Utils.castView(view, R.id.chk_alter_password_eye2, "field 'chkNewPassword'", CheckBox.class);
    chkNewPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.chk_alter_password_eye3, "field 'chkConfirmPassword' and method 'onClick'");
    target.chkConfirmPassword = Utils.castView(view, R.id.chk_alter_password_eye3, "field 'chkConfirmPassword'", CheckBox.class);
    chkConfirmPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvError = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'tvError'", TextView.class);
    // Bound for its click only; the activity holds no field for this layout.
    view = Utils.findRequiredView(source, R.id.ll_alter_password, "method 'onClick'");
    alterPasswordLayoutView = view;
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
    EcoAlterPasswordActivity target = this.target;
    // A second unbind fails loudly instead of silently touching cleared state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views.
    target.actionBar = null;
    target.actionbarLeft = null;
    target.editOldPassword = null;
    target.editNewPassword = null;
    target.editConfirmPassword = null;
    target.btnConfirm = null;
    target.shadowLayout = null;
    target.chkOldPassword = null;
    target.chkNewPassword = null;
    target.chkConfirmPassword = null;
    target.tvError = null;

    // Listeners are removed before the references are dropped, since the listeners capture the
    // activity.
    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;
    chkOldPasswordView.setOnClickListener(null);
    chkOldPasswordView = null;
    chkNewPasswordView.setOnClickListener(null);
    chkNewPasswordView = null;
    chkConfirmPasswordView.setOnClickListener(null);
    chkConfirmPasswordView = null;
    alterPasswordLayoutView.setOnClickListener(null);
    alterPasswordLayoutView = null;
  }
}
