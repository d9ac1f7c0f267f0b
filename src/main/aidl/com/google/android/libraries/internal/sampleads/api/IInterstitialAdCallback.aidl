package com.google.android.libraries.internal.sampleads.api;

import com.google.android.libraries.internal.sampleads.api.IInterstitialAd;

/** InterstitialAdCallback across the binder. */
oneway interface IInterstitialAdCallback {
  void onAdLoaded(IInterstitialAd interstitialAd);
  void onAdLoadError(String message);
  void onAdShown();
  /** An empty array stands for a null message. */
  void onAdFailedToShow(in String[] message);
}
