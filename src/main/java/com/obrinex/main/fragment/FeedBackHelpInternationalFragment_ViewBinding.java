/*
 * Extends the base binding for the international screen. After the base fields and listeners are
 * set, it binds the online-service view both to mZendeskChat and to a debounced onZendeskChat
 * listener, and stores the phone and feedback views as plain fields. unbind clears its own fields
 * and listener first, then calls the base unbind to clear the rest.
 */
package com.obrinex.main.fragment;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obrinex.global.app.R;

public class FeedBackHelpInternationalFragment_ViewBinding extends FeedBackHelpFragment_ViewBinding {

    /**
     * Kept apart from the base class's private target, so each level tracks its own cleared state.
     */
    private FeedBackHelpInternationalFragment target;

    private View onlineServiceView;

    @UiThread
    public FeedBackHelpInternationalFragment_ViewBinding(FeedBackHelpInternationalFragment feedBackHelpInternationalFragment, View view) {
        super(feedBackHelpInternationalFragment, view);
        this.target = feedBackHelpInternationalFragment;
        View findRequiredView = Utils.findRequiredView(view, R.id.online_service, "field 'mZendeskChat' and method 'onZendeskChat'");
        feedBackHelpInternationalFragment.mZendeskChat = findRequiredView;
        this.onlineServiceView = findRequiredView;
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                feedBackHelpInternationalFragment.onZendeskChat();
            }
        });
        // These views already carry the base binding's click listeners; here they are only stored
        // so that checkLoadState can show them.
        feedBackHelpInternationalFragment.mPhoneServices = Utils.findRequiredView(view, R.id.phone_service, "field 'mPhoneServices'");
        feedBackHelpInternationalFragment.mFeedbackServices = Utils.findRequiredView(view, R.id.feedback_service, "field 'mFeedbackServices'");
    }

    @Override
    public void unbind() {
        FeedBackHelpInternationalFragment feedBackHelpInternationalFragment = this.target;
        if (feedBackHelpInternationalFragment != null) {
            this.target = null;
            feedBackHelpInternationalFragment.mZendeskChat = null;
            feedBackHelpInternationalFragment.mPhoneServices = null;
            feedBackHelpInternationalFragment.mFeedbackServices = null;
            this.onlineServiceView.setOnClickListener(null);
            this.onlineServiceView = null;
            // The base unbind runs last; it throws if the base bindings were already cleared.
            super.unbind();
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
