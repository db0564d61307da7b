package com.torletra.sdk.common;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.torletra.sdk.common";
  public static final String BUILD_TYPE = "release";
  public static final String HOST = "https://sdk.vendor.example/v2";
  public static final boolean DEBUGGING = false;
  public static final String API_VERSION = "v2";
}
