// Stand-in for the Xiaoneng customer-service chat SDK (not served by any registry).
package com.xiaoneng.xnchatui;

/**
 * Stand-in for the Xiaoneng chat UI manager (SDK not served): remembers the chat setting that was
 * started until reset.
 */
public class ChatUiManager {
    private static String settingId;

    public static void startChat(String id) {
        settingId = id;
    }

    public static String getSettingId() {
        return settingId;
    }

    public static void reset() {
        settingId = null;
    }
}
