package com.lorneria.android.bsl;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.lorneria.android.bsl";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "OtherMarket";
  public static final int VERSION_CODE = 116;
  public static final String VERSION_NAME = "1.16";
}
