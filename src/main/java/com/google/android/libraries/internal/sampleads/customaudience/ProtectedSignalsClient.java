/*
 * Updates Protected Signals from a list of URIs on a small background pool. Each URI's
 * updateSignals call is timed, reported through ApiLoggingUtil and AdServicesLogger, and waited on
 * before the next one starts. The same pool runs both the loop and the logging callbacks.
 */
package com.google.android.libraries.internal.sampleads.customaudience;

import android.net.Uri;

import androidx.privacysandbox.ads.adservices.signals.UpdateSignalsRequest;

import com.google.android.libraries.internal.sampleads.logging.AdServicesLogger;
import com.google.android.libraries.internal.sampleads.proto.AdServicesApiName;
import com.google.common.android.base.AndroidTicker;
import com.google.common.base.Stopwatch;
import com.google.common.flogger.GoogleLogger;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import kotlin.Unit;

/** Makes Protected Signals API calls and handles reporting metrics. */
final class ProtectedSignalsClient {
  private static final GoogleLogger logger = GoogleLogger.forEnclosingClass();

  /**
   * While a loop blocks on a response it holds one thread; the second thread is free for the
   * logging callbacks.
   */
  private static final int THREAD_POOL_COUNT = 2;

  /** Runs the update loops and the logging callbacks. */
  private static final ListeningExecutorService EXECUTOR_SERVICE =
      MoreExecutors.listeningDecorator(Executors.newFixedThreadPool(THREAD_POOL_COUNT));

  private ProtectedSignalsClient() {}

  /**
   * Calls updateSignals once for each URI, in order, waiting up to API_RESPONSE_TIMEOUT for each. A
   * failed call is logged and the next URI is still updated.
   *
   * @return a future that completes once every call has finished or timed out
   */
  static Future<?> runUpdateSignalsCalls(
      ProtectedSignalsWrapper protectedSignalsWrapper,
      List<Uri> updateSignalsUris,
      AdServicesLogger adServicesLogger) {
    return EXECUTOR_SERVICE.submit(
        () -> {
          // An empty list gives a future that completes with no calls made.
          for (Uri updateSignalsUri : updateSignalsUris) {
            logger.atFine().log("Updating signals from URI %s", updateSignalsUri);
            try {
              // Started before the call is made, so the logged duration covers the whole call.
              Stopwatch stopwatch = Stopwatch.createStarted(AndroidTicker.systemTicker());
              ListenableFuture<Unit> response =
                  protectedSignalsWrapper.updateSignals(new UpdateSignalsRequest(updateSignalsUri));
              ApiLoggingUtil.addLoggingCallback(
                  response,
                  adServicesLogger,
                  stopwatch,
                  AdServicesApiName.API_NAME_UPDATE_SIGNALS,
                  ProtectedSignalsClient::alwaysFalseForUpdate,
                  EXECUTOR_SERVICE);
              // The timeout is taken in whole seconds, e.g. a 2.5 s Duration waits 2 s. A timeout
              // only stops the wait; the call itself is not cancelled, and its logging callback
              // can still run later.
              response.get(Constants.API_RESPONSE_TIMEOUT.getSeconds(), TimeUnit.SECONDS);
            } catch (ExecutionException | TimeoutException | RuntimeException e) {
              // RuntimeException also covers a synchronous throw from updateSignals and a
              // cancelled response.
              logger.atWarning().withCause(e).log(
                  "Could not update signals from %s", updateSignalsUri);
            } catch (InterruptedException e) {
              // Restores the interrupt flag and stops the loop; the remaining URIs are skipped.
              Thread.currentThread().interrupt();
              logger.atWarning().withCause(e).log("Interrupted while updating signals");
              return;
            }
          }
        });
  }

  private static Boolean alwaysFalseForUpdate(final Unit value) {
    return false;
  }
}
