package com.google.android.libraries.internal.sampleads.customaudience;

import android.content.Context;
import android.net.Uri;

import com.google.android.libraries.internal.sampleads.logging.AdServicesLogger;

import java.util.List;

/**
 * This is a static factory only; the private constructor prevents instances.
 */
public final class ProtectedSignalsSimulatorProvider {

  private ProtectedSignalsSimulatorProvider() {}

  /**
   * Creates a ProtectedSignalsSimulator object
   *
   * @param context The application context
   * @param isProtectedSignalsEnabled Whether Protected Signals feature is enabled.
   * @param updateSignalsUris A list of URIs for updating signals.
   * @param adServicesLogger AdServicesLogger used to log call stats
   * @return A ProtectedSignalsSimulator object.
   *     <p>1. ProtectedSignalsSimulatorImpl if isProtectedSignalsEnabled is true.
   *     <p>2. NoOpProtectedSignalsSimulator if isProtectedSignalsEnabled is false.
   */
  public static ProtectedSignalsSimulator createProtectedSignalsSimulator(
      Context context,
      boolean isProtectedSignalsEnabled,
      List<Uri> updateSignalsUris,
      AdServicesLogger adServicesLogger) {
    // Context and URIs are used only when the flag is true. The no-op simulator receives neither.
    return isProtectedSignalsEnabled
        ? new ProtectedSignalsSimulatorImpl(context, updateSignalsUris, adServicesLogger)
        : new NoOpProtectedSignalsSimulator();
  }
}
