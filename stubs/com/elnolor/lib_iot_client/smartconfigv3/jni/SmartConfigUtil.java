// Stand-in for the native Wi-Fi pairing radio library (JNI; a device radio, not available).
package com.elnolor.lib_iot_client.smartconfigv3.jni;

/*
 * Stand-in for the native Wi-Fi pairing radio library (JNI, not available here): there is no
 * radio to send the pairing frames, so a send ends at once as an AP-mode internal error and the
 * pairing engine's own timeout takes over.
 */

/**
 * Radio sender of the pairing engine; the engine gets the outcome in ScpaJavaOnResult (result 2
 * = AP mode; code 2 success with the device's Base64 answer, other codes failure).
 */
public abstract class SmartConfigUtil {
    protected static final String AP_CMD = "ap";

    protected String host;
    protected int port;

    public abstract void ScpaJavaOnResult(int result, int code, String arg);

    public abstract void ScpaJavaOnExit();

    public int ScpaJavaInit(String host, int port) {
        this.host = host;
        this.port = port;
        return 0;
    }

    public int ScpaJavaSartSend(String ssid, String password, int ssidLen, int pswLen, boolean encrypt, int flag,
                                int durationSeconds, String cmd, String base64Data) {
        ScpaJavaOnResult(2, 0, "");
        return -1;
    }

    public int ScpaJavaExit() {
        ScpaJavaOnExit();
        return 0;
    }
}
