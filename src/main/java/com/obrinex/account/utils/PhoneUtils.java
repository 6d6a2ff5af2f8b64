/*
 * Looks up and checks phone numbers by international dialing code, such as "+86". getCountryCode
 * takes the code from the session or the saved preferences. getPhoneLength holds a fixed length
 * per code, and the min, max and length checks build on it, with "+60" handled apart because it
 * allows two lengths. isValidPhone matches a pattern per code. Codes are compared as exact
 * strings, and each method that takes a code throws NullPointerException when the code is null.
 */
package com.obrinex.account.utils;

import android.content.Context;
import android.text.TextUtils;

import com.obrinex.configuration.UserSession;
import com.obrinex.utils.PreferenceUtils;

import java.util.regex.Pattern;

public class PhoneUtils {

    /**
     * 获取用户手机的国际区号
     */
    public static String getCountryCode(Context context) {
        String areaNo;
        // The session value comes first and the saved "mobile" preference is the fallback; an
        // empty string counts as missing.
        if (TextUtils.isEmpty(UserSession.mobileAreaNo)) {
            areaNo = PreferenceUtils.getString(context, "mobile");
        } else {
            areaNo = UserSession.mobileAreaNo;
        }

        if (TextUtils.isEmpty(areaNo)) {
            return null;
        } else {
            // The code is the text before the first "-": "+60-123456" gives "+60", and a value
            // without "-" is returned whole.
            return areaNo.split("-")[0];
        }
    }

    /**
     * 获取每个国际区号对应的手机号码长度
     */
    public static int getMaxPhoneLength(String countryCode) {
        // getPhoneLength has no entry for "+60", so its 0 becomes 11 here and 10 in
        // getMinPhoneLength. Other unlisted codes keep 0, and for listed codes the min and max are
        // equal.
        int len = getPhoneLength(countryCode);
        if (len == 0 && "+60".equals(countryCode)) {
            len = 11;
        }
        return len;
    }

    public static int getMinPhoneLength(String countryCode) {
        int len = getPhoneLength(countryCode);
        if (len == 0 && "+60".equals(countryCode)) {
            len = 10;
        }
        return len;
    }

    /**
     * "+60" accepts 10 or 11 digits. Every other code needs exactly its table length, so an
     * unlisted code, with length 0, accepts only 0.
     */
    public static boolean isPhoneLengthValid(String countryCode, int phoneLength) {
        switch (countryCode) {
            case "+60":
                // 马来西亚手机号码长度为10、11位
                return phoneLength == 10 || phoneLength == 11;
            default:
                return phoneLength == getPhoneLength(countryCode);
        }
    }

    public static boolean isValidPhone(String countryCode, String phone) {
        String regex;
        // Each pattern anchors the whole string and so also fixes its length. For example, "+86"
        // needs a 1 followed by 10 digits, 11 in all, which agrees with getPhoneLength.
        switch (countryCode) {
            case "+86":
                regex = "^1\\d{10}$";
                break;
            case "+60":
                regex = "^01\\d{8,9}$";
                break;
            case "+852":
                regex = "^[69]\\d{7}$";
                break;
            case "+65":
                regex = "^[89]\\d{7}$";
                break;
            case "+886":
                regex = "^09\\d{8}$";
                break;
            case "+61":
                regex = "^04\\d{8}$";
                break;
            case "+81":
                regex = "^0[7-9]0\\d{8}$";
                break;
            case "+44":
                regex = "^07\\d{9}$";
                break;
            case "+33":
                regex = "^06\\d{8}$";
                break;
            case "+39":
                regex = "^\\d{10}$";
                break;
            case "+34":
                regex = "^6\\d{8}$";
                break;
            case "+7":
                regex = "^9\\d{9}$";
                break;
            default:
                // An unlisted code gets an empty pattern, which matches only an empty phone.
                regex = "";
        }

        Pattern pattern = Pattern.compile(regex);
        return pattern.matcher(phone).matches();
    }

    /**
     * Unlisted codes, "+60" among them, give 0.
     */
    public static int getPhoneLength(String countryCode) {
        int len;
        switch (countryCode) {
            case "+44":
            case "+81":
            case "+86":
                len = 11;
                break;
            case "+61":
            case "+886":
            case "+33":
            case "+39":
                len = 10;
                break;
            case "+34":
                len = 9;
                break;
            case "+7":
                len = 10;
                break;
            case "+65":
            case "+852":
                len = 8;
                break;
            default:
                len = 0;
        }
        return len;
    }
}
