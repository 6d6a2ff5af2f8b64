/*
 * Compile-time constants for the network library, covering its build type, flavor and version, the
 * server base URL, and two flags that keep debug behaviour and logging switched off.
 */
package com.obrinex.network;

public final class NetworkBuildConfig {
    public static final String LIBRARY_PACKAGE_NAME = "com.obrinex.network";
    @Deprecated
    public static final String APPLICATION_ID = "com.obrinex.network";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "brand";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
    public static final String BASE_URL = "https://api-host.example:8080";
    public static final boolean DEBUG = false;
    public static final boolean LOG_ENABLED = false;
}
