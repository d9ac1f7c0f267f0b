package com.google.android.libraries.internal.sampleads.odp;

import android.adservices.ondevicepersonalization.TrainingInterval;

import j$.time.Duration;
import j$.time.TimeConversions;

public final class SampleIsolatedWorker$$ExternalSyntheticAPIConversion0 {
  /**
   * Converts the j$.time Duration to the java.time type that TrainingInterval.Builder takes, and
   * returns the builder for chaining.
   */
  public static TrainingInterval.Builder applyMinimumInterval(
      TrainingInterval.Builder builder, Duration duration) {
    return builder.setMinimumInterval(TimeConversions.convert(duration));
  }
}
