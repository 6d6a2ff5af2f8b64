package com.obrinex.econetwork.bean;

/**
 * API data, filled from the answer's JSON by Gson.
 */
public class SystemReminder {
    private OpenNotification openNotification;

    public OpenNotification getOpenNotification() {
        return openNotification;
    }

    public static class OpenNotification {
        private String openNotificationContent;
        private String openNotificationFlag;
        private String openNotificationTitle;

        public String getOpenNotificationContent() {
            return openNotificationContent;
        }

        public String getOpenNotificationFlag() {
            return openNotificationFlag;
        }

        public String getOpenNotificationTitle() {
            return openNotificationTitle;
        }
    }
}
