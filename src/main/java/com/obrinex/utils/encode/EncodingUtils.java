package com.obrinex.utils.encode;

import android.util.Base64;

public class EncodingUtils {

    /**
     * Base64 (standard or URL-safe alphabet) to bytes; throws IllegalArgumentException on bad input.
     */
    public static byte[] decode(String text) {
        return Base64.decode(text.replace('-', '+').replace('_', '/'), Base64.DEFAULT);
    }
}
