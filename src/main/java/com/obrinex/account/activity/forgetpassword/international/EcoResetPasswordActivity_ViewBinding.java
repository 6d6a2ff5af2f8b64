/*
 * Connects EcoResetPasswordActivity's view fields to views found by id under a root view. It
 * routes clicks on the confirm button, both eye toggles and the background container into the
 * activity's single onClick. The views that got listeners are kept so unbind can detach them, and
 * unbind nulls every field it set.
 */
package com.obrinex.account.activity.forgetpassword.international;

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

/**
 * Holds the activity until unbind, so the click listeners can forward to it.
 */
public class EcoResetPasswordActivity_ViewBinding implements Unbinder {
  private EcoResetPasswordActivity activity;

  private View btnConfirmView;

  private View chkConfirmView;

  private View chkPasswordView;

  private View forgetPasswordView;

  @UiThread
  public EcoResetPasswordActivity_ViewBinding(EcoResetPasswordActivity activity) {
    // Uses the window's decor view as the root, so every id below must be in the activity's
    // content.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public EcoResetPasswordActivity_ViewBinding(final EcoResetPasswordActivity activity, View source) {
    this.activity = activity;
    // findRequiredViewAsType throws when the id is missing or the view has a different type; the
    // quoted description names the field in that error.
    activity.actionBar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionBar'", EcoActionBar.class);
    activity.editPassword = Utils.findRequiredViewAsType(source, R.id.edit_password, "field 'editPassword'", ClearEditText.class);
    activity.editConfirmPassword = Utils.findRequiredViewAsType(source, R.id.edit_confirm_password, "field 'editConfirmPassword'", ClearEditText.class);
    View view;
    // One lookup fills the field and is also the click target, which is why the description names
    // both the field and onClick.
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onClick'");
    activity.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", ShadowButton.class);
    btnConfirmView = view;
    // The debouncing listener drops repeat taps that come before it re-enables itself, so a quick
    // double tap on confirm reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.chk_cfm_pwd_eye, "field 'chkConfirmPassword' and method 'onClick'");
    activity.chkConfirmPassword = Utils.castView(view, R.id.chk_cfm_pwd_eye, "field 'chkConfirmPassword'", CheckBox.class);
    chkConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.chk_pwd_eye, "field 'chkPassword' and method 'onClick'");
    activity.chkPassword = Utils.castView(view, R.id.chk_pwd_eye, "field 'chkPassword'", CheckBox.class);
    chkPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onClick(p0);
      }
    });
    activity.tvError = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'tvError'", TextView.class);
    activity.shadowLayout = Utils.findRequiredViewAsType(source, R.id.shadowLayout, "field 'shadowLayout'", ShadowLayout.class);
    // This container has no field, only the click that dismisses the keyboard.
    view = Utils.findRequiredView(source, R.id.ll_forget_password, "method 'onClick'");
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
    // Copies the reference first so the null check and the clearing work on one value.
    EcoResetPasswordActivity activity = this.activity;
    if (activity == null) {
      // A second unbind throws instead of clearing the fields twice.
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Dropping the activity and its view fields stops the binding and the activity from keeping
    // the view tree alive.
    this.activity = null;
    activity.actionBar = null;
    activity.editPassword = null;
    activity.editConfirmPassword = null;
    activity.btnConfirm = null;
    activity.chkConfirmPassword = null;
    activity.chkPassword = null;
    activity.tvError = null;
    activity.shadowLayout = null;

    // Removing the listeners stops late clicks from calling into an activity that is no longer
    // bound.
    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;
    chkConfirmView.setOnClickListener(null);
    chkConfirmView = null;
    chkPasswordView.setOnClickListener(null);
    chkPasswordView = null;
    forgetPasswordView.setOnClickListener(null);
    forgetPasswordView = null;
  }
}
