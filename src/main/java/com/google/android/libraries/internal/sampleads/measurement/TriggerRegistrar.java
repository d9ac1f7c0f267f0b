package com.google.android.libraries.internal.sampleads.measurement;

/** Registers attribution triggers for conversions in client apps. */
public interface TriggerRegistrar {
  /** Registers a conversion in the app with the given package name. */
  void registerConversion(String packageName);
}
