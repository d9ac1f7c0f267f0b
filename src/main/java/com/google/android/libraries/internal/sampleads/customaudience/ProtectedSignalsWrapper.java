package com.google.android.libraries.internal.sampleads.customaudience;

import androidx.privacysandbox.ads.adservices.java.signals.ProtectedSignalsManagerFutures;
import androidx.privacysandbox.ads.adservices.signals.UpdateSignalsRequest;

import com.google.common.util.concurrent.ListenableFuture;

import kotlin.Unit;

/** A wrapper class to encapsulate the {@link ProtectedSignalsManagerFutures} */
public class ProtectedSignalsWrapper {
  /**
   * Set once in the constructor and never replaced.
   */
  private final ProtectedSignalsManagerFutures signalsManager;

  /** Constructor that accepts a {@link ProtectedSignalsManagerFutures} object. */
  public ProtectedSignalsWrapper(ProtectedSignalsManagerFutures manager) {
    signalsManager = manager;
  }

  /**
   * Asynchronously performs the update of protected signals when invoked.
   *
   * @param request a signal to be updated
   * @return a {@link ListenableFuture} of Unit type
   */
  public ListenableFuture<Unit> updateSignals(UpdateSignalsRequest request) {
    // Delegates directly with no added handling; the manager's future is returned as is.
    return signalsManager.updateSignalsAsync(request);
  }
}
