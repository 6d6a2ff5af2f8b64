/*
 * Binds CountryCallingCodeSelectorFragment's action bar, list and letter index from a root view
 * into its fields, and each lookup throws if the id is missing or has the wrong type; unbind
 * clears them again.
 */
package com.obrinex.account.activity.mobileareano;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obrinex.account.R;
import com.obrinex.base.ui.EcoActionBar;

public class CountryCallingCodeSelectorFragment_ViewBinding implements Unbinder {
  private CountryCallingCodeSelectorFragment target;

  @UiThread
  public CountryCallingCodeSelectorFragment_ViewBinding(
      CountryCallingCodeSelectorFragment target, View source) {
    this.target = target;

    target.actionBar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionBar'", EcoActionBar.class);
    target.codesRv = Utils.findRequiredViewAsType(source, R.id.codesRv, "field 'codesRv'", RecyclerView.class);
    target.navLl = Utils.findRequiredViewAsType(source, R.id.navLl, "field 'navLl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CountryCallingCodeSelectorFragment target = this.target;
    // target is nulled first, so calling unbind a second time throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the fragment's references to its views.
    target.actionBar = null;
    target.codesRv = null;
    target.navLl = null;
  }
}
