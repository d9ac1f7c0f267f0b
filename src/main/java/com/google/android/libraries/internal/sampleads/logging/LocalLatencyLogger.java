package com.google.android.libraries.internal.sampleads.logging;

import com.google.common.flogger.GoogleLogger;
import com.google.common.flogger.backend.android.AndroidLoggerConfig;
import com.google.common.flogger.backend.android.SimpleAndroidLoggerBackend;

import java.time.Duration;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A logger to help measure Sample's API latencies for experiments.
 *
 * <p>Usage:
 *
 * <pre>
 * LocalLatencyLogger.enable()
 * 
 * // Run experiment
 * LocalLatencyLogger.logCujLatency(INTERSTITIAL_AD_SHOW, Duration.ofSeconds(2))
 * </pre>
 *
 * Then look for `cuj_latency` and `jetpack_latency` values in logcat.
 **/
public final class LocalLatencyLogger {

  /**
   * Guards the one-time Flogger backend setup. It is kept apart from loggingEnabled, which is set
   * on every enable() call.
   */
  private static final AtomicBoolean loggerConfigInitialized = new AtomicBoolean(false);
  private static final AtomicBoolean loggingEnabled = new AtomicBoolean(false);

  private static final String CUJ_LATENCY_PREFIX = "cuj_latency";
  private static final String JETPACK_LATENCY_PREFIX = "jetpack_latency";

  /**
   * IDs representing Sample Critical User Journeys (CUJ).
   *
   * <p>You can add more CUJs AND more fine-grained breakdown as you need for your experiments.
   *
   * <p>There's no constraints on the names of the values.
   *
   * <p>Feel free to remove the enum values that are not relevant for your experiments.
   **/
  public enum Cuj {
    INITIALIZE_SDK,
    // Banner
    BANNER_AD_LOAD,
    BANNER_AD_CONTENT_LOAD,

    // Interstitial
    INTERSTITIAL_AD_LOAD,
    INTERSTITIAL_AD_SHOW
  }

  /**
   * Jetpack API IDs to measure latencies.
   *
   * <p>Feel free to remove and/or add values that are not relevant for your experiments.
   **/
  public enum JetpackApi {
    LOAD_SDK,
    GET_SANDBOXED_SDKS,

    SHIM_WRAP_TO_SDK,
    SHIM_APP_TO_SDK,

    CONTROLLER_LOAD_SDK,
    CONTROLLER_GET_SANDBOXED_SDKS
  }

  /**
   * Enables the local latency logger.
   *
   * <p>This method should be called before logging latencies.
   *
   * <p>It's safe to call this method multiple times.
   *
   * <p>The logger will not be disabled after calling enable(). Proper usage is to call enable()
   * always for your experiments.
   **/
  public static void enable() {
    // compareAndSet lets only the first caller install the custom config, even when calls race.
    // Later calls only set the flag.
    if (loggerConfigInitialized.compareAndSet(false, true)) {
      // The backend is told to include format arguments, because the latency values are passed as
      // arguments.
      AndroidLoggerConfig.useCustomConfig(
          AndroidLoggerConfig.CustomConfig.newCustomConfig()
              .withBackendFactory(SimpleAndroidLoggerBackend.factory().withIncludeFormatArguments(true)));
    }
    // Nothing ever sets this back to false, so once enabled, logging stays on for the process.
    loggingEnabled.set(true);
  }

  public static void logCujLatency(Cuj method, Duration latency) {
    // The key uses the enum's name(), so renaming a value changes what appears in logcat.
    ForTimingCollector.logLatency(CUJ_LATENCY_PREFIX, method.name(), latency);
  }

  public static void logJetpackLatency(JetpackApi method, Duration latency) {
    ForTimingCollector.logLatency(JETPACK_LATENCY_PREFIX, method.name(), latency);
  }

  /**
   * Provides a base implementation for the latency logging methods.
   **/
  private static class ForTimingCollector {
    private static final GoogleLogger logger = GoogleLogger.forEnclosingClass();

    private static void logLatency(String prefix, String method, Duration latency) {
      // Latencies logged before enable() is called are dropped silently.
      if (!loggingEnabled.get()) {
          return;
      }
      // For example, INTERSTITIAL_AD_SHOW with Duration.ofSeconds(2) prints
      // "cuj_latency_INTERSTITIAL_AD_SHOW:2000". toMillis truncates anything below a millisecond.
      logger.atInfo().log("%s_%s:%d", prefix, method, latency.toMillis());
    }
  }
}
