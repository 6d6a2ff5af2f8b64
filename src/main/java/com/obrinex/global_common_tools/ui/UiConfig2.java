/*
 * Build-time constants for the shared UI tools module. The deprecated LEGACY_PACKAGE_NAME holds
 * the same value as PACKAGE_NAME, so either gives the same string.
 */
package com.obrinex.global_common_tools.ui;

public final class UiConfig2 {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.obrinex.global_common_tools.ui";
    @Deprecated
    public static final String LEGACY_PACKAGE_NAME = "com.obrinex.global_common_tools.ui";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "acme";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
}
