package com.elnolor.lib_iot_client.ApiHandle;

import android.content.Context;

import com.elnolor.lib_iot_client.APIHandle;

public class PM25Handle extends APIHandle {
    public PM25Handle(Context context) {
        super(context);
    }
}
