package com.elnolor.lib_iot_client.log;

/**
 * Receives the SDK's log lines and its HTTP exchanges.
 */
public interface SdkLogListener {
    void onLog(String tag, String message);

    void onHttpLog(HttpLog httpLog);
}
