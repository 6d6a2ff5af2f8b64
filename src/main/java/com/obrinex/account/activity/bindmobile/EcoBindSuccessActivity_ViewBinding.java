/*
 * Wires the annotated fields of EcoBindSuccessActivity to views found by resource id, and forwards
 * button clicks to its onGotoMainClick. unbind reverses both, nulling the fields and removing the
 * listener.
 */
package com.obrinex.account.activity.bindmobile;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obrinex.account.R;
import com.obrinex.base.ui.EcoActionBar;

public class EcoBindSuccessActivity_ViewBinding implements Unbinder {

  private EcoBindSuccessActivity activity;
  private View gotoMainView;

  @UiThread
  public EcoBindSuccessActivity_ViewBinding(EcoBindSuccessActivity activity) {
    // With no explicit root, lookups search the activity's whole window through its decor view.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public EcoBindSuccessActivity_ViewBinding(EcoBindSuccessActivity activity, View source) {
    this.activity = activity;
    activity.actionBar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionBar'", EcoActionBar.class);
    activity.successTv = Utils.findRequiredViewAsType(source, R.id.success_tv, "field 'successTv'", TextView.class);
    // A single lookup serves both the gotoMainBtn field and the click binding; the view is also
    // kept in gotoMainView so unbind can detach the listener.
    View btn_goto_main = Utils.findRequiredView(source, R.id.btn_goto_main, "field 'gotoMainBtn' and method 'onGotoMainClick'");
    activity.gotoMainBtn = Utils.castView(btn_goto_main, R.id.btn_goto_main, "field 'gotoMainBtn'", Button.class);
    gotoMainView = btn_goto_main;
    // ButterKnife's DebouncingOnClickListener drops rapid repeat clicks before they reach
    // onGotoMainClick.
    btn_goto_main.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onGotoMainClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EcoBindSuccessActivity target = activity;
    // A second unbind finds activity already null and throws instead of clearing twice.
    if (target == null) { throw new IllegalStateException("Bindings already cleared."); }
    activity = null;
    target.actionBar = null;
    target.successTv = null;
    target.gotoMainBtn = null;

    gotoMainView.setOnClickListener(null);
    gotoMainView = null;
  }
}
