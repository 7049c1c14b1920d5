package com.drareza.quickcam;

public final class BuildConfig {
  public static final String APPLICATION_ID = "com.drareza.quickcam";

  public static final String BUILD_TYPE = "release";

  public static final boolean DEBUG = false;

  public static final int VERSION_CODE = 24;

  public static final String VERSION_NAME = "1.23";
}
