/*
 * Wires EcoGuideActivity's enter button to its onClick through a debounced listener and removes
 * that listener in unbind. The one-argument constructor binds against the activity's decor view.
 */
package com.obrinex.main.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obrinex.global.app.R;

public class EcoGuideActivity_ViewBinding implements Unbinder {
    private EcoGuideActivity target;

    private View enterButton;

    @UiThread
    public EcoGuideActivity_ViewBinding(EcoGuideActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public EcoGuideActivity_ViewBinding(final EcoGuideActivity target, View source) {
        this.target = target;

        View view;
        // Throws if btn_enter is missing from the source view; the string names the bound method
        // for that error.
        view = Utils.findRequiredView(source, R.id.btn_enter, "method 'onClick'");
        enterButton = view;
        // The debouncing listener drops rapid repeat taps, so a double tap does not run onClick
        // twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        EcoGuideActivity target = this.target;
        // A second unbind throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Removing the listener stops the button from calling into the released activity.
        enterButton.setOnClickListener(null);
        enterButton = null;
    }
}
