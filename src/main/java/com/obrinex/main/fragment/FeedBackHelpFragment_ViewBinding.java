/*
 * Connects a FeedBackHelpFragment to its inflated layout. The constructor looks up each required
 * view, stores it in the fragment's fields, and attaches debounced click listeners that call
 * onFeedBack and onClickPhone. unbind reverses this by clearing those fields and listeners, and
 * nulls target so that a second unbind throws. The two views with listeners are kept here because
 * unbind needs them to detach their listeners.
 */
package com.obrinex.main.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obrinex.base.R;
import com.obrinex.base.ui.EcoActionBar;

public class FeedBackHelpFragment_ViewBinding implements Unbinder {
    private FeedBackHelpFragment target;
    private View feedbackServiceView;
    private View phoneServiceView;

    @UiThread
    public FeedBackHelpFragment_ViewBinding(FeedBackHelpFragment feedBackHelpFragment, View view) {
        this.target = feedBackHelpFragment;
        // findRequiredViewAsType throws IllegalStateException naming the quoted field if the id is
        // missing or the view has another type, so the layout must contain every one of these
        // views.
        feedBackHelpFragment.actionBar = Utils.findRequiredViewAsType(view, R.id.actionbar, "field 'actionBar'", EcoActionBar.class);
        feedBackHelpFragment.mRobotServices = Utils.findRequiredViewAsType(view, com.obrinex.global.app.R.id.robot_services, "field 'mRobotServices'", TextView.class);
        feedBackHelpFragment.mOnLineServiceText = Utils.findRequiredViewAsType(view, com.obrinex.global.app.R.id.online_service_text, "field 'mOnLineServiceText'", TextView.class);
        feedBackHelpFragment.mPhoneServicesText = Utils.findRequiredViewAsType(view, com.obrinex.global.app.R.id.phone_service_text, "field 'mPhoneServicesText'", TextView.class);
        feedBackHelpFragment.mFeedbackServicesText = Utils.findRequiredViewAsType(view, com.obrinex.global.app.R.id.feedback_service_text, "field 'mFeedbackServicesText'", TextView.class);
        feedBackHelpFragment.mRecyclerView = Utils.findRequiredViewAsType(view, com.obrinex.global.app.R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        View feedbackView = Utils.findRequiredView(view, com.obrinex.global.app.R.id.feedback_service, "method 'onFeedBack'");
        this.feedbackServiceView = feedbackView;
        // The debouncing listener drops rapid repeat clicks; the call dispatches virtually, so a
        // subclass override of onFeedBack is the one that runs.
        feedbackView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                feedBackHelpFragment.onFeedBack();
            }
        });
        View phoneView = Utils.findRequiredView(view, com.obrinex.global.app.R.id.phone_service, "method 'onClickPhone'");
        this.phoneServiceView = phoneView;
        // onClickPhone in turn runs the subclass's initLanguage.
        phoneView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                feedBackHelpFragment.onClickPhone();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FeedBackHelpFragment feedBackHelpFragment = this.target;
        // target also serves as the bound flag: it is non-null only between construction and the
        // first unbind.
        if (feedBackHelpFragment != null) {
            this.target = null;
            feedBackHelpFragment.actionBar = null;
            feedBackHelpFragment.mRobotServices = null;
            feedBackHelpFragment.mOnLineServiceText = null;
            feedBackHelpFragment.mPhoneServicesText = null;
            feedBackHelpFragment.mFeedbackServicesText = null;
            feedBackHelpFragment.mRecyclerView = null;
            // Listeners are detached before the views are dropped, so the views stop holding the
            // fragment through the anonymous listeners that captured it.
            this.feedbackServiceView.setOnClickListener(null);
            this.feedbackServiceView = null;
            this.phoneServiceView.setOnClickListener(null);
            this.phoneServiceView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
