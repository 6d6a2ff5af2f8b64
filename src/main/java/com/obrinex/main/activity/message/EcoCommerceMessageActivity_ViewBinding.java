/*
 * Fills EcoCommerceMessageActivity's @BindView fields from its layout and nulls them on unbind. It
 * looks up five views: the pull-to-refresh scroll view, recycler view, action bar, left container
 * and empty view; the tvNoMessage field is not touched here. The ids come from three R classes,
 * the imported com.obrinex.global.app.R plus the base and robot ones named in full. A lookup
 * throws when its view is missing or has another type.
 */
package com.obrinex.main.activity.message;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obrinex.base.ui.EcoActionBar;
import com.obrinex.global.app.R;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class EcoCommerceMessageActivity_ViewBinding implements Unbinder {
  private EcoCommerceMessageActivity target;

  @UiThread
  public EcoCommerceMessageActivity_ViewBinding(EcoCommerceMessageActivity ecoCommerceMessageActivity) {
    // Searches the decor view, so the activity's content must already be set.
    this(ecoCommerceMessageActivity, ecoCommerceMessageActivity.getWindow().getDecorView());
  }

  @Override
  @CallSuper
  public void unbind() {
    EcoCommerceMessageActivity ecoCommerceMessageActivity = this.target;
    if (ecoCommerceMessageActivity != null) {
      // Clearing target first makes a repeat unbind reach the throw below.
      this.target = null;
      ecoCommerceMessageActivity.mPullRefresh = null;
      ecoCommerceMessageActivity.mRecyclerView = null;
      ecoCommerceMessageActivity.actionBar = null;
      ecoCommerceMessageActivity.flBack = null;
      ecoCommerceMessageActivity.mEmptyView = null;
      return;
    } else {
      throw new IllegalStateException("Bindings already cleared.");
    }
  }

  @UiThread
  public EcoCommerceMessageActivity_ViewBinding(EcoCommerceMessageActivity ecoCommerceMessageActivity, View view) {
    this.target = ecoCommerceMessageActivity;
    ecoCommerceMessageActivity.mPullRefresh = Utils.findRequiredViewAsType(view,
        R.id.pull_to_refresh, "field 'mPullRefresh'", PullToRefreshScrollView.class);
    ecoCommerceMessageActivity.mRecyclerView = Utils.findRequiredViewAsType(view,
        R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    ecoCommerceMessageActivity.actionBar = Utils.findRequiredViewAsType(view,
        com.obrinex.base.R.id.actionbar, "field 'actionBar'", EcoActionBar.class);
    // flBack's id comes from com.obrinex.robot.R, yet the view must still be in the searched tree.
    ecoCommerceMessageActivity.flBack = Utils.findRequiredViewAsType(view,
        com.obrinex.robot.R.id.fl_left_container, "field 'flBack'", FrameLayout.class);
    ecoCommerceMessageActivity.mEmptyView = Utils.findRequiredViewAsType(view,
        R.id.no_message, "field 'mEmptyView'", LinearLayout.class);
  }
}
