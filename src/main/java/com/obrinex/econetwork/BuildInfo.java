/*
 * Fixed build metadata. isDebug is a compile-time false, so any if block guarded by it is dropped
 * at compile time.
 */
package com.obrinex.econetwork;

public final class BuildInfo {
    public static final String applicationId = "com.obrinex.econetwork";

    public static final boolean isDebug = false;

    /**
     * Deprecated alias that holds the same value as applicationId.
     */
    @Deprecated
    public static final String applicationIdLegacy = "com.obrinex.econetwork";

    public static final String flavor = "iboto";
    public static final String buildType = "release";
    public static final String versionName = "1.0";
    public static final int versionCode = 1;
}
