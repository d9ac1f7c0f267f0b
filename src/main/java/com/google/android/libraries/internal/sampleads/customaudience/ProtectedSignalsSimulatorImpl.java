/*
 * Runs signal updates for a fixed list of URIs through ProtectedSignalsClient and waits for them,
 * turning failures into a logged warning.
 */
package com.google.android.libraries.internal.sampleads.customaudience;

import android.content.Context;
import android.net.Uri;

import androidx.privacysandbox.ads.adservices.java.signals.ProtectedSignalsManagerFutures;

import com.google.android.libraries.internal.sampleads.logging.AdServicesLogger;
import com.google.common.flogger.GoogleLogger;

import java.util.List;
import java.util.concurrent.ExecutionException;

final class ProtectedSignalsSimulatorImpl implements ProtectedSignalsSimulator {
  private final ProtectedSignalsWrapper protectedSignalsWrapper;
  private final List<Uri> signalsUris;
  private final AdServicesLogger adServicesLogger;

  private static final GoogleLogger logger = GoogleLogger.forEnclosingClass();

  /**
   * Builds its wrapper from the context's ProtectedSignalsManagerFutures; the other constructor
   * takes a prebuilt wrapper instead.
   */
  ProtectedSignalsSimulatorImpl(
      Context context, List<Uri> signalsUris, AdServicesLogger adServicesLogger) {
    this.protectedSignalsWrapper =
        new ProtectedSignalsWrapper(ProtectedSignalsManagerFutures.from(context));
    this.signalsUris = signalsUris;
    this.adServicesLogger = adServicesLogger;
  }

  ProtectedSignalsSimulatorImpl(
      ProtectedSignalsWrapper protectedSignalsWrapper,
      List<Uri> signalsUris,
      AdServicesLogger adServicesLogger) {
    this.protectedSignalsWrapper = protectedSignalsWrapper;
    this.signalsUris = signalsUris;
    this.adServicesLogger = adServicesLogger;
  }

  @Override
  public void runUpdateSignalsCalls() {
    try {
      // get() blocks the calling thread until the future from ProtectedSignalsClient completes.
      ProtectedSignalsClient.runUpdateSignalsCalls(
              protectedSignalsWrapper, signalsUris, adServicesLogger)
          .get();
    } catch (ExecutionException | InterruptedException | RuntimeException e) {
      logger.atWarning().withCause(e).log("Could not update signals");
    }
  }
}
