/*
 * Extends the base help binding: the parent binds the inherited views, and this adds a debounced
 * click on the online service view that calls getXnTime. Unbind removes that listener before
 * handing off to the parent.
 */
package com.obrinex.main.fragment;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obrinex.global.app.R;

public class FeedBackHelpCnFragment_ViewBinding extends FeedBackHelpFragment_ViewBinding {
  private FeedBackHelpCnFragment target;

  private View onlineServiceView;

  @UiThread
  public FeedBackHelpCnFragment_ViewBinding(final FeedBackHelpCnFragment target, View source) {
    // Runs first so the inherited fields are bound before this subclass adds its click.
    super(target, source);

    this.target = target;

    View view;
    // Throws if the online_service id is not present in the layout; the quoted text names the
    // bound method in that error.
    view = Utils.findRequiredView(source, R.id.online_service, "method 'getXnTime'");
    onlineServiceView = view;
    // DebouncingOnClickListener drops clicks that come right after another, so a fast double tap
    // makes only one permission request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.getXnTime();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws because target is set to null on the first.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Removing the listener stops the view from holding onto the fragment; the parent then clears
    // its own bindings.
    onlineServiceView.setOnClickListener(null);
    this.onlineServiceView = null;

    super.unbind();
  }
}
