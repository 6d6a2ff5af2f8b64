package com.obrinex.account;

import android.content.Context;

import com.obrinex.base.component.BaseApplication;
import com.obrinex.bigdatapoint.BigDataTracker;
import com.obrinex.common_utils.utils.common.AccountHost;
import com.obrinex.configuration.AppCredentials;
import com.obrinex.econetwork.NetworkApi;
import com.obrinex.globalapp.multilang.core.LanguageManager;
import com.obrinex.route.router.Router;

/**
 * The parts of the app's start that the account screens rely on: languages, the API client, the
 * tracker and the route table; sign-ins reported by the screens are counted.
 */
public class AccountTestApp extends BaseApplication implements AccountHost {
    public int logins;
    public int logouts;

    @Override
    public void onCreate() {
        super.onCreate();
        LanguageManager.getInstance().init(this);
        LanguageManager.getInstance().getCountryHelper().setCountryCode("CN");
        AppCredentials.appKey = "CN";
        AppCredentials.appSecret = "ZH";
        BigDataTracker.getInstance(this);
        NetworkApi.init(this, AccountTestApp.class, "APP_CHANNEL", "global_e", "release", "test");
        Router.INSTANCE.init(this);
    }

    @Override
    public void login(Context context, boolean guided) {
        logins++;
    }

    @Override
    public void logout(Context context) {
        logouts++;
    }
}
