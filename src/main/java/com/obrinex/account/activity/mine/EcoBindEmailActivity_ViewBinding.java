/*
 * Fills EcoBindEmailActivity's actionBar field from its layout and clears it again on unbind. One
 * instance serves one activity: the constructor does the lookup, and unbind releases the
 * reference.
 */
package com.obrinex.account.activity.mine;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obrinex.account.R;
import com.obrinex.base.ui.EcoActionBar;

public class EcoBindEmailActivity_ViewBinding implements Unbinder {
  private EcoBindEmailActivity target;

  @UiThread
  public EcoBindEmailActivity_ViewBinding(EcoBindEmailActivity target) {
    // With no root view given, the lookup searches the activity window's decor view, which holds
    // the whole inflated layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EcoBindEmailActivity_ViewBinding(EcoBindEmailActivity target, View source) {
    this.target = target;

    // The description string names the field in the error raised when no view with this id, or no
    // view of this type, is found.
    target.actionBar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionBar'", EcoActionBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EcoBindEmailActivity target = this.target;
    // Clearing target first makes unbind a one-shot: a second call finds it null and throws
    // instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionBar = null;
  }
}
