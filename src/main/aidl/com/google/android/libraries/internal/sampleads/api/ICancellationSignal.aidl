package com.google.android.libraries.internal.sampleads.api;

/** Cancels a call in progress on the SDK side. */
oneway interface ICancellationSignal {
  void cancel();
}
