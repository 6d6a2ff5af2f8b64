/*
 * Build-time constants for the application: id, build type, flavor and version. DEBUG and ENABLED
 * parse string literals into booleans when the class is initialized.
 */
package com.obrinex.robot;

public final class AppBuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.obrinex.robot";
  @Deprecated
  public static final String APPLICATION_ID_LEGACY = "com.obrinex.robot";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "iboto";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "230112";
  public static final boolean ENABLED = Boolean.parseBoolean("true");
}
