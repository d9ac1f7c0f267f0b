package com.google.android.libraries.internal.sampleads;

/** Holds the resource package id of this package, shifted into the top byte. */
public final class RPackage {

  /**
   * 127 << 24 is 0x7F000000, package id 0x7F in the top byte.
   */
  public static int packageId = 127 << 24;
}
