/*
 * Binds EcoChooseLanguage's three view fields from a source view and clears them on unbind. The
 * one-argument constructor uses the activity window's decor view as the source. Each lookup is
 * required, so a missing view or a view of the wrong type fails while binding rather than later.
 */
package com.obrinex.main.activity.settting;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obrinex.base.ui.EcoActionBar;
import com.obrinex.global.app.R;

public class EcoChooseLanguage_ViewBinding implements Unbinder {
  private EcoChooseLanguage target;

  @UiThread
  public EcoChooseLanguage_ViewBinding(EcoChooseLanguage target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EcoChooseLanguage_ViewBinding(EcoChooseLanguage target, View source) {
    this.target = target;

    // The action bar comes from the global app R under the id settingsMultiLang_autoLanguage_text,
    // while the right text view uses the robot module's R.
    target.ecoActionBar = Utils.findRequiredViewAsType(source, R.id.settingsMultiLang_autoLanguage_text, "field 'ecoActionBar'", EcoActionBar.class);
    target.actionbarRightText = Utils.findRequiredViewAsType(source, com.obrinex.robot.R.id.actionbar_right_text, "field 'actionbarRightText'", TextView.class);
    target.list = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'list'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EcoChooseLanguage target = this.target;
    // Since the first unbind sets target to null, a second unbind throws instead of clearing
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ecoActionBar = null;
    target.actionbarRightText = null;
    target.list = null;
  }
}
