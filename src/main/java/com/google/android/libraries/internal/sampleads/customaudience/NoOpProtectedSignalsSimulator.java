/*
 * Provides a ProtectedSignalsSimulator whose update call does nothing.
 */
package com.google.android.libraries.internal.sampleads.customaudience;

public class NoOpProtectedSignalsSimulator implements ProtectedSignalsSimulator {

  @Override
  public void runUpdateSignalsCalls() {}
}
