/*
 * Compile-time constants describing this build: application id, release build type, product
 * flavor, and version code and name.
 */
package com.elnolor.store;

public final class StoreBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.elnolor.store";
  @Deprecated
  public static final String LEGACY_APPLICATION_ID = "com.elnolor.store";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "iboto";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
