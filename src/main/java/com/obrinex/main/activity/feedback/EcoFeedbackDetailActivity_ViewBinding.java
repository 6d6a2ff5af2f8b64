/*
 * Assigns the twelve ButterKnife view fields of the feedback detail screen by id under a source
 * view, and clears them on unbind. The one-argument constructor searches the window's decor view.
 * Each lookup is required, so construction fails on the first id that is missing or whose view
 * does not match the field's type. unbind can run only once.
 */
package com.obrinex.main.activity.feedback;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obrinex.base.R;
import com.obrinex.base.ui.EcoActionBar;

public class EcoFeedbackDetailActivity_ViewBinding implements Unbinder {
  private EcoFeedbackDetailActivity target;

  @UiThread
  public EcoFeedbackDetailActivity_ViewBinding(EcoFeedbackDetailActivity target) {
    // The decor view holds the whole inflated layout, which must contain every id listed below.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EcoFeedbackDetailActivity_ViewBinding(EcoFeedbackDetailActivity target, View source) {
    // The target is stored first so that unbind can later reach the same activity.
    this.target = target;

    target.actionBar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionBar'", EcoActionBar.class);
    // mRootView is a plain View, so it uses the untyped lookup; its id comes from a different R
    // class than the others.
    target.mRootView = Utils.findRequiredView(source, com.obrinex.robot.R.id.scrollview, "field 'mRootView'");
    target.mRedDot = Utils.findRequiredViewAsType(source, com.obrinex.global.app.R.id.red_dot, "field 'mRedDot'", ImageView.class);
    target.mReplyStatus = Utils.findRequiredViewAsType(source, com.obrinex.global.app.R.id.tv_reply_status, "field 'mReplyStatus'", TextView.class);
    target.mDeviceModelDesc = Utils.findRequiredViewAsType(source, com.obrinex.global.app.R.id.robot_model_desc, "field 'mDeviceModelDesc'", TextView.class);
    target.mFeedTimeDesc = Utils.findRequiredViewAsType(source, com.obrinex.global.app.R.id.tv_feedback_time_desc, "field 'mFeedTimeDesc'", TextView.class);
    target.mDeviceModel = Utils.findRequiredViewAsType(source, com.obrinex.global.app.R.id.tv_device_model, "field 'mDeviceModel'", TextView.class);
    target.mFeedTime = Utils.findRequiredViewAsType(source, com.obrinex.global.app.R.id.tv_feedback_time, "field 'mFeedTime'", TextView.class);
    target.mFeedContent = Utils.findRequiredViewAsType(source, com.obrinex.global.app.R.id.tv_feedback_content, "field 'mFeedContent'", TextView.class);
    target.mReplyTime = Utils.findRequiredViewAsType(source, com.obrinex.global.app.R.id.tv_reply_time, "field 'mReplyTime'", TextView.class);
    target.mReplyContent = Utils.findRequiredViewAsType(source, com.obrinex.global.app.R.id.tv_reply_content, "field 'mReplyContent'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, com.obrinex.global.app.R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EcoFeedbackDetailActivity target = this.target;
    // A repeated unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so even an exception below would leave this
    // binding marked as cleared.
    this.target = null;

    // Every field assigned in the constructor is nulled here, so the activity keeps no view
    // references after unbinding.
    target.actionBar = null;
    target.mRootView = null;
    target.mRedDot = null;
    target.mReplyStatus = null;
    target.mDeviceModelDesc = null;
    target.mFeedTimeDesc = null;
    target.mDeviceModel = null;
    target.mFeedTime = null;
    target.mFeedContent = null;
    target.mReplyTime = null;
    target.mReplyContent = null;
    target.mRecyclerView = null;
  }
}
