package com.obrinex.common_utils.utils;

/**
 * Text helpers of the common modules; see {@link com.obrinex.utils.StringUtils}.
 */
public class StringUtils extends com.obrinex.utils.StringUtils {

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    public static String toDisplayText(String s) {
        return normalize(s);
    }
}
