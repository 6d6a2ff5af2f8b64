package com.elnolor.lib_iot_client.util;

import android.content.Context;
import android.util.Log;

import com.elnolor.lib_iot_client.Constants;
import com.elnolor.lib_iot_client.IOTClient;
import com.elnolor.lib_iot_client.log.SdkLogListener;

/**
 * SDK log: to logcat when isTest, and to the log listener registered under Constants.TAG_All.
 */
public class SLog {
    public static boolean isTest = false;
    private static boolean initialized;

    public static void init(Context ctx) {
        initialized = true;
    }

    public static void i(String tag, String msg) {
        if (isTest) {
            Log.i(tag, String.valueOf(msg));
        }
        forward(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (isTest) {
            Log.d(tag, String.valueOf(msg));
        }
        forward(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
        forward(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
        forward(tag, msg);
    }

    private static void forward(String tag, String msg) {
        if (!initialized) {
            return;
        }
        SdkLogListener listener = IOTClient.GetCreatedSdkLogListener(Constants.TAG_All);
        if (listener != null) {
            listener.onLog(tag, msg);
        }
    }
}
