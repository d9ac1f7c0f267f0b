package com.google.android.libraries.internal.sampleads.signals;

import com.google.common.util.concurrent.ListenableFuture;

/** Collects one signal for an ad request. */
@FunctionalInterface
public interface SignalCollector {

  /**
   * Starts collecting the signal. The future's value is a JSON value ({@link org.json.JSONObject},
   * {@link org.json.JSONArray}, String, number or Boolean).
   */
  ListenableFuture<Object> collectSignal();
}
