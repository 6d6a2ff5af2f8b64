/*
 * Binds EcoMainActivity's views and click handling. Required views are assigned to the activity's
 * fields, and seven clickable rows forward to its onClick through debounced listeners. Each
 * clickable row is also kept in a private field so that unbind can remove its listener. unbind
 * clears every activity field, then removes the listeners, and throws if it is called twice.
 */
package com.obrinex.main.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obrinex.base.R;
import com.obrinex.base.ui.DeviceActionBar;

public class EcoMainActivity_ViewBinding implements Unbinder {
    /**
     * Cleared in unbind; a null value means the bindings were already released.
     */
    private EcoMainActivity target;

    /**
     * Private references to the clickable rows, kept only to remove their listeners in unbind. Two
     * of these rows also back activity fields.
     */
    private View contactClickView;
    private View personalCenterView;
    private View addRobotView;
    private View aboutAppView;
    private View settingView;
    private View accountView;
    private View robotShareView;

    @UiThread
    public EcoMainActivity_ViewBinding(EcoMainActivity target) {
        // Binds against the whole window decor view, so every id must be present in the activity's
        // layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public EcoMainActivity_ViewBinding(final EcoMainActivity target, View source) {
        // A missing view makes the lookup throw partway through, leaving the later fields unbound.
        this.target = target;

        View view;
        // The action bar id comes from com.obrinex.base.R. Every other id comes from
        // com.obrinex.global.app.R.
        target.actionBar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'actionBar'", DeviceActionBar.class);
        target.drawerLayout = Utils.findRequiredViewAsType(source, com.obrinex.global.app.R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
        target.sidingMenu = Utils.findRequiredViewAsType(source, com.obrinex.global.app.R.id.siding_menu, "field 'sidingMenu'", RelativeLayout.class);
        target.avatarIv = Utils.findRequiredViewAsType(source, com.obrinex.global.app.R.id.avatar_iv, "field 'avatarIv'", ImageView.class);
        target.accountTv = Utils.findRequiredViewAsType(source, com.obrinex.global.app.R.id.account_tv, "field 'accountTv'", TextView.class);
        target.tvAboutAPP = Utils.findRequiredViewAsType(source, com.obrinex.global.app.R.id.tv_about_app, "field 'tvAboutAPP'", TextView.class);
        target.tvSetting = Utils.findRequiredViewAsType(source, com.obrinex.global.app.R.id.tv_setting, "field 'tvSetting'", TextView.class);
        target.tvRobotShare = Utils.findRequiredViewAsType(source, com.obrinex.global.app.R.id.tv_robotshare, "field 'tvRobotShare'", TextView.class);
        target.tvPersonalCenter = Utils.findRequiredViewAsType(source, com.obrinex.global.app.R.id.tv_personal_center, "field 'tvPersonalCenter'", TextView.class);
        target.tvContact = Utils.findRequiredViewAsType(source, com.obrinex.global.app.R.id.tv_contact, "field 'tvContact'", TextView.class);
        // ll_contact is both a field (mContactView) and a click target, so it is stored on the
        // activity and in contactClickView.
        view = Utils.findRequiredView(source, com.obrinex.global.app.R.id.ll_contact, "field 'mContactView' and method 'onClick'");
        target.mContactView = view;
        contactClickView = view;
        // Every row's listener calls the same onClick, which has to tell the rows apart by view
        // id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvAddRobot = Utils.findRequiredViewAsType(source, com.obrinex.global.app.R.id.tv_add_robot, "field 'tvAddRobot'", TextView.class);
        // Like ll_contact, ll_personal_center is stored in mPersonalCenter and also receives the
        // click listener.
        view = Utils.findRequiredView(source, com.obrinex.global.app.R.id.ll_personal_center, "field 'mPersonalCenter' and method 'onClick'");
        target.mPersonalCenter = view;
        personalCenterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // From here on the rows are click targets only, and no activity field receives them.
        view = Utils.findRequiredView(source, com.obrinex.global.app.R.id.ll_add_robot, "method 'onClick'");
        addRobotView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, com.obrinex.global.app.R.id.ll_about_app, "method 'onClick'");
        aboutAppView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, com.obrinex.global.app.R.id.ll_setting, "method 'onClick'");
        settingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, com.obrinex.global.app.R.id.ll_account, "method 'onClick'");
        accountView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Last of the seven listeners; unbind removes them in this same order.
        view = Utils.findRequiredView(source, com.obrinex.global.app.R.id.ll_robotshare, "method 'onClick'");
        robotShareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        EcoMainActivity target = this.target;
        // A second unbind throws instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Activity fields are cleared first, including mContactView and mPersonalCenter, whose
        // listeners are removed through the private references below.
        target.actionBar = null;
        target.drawerLayout = null;
        target.sidingMenu = null;
        target.avatarIv = null;
        target.accountTv = null;
        target.tvAboutAPP = null;
        target.tvSetting = null;
        target.tvRobotShare = null;
        target.tvPersonalCenter = null;
        target.tvContact = null;
        target.mContactView = null;
        target.tvAddRobot = null;
        target.mPersonalCenter = null;

        // Removing each listener stops taps from reaching the released activity.
        contactClickView.setOnClickListener(null);
        contactClickView = null;
        personalCenterView.setOnClickListener(null);
        personalCenterView = null;
        addRobotView.setOnClickListener(null);
        addRobotView = null;
        aboutAppView.setOnClickListener(null);
        aboutAppView = null;
        settingView.setOnClickListener(null);
        settingView = null;
        accountView.setOnClickListener(null);
        accountView = null;
        robotShareView.setOnClickListener(null);
        robotShareView = null;
    }
}
