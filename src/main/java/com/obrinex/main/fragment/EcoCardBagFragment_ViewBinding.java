/*
 * Binds the card bag fragment's action bar and card list from its root view, and sets them back to
 * null on unbind. The fragment creates it through ButterKnife.bind in onViewCreated and calls
 * unbind in onDestroyView.
 */
package com.obrinex.main.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obrinex.base.R;
import com.obrinex.base.ui.EcoActionBar;

public class EcoCardBagFragment_ViewBinding implements Unbinder {
  private EcoCardBagFragment target;

  @UiThread
  public EcoCardBagFragment_ViewBinding(EcoCardBagFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.actionBar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionBar'", EcoActionBar.class);
    target.cardsRv = Utils.findRequiredViewAsType(source, com.obrinex.global.app.R.id.cardsRv, "field 'cardsRv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EcoCardBagFragment target = this.target;
    // Because target is set to null below, a second unbind call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionBar = null;
    target.cardsRv = null;
  }
}
