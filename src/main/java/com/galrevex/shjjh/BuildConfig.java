package com.galrevex.shjjh;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.galrevex.jhdltwo";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "dl2";
  public static final int VERSION_CODE = 26;
  public static final String VERSION_NAME = "2.6.0";
}
