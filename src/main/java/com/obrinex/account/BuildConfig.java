package com.obrinex.account;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.obrinex.account";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "iboto";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  @Deprecated
  public static final String PACKAGE_NAME = "com.obrinex.account";
}
