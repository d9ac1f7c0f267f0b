package com.google.android.datatransport.backend.cct;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String VERSION_NAME = "3.3.0_1p";
}
