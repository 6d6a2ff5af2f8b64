package com.elnolor.lib_iot_client;

import android.content.Context;

/**
 * Base of the API handles IOTClient.GetAPIHandle creates (each has a constructor taking a Context).
 */
public class APIHandle {
    protected Context context;

    public APIHandle(Context context) {
        this.context = context.getApplicationContext();
    }
}
