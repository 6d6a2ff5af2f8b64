/*
 * Binds the address fragment's action bar and pull-to-refresh list from the root view, and sets
 * them back to null on unbind. The fragment creates it in onCreateView; the list and placeholder
 * inside the wrapper are looked up by hand in onViewCreated.
 */
package com.obrinex.main.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obrinex.base.R;
import com.obrinex.base.ui.EcoActionBar;
import com.obrinex.main.view.PullToRefreshRecyclerView;

public class EcoMyAddressesFragment_ViewBinding implements Unbinder {
  private EcoMyAddressesFragment target;

  @UiThread
  public EcoMyAddressesFragment_ViewBinding(EcoMyAddressesFragment target, View source) {
    this.target = target;

    target.actionBar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionBar'", EcoActionBar.class);
    // Throws if refreshLayout is missing or is not a PullToRefreshRecyclerView; the quoted text
    // names the field in that error.
    target.refreshLayout = Utils.findRequiredViewAsType(source, com.obrinex.global.app.R.id.refreshLayout, "field 'refreshLayout'", PullToRefreshRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EcoMyAddressesFragment target = this.target;
    // Because target is set to null below, a second unbind call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionBar = null;
    target.refreshLayout = null;
  }
}
