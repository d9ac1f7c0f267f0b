package com.google.android.libraries.internal.sampleads.odp;

import android.adservices.ondevicepersonalization.TrainingInterval;

import java.time.Duration;

public final class SampleIsolatedWorker$$ExternalSyntheticAPIConversion0 {
  /**
   * Sets the minimum interval on the builder and returns the builder for chaining.
   */
  public static TrainingInterval.Builder applyMinimumInterval(
      TrainingInterval.Builder builder, Duration duration) {
    return builder.setMinimumInterval(duration);
  }
}
