/*
 * Binds FeedbackListActivity's action bar, pull-to-refresh scroll view, recycler view and
 * empty-state views to its fields, and clears them again. The one-argument constructor searches
 * the window's decor view, and the two-argument one does the lookups. Each lookup throws if the id
 * is missing, and a typed lookup also throws if the view has another type, so the layout must
 * contain all five ids. unbind may run once per binding; a second call throws.
 */
package com.obrinex.main.activity.feedback;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obrinex.base.R;
import com.obrinex.base.ui.EcoActionBar;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class FeedbackListActivity_ViewBinding implements Unbinder {
  private FeedbackListActivity target;

  @UiThread
  public FeedbackListActivity_ViewBinding(FeedbackListActivity feedbackListActivity) {
    // The activity's content view must already be set, or the required lookups fail.
    this(feedbackListActivity, feedbackListActivity.getWindow().getDecorView());
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackListActivity feedbackListActivity = this.target;
    if (feedbackListActivity != null) {
      // The target is nulled first, so a second unbind on this instance reaches the throw.
      this.target = null;
      feedbackListActivity.actionBar = null;
      feedbackListActivity.mPullRefresh = null;
      feedbackListActivity.mRecyclerView = null;
      feedbackListActivity.mEmptyView = null;
      feedbackListActivity.mEmptyTextView = null;
      return;
    } else {
      throw new IllegalStateException("Bindings already cleared.");
    }
  }

  @UiThread
  public FeedbackListActivity_ViewBinding(FeedbackListActivity feedbackListActivity, View view) {
    this.target = feedbackListActivity;
    // The action bar id comes from com.obrinex.base.R; the other ids come from com.obrinex.global.app.R.
    feedbackListActivity.actionBar = Utils.findRequiredViewAsType(view,
        R.id.actionbar, "field 'actionBar'", EcoActionBar.class);
    feedbackListActivity.mPullRefresh = Utils.findRequiredViewAsType(view,
        com.obrinex.global.app.R.id.pull_to_refresh, "field 'mPullRefresh'", PullToRefreshScrollView.class);
    feedbackListActivity.mRecyclerView = Utils.findRequiredViewAsType(view,
        com.obrinex.global.app.R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    // findRequiredView is untyped here, so mEmptyView accepts any View type.
    feedbackListActivity.mEmptyView = Utils.findRequiredView(view, com.obrinex.global.app.R.id.empty,
        "field 'mEmptyView'");
    feedbackListActivity.mEmptyTextView = Utils.findRequiredViewAsType(view,
        com.obrinex.global.app.R.id.empty_text, "field 'mEmptyTextView'", TextView.class);
  }
}
