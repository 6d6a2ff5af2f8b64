package com.obrinex.main.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obrinex.base.ui.EcoActionBar;
import com.obrinex.robot.view.ProgressWebView;

/**
 * Binds the action bar, its title and the agreement web view of EcoUserPrivacyUrlActivity.
 */
public class EcoUserPrivacyUrlActivity_ViewBinding implements Unbinder {
    private EcoUserPrivacyUrlActivity target;

    @UiThread
    public EcoUserPrivacyUrlActivity_ViewBinding(EcoUserPrivacyUrlActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public EcoUserPrivacyUrlActivity_ViewBinding(EcoUserPrivacyUrlActivity target, View source) {
        this.target = target;
        target.ecoActionBar = Utils.findRequiredViewAsType(source, com.obrinex.base.R.id.actionbar, "field 'ecoActionBar'", EcoActionBar.class);
        target.webView = Utils.findRequiredViewAsType(source, com.obrinex.global.app.R.id.web_view, "field 'webView'", ProgressWebView.class);
        target.actionbarTitle = Utils.findRequiredViewAsType(source, com.obrinex.global.app.R.id.actionbar_title, "field 'actionbarTitle'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EcoUserPrivacyUrlActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ecoActionBar = null;
        target.webView = null;
        target.actionbarTitle = null;
    }
}
