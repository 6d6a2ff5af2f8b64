package com.elnolor.takevideo;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.elnolor.takevideo";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "iboto";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";

  public static final String LIBRARY_PACKAGE_NAME = "com.elnolor.takevideo";
}
