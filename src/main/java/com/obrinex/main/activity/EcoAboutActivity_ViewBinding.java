/*
 * Binds EcoAboutActivity's views. It finds each required view under a root view, assigns the
 * activity's fields and routes clicks on the icon, the version-check row and the agreement row to
 * the activity's onClick through debouncing listeners. The three clickable views are kept here so
 * unbind can detach their listeners. unbind clears every field it set and refuses a second call.
 */
package com.obrinex.main.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obrinex.base.ui.EcoActionBar;
import com.obrinex.robot.R;

public class EcoAboutActivity_ViewBinding implements Unbinder {
  private EcoAboutActivity target;

  private View aboutIconView;
  private View versionCheckView;
  private View userAgreementView;

  @UiThread
  public EcoAboutActivity_ViewBinding(EcoAboutActivity target) {
    // Searches the window's decor view, so the activity's layout must already be in place.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EcoAboutActivity_ViewBinding(final EcoAboutActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType both looks up the view and casts it to the given class, naming the
    // field in its error text.
    target.actionbarLeft = Utils.findRequiredViewAsType(source, R.id.fl_left_container, "field 'actionbarLeft'", FrameLayout.class);
    target.actionBar = Utils.findRequiredViewAsType(source, com.obrinex.base.R.id.actionbar, "field 'actionBar'", EcoActionBar.class);
    target.versionName = Utils.findRequiredViewAsType(source, com.obrinex.global.app.R.id.version_name, "field 'versionName'", TextView.class);
    // One lookup serves both the aboutIcon field and the click wiring; castView then checks that
    // it is an ImageView.
    view = Utils.findRequiredView(source, com.obrinex.global.app.R.id.about_icon, "field 'aboutIcon' and method 'onClick'");
    target.aboutIcon = Utils.castView(view, com.obrinex.global.app.R.id.about_icon, "field 'aboutIcon'", ImageView.class);
    aboutIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Only the dot is bound here; its click row is wired separately below.
    target.userAgreementDot = Utils.findRequiredView(source, com.obrinex.global.app.R.id.vw_user_agreement_dot, "field 'userAgreementDot'");
    view = Utils.findRequiredView(source, com.obrinex.global.app.R.id.ll_version_check, "method 'onClick'");
    versionCheckView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.obrinex.global.app.R.id.ll_user_agreement, "method 'onClick'");
    userAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    EcoAboutActivity target = this.target;
    if (target == null) {
      // The target is nulled on the first call, so a second unbind throws.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.actionbarLeft = null;
    target.actionBar = null;
    target.versionName = null;
    target.aboutIcon = null;
    target.userAgreementDot = null;

    // Each clickable view loses its listener before its reference is dropped, so no view keeps
    // calling the activity.
    aboutIconView.setOnClickListener(null);
    aboutIconView = null;
    versionCheckView.setOnClickListener(null);
    versionCheckView = null;
    userAgreementView.setOnClickListener(null);
    userAgreementView = null;
  }
}
