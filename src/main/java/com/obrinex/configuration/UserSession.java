/*
 * Holds the logged-in user's identity and token as static fields, plus fixed length limits for
 * names, mobiles, accounts and passwords.
 */
package com.obrinex.configuration;

import android.text.TextUtils;

public final class UserSession {
    public static String userId;
    public static String accessToken;
    public static String userName;
    public static String email;
    public static String mobile;
    public static String mobileAreaNo;
    public static String loginName;
    public static final int NAME_MAX_LENGTH = 20;
    public static final int MOBILE_LENGTH = 11;
    public static final int ACCOUNT_MAX_LENGTH = 32;
    public static final int ACCOUNT_MIN_LENGTH = 6;
    public static final String DEFAULT_AREA_CODE = "+86";
    public static final int PASSWORD_MIN_LENGTH = 6;
    public static final int PASSWORD_MAX_LENGTH = 32;

    public static boolean isLoggedIn() {
        // TextUtils.isEmpty treats null as empty, so this is false both before any login, when
        // fields are null, and after clear().
        return (TextUtils.isEmpty(userId) || TextUtils.isEmpty(accessToken)) ? false : true;
    }

    /**
     * Sets every field to "" instead of null; isLoggedIn returns false either way.
     */
    public static void clear() {
        userId = "";
        accessToken = "";
        userName = "";
        email = "";
        loginName = "";
        mobile = "";
        mobileAreaNo = "";
    }
}
