package com.google.android.libraries.internal.sampleads.odp;

import java.time.Duration;

/**
 * Distributor of SDK request events to ODP.
 *
 * <p>Interface forwards the request events to ODP. This allows avoiding calls to classes in
 * feature code and allows null objects for usages.
 */
public interface OdpRequestDistributor {
  /**
   * Called when ad sdk is initialized to notify ODP training is starting in X seconds. ODP runs
   * training after the SDK initialization and can schedule training regularly.
   *
   * @param appPackage The package name or id for which the training should be scheduled.
   * @param fcTrainingScheduleInterval How frequently the training should be executed.
   */
  void onSdkInitialized(String appPackage, Duration fcTrainingScheduleInterval);

  /** Notifies ODP when an ad content successfully loaded to attribute impression. */
  void onAdContentLoaded();

  /** Notifies ODP when an ad content clicked to attribute click. */
  void onAdClicked(int clickSource);
}
