/*
 * Connects MainBaseFragment's annotated fields to the views of a given layout, sends taps on seven
 * views to its onClick, and undoes all of this in unbind. The constructor looks up each required
 * view by id, casts it to the field's type, and keeps a private reference to each clickable view
 * so that unbind can detach its listener later. unbind clears the fragment's fields, removes the
 * listeners, and may be called only once.
 */
package com.obrinex.main.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obrinex.global.app.R;
import com.obrinex.main.view.SlideMenuItemView;

public class MainBaseFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, so a second unbind call finds null and throws.
   */
  private MainBaseFragment target;

  /**
   * These seven fields hold the views that received click listeners, so unbind can still reach
   * them after the fragment's own fields are cleared.
   */
  private View viewAboutItem;

  private View viewSettingItem;

  private View viewRobotShareItem;

  private View viewContactItem;

  private View viewPersonalCenter;

  private View viewAddRobot;

  private View viewAccount;

  /**
   * Every lookup is required: a missing id or a view of the wrong type makes ButterKnife throw,
   * and the quoted field description appears in the message.
   */
  @UiThread
  public MainBaseFragment_ViewBinding(final MainBaseFragment target, View source) {
    this.target = target;

    View view;
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.sidingMenu = Utils.findRequiredViewAsType(source, R.id.siding_menu, "field 'sidingMenu'", ConstraintLayout.class);
    target.avatarIv = Utils.findRequiredViewAsType(source, R.id.avatar_iv, "field 'avatarIv'", ImageView.class);
    target.tvAccount = Utils.findRequiredViewAsType(source, R.id.account_tv, "field 'tvAccount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.about_item, "field 'tvAboutAPP' and method 'onClick'");
    target.tvAboutAPP = Utils.castView(view, R.id.about_item, "field 'tvAboutAPP'", SlideMenuItemView.class);
    viewAboutItem = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on the next
    // main-thread pass, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_item, "field 'settingItem' and method 'onClick'");
    target.settingItem = Utils.castView(view, R.id.setting_item, "field 'settingItem'", SlideMenuItemView.class);
    viewSettingItem = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.robot_share_item, "field 'robotShare' and method 'onClick'");
    target.robotShare = Utils.castView(view, R.id.robot_share_item, "field 'robotShare'", SlideMenuItemView.class);
    viewRobotShareItem = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.contact_item, "field 'contactItem' and method 'onClick'");
    target.contactItem = Utils.castView(view, R.id.contact_item, "field 'contactItem'", SlideMenuItemView.class);
    viewContactItem = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvPersonalCenter = Utils.findRequiredViewAsType(source, R.id.tv_personal_center, "field 'tvPersonalCenter'", TextView.class);
    target.tvAddRobot = Utils.findRequiredViewAsType(source, R.id.tv_add_robot, "field 'tvAddRobot'", TextView.class);
    // mPersonalCenter is typed as plain View, so it is assigned without a cast.
    view = Utils.findRequiredView(source, R.id.ll_personal_center, "field 'mPersonalCenter' and method 'onClick'");
    target.mPersonalCenter = view;
    viewPersonalCenter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // ll_add_robot and ll_account have no field in the fragment. They are looked up only to attach
    // the click handler, so these private references are unbind's only way to reach them.
    view = Utils.findRequiredView(source, R.id.ll_add_robot, "method 'onClick'");
    viewAddRobot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_account, "method 'onClick'");
    viewAccount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Clears target first so a repeated call fails fast, then nulls the fragment's view fields, then
   * detaches every listener, which also drops each listener's hold on the fragment.
   */
  @Override
  @CallSuper
  public void unbind() {
    MainBaseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.drawerLayout = null;
    target.sidingMenu = null;
    target.avatarIv = null;
    target.tvAccount = null;
    target.tvAboutAPP = null;
    target.settingItem = null;
    target.robotShare = null;
    target.contactItem = null;
    target.tvPersonalCenter = null;
    target.tvAddRobot = null;
    target.mPersonalCenter = null;

    // Removing the listener before dropping the reference stops later taps from reaching a
    // fragment whose fields are now null.
    viewAboutItem.setOnClickListener(null);
    viewAboutItem = null;
    viewSettingItem.setOnClickListener(null);
    viewSettingItem = null;
    viewRobotShareItem.setOnClickListener(null);
    viewRobotShareItem = null;
    viewContactItem.setOnClickListener(null);
    viewContactItem = null;
    viewPersonalCenter.setOnClickListener(null);
    viewPersonalCenter = null;
    viewAddRobot.setOnClickListener(null);
    viewAddRobot = null;
    viewAccount.setOnClickListener(null);
    viewAccount = null;
  }
}
