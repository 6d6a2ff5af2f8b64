/*
 * Binds RobotFragment's action bar and status-bar spacer from the inflated view and releases them
 * on unbind. Unlike the main-fragment bindings, it implements Unbinder directly and has no base
 * binding to delegate to. A second unbind throws because target is already null.
 */
package com.obrinex.main.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obrinex.base.R;
import com.obrinex.base.ui.DeviceActionBar;

public class RobotFragment_ViewBinding implements Unbinder {
    private RobotFragment target;

    @UiThread
    public RobotFragment_ViewBinding(RobotFragment target, View view) {
        this.target = target;

        target.actionBar = Utils.findRequiredViewAsType(view, R.id.actionbar, "field 'actionBar'", DeviceActionBar.class);
        // Looked up without a type, so the spacer is held as a plain View.
        target.mStatusBar = Utils.findRequiredView(view, com.obrinex.global.app.R.id.status_bar, "field 'mStatusBar'");
    }

    @CallSuper
    @Override
    public void unbind() {
        RobotFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.actionBar = null;
        target.mStatusBar = null;
    }
}
