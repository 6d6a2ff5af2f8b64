// Stand-in for the native Wi-Fi pairing radio library (JNI; a device radio, not available).
package com.elnolor.lib_iot_client.smartconfigv5.jni;

/*
 * Stand-in for the native Wi-Fi pairing radio library (JNI, not available here): there is no
 * radio to send the pairing frames, so a send ends at once as an AP-mode internal error and the pairing
 * engine's own timeout takes over.
 */

/**
 * Radio sender of the AP pairing engine; the engine gets the outcome in ScpaJavaOnResult.
 */
public abstract class SmartConfigUtil {
    protected String host;
    protected int port;

    public abstract void ScpaJavaOnResult(int result, int code, String arg);

    public abstract void ScpaJavaOnExit();

    public int ScpaJavaInit(String host, int port) {
        this.host = host;
        this.port = port;
        return 0;
    }

    public int ScpaJavaSartAPSend(String ssid, String password, int ssidLen, int pswLen, int durationSeconds, String base64Data) {
        ScpaJavaOnResult(2, 0, "");
        return -1;
    }

    public int ScpaJavaExit() {
        ScpaJavaOnExit();
        return 0;
    }
}
