/*
 * Assigns the robot picker's three ButterKnife view fields by looking each id up under a source
 * view, and nulls them again on unbind. The one-argument constructor uses the window's decor view
 * as that source. A missing view, or a view of the wrong type, makes the lookup fail during
 * construction. unbind works once, because it clears its target reference before it clears the
 * fields.
 */
package com.obrinex.main.activity.feedback;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obrinex.base.R;
import com.obrinex.base.ui.EcoActionBar;

public class EcoFeedBackSelectRobotActivity_ViewBinding implements Unbinder {
  private EcoFeedBackSelectRobotActivity target;

  @UiThread
  public EcoFeedBackSelectRobotActivity_ViewBinding(EcoFeedBackSelectRobotActivity target) {
    // The decor view is the root of the whole window, so all three ids must exist somewhere in the
    // inflated layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EcoFeedBackSelectRobotActivity_ViewBinding(EcoFeedBackSelectRobotActivity target,
      View source) {
    this.target = target;

    target.actionBar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionBar'", EcoActionBar.class);
    target.mNestedScrollView = Utils.findRequiredViewAsType(source, com.obrinex.global.app.R.id.nested_scrollview, "field 'mNestedScrollView'", NestedScrollView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, com.obrinex.global.app.R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EcoFeedBackSelectRobotActivity target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionBar = null;
    target.mNestedScrollView = null;
    target.mRecyclerView = null;
  }
}
