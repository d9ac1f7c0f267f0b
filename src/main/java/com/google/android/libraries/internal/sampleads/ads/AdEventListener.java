package com.google.android.libraries.internal.sampleads.ads;

/** Told of the user's interactions with a loaded ad. */
@FunctionalInterface
public interface AdEventListener {

  /** Called when the user clicks the ad. */
  void onAdClicked();
}
