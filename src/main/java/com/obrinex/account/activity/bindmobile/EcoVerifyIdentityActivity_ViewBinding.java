/*
 * Finds the action bar, title and fragment container of the identity-verification screen by id and
 * assigns them to the activity's fields, failing at once if an id is missing from the layout.
 * unbind clears those fields and can be called only once per binding.
 */
package com.obrinex.account.activity.bindmobile;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obrinex.account.R;
import com.obrinex.base.ui.EcoActionBar;

public class EcoVerifyIdentityActivity_ViewBinding implements Unbinder {
  private EcoVerifyIdentityActivity activity;

  @UiThread
  public EcoVerifyIdentityActivity_ViewBinding(EcoVerifyIdentityActivity activity) {
    // The decor view is the root, so the search covers the whole window.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public EcoVerifyIdentityActivity_ViewBinding(EcoVerifyIdentityActivity activity, View source) {
    this.activity = activity;

    activity.actionBar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionBar'", EcoActionBar.class);
    activity.titleTv = Utils.findRequiredViewAsType(source, R.id.titleTv, "field 'titleTv'", TextView.class);
    activity.containerFl = Utils.findRequiredViewAsType(source, R.id.container_fl, "field 'containerFl'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EcoVerifyIdentityActivity target = activity;
    // A second call finds the activity already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    activity = null;

    target.actionBar = null;
    target.titleTv = null;
    target.containerFl = null;
  }
}
