package com.caldelix.mangrove;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean LOG_DEBUG = true;

  public static final String APPLICATION_ID = "com.caldelix.mangrove";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "xiaomi";
  public static final int VERSION_CODE = 39;
  public static final String VERSION_NAME = "1.7.0";
  public static final String API_SERVER_URL = "http://api.sample-service.example/";
}
