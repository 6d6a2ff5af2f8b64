/*
 * Build-time constants for the app: its identity, version and the environment each backend, push
 * and payment setting points at. The analytics and crash-report switches are strings rather than
 * booleans, so readers must compare or parse them.
 */
package com.obrinex.global.app;

public final class AppConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "inc.acme.robot.app";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "acme";
    public static final int VERSION_CODE = 32;
    public static final String VERSION_NAME = "1.3.3";

    public static final String CHANNEL_PREFIX = "global_e";
    public static final String ENVIRONMENT = "test";
    public static final String CHANNEL_KEY = "APP_CHANNEL";
    public static final String SERVER_ENVIRONMENT = "test";
    public static final String ANALYTICS_ENABLED = "false";
    public static final String CRASH_REPORT_ENABLED = "false";
    public static final String API_ENVIRONMENT = "test";
    public static final String PUSH_ENVIRONMENT = "test";
    public static final String PAYMENT_ENVIRONMENT = "test";

    public static final String EXTRA_DATA = "";
}
