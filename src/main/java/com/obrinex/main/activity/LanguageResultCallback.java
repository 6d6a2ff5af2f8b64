/*
 * Applies the language chosen in the language picker to EcoSettingActivity. The returned lang
 * value becomes the language strip's text and is saved under the "lang" preference, which
 * refreshLanguage reads back. A null result bundle changes nothing.
 */
package com.obrinex.main.activity;

import com.obrinex.route.router.RouterCallback;
import com.obrinex.route.router.result.RouteResult;
import com.obrinex.utils.PreferenceUtils;

class LanguageResultCallback extends RouterCallback {
    final EcoSettingActivity activity;

    LanguageResultCallback(EcoSettingActivity activity){
        this.activity = activity;
    }
    @Override
    public void onTargetBack(RouteResult routeResult) {
        super.onTargetBack(routeResult);
        if (routeResult.getResultBundle() != null) {
            activity.languageStrip.setContent((String) routeResult.getResultBundle().get("lang"));
            PreferenceUtils.putString(activity, "lang", (String) routeResult.getResultBundle().get("lang"));
        }
    }
}
