/*
 * Wires EcoStoreFragment to its inflated layout. The constructor looks up each required view by id
 * and assigns it to the fragment's fields. It also attaches debounced click listeners that all
 * forward to the fragment's single onClick. unbind reverses this once, nulling the fields and
 * detaching the listeners; a second call throws.
 */
package com.elnolor.store.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolor.store.R;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class EcoStoreFragment_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null value marks the bindings as already released.
     */
    private EcoStoreFragment target;

    /**
     * Clickable views are kept so unbind can detach their listeners after the fragment fields are
     * cleared.
     */
    private View viewSearchText;
    private View viewShoppingChar;
    private View viewMessage;

    @UiThread
    public EcoStoreFragment_ViewBinding(final EcoStoreFragment target, View source) {
        this.target = target;

        View view;
        // Each findRequired call fails when the id is absent from the layout. The quoted text
        // names the field or method for that error message.
        target.mActionBar = Utils.findRequiredViewAsType(source, R.id.store_actionbar, "field 'mActionBar'", ViewGroup.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.pullRefresh = Utils.findRequiredViewAsType(source, R.id.pull_to_refresh, "field 'pullRefresh'", PullToRefreshScrollView.class);
        target.actionbarBg = Utils.findRequiredView(source, R.id.actionbar_bg, "field 'actionbarBg'");
        target.mStatusBar = Utils.findRequiredView(source, R.id.status_bar, "field 'mStatusBar'");
        // search_text is both a field and a click target, so it is looked up once, cast to
        // TextView, then wired.
        view = Utils.findRequiredView(source, R.id.search_text, "field 'mSearchText' and method 'onClick'");
        target.mSearchText = Utils.castView(view, R.id.search_text, "field 'mSearchText'", TextView.class);
        viewSearchText = view;
        // The debouncing listener drops rapid repeat taps. All three views call the same onClick,
        // which tells them apart by view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.shopping_char, "method 'onClick'");
        viewShoppingChar = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.message, "method 'onClick'");
        viewMessage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });

    }

    @Override
    @CallSuper
    public void unbind() {
        EcoStoreFragment target = this.target;
        // A second unbind fails fast rather than passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls the fragment's view fields so the fragment keeps no references into the released
        // view hierarchy.
        target.mActionBar = null;
        target.mRecyclerView = null;
        target.pullRefresh = null;
        target.actionbarBg = null;
        target.mStatusBar = null;
        target.mSearchText = null;

        viewSearchText.setOnClickListener(null);
        viewSearchText = null;
        viewShoppingChar.setOnClickListener(null);
        viewShoppingChar = null;
        viewMessage.setOnClickListener(null);
        viewMessage = null;
    }
}
