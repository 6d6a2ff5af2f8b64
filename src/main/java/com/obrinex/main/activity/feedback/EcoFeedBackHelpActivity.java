/*
 * Shows the feedback help page by placing one of two help fragments into the content container. Of
 * the base activity's hooks, only getLayoutId and doBusiness have bodies here. doBusiness compares
 * the configured app key with China's country code, ignoring case, to choose the fragment.
 */
package com.obrinex.main.activity.feedback;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.obrinex.aop.R;
import com.obrinex.configuration.AppCredentials;
import com.obrinex.main.base.LoginRedirectActivity;
import com.obrinex.main.fragment.FeedBackHelpCnFragment;
import com.obrinex.main.fragment.FeedBackHelpFragment;
import com.obrinex.main.fragment.FeedBackHelpInternationalFragment;

import java.util.Locale;

public class EcoFeedBackHelpActivity extends LoginRedirectActivity {


    @Override
    public int getLayoutId() {
        return com.obrinex.global.app.R.layout.activity_feedback_help;
    }

    @Override
    public void refreshLanguage() {

    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initExtras(Bundle extras) {
    }

    @Override
    public void initView(View rootView) {

    }

    @Override
    public void initListeners() {

    }

    @Override
    public void doBusiness(Context mContext) {
        FeedBackHelpFragment fragment;
        // the Chinese variant of the help page is shown only for the CN configuration
        boolean isCn = Locale.CHINA.getCountry().equalsIgnoreCase(AppCredentials.appKey);
        // The key is compared with "CN" and case is ignored, so a key of "cn" picks the Chinese
        // variant and a key such as "US" picks the international one.
        if (isCn) {
            fragment = FeedBackHelpCnFragment.newInstance();
        } else {
            fragment = FeedBackHelpInternationalFragment.newInstance();
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes any fragment already in R.id.content, so running doBusiness again swaps
        // the page instead of stacking a second one.
        transaction.replace(R.id.content, fragment);
        transaction.commit();
    }

    @Override
    public void refreshData() {

    }

    @Override
    public void destroy() {

    }

}
