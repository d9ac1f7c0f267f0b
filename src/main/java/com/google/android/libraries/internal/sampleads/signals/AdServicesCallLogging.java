package com.google.android.libraries.internal.sampleads.signals;

import com.google.android.libraries.internal.sampleads.logging.AdServicesLogger;
import com.google.android.libraries.internal.sampleads.proto.AdServicesApiName;
import com.google.common.base.Stopwatch;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.function.Predicate;

/** Logs the outcome of an ad-services call of a signal collector. */
final class AdServicesCallLogging {

  private AdServicesCallLogging() {}

  /**
   * Logs one event when {@code response} completes: an empty success when {@code isEmpty} holds
   * for the result, a success otherwise, or a failure. The stopwatch started with the call.
   */
  static <T> void logWhenDone(
      ListenableFuture<T> response,
      AdServicesLogger adServicesLogger,
      Stopwatch stopwatch,
      AdServicesApiName apiName,
      Predicate<T> isEmpty) {
    Futures.addCallback(
        response,
        new FutureCallback<T>() {
          @Override
          public void onSuccess(T result) {
            if (isEmpty.test(result)) {
              adServicesLogger.logEmptySuccessfulAdServicesApiCallEvent(
                  apiName, stopwatch.elapsed());
            } else {
              adServicesLogger.logSuccessfulAdServicesApiCallEvent(apiName, stopwatch.elapsed());
            }
          }

          @Override
          public void onFailure(Throwable t) {
            adServicesLogger.logFailedAdServicesApiCallEvent(apiName, stopwatch.elapsed(), t);
          }
        },
        MoreExecutors.directExecutor());
  }
}
