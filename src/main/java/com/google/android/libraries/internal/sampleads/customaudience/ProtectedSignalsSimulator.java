package com.google.android.libraries.internal.sampleads.customaudience;

/**
 * ProtectedSignalsSimulatorProvider picks the implementation from a boolean flag.
 */
public interface ProtectedSignalsSimulator {
  /** Runs a simulated UpdateSignals flow to simulate generating new signals. */
  public void runUpdateSignalsCalls();
}
