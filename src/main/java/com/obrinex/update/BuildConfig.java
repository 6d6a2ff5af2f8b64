package com.obrinex.update;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.obrinex.update";
    @Deprecated
    public static final String LIBRARY_PACKAGE_NAME = "com.obrinex.update";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "brandx";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
}
