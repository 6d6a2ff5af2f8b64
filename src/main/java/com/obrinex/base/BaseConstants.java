/*
 * Holds compile-time build constants for the base package: a debug switch, the package name with a
 * deprecated duplicate, the build type, the flavor, and the version code and name.
 */
package com.obrinex.base;

public final class BaseConstants {
  public static final boolean DEBUG = false; // 调试开关
  public static final String PACKAGE_NAME = "com.obrinex.base";
  /**
   * @deprecated same value as {@link #PACKAGE_NAME}
   */
  @Deprecated
  public static final String LEGACY_PACKAGE_NAME = "com.obrinex.base";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "iboto";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
