/*
 * Hosts the calling-code selector. It reads the current code from the launch extras, and in
 * doBusiness it adds CountryCallingCodeSelectorFragment into contentFl under a fixed tag, passing
 * that code along.
 */
package com.obrinex.account.activity.mobileareano;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.obrinex.account.R;
import com.obrinex.account.base.LoginRedirectActivity;

/**
 * 国家区号选择页面
 */
public class CountryCallingCodeSelectorActivity extends LoginRedirectActivity {
    private String countryCallingCode;

    @Override
    public void destroy() {

    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void refreshData() {

    }

    @Override
    public void initExtras(Bundle extras) {
        // The extra key here is countryCallingCode; the fragment keeps the value under its own
        // argument key.
        countryCallingCode = extras.getString("countryCallingCode");
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initView(View view) {

    }

    @Override
    public void doBusiness(Context context) {
        // Returns early when a fragment with this tag already exists, such as one the
        // FragmentManager restored, so two selectors are never stacked.
        if (getSupportFragmentManager().findFragmentByTag("SELECT_COUNTRY_CALLING_CODE") != null) {
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .add(R.id.contentFl, CountryCallingCodeSelectorFragment.newInstance(countryCallingCode),
                        "SELECT_COUNTRY_CALLING_CODE")
                .commit();
    }

    @Override
    public int getLayoutId() {
        return R.layout.m_account_activity_country_calling_code_selector;
    }

    @Override
    public void refreshLanguage() {

    }

}
