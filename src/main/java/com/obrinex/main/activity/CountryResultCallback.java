/*
 * Receives the result of the country picker opened from EcoSettingActivity's country strip. It
 * stores the returned country code on the activity and in AppCredentials.appKey, flushes the
 * tracker, and shows the new country name on the strip. When the picker reports that login is
 * needed, it also reinitialises the application and the activity's language.
 */
package com.obrinex.main.activity;

import com.obrinex.configuration.AppConfig;
import com.obrinex.configuration.AppCredentials;
import com.obrinex.bigdatapoint.BigDataTracker;
import com.obrinex.globalapp.multilang.core.LanguageManager;
import com.obrinex.main.GlobalApplication;
import com.obrinex.route.router.RouterCallback;
import com.obrinex.route.router.result.RouteResult;

 class CountryResultCallback extends RouterCallback {
        final EcoSettingActivity activity;
        CountryResultCallback(EcoSettingActivity activity){
            this.activity = activity;
        }
        @Override
        public void onTargetBack(RouteResult routeResult) {
            super.onTargetBack(routeResult);
            activity.countryCode = (String) routeResult.getResultBundle().get("countryCode");

            // 需要登录
            String isNeedLogin = (String) routeResult.getResultBundle().get("IsNeedLogin");
            AppCredentials.appKey = activity.countryCode;

            BigDataTracker.getInstance(activity.getContext()).flush();

            activity.countryStrip.setContent(LanguageManager.getInstance().getCountryHelper().getCountryName(activity.getContext()));
            // "Y".equals keeps a missing flag (null) on the path that skips reinit.
            if ("Y".equals(isNeedLogin)) {
                ((GlobalApplication) activity.getApplication()).reinit(activity.getContext());
                activity.initLanguage();
            }
        }
    }
