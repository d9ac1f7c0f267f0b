package com.google.android.libraries.internal.sampleads.os;

/** Supplies SDK extension versions, as {@link android.os.ext.SdkExtensions#getExtensionVersion}. */
@FunctionalInterface
public interface SdkExtensionsWrapper {

  /** Returns the version of the given SDK extension, e.g. {@code SdkExtensions.AD_SERVICES}. */
  int getExtensionVersion(int extension);
}
