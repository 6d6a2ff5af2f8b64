package com.obrinex.utils;

import android.content.Context;

/**
 * Manifest meta-data reader, see {@link KeyboardUtils#getMetaData}.
 */
public class MetaDataUtil {

    public static String getMetaData(Context context, Class<?> cls, String key) {
        return KeyboardUtils.getMetaData(context, cls, key);
    }
}
