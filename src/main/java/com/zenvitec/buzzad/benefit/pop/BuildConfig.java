package com.zenvitec.buzzad.benefit.pop;

/** The pop library's build constants; its presence tells that the pop is part of the app. */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.zenvitec.buzzad.benefit.pop";
  public static final String BUILD_TYPE = "release";
}
