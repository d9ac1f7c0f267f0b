package com.google.android.libraries.internal.sampleads.ads;

/** Told once per ad request whether the ad content loaded. */
public interface AdContentListener {

  /** Called with the ad once its content has loaded. */
  void onAdContentLoaded(Ad ad);

  /** Called when the ad content could not be loaded. */
  void onAdContentLoadFailed(String errorMessage);
}
