/*
 * App-wide configuration in two kinds of static fields: final constants give the app code,
 * preference key names, feature flags and agreement type tags, while non-final fields hold the
 * current user's session values and support-service settings in memory for the whole process.
 * clear() returns most session fields to their logged-out defaults, and LoginType groups five
 * integer login type codes.
 */
package com.obrinex.configuration;

public class AppConfig {
    public static final String appCode = "eco";
    public static final String loginActivityName = "loginActivity";
    public static final String loginCountKey = "loginCount";
    public static final int maxLoginCount = 3;
    public static final boolean robotMsgEnabled = true;
    public static final boolean commerceMsgEnabled = true;
    public static final String robotMsgReceivedKey = "PK_ROBOT_MSG_HAS_RECEIVED";
    public static final String commerceMsgReceivedKey = "PK_COMMERCE_MSG_HAS_RECEIVED";
    public static final String latestXnMessageKey = "latestXnMessage";
    public static final String latestXnTimeKey = "latestXnTime";
    public static final String unreadXnKey = "unread_xn";
    public static final String otherRobotsName = "\u5176\u4ed6\u673a\u5668\u4eba";
    public static final String permissionShowDialogKey = "PK_PERMISSION_SHOW_DIALOG";
    public static final String preLoginName = "pre_login_name";
    public static final String preLoginType = "pre_login_type";
    /**
     * Not final, so these support values can be reassigned at runtime before they are read.
     */
    public static String supportAccountId = "YOUR_SUPPORT_ACCOUNT_ID";
    public static String supportAppKey = "YOUR_SUPPORT_APP_KEY";
    /**
     * Starts as null rather than "", so readers must check for null, not only for an empty string.
     */
    public static String supportCustomerId;
    public static String userId = "";
    public static String userName = "";
    public static String userEmail = "";
    public static String userMobile = "";
    public static String userLoginName = "";
    public static String userAreaCode = "";
    /**
     * These three start as null, and clear() sets them back to null rather than to "".
     */
    public static String iotUserName;
    public static String iotPassword;
    public static String elnolorToken;
    public static String deviceSn = "";
    public static String serviceToken = "";
    public static String serviceUid = "";
    public static String serviceArea = "";
    public static String serviceRegion = "";
    /**
     * Defaults to 0, the same value clear() restores.
     */
    public static int loginStatus;
    // Inputs kept while the login and register screens are switched (account part).
    public static String quickLoginMobile;
    public static String quickLoginVerifyCode;
    /**
     * clear() leaves quickLoginMobile, quickLoginVerifyCode and cachedPassword untouched, so they
     * keep their values after a logout until reassigned.
     */
    public static String cachedPassword;
    public static final String agreementConfirmedKey = "PK_AGREEMENT_CONFIRMED";
    public static final String firstEnterAgreementKey = "FIRST_ENTER_AGREEMENT_CONFIRMED";
    /**
     * From here on the constants are key names, not values: userNameKey is the key "userName" and
     * differs from the mutable userName field above.
     */
    public static final String uid = "uid";
    public static final String elnolorUid = "elnolorUid";
    public static final String accessToken = "accessToken";
    public static final String userNameKey = "userName";
    public static final String email = "email";
    public static final String mobile = "mobile";
    public static final String loginName = "loginName";
    public static final String mobileAreaNo = "mobileAreaNo";
    public static final String iotUserNameKey = "iotUserName";
    public static final String iotPasswordKey = "iotPassword";
    /**
     * agreementUser and typeUser are both "USER", and agreementPrivacy and typePrivacy are both
     * "PRIVACY", so either pair compares equal.
     */
    public static final String agreementUser = "USER";
    public static final String agreementPrivacy = "PRIVACY";
    public static final String typeKey = "TYPE";
    public static final String typeUser = "USER";
    public static final String typePrivacy = "PRIVACY";
    public static final String countryCodeKey = "countryCode";
    public static final String chooseCountryTypeKey = "chooseCountryTypeKey";
    public static final String isNeedLoginKey = "IsNeedLogin";
    public static final String phoneKey = "phone";
    public static final String customerServiceBeanKey = "CustomerServiceBean";

    // Resets the session state; userLoginName, userAreaCode and deviceSn are kept
    public static void clear() {
        userId = "";
        userName = "";
        userEmail = "";
        userMobile = "";
        // The three fields that start as null go back to null; every other reset field goes back
        // to "" or 0, matching its initial value.
        iotUserName = null;
        iotPassword = null;
        elnolorToken = null;
        serviceUid = "";
        serviceArea = "";
        serviceRegion = "";
        serviceToken = "";
        loginStatus = 0;
    }

    /**
     * Five int codes covering 1 to 5 with no gaps, declared in a different order from their
     * values.
     */
    public static class LoginType {
        public static final int typeFive = 5;
        public static final int typeFour = 4;
        public static final int typeOne = 1;
        public static final int typeThree = 3;
        public static final int typeTwo = 2;
    }
}
