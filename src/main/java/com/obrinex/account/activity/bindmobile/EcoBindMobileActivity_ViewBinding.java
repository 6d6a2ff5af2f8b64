/*
 * Binds the activity's actionBar field to the view with id actionbar and clears it again on
 * unbind, keeping the activity in target between those two calls.
 */
package com.obrinex.account.activity.bindmobile;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obrinex.account.R;
import com.obrinex.base.ui.EcoActionBar;

public class EcoBindMobileActivity_ViewBinding implements Unbinder {
    private EcoBindMobileActivity target;

    @UiThread
    public EcoBindMobileActivity_ViewBinding(EcoBindMobileActivity target) {
        // With no explicit root, the window's decor view is searched, so the layout must already
        // be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public EcoBindMobileActivity_ViewBinding(EcoBindMobileActivity target, View source) {
        this.target = target;

        // Fails at bind time if the view is missing or is not an EcoActionBar.
        target.actionBar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionBar'", EcoActionBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EcoBindMobileActivity target = this.target;
        // A second unbind throws, because target is cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.actionBar = null;
    }
}
