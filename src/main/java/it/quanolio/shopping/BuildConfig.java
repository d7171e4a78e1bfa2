package it.quanolio.shopping;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "it.quanolio.ballerup";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "bc";
  public static final int VERSION_CODE = 221;
  public static final String VERSION_NAME = "2022.33";
}
