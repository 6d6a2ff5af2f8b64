/*
 * Binds EcoPersonInfoActivity's views for ButterKnife. The constructor looks up each required view
 * under a root view, casts it and stores it in an activity field. It also attaches debounced click
 * listeners to eight views, and every one of them routes to the activity's single onClick. Those
 * eight views are kept in view2 through view9 so that unbind can detach the listeners, which
 * capture the activity. unbind clears the fields and listeners together and may run only once; a
 * second call throws.
 */
package com.obrinex.account.activity.mine;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obrinex.account.R;
import com.obrinex.base.ui.EcoActionBar;
import com.obrinex.base.ui.PersonInfoStrip;

public class EcoPersonInfoActivity_ViewBinding implements Unbinder {
  private EcoPersonInfoActivity target;

  /**
   * view2 to view9 each hold one view that received a click listener; they are set in the
   * constructor and read by unbind, which nulls them after detaching.
   */
  private View view2;

  private View view3;

  private View view4;

  private View view5;

  private View view6;

  private View view7;

  private View view8;

  private View view9;

  @UiThread
  public EcoPersonInfoActivity_ViewBinding(EcoPersonInfoActivity target) {
    // Uses the window's decor view as the search root, so the activity's content must already be
    // set, or the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EcoPersonInfoActivity_ViewBinding(final EcoPersonInfoActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType call throws if the id is absent or the view is not of the given
    // class; the quoted text only names the field in that error message.
    target.actionBar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionBar'", EcoActionBar.class);
    target.actionbarLeft = Utils.findRequiredViewAsType(source, R.id.fl_left_container, "field 'actionbarLeft'", FrameLayout.class);
    target.avatarTv = Utils.findRequiredViewAsType(source, R.id.avatarTv, "field 'avatarTv'", TextView.class);
    target.usernameStrip = Utils.findRequiredViewAsType(source, R.id.username_strip, "field 'usernameStrip'", PersonInfoStrip.class);
    // A view that is both a field and a click target is looked up once and then cast into the
    // field, so the same instance receives the listener.
    view = Utils.findRequiredView(source, R.id.nickname_strip, "field 'nickNameStrip' and method 'onClick'");
    target.nickNameStrip = Utils.castView(view, R.id.nickname_strip, "field 'nickNameStrip'", PersonInfoStrip.class);
    view2 = view;
    // DebouncingOnClickListener filters rapid repeat clicks before doClick runs; every listener
    // forwards the clicked view itself to the shared onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mobile_email_strip, "field 'mobileEmailStrip' and method 'onClick'");
    target.mobileEmailStrip = Utils.castView(view, R.id.mobile_email_strip, "field 'mobileEmailStrip'", PersonInfoStrip.class);
    view3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.details_strip, "field 'detailsStrip' and method 'onClick'");
    target.detailsStrip = Utils.castView(view, R.id.details_strip, "field 'detailsStrip'", PersonInfoStrip.class);
    view4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.third_account_strip, "field 'thirdAccountStrip' and method 'onClick'");
    target.thirdAccountStrip = Utils.castView(view, R.id.third_account_strip, "field 'thirdAccountStrip'", PersonInfoStrip.class);
    view5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.password_strip, "field 'passwordStrip' and method 'onClick'");
    target.passwordStrip = Utils.castView(view, R.id.password_strip, "field 'passwordStrip'", PersonInfoStrip.class);
    view6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_address, "field 'myAddress' and method 'onClick'");
    target.myAddress = Utils.castView(view, R.id.my_address, "field 'myAddress'", PersonInfoStrip.class);
    view7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_logout, "field 'tvLogout' and method 'onClick'");
    target.tvLogout = Utils.castView(view, R.id.tv_logout, "field 'tvLogout'", TextView.class);
    view8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llAllInfo = Utils.findRequiredViewAsType(source, R.id.ll_all_info, "field 'llAllInfo'", LinearLayout.class);
    target.avatarIv = Utils.findRequiredViewAsType(source, R.id.avatarIv, "field 'avatarIv'", ImageView.class);
    // avatarRl is bound only for its click listener and gets no field on the activity.
    view = Utils.findRequiredView(source, R.id.avatarRl, "method 'onClick'");
    view9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EcoPersonInfoActivity target = this.target;
    // target is nulled before anything else, so a second unbind call hits this check and throws
    // instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields releases the activity's references to its views.
    target.actionBar = null;
    target.actionbarLeft = null;
    target.avatarTv = null;
    target.usernameStrip = null;
    target.nickNameStrip = null;
    target.mobileEmailStrip = null;
    target.detailsStrip = null;
    target.thirdAccountStrip = null;
    target.passwordStrip = null;
    target.myAddress = null;
    target.tvLogout = null;
    target.llAllInfo = null;
    target.avatarIv = null;

    // Each listener holds the activity, so it is removed from its view before that view's
    // reference is dropped.
    view2.setOnClickListener(null);
    view2 = null;
    view3.setOnClickListener(null);
    view3 = null;
    view4.setOnClickListener(null);
    view4 = null;
    view5.setOnClickListener(null);
    view5 = null;
    view6.setOnClickListener(null);
    view6 = null;
    view7.setOnClickListener(null);
    view7 = null;
    view8.setOnClickListener(null);
    view8 = null;
    view9.setOnClickListener(null);
    view9 = null;
  }
}
