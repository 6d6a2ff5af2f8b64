/*
 * Looks up the chooser's action bar, list and side bar in a view tree, assigns them to the
 * activity's fields, and clears them again on unbind. The single-argument constructor searches the
 * window's decor view.
 */
package com.obrinex.main.activity.settting;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obrinex.base.ui.EcoActionBar;
import com.obrinex.global.app.R;
import com.obrinex.globalapp.country.SideBar;

public class EcoChooseCountry_ViewBinding implements Unbinder {

    private EcoChooseCountry target;

    @UiThread
    public EcoChooseCountry_ViewBinding(EcoChooseCountry target) {
        this(target, target.getWindow().getDecorView());
    }

    @Override
    @CallSuper
    public void unbind() {
        EcoChooseCountry target = this.target;
        // A second unbind throws, because the first one set target to null; only these three
        // fields are reset.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.ecoActionBar = null;
            target.list = null;
            target.sidebar = null;
        }
    }

    @UiThread
    public EcoChooseCountry_ViewBinding(EcoChooseCountry target, View source) {
        this.target = target;
        // findRequiredViewAsType throws when an id is missing or the view has a different type,
        // and its message names the field.
        target.ecoActionBar = Utils.findRequiredViewAsType(source, R.id.settingsArea_state_text, "field 'ecoActionBar'", EcoActionBar.class);
        target.list = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'list'", ListView.class);
        target.sidebar = Utils.findRequiredViewAsType(source, R.id.sidebar, "field 'sidebar'", SideBar.class);
    }
}
