/*
 * Chooses, from two flags, how a client app's test custom audiences are handled. The result is
 * either a no-op lambda or one that starts FledgeClient's join-and-leave work and, in phase 2, its
 * fetch-and-join work as well. Both kinds of work use one shared CustomAudienceWrapper.
 */
package com.google.android.libraries.internal.sampleads.customaudience;

import android.content.Context;

import androidx.privacysandbox.ads.adservices.java.customaudience.CustomAudienceManagerFutures;

import com.google.android.libraries.internal.sampleads.logging.AdServicesLogger;

/** This is a static factory only; the private constructor prevents instances. */
public final class CustomAudienceSimulatorProvider {

  private CustomAudienceSimulatorProvider() {}

  /**
   * Creates a CustomAudienceSimulator object
   *
   * @param context The application context
   * @param isProtectedAudienceEnabled Whether Protected Audience is enabled.
   * @param isProtectedAudiencePhase2Enabled Whether the Protected Audience phase 2 APIs are used.
   * @param adServicesLogger AdServicesLogger used to log call stats
   * @return A CustomAudienceSimulator object.
   *     <p>1. If isProtectedAudienceEnabled is true, one that joins and leaves the test audiences
   *     through FledgeClient in the background and, with phase 2, also fetches and joins them.
   *     <p>2. If isProtectedAudienceEnabled is false, one that does nothing.
   */
  public static CustomAudienceSimulator createCustomAudienceSimulator(
      Context context,
      boolean isProtectedAudienceEnabled,
      boolean isProtectedAudiencePhase2Enabled,
      AdServicesLogger adServicesLogger) {
    if (!isProtectedAudienceEnabled) {
      // The package name is ignored and no AdServices manager is created.
      return packageName -> {};
    }
    // Built once per simulator and reused for every package it is asked about.
    CustomAudienceWrapper customAudienceWrapper =
        new CustomAudienceWrapper(CustomAudienceManagerFutures.from(context));
    // Neither call waits: each loop runs on FledgeClient's pool.
    return packageName -> {
      // Gets the phase 2 flag as well, so the join-and-leave call itself also sees the phase.
      FledgeClient.joinAndLeaveTestCustomAudiences(
          packageName, customAudienceWrapper, isProtectedAudiencePhase2Enabled, adServicesLogger);
      if (isProtectedAudiencePhase2Enabled) {
        // Runs in addition to, not instead of, the join-and-leave call above.
        FledgeClient.fetchAndJoinTestCustomAudiences(
            packageName, customAudienceWrapper, adServicesLogger);
      }
    };
  }
}
