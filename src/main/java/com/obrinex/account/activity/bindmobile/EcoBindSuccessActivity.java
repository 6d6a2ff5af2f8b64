/*
 * Shows the confirmation screen after an account binding succeeds. ButterKnife binds the action
 * bar, message and button, each text is filled with a localized string, and tapping the button
 * routes to the main screen and then closes this activity.
 */
package com.obrinex.account.activity.bindmobile;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obrinex.account.R;
import com.obrinex.account.R2;
import com.obrinex.account.base.LoginRedirectActivity;
import com.obrinex.base.ui.EcoActionBar;
import com.obrinex.route.router.Router;
import com.obrinex.route.router.RouterCallback;

public class EcoBindSuccessActivity extends LoginRedirectActivity {

  @BindView(R2.id.actionbar)
  EcoActionBar actionBar;
  @BindView(R2.id.success_tv)
  TextView successTv;
  @BindView(R2.id.btn_goto_main)
  Button gotoMainBtn;

  @Override
  public int getLayoutId() {
    return R.layout.m_account_activity_bind_success;
  }

  @Override
  public void initView(View view) {
    // Fills the annotated view fields from this activity's window; refreshLanguage and
    // onGotoMainClick both use those fields.
    ButterKnife.bind(this);
  }

  @Override
  public void initListeners() {

  }

  @Override
  public void refreshLanguage() {
    // Each text is looked up by key, with the given Chinese text as the fallback.
    actionBar.setTitle(getLocalizedString("noBound_binding_mobile", "绑定账号"));
    successTv.setText(getLocalizedString("noBound_binding_success", "恭喜你，账号绑定成功"));
    gotoMainBtn.setText(getLocalizedString("noBound_binding_access_homePage", "进入主界面"));
  }

  @Override
  public void refreshData() {

  }

  @Override
  public void initExtras(Bundle bundle) {

  }

  @Override
  public void destroy() {

  }

  @Override
  public void doBusiness(Context mContext) {

  }

  @Override
  public View createContentView() {
    return null;
  }

  @OnClick(R2.id.btn_goto_main)
  void onGotoMainClick(View view) {
    // finish() runs only in onSuccess, so if routing to the main screen does not succeed, the user
    // stays on this screen.
    Router.INSTANCE.build(getContext(), "app/main")
        .start(new RouterCallback() {
          @Override
          public void onSuccess() {
            finish();
          }
        });
  }
}
