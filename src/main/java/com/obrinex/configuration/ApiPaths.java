/*
 * Holds the route path strings for the app's screens, grouped by module: most start with "app/" or
 * "account/", while robot, messageCenter and fbView carry no module segment. Being static final
 * String literals, they are compile-time constants inlined into the code that uses them, so a
 * changed value reaches that code only once it is recompiled.
 */
package com.obrinex.configuration;

/**
 * 页面路由路径常量。
 */
public final class ApiPaths {

    /**
     * Unlike most entries, these two paths have no module segment in front of the name.
     */
    public static final String robotPath = "robot";
    public static final String messageCenterPath = "messageCenter";
    public static final String commerceMessagePath = "app/commerceMessage";
    public static final String textMessagePath = "app/textMessage";
    public static final String cardBagPath = "app/cardBag";
    public static final String myAddressesPath = "app/myAddresses";
    public static final String editAddressPath = "app/editAddress";
    public static final String intlNetConfigPath = "app/intl_netconfig";
    public static final String intlSlimControlPath = "app/intl_slim_control";
    /**
     * The international device control routes share one form, "app/intl_" plus the model code plus
     * "_control"; a further model follows the same pattern.
     */
    public static final String intlDn79ControlPath = "app/intl_dn79_control";
    public static final String intlDn79stControlPath = "app/intl_dn79st_control";
    public static final String intlDg726ControlPath = "app/intl_dg726_control";
	public static final String intlDn720ControlPath = "app/intl_dn720_control";
	public static final String intlDr930ControlPath = "app/intl_dr930_control";
    public static final String qrCodeCapturePath = "app/qrCodeapture";
    /**
     * This path belongs to the "account/" module even though it is listed among the "app/"
     * entries.
     */
    public static final String countryCallingCodesPath = "account/countryCallingCodes";

    // ---- 登录 / 账号 ----
    public static final String dQuickLoginPath = "account/dQuickLogin";
    public static final String dPasswordLoginPath = "account/dPasswordLogin";
    public static final String dRetrievePasswordPath = "account/dRetrivePassword";
    public static final String iLoginPath = "account/iLogin";
    public static final String iForgetPasswordPath = "account/iForgetPassword";
    public static final String iRegisterPath = "account/iRegister";
    public static final String thirdAccountPath = "account/thirdAccount";
    public static final String changePasswordPath = "account/changePassword";
    public static final String setPasswordByPhonePath = "account/setPasswordByPhone";
    public static final String setPasswordPath = "account/setPassword";

    // ---- 关于 / 用户协议 ----
    public static final String aboutMainpagePath = "app/aboutMainpage";
    public static final String userAgreementPath = "app/userAggrement";
    public static final String privatePolicyPath = "app/privatePolicy";

    public static final String settingsMainpagePath = "app/settingsMainpage";
    public static final String settingsAreaPath = "app/settingsArea";
    public static final String settingsMultiLangPath = "app/settingsMultiLang";
    public static final String mainPath = "app/main";

    // ---- 意见反馈 ----
    public static final String feedbackPath = "app/feedback";

    // ---- 个人信息 ----
    public static final String personInfoPath = "account/personInfo";

    // ---- WebView ----
    public static final String webViewWithJsBridgePath = "app/webViewWithJsBridge";
    public static final String webViewWithMallPath = "app/webViewWithMall";
    public static final String webViewWithUserPrivacyPath = "app/webViewWithUserPrivacy";

    /**
     * Like robot and messageCenter, fbView has no module segment, while feedBackHelp right below
     * it sits under "app/".
     */
    public static final String fbViewPath = "fbView";
    public static final String feedBackHelpPath = "app/feedBackHelp";

}
