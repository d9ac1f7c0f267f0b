/*
 * Checks that ApiLoggingUtil.addLoggingCallback turns each outcome of an API future into one
 * logged AdServicesCallEventData with the expected result code. A real AdServicesLogger is built
 * around an InstrumentationLogger that appends every event to a list, so the test can read the
 * logged codes back. Every future is already done and the callbacks run on a direct executor, so
 * each event is recorded before log returns. That keeps the list order equal to the order of the
 * log calls, which the final in-order assertion relies on.
 */
package com.google.android.libraries.internal.sampleads.customaudience;

import static com.google.common.truth.Truth.assertThat;

import android.net.ConnectivityManager;
import android.os.LimitExceededException;
import android.os.RemoteException;
import android.os.TransactionTooLargeException;

import com.google.android.libraries.internal.sampleads.logging.AdServicesLogger;
import com.google.android.libraries.internal.sampleads.logging.InstrumentationLogger;
import com.google.android.libraries.internal.sampleads.os.ProcessWrapper;
import com.google.android.libraries.internal.sampleads.proto.AdServicesApiName;
import com.google.android.libraries.internal.sampleads.proto.AdServicesCallEventData;
import com.google.android.libraries.internal.sampleads.proto.AdServicesResultCode;
import com.google.common.base.Stopwatch;
import com.google.common.collect.ImmutableMap;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** How API outcomes become logged result codes. */
@RunWith(RobolectricTestRunner.class)
public final class ApiLoggingUtilTest {

  /**
   * Events in the order the logger passed them on; the test reads their result codes back in that
   * order.
   */
  private final List<AdServicesCallEventData> events = new ArrayList<>();
  /**
   * A real logger using Robolectric's connectivity service and a plain ProcessWrapper; only
   * logAdServicesApiCallEvent is overridden, so only API-call events reach the list.
   */
  private final AdServicesLogger adServicesLogger =
      new AdServicesLogger(
          RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class),
          new InstrumentationLogger() {
            @Override
            public void logAdServicesApiCallEvent(AdServicesCallEventData eventData) {
              events.add(eventData);
            }
          },
          new ProcessWrapper());

  @Test
  public void outcomes_mapToResultCodes() {
    // Pairs each failure with the code it must map to. ImmutableMap keeps insertion order, so
    // keySet() and values() line up one to one. The cases show that the mapping depends on both
    // the exception type and its message: a SecurityException with an unmatched message such as
    // "x" gives STATUS_UNKNOWN_SECURITY_EXCEPTION, an IllegalStateException with no message gives
    // STATUS_ILLEGAL_STATE but one with "x" gives STATUS_UNKNOWN_ILLEGAL_STATE, and both
    // NoClassDefFoundError and ClassNotFoundException give STATUS_API_NOT_FOUND. Throwable keeps
    // identity equality, so buildOrThrow sees no duplicate keys here.
    Map<Throwable, AdServicesResultCode> failures =
        ImmutableMap.<Throwable, AdServicesResultCode>builder()
            .put(new InvalidObjectException("x"), AdServicesResultCode.STATUS_INVALID_OBJECT)
            .put(new TimeoutException(), AdServicesResultCode.STATUS_TIMEOUT)
            .put(
                new SecurityException(
                    "Caller is not authorized to call this API. Permission was not requested."),
                AdServicesResultCode.STATUS_PERMISSION_NOT_REQUESTED)
            .put(
                new SecurityException(
                    "Caller is not authorized to call this API. Caller is not allowed."),
                AdServicesResultCode.STATUS_CALLER_NOT_ALLOWED)
            .put(
                new SecurityException(
                    "Caller is not allowed to perform this operation on behalf of the given"
                        + " package."),
                AdServicesResultCode.STATUS_UNAUTHORIZED)
            .put(new SecurityException("x"), AdServicesResultCode.STATUS_UNKNOWN_SECURITY_EXCEPTION)
            .put(new IOException(), AdServicesResultCode.STATUS_IO_ERROR)
            .put(
                new LimitExceededException("Server rate limit exceeded."),
                AdServicesResultCode.STATUS_SERVER_RATE_LIMIT_REACHED)
            .put(new LimitExceededException("x"), AdServicesResultCode.STATUS_RATE_LIMIT_REACHED)
            .put(
                new IllegalStateException("Service is not available."),
                AdServicesResultCode.STATUS_SERVICE_NOT_AVAILABLE)
            .put(
                new IllegalStateException("Background thread is not allowed to call this service."),
                AdServicesResultCode.STATUS_BACKGROUND_CALLER)
            .put(
                new IllegalStateException("AdServices activity is disabled."),
                AdServicesResultCode.STATUS_ADSERVICES_ACTIVITY_DISABLED)
            .put(new IllegalStateException(), AdServicesResultCode.STATUS_ILLEGAL_STATE)
            .put(new IllegalStateException("x"), AdServicesResultCode.STATUS_UNKNOWN_ILLEGAL_STATE)
            .put(
                new IllegalArgumentException("Failed to encrypt responses."),
                AdServicesResultCode.STATUS_ENCRYPTION_FAILURE)
            .put(new IllegalArgumentException("x"), AdServicesResultCode.STATUS_INVALID_ARGUMENT)
            .put(new NoClassDefFoundError(), AdServicesResultCode.STATUS_API_NOT_FOUND)
            .put(new ClassNotFoundException(), AdServicesResultCode.STATUS_API_NOT_FOUND)
            .put(
                new TransactionTooLargeException(),
                AdServicesResultCode.STATUS_BINDER_TRANSACTION_TOO_LARGE)
            .put(new RemoteException(), AdServicesResultCode.STATUS_BINDER_FAILURE)
            .put(new RuntimeException(), AdServicesResultCode.STATUS_UNKNOWN)
            .buildOrThrow();

    // A non-empty value logs STATUS_SUCCESS, while the empty string passes the String::isEmpty
    // predicate given in log and logs STATUS_EMPTY_SUCCESS.
    log(Futures.immediateFuture("value"));
    log(Futures.immediateFuture(""));
    // Logs one failed future per map key, in map order, so the events after the first two follow
    // failures.values().
    failures.keySet().forEach(failure -> log(Futures.immediateFailedFuture(failure)));

    // The expected codes are built in the same order the futures were logged, which inOrder then
    // requires.
    List<AdServicesResultCode> expected = new ArrayList<>();
    expected.add(AdServicesResultCode.STATUS_SUCCESS);
    expected.add(AdServicesResultCode.STATUS_EMPTY_SUCCESS);
    expected.addAll(failures.values());
    assertThat(events.stream().map(AdServicesCallEventData::getResultCode).toList())
        .containsExactlyElementsIn(expected)
        .inOrder();
  }

  /**
   * Attaches the logging callback to one outcome, with a newly started Stopwatch for each call and
   * String::isEmpty marking which values count as empty. The direct executor runs the callback on
   * this thread.
   */
  private void log(ListenableFuture<String> outcome) {
    ApiLoggingUtil.addLoggingCallback(
        outcome,
        adServicesLogger,
        Stopwatch.createStarted(),
        AdServicesApiName.API_NAME_SELECT_ADS,
        String::isEmpty,
        MoreExecutors.newDirectExecutorService());
  }
}
