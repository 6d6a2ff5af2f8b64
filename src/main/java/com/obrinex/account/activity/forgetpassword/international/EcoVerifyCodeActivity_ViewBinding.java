/*
 * Connects an EcoVerifyCodeActivity to its layout views. The constructor finds each required view
 * by id and stores it in the activity's fields. Clicks on the next button and on the
 * ll_forget_password_verify container go to the activity's onClick, and unbind reverses all of
 * this. The two clickable views are also kept in this class's fields, so unbind can still detach
 * their listeners after the activity fields are nulled. Construction must happen on the UI thread
 * once the layout is in place, and unbind can succeed only once.
 */
package com.obrinex.account.activity.forgetpassword.international;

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
  private EcoVerifyCodeActivity target;

  private View btnNextView;

  private View forgetPasswordVerifyView;

  @UiThread
  public EcoVerifyCodeActivity_ViewBinding(EcoVerifyCodeActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EcoVerifyCodeActivity_ViewBinding(final EcoVerifyCodeActivity target, View source) {
    this.target = target;

    View view;
    target.actionBar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionBar'", EcoActionBar.class);
    target.actionbarLeft = Utils.findRequiredViewAsType(source, R.id.fl_left_container, "field 'actionbarLeft'", FrameLayout.class);
    target.editAccount = Utils.findRequiredViewAsType(source, R.id.edit_email, "field 'editAccount'", ClearEditText.class);
    target.editVerifyCode = Utils.findRequiredViewAsType(source, R.id.edit_verify_code, "field 'editVerifyCode'", ClearEditText.class);
    target.btnVerify = Utils.findRequiredViewAsType(source, R.id.btn_verify, "field 'btnVerify'", Button.class);
    // A single lookup serves both the btnNext field and the click listener, and castView then
    // checks that the view is a ShadowButton.
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onClick'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", ShadowButton.class);
    btnNextView = view;
    // ButterKnife's DebouncingOnClickListener suppresses rapid repeat clicks before calling
    // doClick, so a burst of taps reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.shadowLayout = Utils.findRequiredViewAsType(source, R.id.shadowLayout, "field 'shadowLayout'", ShadowLayout.class);
    target.tvError = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'tvError'", TextView.class);
    // This view is bound only for its click handler, and no activity field receives it.
    view = Utils.findRequiredView(source, R.id.ll_forget_password_verify, "method 'onClick'");
    forgetPasswordVerifyView = view;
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
    // A second unbind throws, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionBar = null;
    target.actionbarLeft = null;
    target.editAccount = null;
    target.editVerifyCode = null;
    target.btnVerify = null;
    target.btnNext = null;
    target.shadowLayout = null;
    target.tvError = null;

    btnNextView.setOnClickListener(null);
    btnNextView = null;
    forgetPasswordVerifyView.setOnClickListener(null);
    forgetPasswordVerifyView = null;
  }
}
