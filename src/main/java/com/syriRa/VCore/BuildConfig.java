package com.syriRa.VCore;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.syriRa.Brareto";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 307;
  public static final String VERSION_NAME = "4.0.7";

  public static final String appKeyPre = "m6B3R52nvk93pu2RLINAyr==";
}
