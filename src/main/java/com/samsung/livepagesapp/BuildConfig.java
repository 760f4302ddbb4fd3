package com.samsung.livepagesapp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.samsung.livepagesapp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prodGooglePlay";
  public static final int VERSION_CODE = 12205;
  public static final String VERSION_NAME = "4.7.5";
  public static final String APP_KEY_METRIKA = "YOUR_APPMETRICA_API_KEY";
  public static final String FLAVOR_target = "prod";
  public static final String STORE_GOOGLE_PLAY = "YES";
  public static final String TARGET = "PROD";
  public static final String FLAVOR_store = "googlePlay";
  public static final String STORE_GALAXY_APPS = "NO";
}
