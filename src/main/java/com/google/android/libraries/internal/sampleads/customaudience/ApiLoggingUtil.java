/*
 * Attaches a callback to an API future that reports its result to AdServicesLogger once it
 * completes, tagged with the API name and the stopwatch's elapsed time.
 */
package com.google.android.libraries.internal.sampleads.customaudience;

import com.google.android.libraries.internal.sampleads.logging.AdServicesLogger;
import com.google.android.libraries.internal.sampleads.proto.AdServicesApiName;
import com.google.common.base.Stopwatch;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;

import java.util.function.Function;

public final class ApiLoggingUtil {

  public static <T> void addLoggingCallback(
      ListenableFuture<T> outcomeFuture,
      AdServicesLogger adServicesLogger,
      Stopwatch stopwatch,
      AdServicesApiName apiName,
      Function<T, Boolean> isEmptySuccessFunction,
      ListeningExecutorService executorService) {
    // The stopwatch is read only when the callback runs on executorService, so the logged time
    // spans from whenever the caller started it until completion.
    Futures.addCallback(
        outcomeFuture,
        new FutureCallback<T>() {
          @Override
          public void onSuccess(T result) {
            // The caller's predicate decides between empty and regular success, so a completed
            // call with no usable result is logged apart from a real one.
            if (isEmptySuccessFunction.apply(result)) {
              adServicesLogger.logEmptySuccessfulAdServicesApiCallEvent(
                  apiName, stopwatch.elapsed());
            } else {
              adServicesLogger.logSuccessfulAdServicesApiCallEvent(
                  apiName, stopwatch.elapsed());
            }
          }

          @Override
          public void onFailure(Throwable t) {
            // Cancellation of the future also arrives here, as a CancellationException, and is
            // logged as a failure.
            adServicesLogger.logFailedAdServicesApiCallEvent(
                apiName, stopwatch.elapsed(), t);
          }
        },
        executorService);
  }

  private ApiLoggingUtil() {}
}
