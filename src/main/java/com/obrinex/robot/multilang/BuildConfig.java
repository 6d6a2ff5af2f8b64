package com.obrinex.robot.multilang;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.obrinex.robot.multilang";
  @Deprecated
  public static final String LIBRARY_PACKAGE_NAME = "com.obrinex.robot.multilang";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "iboto";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
