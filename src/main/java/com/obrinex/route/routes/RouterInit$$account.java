package com.obrinex.route.routes;

import app.registry.RouteProvider;

import java.util.Map;

/**
 * Collect route dependencies.
 */
public final class RouterInit$$account implements RouteProvider {
  @Override public void provideRoutes(Map<String, Class> routeMap) {
    routeMap.put("account/changePassword",com.obrinex.account.activity.alterpassword.EcoAlterPasswordActivity.class);
    routeMap.put("account/dRetrivePassword",com.obrinex.account.activity.forgetpassword.domestic.EcoVerifyCodeActivity.class);
    routeMap.put("account/iForgetPassword",com.obrinex.account.activity.forgetpassword.international.EcoVerifyCodeActivity.class);
    routeMap.put("account/dQuickLogin",com.obrinex.account.activity.login.domestic.EcoQuickLoginActivity.class);
    routeMap.put("account/iLogin",com.obrinex.account.activity.login.international.EcoIntlLoginActivity.class);
    routeMap.put("account/setPasswordByPhone",com.obrinex.account.activity.setpassword.EcoVerifyCodeActivity.class);
    routeMap.put("account/personInfo",com.obrinex.account.activity.mine.EcoPersonInfoActivity.class);
    routeMap.put("account/countryCallingCodes",com.obrinex.account.activity.mobileareano.CountryCallingCodeSelectorActivity.class);
  }
}
