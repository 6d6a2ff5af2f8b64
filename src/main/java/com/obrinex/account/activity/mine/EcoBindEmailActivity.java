/*
 * Screen for binding an email account. It shows the bind-email layout with an action bar whose
 * back icon closes the screen, and a fixed title. The other lifecycle hooks from the base activity
 * are left empty, so no data is loaded and nothing is submitted.
 */
package com.obrinex.account.activity.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obrinex.account.R;
import com.obrinex.account.R2;
import com.obrinex.base.component.BaseAppCompatActivity;
import com.obrinex.base.ui.EcoActionBar;

public class EcoBindEmailActivity extends BaseAppCompatActivity {

    @BindView(R2.id.actionbar) EcoActionBar actionBar;

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initExtras(Bundle extras) {

    }

    @Override
    public void initListeners() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.m_account_activity_bind_email;
    }

    @Override
    public void initView(View rootView) {
        // Binding has to come first: actionBar is null until ButterKnife fills it, and the next
        // line and refreshLanguage both use it.
        ButterKnife.bind(this);
        this.actionBar.setLeftIcon(R.drawable.selector_actionbar_back_button, v -> finish());
    }

    @Override
    public void refreshLanguage() {
        // The title is a fixed string here, not looked up through the localized-text helpers the
        // other screens use.
        this.actionBar.setTitle("绑定邮箱账号");
    }

    @Override
    public void refreshData() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void doBusiness(Context mContext) {

    }
}
