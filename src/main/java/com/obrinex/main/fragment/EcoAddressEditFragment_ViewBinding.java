/*
 * Connects EcoAddressEditFragment's annotated fields and its onClick method to the views of an
 * inflated layout. The constructor looks up each required view by id, casts it to the field's type
 * and stores it on the fragment. The four clickable views also keep a reference here and get a
 * debouncing listener that calls onClick. unbind() may run once after the constructor: it nulls
 * the fragment's fields and removes the listeners, and a second call throws IllegalStateException.
 */
package com.obrinex.main.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obrinex.base.ui.EcoActionBar;
import com.obrinex.base.ui.PersonInfoStrip;
import com.obrinex.global.app.R;
import com.suke.widget.SwitchButton;

public class EcoAddressEditFragment_ViewBinding implements Unbinder {
  private EcoAddressEditFragment target;

  /**
   * Kept only so that unbind can detach this view's listener; the fragment's own field is nulled
   * separately.
   */
  private View receiverStripView;

  private View mobileStripView;

  private View areaStripView;

  private View deleteAddressTvView;

  @UiThread
  public EcoAddressEditFragment_ViewBinding(final EcoAddressEditFragment target, View source) {
    this.target = target;

    View view;
    // The findRequired lookups throw when an id is absent or has the wrong type, so a mismatched
    // layout fails at bind time instead of later with a null field.
    target.actionBar = Utils.findRequiredViewAsType(source, R.id.actionBar, "field 'actionBar'", EcoActionBar.class);
    view = Utils.findRequiredView(source, R.id.receiverStrip, "field 'receiverStrip' and method 'onClick'");
    target.receiverStrip = Utils.castView(view, R.id.receiverStrip, "field 'receiverStrip'", PersonInfoStrip.class);
    receiverStripView = view;
    // The debouncing listener drops rapid repeated clicks, so a double tap does not open the
    // picker or the delete dialog twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mobileStrip, "field 'mobileStrip' and method 'onClick'");
    target.mobileStrip = Utils.castView(view, R.id.mobileStrip, "field 'mobileStrip'", PersonInfoStrip.class);
    mobileStripView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.areaStrip, "field 'areaStrip' and method 'onClick'");
    target.areaStrip = Utils.castView(view, R.id.areaStrip, "field 'areaStrip'", PersonInfoStrip.class);
    areaStripView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.addressDetailLabelTv = Utils.findRequiredViewAsType(source, R.id.addressDetailLabelTv, "field 'addressDetailLabelTv'", TextView.class);
    target.addressDetailEt = Utils.findRequiredViewAsType(source, R.id.addressDetailEt, "field 'addressDetailEt'", EditText.class);
    target.defaultTv = Utils.findRequiredViewAsType(source, R.id.defaultTv, "field 'defaultTv'", TextView.class);
    target.switchButton = Utils.findRequiredViewAsType(source, R.id.switchButton, "field 'switchButton'", SwitchButton.class);
    view = Utils.findRequiredView(source, R.id.deleteAddressTv, "field 'deleteAddressTv' and method 'onClick'");
    target.deleteAddressTv = Utils.castView(view, R.id.deleteAddressTv, "field 'deleteAddressTv'", TextView.class);
    deleteAddressTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EcoAddressEditFragment target = this.target;
    // target doubles as the bound flag: it stays non-null until the first unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionBar = null;
    target.receiverStrip = null;
    target.mobileStrip = null;
    target.areaStrip = null;
    target.addressDetailLabelTv = null;
    target.addressDetailEt = null;
    target.defaultTv = null;
    target.switchButton = null;
    target.deleteAddressTv = null;

    // Removing the listeners stops these views from holding references back to the fragment.
    receiverStripView.setOnClickListener(null);
    receiverStripView = null;
    mobileStripView.setOnClickListener(null);
    mobileStripView = null;
    areaStripView.setOnClickListener(null);
    areaStripView = null;
    deleteAddressTvView.setOnClickListener(null);
    deleteAddressTvView = null;
  }
}
