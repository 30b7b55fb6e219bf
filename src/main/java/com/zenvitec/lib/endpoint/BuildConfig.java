package com.zenvitec.lib.endpoint;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.zenvitec.lib.endpoint";
  public static final String BUILD_TYPE = "release";

  public static final String AUTH_URL = "https://auth.sdkhost.example";
  public static final String BASE_URL = "https://screen.sdkhost.example";
  public static final String BUZZ_API_URL = "https://api.sdkhost.example";
  public static final String INQUIRY_URL = "https://ad.sdkhost.example/offerwall/inquiry";
  public static final String LOTTERY_URL = "https://lotterysvc.sdkhost.example";
  public static final String OFFERWALL_URL = "https://ad.sdkhost.example/offerwall";
  public static final int VERSION_CODE = 23100;
  public static final String VERSION_NAME = "2.31.0";
}
