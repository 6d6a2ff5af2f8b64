/*
 * View binding used for EcoLoginMethodDialog by ButterKnife.bind. The constructor finds the five
 * views in the inflated layout, assigns them to the dialog's package-private fields, and sends
 * cancel and WeChat clicks through debouncing listeners to the dialog's onClick. unbind undoes all
 * of this.
 */
package com.obrinex.account.activity.login.domestic;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obrinex.account.R;

public class EcoLoginMethodDialog_ViewBinding implements Unbinder {
  private EcoLoginMethodDialog target;

  private View cancelBtnView;

  private View wechatBtnView;

  @UiThread
  public EcoLoginMethodDialog_ViewBinding(EcoLoginMethodDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description if the layout lacks the id, so a renamed view
    // id breaks binding at runtime.
    view = Utils.findRequiredView(source, R.id.cancelBtn, "field 'cancelBtn' and method 'onClick'");
    target.cancelBtn = Utils.castView(view, R.id.cancelBtn, "field 'cancelBtn'", Button.class);
    // Kept so unbind can detach the click listener.
    cancelBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.method1Btn = Utils.findRequiredViewAsType(source, R.id.method1Btn, "field 'method1Btn'", Button.class);
    target.method2Btn = Utils.findRequiredViewAsType(source, R.id.method2Btn, "field 'method2Btn'", Button.class);
    view = Utils.findRequiredView(source, R.id.wechatBtn, "field 'wechatBtn' and method 'onClick'");
    target.wechatBtn = Utils.castView(view, R.id.wechatBtn, "field 'wechatBtn'", Button.class);
    wechatBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.methodsLl = Utils.findRequiredViewAsType(source, R.id.methodsLl, "field 'methodsLl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EcoLoginMethodDialog target = this.target;
    // A second unbind throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cancelBtn = null;
    target.method1Btn = null;
    target.method2Btn = null;
    target.wechatBtn = null;
    target.methodsLl = null;

    // Removing the listeners drops the views' references to the dialog.
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
    wechatBtnView.setOnClickListener(null);
    wechatBtnView = null;
  }
}
