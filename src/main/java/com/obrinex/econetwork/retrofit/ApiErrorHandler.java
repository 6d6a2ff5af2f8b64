package com.obrinex.econetwork.retrofit;

import android.content.Context;

import com.obrinex.utils.ToolAlert;

/**
 * Answers to the API codes that need more than a toast: 0004 carries a message for the user,
 * 1008 asks for a retry (the default only tells the user).
 */
public class ApiErrorHandler {

    protected final Context context;

    public ApiErrorHandler(Context context) {
        this.context = context;
    }

    public void onMessage(String message) {
        if (context != null && message != null) {
            ToolAlert.showToast(context, message);
        }
    }

    public void onRetry() {
    }
}
