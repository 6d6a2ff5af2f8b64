package com.obrinex.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts; the dialog helpers live in the common ToolAlert this extends.
 */
public class ToolAlert extends com.obrinex.common_utils.utils.ToolAlert {

    public static void showToast(Context context, String msg) {
        showToast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String msg) {
        showToast(context, msg);
    }
}
