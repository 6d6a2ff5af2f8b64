/*
 * Binds currentPhoneTv of EcoCurrentMobileFragment from the inflated view and routes btn_confirm
 * clicks to its onClick. unbind clears that field and detaches the listener.
 */
package com.obrinex.account.activity.bindmobile;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obrinex.account.R;

public class EcoCurrentMobileFragment_ViewBinding implements Unbinder {

    private EcoCurrentMobileFragment fragment;
    private View confirmView;

    @UiThread
    public EcoCurrentMobileFragment_ViewBinding(EcoCurrentMobileFragment fragment, View source) {
        this.fragment = fragment;
        fragment.currentPhoneTv = Utils.findRequiredViewAsType(source, R.id.current_phone_tv, "field 'currentPhoneTv'", TextView.class);
        // The confirm button is looked up only for its click and is not stored in a fragment
        // field, so confirmView holds it for unbind.
        View btn_confirm = Utils.findRequiredView(source, R.id.btn_confirm, "method 'onClick'");
        confirmView = btn_confirm;
        btn_confirm.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        EcoCurrentMobileFragment target = fragment;
        // Unbinding twice throws, because the first call sets fragment to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        fragment = null;
        target.currentPhoneTv = null;

        confirmView.setOnClickListener(null);
        confirmView = null;
    }
}
