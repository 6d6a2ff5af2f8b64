package com.elnolor.rxgallery;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.elnolor.rxgallery";
  /**
   * @deprecated APPLICATION_ID is misleading in libraries. For the library package name use LIBRARY_PACKAGE_NAME
   */
  @Deprecated
  public static final String APPLICATION_ID = "com.elnolor.rxgallery";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "iboto";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
