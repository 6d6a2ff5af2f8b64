/*
 * Links ContactUsActivity's @BindView fields to views found under a root view and sends hotline
 * taps to onClick through a debounced listener; unbind undoes both. The one-argument constructor
 * uses the window's decor view as that root, so the activity's layout must already be in place or
 * the required lookups throw.
 */
package com.obrinex.main.activity.feedback;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obrinex.base.R;
import com.obrinex.base.ui.EcoActionBar;

public class ContactUsActivity_ViewBinding implements Unbinder {
    private ContactUsActivity target;

    /**
     * Kept only so unbind can detach the click listener.
     */
    private View hotlineView;

    @UiThread
    public ContactUsActivity_ViewBinding(ContactUsActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public ContactUsActivity_ViewBinding(final ContactUsActivity target, View source) {
        this.target = target;

        target.actionBar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionBar'", EcoActionBar.class);
        // One lookup serves both the field and the click handler, and the description string names
        // both in the exception thrown if the view is missing.
        View view = Utils.findRequiredView(source, com.obrinex.global.app.R.id.helper_hotline_content, "field 'mHotlineContent' and method 'onClick'");
        target.mHotlineContent = Utils.castView(view, com.obrinex.global.app.R.id.helper_hotline_content, "field 'mHotlineContent'", TextView.class);
        hotlineView = view;
        // The debouncing listener suppresses repeated taps in quick succession, so a double tap
        // does not open the dialer twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.mMobileWorkTimeContent = Utils.findRequiredViewAsType(source, com.obrinex.global.app.R.id.helper_mobile_work_time_content, "field 'mMobileWorkTimeContent'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ContactUsActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first, so a second unbind fails the check above instead of nulling the fields
        // again.
        this.target = null;

        target.actionBar = null;
        target.mHotlineContent = null;
        target.mMobileWorkTimeContent = null;

        // Removing the listener drops its reference to the activity captured as target.
        hotlineView.setOnClickListener(null);
        hotlineView = null;
    }
}
