/*
 * Connects EcoSettingActivity's fields to views under a root view. The six strips and the logout
 * text are each looked up, cast to their field type, stored on the target and given a debouncing
 * click listener that forwards to target.onClick. The action bar and back button are only
 * assigned. The one-argument constructor uses the window's decor view as the root. unbind reverses
 * all of this once, nulling the target's fields and removing each listener, and a second call
 * throws IllegalStateException.
 */
package com.obrinex.main.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obrinex.base.ui.EcoActionBar;
import com.obrinex.base.ui.PersonInfoStrip;
import com.obrinex.global.app.R;

public class EcoSettingActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind, and that null is how a repeated unbind is detected.
   */
  private EcoSettingActivity target;

  /**
   * Each of these seven View fields keeps one clicked view so that unbind can remove its listener.
   */
  private View view2131297500;

  private View view2131298206;

  private View view2131297608;

  private View view2131296653;

  private View view2131297167;

  private View view2131296606;

  private View view2131297355;

  @UiThread
  public EcoSettingActivity_ViewBinding(EcoSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EcoSettingActivity_ViewBinding(final EcoSettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, with a message built from the description string, if source has no
    // view with this id. castView throws if the view is not a PersonInfoStrip.
    view = Utils.findRequiredView(source, R.id.myAddressStrip, "field 'myAddressStrip' and method 'onClick'");
    target.myAddressStrip = Utils.castView(view, R.id.myAddressStrip, "field 'myAddressStrip'", PersonInfoStrip.class);
    view2131297500 = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on the main
    // thread, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.thirdAccountStrip, "field 'thirdAccountStrip' and method 'onClick'");
    target.thirdAccountStrip = Utils.castView(view, R.id.thirdAccountStrip, "field 'thirdAccountStrip'", PersonInfoStrip.class);
    view2131298206 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.passwordStrip, "field 'passwordStrip' and method 'onClick'");
    target.passwordStrip = Utils.castView(view, R.id.passwordStrip, "field 'passwordStrip'", PersonInfoStrip.class);
    view2131297608 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.countryStrip, "field 'countryStrip' and method 'onClick'");
    target.countryStrip = Utils.castView(view, R.id.countryStrip, "field 'countryStrip'", PersonInfoStrip.class);
    view2131296653 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.languageStrip, "field 'languageStrip' and method 'onClick'");
    target.languageStrip = Utils.castView(view, R.id.languageStrip, "field 'languageStrip'", PersonInfoStrip.class);
    view2131297167 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.clearCacheStrip, "field 'clearCacheStrip' and method 'onClick'");
    target.clearCacheStrip = Utils.castView(view, R.id.clearCacheStrip, "field 'clearCacheStrip'", PersonInfoStrip.class);
    view2131296606 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // No listener is set here. The left action-bar tap is handled by initListeners, so neither of
    // these two fields needs a stored view for unbind.
    target.settingsEcoActionBar = Utils.findRequiredViewAsType(source, R.id.settingsMainpage_setting_text, "field 'settingsEcoActionBar'", EcoActionBar.class);
    // This id comes from com.obrinex.robot.R, unlike the other ids, which come from
    // com.obrinex.global.app.R.
    target.backButton = Utils.findRequiredViewAsType(source, com.obrinex.robot.R.id.actionbar_left_text, "field 'backButton'", TextView.class);
    // Logout follows the same find, cast, store and listen pattern as the strips.
    view = Utils.findRequiredView(source, R.id.logoutTv, "field 'logoutTv' and method 'onClick'");
    target.logoutTv = Utils.castView(view, R.id.logoutTv, "field 'logoutTv'", TextView.class);
    view2131297355 = view;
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
    EcoSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myAddressStrip = null;
    target.thirdAccountStrip = null;
    target.passwordStrip = null;
    target.countryStrip = null;
    target.languageStrip = null;
    target.clearCacheStrip = null;
    target.settingsEcoActionBar = null;
    target.backButton = null;
    target.logoutTv = null;

    // Clearing each listener drops the views' references back to the activity through the
    // anonymous listeners.
    view2131297500.setOnClickListener(null);
    view2131297500 = null;
    view2131298206.setOnClickListener(null);
    view2131298206 = null;
    view2131297608.setOnClickListener(null);
    view2131297608 = null;
    view2131296653.setOnClickListener(null);
    view2131296653 = null;
    view2131297167.setOnClickListener(null);
    view2131297167 = null;
    view2131296606.setOnClickListener(null);
    view2131296606 = null;
    view2131297355.setOnClickListener(null);
    view2131297355 = null;
  }
}
