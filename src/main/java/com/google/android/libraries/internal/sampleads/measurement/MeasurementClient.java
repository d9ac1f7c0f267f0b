/*
 * Registers attribution sources and triggers against fixed server endpoints by submitting work to
 * one static thread pool. Each task starts a stopwatch, calls MeasurementWrapper, attaches a
 * callback that reports success or failure with elapsed time to AdServicesLogger, then blocks for
 * at most five seconds on the outcome. Exceptions inside a task are logged as warnings and
 * swallowed, so the Future handed back completes normally. Trigger registration is skipped for
 * packages that are not in an allowlist.
 */
package com.google.android.libraries.internal.sampleads.measurement;

import android.net.Uri;
import android.view.InputEvent;

import com.google.android.libraries.internal.sampleads.logging.AdServicesLogger;
import com.google.android.libraries.internal.sampleads.proto.AdServicesApiName;
import com.google.common.android.base.AndroidTicker;
import com.google.common.base.Stopwatch;
import com.google.common.collect.ImmutableSet;
import com.google.common.flogger.GoogleLogger;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import kotlin.Unit;

/** Handles Privacy Sandbox measurement source/trigger registration. */
public class MeasurementClient {

  private static final GoogleLogger logger = GoogleLogger.forEnclosingClass();

  /**
   * Each request URI is this base, a slash and an endpoint name; sources use the staticsource path
   * and triggers the statictrigger path.
   */
  private static final String SERVER_BASE_DOMAIN = "https://measurement-server.example";
  private static final String SOURCE_REGISTRATION_ENDPOINT = "staticsource";
  private static final String TRIGGER_REGISTRATION_ENDPOINT = "statictrigger";
  /**
   * The wait only bounds how long a pool thread blocks. Timing out does not cancel the wrapper's
   * future, so the logging callback may still fire later.
   */
  private static final long API_RESPONSE_TIMEOUT_SECONDS = 5;
  private static final int THREAD_POOL_COUNT = 4;

  /**
   * Trigger registration proceeds only on an exact string match with one of these package names.
   */
  private static final ImmutableSet<String> TRIGGER_APPS_PACKAGE_NAME_LIST =
      ImmutableSet.of(
          "com.google.android.libraries.internal.wrapperclient", "com.google.corp.moma.android");

  /**
   * Shared by both registration methods and by the logging callbacks. At most four of these tasks
   * run at once, and further submissions wait in the pool's queue.
   */
  private static final ExecutorService EXECUTOR_SERVICE =
      Executors.newFixedThreadPool(THREAD_POOL_COUNT);

  /**
   * Registers a source event.
   *
   * @param measurementWrapper a wrapper for calling onto the live Measurement APIs
   * @param inputEvent for a click event, set this to the event that triggered the source
   *     registration; for a view event, set this to null
   * @param adServicesLogger a logger for logging API results
   */
  public static Future<?> registerSource(
      MeasurementWrapper measurementWrapper,
      InputEvent inputEvent,
      AdServicesLogger adServicesLogger) {

    // A null event marks a view and a non-null event marks a click; the value is passed unchanged
    // to the wrapper.
    if (inputEvent == null) {
      // No InputEvent is used for Views
      logger.atFine().log("Registering source (view)");
    } else {
      logger.atFine().log("Registering source (click)");
    }

    // Returns at once. The Future completes when the task finishes, which is after the outcome
    // arrives or the timeout expires.
    return EXECUTOR_SERVICE.submit(
        () -> {
          try {
            // Started inside the task, so time spent queued in the pool before the task runs is
            // not counted.
            Stopwatch stopWatch = Stopwatch.createStarted(AndroidTicker.systemTicker());

            ListenableFuture<Unit> outcomeFuture =
                measurementWrapper.registerSource(
                    Uri.parse(String.format("%s/%s", SERVER_BASE_DOMAIN, SOURCE_REGISTRATION_ENDPOINT)),
                    inputEvent);

            // Attached before the blocking get, so a success or failure is still logged even if
            // the get times out first.
            addLoggingCallback(
                outcomeFuture, adServicesLogger, stopWatch, AdServicesApiName.API_NAME_REGISTER_SOURCE);

            outcomeFuture.get(API_RESPONSE_TIMEOUT_SECONDS, TimeUnit.SECONDS);

          } catch (ExecutionException | InterruptedException | TimeoutException e) {

            // The error is only logged here; the returned Future does not report it.
            logger.atWarning().withCause(e).log("Exception getting future from registerSource");

          } catch (RuntimeException e) {
            // Catches failures thrown before any outcome future exists, such as from the wrapper
            // call itself. In that case no callback is attached, so AdServicesLogger records
            // nothing.
            logger.atWarning().withCause(e).log("Could not call registerSource");
          }
        });
  }

  /**
   * Registers a trigger event.
   *
   * @param measurementWrapper a wrapper for calling onto the live Measurement APIs
   * @param triggerAppPackageName the package name of the trigger app
   * @param adServicesLogger a logger for logging API results
   */
  public static Future<?> registerTrigger(
      MeasurementWrapper measurementWrapper,
      String triggerAppPackageName,
      AdServicesLogger adServicesLogger) {
    // Any other package gets an already-completed null future: the wrapper is not called and
    // nothing is logged.
    if (!TRIGGER_APPS_PACKAGE_NAME_LIST.contains(triggerAppPackageName)) {
      return Futures.immediateFuture(null);
    }
    logger.atFine().log("Registering trigger");

    return EXECUTOR_SERVICE.submit(
        () -> {
          try {
            Stopwatch stopWatch = Stopwatch.createStarted(AndroidTicker.systemTicker());

            ListenableFuture<Unit> outcomeFuture =
                measurementWrapper.registerTrigger(
                    Uri.parse(String.format("%s/%s", SERVER_BASE_DOMAIN, TRIGGER_REGISTRATION_ENDPOINT)));

            addLoggingCallback(
                outcomeFuture, adServicesLogger, stopWatch, AdServicesApiName.API_NAME_REGISTER_TRIGGER);

            outcomeFuture.get(API_RESPONSE_TIMEOUT_SECONDS, TimeUnit.SECONDS);

          } catch (ExecutionException | InterruptedException | TimeoutException e) {
            logger.atWarning().withCause(e).log("Exception getting future from registerTrigger");

          } catch (RuntimeException e) {
            logger.atWarning().withCause(e).log("Could not call registerTrigger");
          }
        });
  }

  /**
   * The callback runs on the same pool, so it may queue behind registration tasks that are blocked
   * in get.
   */
  private static <T> void addLoggingCallback(
      ListenableFuture<T> outcomeFuture,
      AdServicesLogger adServicesLogger,
      Stopwatch stopWatch,
      AdServicesApiName apiName) {

    Futures.addCallback(
        outcomeFuture,
        new FutureCallback<T>() {
          @Override
          public void onSuccess(T result) {
            // Elapsed time is read when the callback runs, so it spans from the start of the task
            // until the callback gets a pool thread.
            adServicesLogger.logSuccessfulAdServicesApiCallEvent(apiName, stopWatch.elapsed());
          }

          @Override
          public void onFailure(Throwable throwable) {
            adServicesLogger.logFailedAdServicesApiCallEvent(
                apiName, stopWatch.elapsed(), throwable);
          }
        },
        EXECUTOR_SERVICE);
  }
}
