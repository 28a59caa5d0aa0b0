package com.quadaren.txd.retail;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.quadaren.txd.retail";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 12;
  public static final String VERSION_NAME = "1.5.0";
  public static final String MUPP_BUILD_ID = "60058125";
  public static final boolean ENABLE_DEBUG = false;
  public static final boolean ENABLE_LEAKCANARY = false;
  public static final boolean ENABLE_POLICE = false;
  public static final boolean ENABLE_outOfApkNativeSos = true;
}
