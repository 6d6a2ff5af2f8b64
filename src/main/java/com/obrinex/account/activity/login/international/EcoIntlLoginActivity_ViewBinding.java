/*
 * Binds the login activity's views for ButterKnife. The constructor finds each required view by
 * id, casts it and stores it in the activity's field. The six clickable views also get a
 * DebouncingOnClickListener that forwards to the activity's onClick, and their references are kept
 * here. unbind nulls the activity's fields, detaches those listeners and drops the references, and
 * a second unbind call throws IllegalStateException.
 */
package com.obrinex.account.activity.login.international;

import android.view.View;
import android.widget.CheckBox;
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
import com.obrinex.base.ui.ClearEditText;
import com.obrinex.base.ui.ShadowButton;

public class EcoIntlLoginActivity_ViewBinding implements Unbinder {
  /**
   * Null once unbound; unbind uses that to detect a repeated call.
   */
  private EcoIntlLoginActivity target;

  /**
   * These view references are kept only so unbind can remove their click listeners.
   */
  private View viewContainerCl;

  private View viewBtnLogin;

  private View viewTvRegister;

  private View viewTvForgetPassword;

  private View viewChkPassword;

  private View viewLlCountry;

  @UiThread
  public EcoIntlLoginActivity_ViewBinding(EcoIntlLoginActivity target) {
    // Uses the window's decor view as the search root, so every id must be inside the activity's
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EcoIntlLoginActivity_ViewBinding(final EcoIntlLoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.container_cl, "field 'containerCl' and method 'onClick'");
    target.containerCl = Utils.castView(view, R.id.container_cl, "field 'containerCl'", ConstraintLayout.class);
    viewContainerCl = view;
    // The debouncing listener drops rapid repeat clicks before forwarding to the activity's
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views with no click handler are found and cast in one step.
    target.tvCountry = Utils.findRequiredViewAsType(source, R.id.tv_country, "field 'tvCountry'", TextView.class);
    target.tvCountryArrow = Utils.findRequiredViewAsType(source, R.id.tv_country_arrow, "field 'tvCountryArrow'", TextView.class);
    target.editAccount = Utils.findRequiredViewAsType(source, R.id.edit_account, "field 'editAccount'", ClearEditText.class);
    target.editPassword = Utils.findRequiredViewAsType(source, R.id.edit_password, "field 'editPassword'", ClearEditText.class);
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onClick'");
    target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'", ShadowButton.class);
    viewBtnLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_register, "field 'tvRegister' and method 'onClick'");
    target.tvRegister = Utils.castView(view, R.id.tv_register, "field 'tvRegister'", TextView.class);
    viewTvRegister = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_forget_password, "field 'tvForgetPassword' and method 'onClick'");
    target.tvForgetPassword = Utils.castView(view, R.id.tv_forget_password, "field 'tvForgetPassword'", TextView.class);
    viewTvForgetPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.chk_pwd_eye, "field 'chkPassword' and method 'onClick'");
    target.chkPassword = Utils.castView(view, R.id.chk_pwd_eye, "field 'chkPassword'", CheckBox.class);
    viewChkPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvError = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'tvError'", TextView.class);
    // The country row is both a field and a click source, like the other views bound with onClick.
    view = Utils.findRequiredView(source, R.id.ll_country, "field 'll_country' and method 'onClick'");
    target.ll_country = Utils.castView(view, R.id.ll_country, "field 'll_country'", LinearLayout.class);
    viewLlCountry = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.backIv = Utils.findRequiredViewAsType(source, R.id.back, "field 'backIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EcoIntlLoginActivity target = this.target;
    // Calling unbind a second time fails here, since target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field so the activity no longer refers to its views.
    target.containerCl = null;
    target.tvCountry = null;
    target.tvCountryArrow = null;
    target.editAccount = null;
    target.editPassword = null;
    target.btnLogin = null;
    target.tvRegister = null;
    target.tvForgetPassword = null;
    target.chkPassword = null;
    target.tvError = null;
    target.ll_country = null;
    target.backIv = null;

    // Removing each listener stops the view holding the anonymous listener, which refers to the
    // activity.
    viewContainerCl.setOnClickListener(null);
    viewContainerCl = null;
    viewBtnLogin.setOnClickListener(null);
    viewBtnLogin = null;
    viewTvRegister.setOnClickListener(null);
    viewTvRegister = null;
    viewTvForgetPassword.setOnClickListener(null);
    viewTvForgetPassword = null;
    viewChkPassword.setOnClickListener(null);
    viewChkPassword = null;
    viewLlCountry.setOnClickListener(null);
    viewLlCountry = null;
  }
}
