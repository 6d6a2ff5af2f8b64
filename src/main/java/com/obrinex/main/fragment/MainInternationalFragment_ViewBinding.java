/*
 * Adds the action bar to the base main-fragment binding. The constructor binds the base views
 * through super and then looks up the required DeviceActionBar. unbind, which is allowed once,
 * clears that field before delegating to the base.
 */
package com.obrinex.main.fragment;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.obrinex.base.R;
import com.obrinex.base.ui.DeviceActionBar;

public class MainInternationalFragment_ViewBinding extends MainBaseFragment_ViewBinding {
    private MainInternationalFragment target;

    @UiThread
    public MainInternationalFragment_ViewBinding(MainInternationalFragment target, View view) {
        super(target, view);
        this.target = target;

        target.actionBar = Utils.findRequiredViewAsType(view, R.id.actionbar, "field 'actionBar'", DeviceActionBar.class);
    }

    @Override
    public void unbind() {
        MainInternationalFragment target = this.target;
        // A second call finds target null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.actionBar = null;

        super.unbind();
    }
}
