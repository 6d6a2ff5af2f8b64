/*
 * Assigns the activity's eight view fields from the given root and routes clicks on four views
 * (the confirm button, both eye checkboxes and the background layout) to the activity's single
 * OnClick method. Those four views are also kept here so unbind can remove their listeners. Each
 * click goes through a debouncing listener, which filters rapid repeated taps. unbind clears the
 * fields and listeners and throws if called a second time.
 */
package com.obrinex.account.activity.setpassword;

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
import com.obrinex.base.ui.EcoActionBar;
import com.obrinex.base.ui.ShadowButton;
import com.obrinex.base.ui.ShadowLayout;

public class EcoSetPasswordActivity_ViewBinding implements Unbinder {
  private EcoSetPasswordActivity target;

  /**
   * These view references exist only so unbind can detach the click listeners. The background
   * layout has no field in the activity, so it is held nowhere else.
   */
  private View btnConfirmView;

  private View chkPasswordView;

  private View chkConfirmPasswordView;

  private View llSetPasswordView;

  @UiThread
  public EcoSetPasswordActivity_ViewBinding(EcoSetPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EcoSetPasswordActivity_ViewBinding(final EcoSetPasswordActivity target, View source) {
    this.target = target;

    target.actionBar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionBar'", EcoActionBar.class);
    target.editPassword = Utils.findRequiredViewAsType(source, R.id.edit_password, "field 'editPassword'", ClearEditText.class);
    target.editConfirmPassword = Utils.findRequiredViewAsType(source, R.id.edit_confirm_password, "field 'editConfirmPassword'", ClearEditText.class);
    View view;
    // One lookup serves both the field and the listener, and the error text names both so a
    // missing view points to each of them.
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'OnClick'");
    target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", ShadowButton.class);
    btnConfirmView = view;
    // Every listener passes the clicked view through, and OnClick tells the views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.tvError = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'tvError'", TextView.class);
    view = Utils.findRequiredView(source, R.id.chk_pwd_eye, "field 'chkPassword' and method 'OnClick'");
    target.chkPassword = Utils.castView(view, R.id.chk_pwd_eye, "field 'chkPassword'", CheckBox.class);
    chkPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.chk_cfm_pwd_eye, "field 'chkConfirmPassword' and method 'OnClick'");
    target.chkConfirmPassword = Utils.castView(view, R.id.chk_cfm_pwd_eye, "field 'chkConfirmPassword'", CheckBox.class);
    chkConfirmPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.shadowLayout = Utils.findRequiredViewAsType(source, R.id.shadowLayout, "field 'shadowLayout'", ShadowLayout.class);
    // The background layout is looked up only for its click, so no activity field receives it.
    view = Utils.findRequiredView(source, R.id.ll_set_password, "method 'OnClick'");
    llSetPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EcoSetPasswordActivity target = this.target;
    // Clearing target first makes any later unbind fail fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionBar = null;
    target.editPassword = null;
    target.editConfirmPassword = null;
    target.btnConfirm = null;
    target.tvError = null;
    target.chkPassword = null;
    target.chkConfirmPassword = null;
    target.shadowLayout = null;

    // Removing the listeners drops the views' references to the activity through the anonymous
    // click handlers.
    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;
    chkPasswordView.setOnClickListener(null);
    chkPasswordView = null;
    chkConfirmPasswordView.setOnClickListener(null);
    chkConfirmPasswordView = null;
    llSetPasswordView.setOnClickListener(null);
    llSetPasswordView = null;
  }
}
