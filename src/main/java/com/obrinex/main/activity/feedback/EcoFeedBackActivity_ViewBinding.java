/*
 * Assigns six view fields of EcoFeedBackActivity from a root view and wires the submit and
 * robot-selection views to submit and selectRobot through debounced listeners. unbind reverses
 * this and can run only once. The @FieldBinding fields mSubmit and mSelectProductText are not set
 * here: those two views are looked up only so listeners can be attached.
 */
package com.obrinex.main.activity.feedback;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obrinex.base.R;
import com.obrinex.base.ui.EcoActionBar;

public class EcoFeedBackActivity_ViewBinding implements Unbinder {
    private EcoFeedBackActivity target;

    /**
     * Held so unbind can remove the two listeners.
     */
    private View submitView;
    private View selectRobotView;

    @UiThread
    public EcoFeedBackActivity_ViewBinding(EcoFeedBackActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public EcoFeedBackActivity_ViewBinding(final EcoFeedBackActivity target, View source) {
        this.target = target;

        // Each required lookup throws if the id is absent or the view has another type, naming the
        // field in the message, so a layout change fails at bind time rather than later.
        target.actionBar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionBar'", EcoActionBar.class);
        target.mRobotModel = Utils.findRequiredViewAsType(source, com.obrinex.global.app.R.id.robot_model_text, "field 'mRobotModel'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, com.obrinex.global.app.R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mFeedbackContent = Utils.findRequiredViewAsType(source, com.obrinex.global.app.R.id.feedback_content, "field 'mFeedbackContent'", EditText.class);
        target.mFeedbackLength = Utils.findRequiredViewAsType(source, com.obrinex.global.app.R.id.feedback_length, "field 'mFeedbackLength'", TextView.class);
        target.mFeedbackPhone = Utils.findRequiredViewAsType(source, com.obrinex.global.app.R.id.phone_num, "field 'mFeedbackPhone'", EditText.class);

        View view = Utils.findRequiredView(source, com.obrinex.global.app.R.id.submit, "method 'submit'");
        submitView = view;
        // The debouncing listener suppresses repeated taps in quick succession, so a fast double
        // tap on submit does not send the feedback twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.submit();
            }
        });

        // The same local is reused for the second lookup; the fields, not the local, keep each
        // view for unbind.
        view = Utils.findRequiredView(source, com.obrinex.global.app.R.id.select_robot_text, "method 'selectRobot'");
        selectRobotView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.selectRobot();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        EcoFeedBackActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulled before the fields so a repeat call hits the IllegalStateException above.
        this.target = null;

        target.actionBar = null;
        target.mRobotModel = null;
        target.mRecyclerView = null;
        target.mFeedbackContent = null;
        target.mFeedbackLength = null;
        target.mFeedbackPhone = null;

        // Removing the listeners drops their reference to the activity captured as target.
        submitView.setOnClickListener(null);
        submitView = null;
        selectRobotView.setOnClickListener(null);
        selectRobotView = null;
    }
}
