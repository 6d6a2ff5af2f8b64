/*
 * Shows the guide screen and routes the user onward from its enter button. doBusiness stores "Y"
 * under GUIDE_SHOWN_KEY. A tap on enter without a stored user id or access token opens a login
 * route chosen by country, and closeCallback finishes this screen when that route closes. When
 * both are present, the tap runs the app's post-login setup and opens the main screen instead.
 * Every tap on enter finishes this activity.
 */
package com.obrinex.main.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obrinex.configuration.CountryConfig;
import com.obrinex.configuration.UserSession;
import com.obrinex.global.app.R;
import com.obrinex.main.GlobalApplication;
import com.obrinex.main.base.LoginRedirectActivity;
import com.obrinex.route.router.Router;
import com.obrinex.route.router.RouterCallback;
import com.obrinex.utils.PreferenceUtils;

import java.util.Locale;

public class EcoGuideActivity extends LoginRedirectActivity {
    /**
     * Passed to both login routes; when the router reports a close, this guide finishes as well.
     */
    private RouterCallback closeCallback = new RouterCallback() {
        @Override
        public void onClose() {
            super.onClose();
            finish();
        }
    };

    @Override
    public void refreshData() {

    }

    @Override
    public void initExtras(Bundle extras) {

    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    public void initView(View view) {
        // Connects btn_enter to the @OnClick handler through the generated binding class.
        ButterKnife.bind(this);
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void doBusiness(Context context) {
        // Written each time this screen starts, so the guide counts as shown even if the user
        // never taps enter.
        PreferenceUtils.putString(this, EcoLauncherActivity.GUIDE_SHOWN_KEY, "Y");
    }

    @Override
    public void refreshLanguage() {

    }

    @OnClick({R.id.btn_enter})
    public void onClick(View v) {
        if (v.getId() == R.id.btn_enter) {
            // An empty or null value in either field counts as logged out.
            if (TextUtils.isEmpty(UserSession.userId) || TextUtils.isEmpty(UserSession.accessToken)) {
                // The match ignores case, so country "cn" or "CN" takes the quick-login route. Any
                // other value, including null, takes the other login route.
                if (Locale.CHINA.getCountry().equalsIgnoreCase(CountryConfig.country)) {
                    Router.INSTANCE.build(this, "account/dQuickLogin")
                            .start(closeCallback);
                } else {
                    Router.INSTANCE.build(this, "account/iLogin")
                            .start(closeCallback);
                }
            } else {
                ((GlobalApplication) getApplication()).initAfterLogin(this, false);
                // Post-login setup has already run before the main screen starts; navigator comes
                // from the base activity.
                navigator.startActivity(EcoMainActivity.class);
            }
            // Runs on both branches, so the guide finishes right after navigation starts, not when
            // the login route closes.
            finish();
        }
    }
}
