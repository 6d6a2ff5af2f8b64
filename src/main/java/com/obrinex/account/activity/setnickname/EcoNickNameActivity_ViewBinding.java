/*
 * Looks up the activity's three views under the given root and assigns them to its fields,
 * throwing if a view is missing or has the wrong type. The one-argument constructor uses the
 * window's decor view as that root. unbind clears the same fields and may be called only once.
 */
package com.obrinex.account.activity.setnickname;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obrinex.account.R;
import com.obrinex.base.ui.EcoActionBar;

public class EcoNickNameActivity_ViewBinding implements Unbinder {
  private EcoNickNameActivity target;

  @UiThread
  public EcoNickNameActivity_ViewBinding(EcoNickNameActivity target) {
    // The decor view is the window's root, so the lookups can find any view in the activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EcoNickNameActivity_ViewBinding(EcoNickNameActivity target, View source) {
    this.target = target;

    target.actionBar = Utils.findRequiredViewAsType(source, R.id.actionBar, "field 'actionBar'", EcoActionBar.class);
    target.lengthPromptTv = Utils.findRequiredViewAsType(source, R.id.lengthPromptTv, "field 'lengthPromptTv'", TextView.class);
    target.nickEt = Utils.findRequiredViewAsType(source, R.id.nickEt, "field 'nickEt'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EcoNickNameActivity target = this.target;
    // A second unbind throws instead of silently doing nothing, because the target was already
    // cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionBar = null;
    target.lengthPromptTv = null;
    target.nickEt = null;
  }
}
