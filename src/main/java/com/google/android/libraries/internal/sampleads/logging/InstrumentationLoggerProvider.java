package com.google.android.libraries.internal.sampleads.logging;

import android.content.Context;
import android.provider.Settings;

import com.google.android.libraries.internal.sampleads.initialization.InitializationOptions;
import com.google.android.libraries.internal.sampleads.proto.ProtectedAudienceMetadata;
import com.google.android.libraries.internal.sampleads.proto.ProtectedSignalsMetadata;
import com.google.android.libraries.internal.sampleads.proto.SdkMetadata;
import com.google.common.flogger.GoogleLogger;

/**
 * A helper for creating an instrumentation logger.
 *
 * <p>This class checks config and user settings to determine if instrumentation logging should
 * actually be enabled at runtime.
 */
public final class InstrumentationLoggerProvider {
  private static final GoogleLogger logger = GoogleLogger.forEnclosingClass();
  /**
   * Name of the Settings.Global entry that isUserOptedIn reads to decide whether the user has
   * opted in.
   */
  private static final String USAGE_AND_DIAGNOSTICS_CHECKBOX_NAME = "multi_cb";

  /**
   * Creates a logger using the given configuration, if enabled.
   *
   * <p>Instrumentation logging is enabled and the returned {@link InstrumentationLogger}
   * will log events if all of following are true:
   *
   * <ul>
   *   <li>The logger configuration allows instrumentation.</li>
   *   <li>The user has opted in to Api Usage And Diagnostics at Android settings.</li>
   * </ul>
   */
  public static InstrumentationLogger createLogger(
      Context context, InitializationOptions initializationOptions) {
    // The metadata is built before any enablement check, so it is computed even when a no-op
    // logger is returned.
    return createLogger(
        context,
        initializationOptions.isInstrumentationEnabled(),
        buildSdkMetadata(context, initializationOptions));
  }

  /** Only directly use this if you can't pass in InitializationOptions. */
  public static InstrumentationLogger createLogger(
      Context context, boolean loggingEnabled, SdkMetadata sdkMetadata) {
    // The user opt-in is checked before the config flag, so an opted-out user always gets a no-op
    // logger whatever loggingEnabled says. This order also decides which of the two messages is
    // logged.
    if (!isUserOptedIn(context)) {
      logger.atFine().log(
          "Usage & Diagnostics Checkbox is not enabled. Firelog instrumentation of API calls will"
              + " be disabled.");
      return new NoOpInstrumentationLogger();
    } else if (!loggingEnabled) {
      logger.atFine().log("Instrumentation disabled for SampleAds.");
      return new NoOpInstrumentationLogger();
    }
    // This is reached only when both the user opt-in and the config flag allow logging.
    return new FirelogInstrumentationLogger(context, sdkMetadata);
  }

  /** Builds the SDK metadata from the initialization options. */
  static SdkMetadata buildSdkMetadata(
      Context context, InitializationOptions initializationOptions) {
    return SdkMetadata.newBuilder()
        .setClientPackageName(context.getPackageName())
        .setIsTopicsEnabled(initializationOptions.isTopicsEnabled())
        .setIsProtectedAudienceEnabled(initializationOptions.isProtectedAudienceEnabled())
        .setIsMeasurementEnabled(initializationOptions.isMeasurementEnabled())
        .setIsIapcEnabled(initializationOptions.isIapcEnabled())
        .setIsMediationEnabled(initializationOptions.isMediationEnabled())
        .setProtectedAudienceMetadata(
            ProtectedAudienceMetadata.newBuilder()
                .setIsWebViewCheckEnabled(initializationOptions.isProtectedAudienceWebViewCheckEnabled())
                .setIsReportImpressionEnabled(
                    initializationOptions.isProtectedAudienceReportImpressionEnabled())
                .setIsPhase2Enabled(initializationOptions.isProtectedAudiencePhase2Enabled())
                .setIsPhase3Enabled(initializationOptions.isProtectedAudiencePhase3Enabled())
                .build())
        .setIsProtectedSignalsEnabled(initializationOptions.isProtectedSignalsEnabled())
        .setProtectedSignalsMetadata(
            ProtectedSignalsMetadata.newBuilder()
                .setIsContextualAdsEnabled(initializationOptions.isContextualAdsEnabled())
                .build())
        .build();
  }

  /**
   * The user counts as opted in only when the setting is exactly 1. Any other value, or a missing
   * setting, is treated as opted out.
   */
  private static boolean isUserOptedIn(Context context) {
      try {
          return Settings.Global.getInt(context.getContentResolver(), USAGE_AND_DIAGNOSTICS_CHECKBOX_NAME) == 1;
      } catch (Settings.SettingNotFoundException e) {
          logger.atFine().withCause(e).log("Couldn't read checkbox setting.");
          return false;
      }
  }

  /**
   * This class has only static methods and is never instantiated.
   */
  private InstrumentationLoggerProvider() {}
}
