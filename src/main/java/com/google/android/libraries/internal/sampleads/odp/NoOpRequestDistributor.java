package com.google.android.libraries.internal.sampleads.odp;

import java.time.Duration;

/**
 * OdpRequestDistributor implementation that does nothing.
 *
 * <p>Used in the case to avoid null check
 */
public class NoOpRequestDistributor implements OdpRequestDistributor {
  /**
   * Called when ad sdk is initialized to notify ODP training is starting in X seconds. ODP runs
   * training after the SDK initialization and can schedule training regularly.
   *
   * @param appPackage The package name or id for which the training should be scheduled.
   */
  @Override
  public void onSdkInitialized(String appPackage, Duration fcTrainingScheduleInterval) {}

  /** Notifies ODP when an ad content successfully loaded to attribute impression. */
  @Override
  public void onAdContentLoaded() {}

  /** Notifies ODP when an ad content clicked to attribute click. */
  @Override
  public void onAdClicked(int clickSource) {}
}
