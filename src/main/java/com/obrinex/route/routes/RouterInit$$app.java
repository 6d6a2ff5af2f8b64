package com.obrinex.route.routes;

import app.registry.RouteProvider;

import java.util.Map;

/**
 * Collect route dependencies.
 */
public final class RouterInit$$app implements RouteProvider {
  @Override public void provideRoutes(Map<String, Class> routeMap) {
    routeMap.put("app/aboutMainpage",com.obrinex.main.activity.EcoAboutActivity.class);
    routeMap.put("app/editAddress",com.obrinex.main.activity.EcoAddressEditActivity.class);
    routeMap.put("app/qrCodeapture",com.obrinex.main.activity.EcoCaptureActivity.class);
    routeMap.put("app/cardBag",com.obrinex.main.activity.EcoCardBagActivity.class);
    routeMap.put("app/main",com.obrinex.main.activity.EcoMainActivity.class);
    routeMap.put("app/myAddresses",com.obrinex.main.activity.EcoMyAddressesActivity.class);
    routeMap.put("app/settingsMainpage",com.obrinex.main.activity.EcoSettingActivity.class);
    routeMap.put("app/webViewWithUserPrivacy",com.obrinex.main.activity.EcoUserPrivacyUrlActivity.class);
    routeMap.put("app/feedback",com.obrinex.main.activity.feedback.EcoFeedBackActivity.class);
    routeMap.put("fbView",com.obrinex.main.activity.feedback.EcoFeedbackDetailActivity.class);
    routeMap.put("app/feedBackHelp",com.obrinex.main.activity.feedback.EcoFeedBackHelpActivity.class);
    routeMap.put("app/commerceMessage",com.obrinex.main.activity.message.EcoCommerceMessageActivity.class);
    routeMap.put("messageCenter",com.obrinex.main.activity.message.EcoMessageCenterActivity.class);
    routeMap.put("app/textMessage",com.obrinex.main.activity.message.TextMessageActivity.class);
    routeMap.put("app/settingsArea",com.obrinex.main.activity.settting.EcoChooseCountry.class);
    routeMap.put("app/settingsMultiLang",com.obrinex.main.activity.settting.EcoChooseLanguage.class);
    routeMap.put("app/webViewWithJsBridge",com.obrinex.main.webview.EcoUrlActivity.class);
    routeMap.put("app/webViewWithMall",com.obrinex.main.webview.MallUrlActivity.class);
  }
}
