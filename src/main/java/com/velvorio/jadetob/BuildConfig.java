package com.velvorio.jadetob;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.velvorio.jadetob";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "jade";
  public static final int VERSION_CODE = 10800;
  public static final String VERSION_NAME = "1.8.0";
}
