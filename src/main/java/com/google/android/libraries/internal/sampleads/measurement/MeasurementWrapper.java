/*
 * Forwards source and trigger registrations to MeasurementManagerFutures. Being a non-final class
 * with plain methods, it can be subclassed to replace those calls.
 */
package com.google.android.libraries.internal.sampleads.measurement;

import android.net.Uri;
import android.view.InputEvent;

import androidx.privacysandbox.ads.adservices.java.measurement.MeasurementManagerFutures;

import com.google.common.util.concurrent.ListenableFuture;

import kotlin.Unit;

/** A wrapper class to encapsulate the {@link MeasurementManagerFutures}. */
public class MeasurementWrapper {

  /** Every method forwards its arguments unchanged and returns the manager's future as is. */
  private final MeasurementManagerFutures measurementManager;

  public MeasurementWrapper(MeasurementManagerFutures measurementManager) {
    this.measurementManager = measurementManager;
  }

  /** Registers a source; a null inputEvent registers a view, any other a click. */
  public ListenableFuture<Unit> registerSource(Uri attributionSource, InputEvent inputEvent) {
    return measurementManager.registerSourceAsync(attributionSource, inputEvent);
  }

  /**
   * The future fails with the manager's error and completes with Unit otherwise; this method does
   * not wait on it.
   */
  public ListenableFuture<Unit> registerTrigger(Uri trigger) {
    return measurementManager.registerTriggerAsync(trigger);
  }
}
