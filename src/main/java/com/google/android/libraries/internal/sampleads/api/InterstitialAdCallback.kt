package com.google.android.libraries.internal.sampleads.api

import androidx.privacysandbox.tools.PrivacySandboxCallback

/**
 * Events for loading and showing an interstitial ad. Only a show failure may carry a null message.
 */
@PrivacySandboxCallback
interface InterstitialAdCallback {
  /**
   * Called when an ad was loaded.
   */
  fun onAdLoaded(interstitialAd: InterstitialAd)

  /**
   * Called when an ad could not be loaded.
   * @param message A String describing the error.
   */
  fun onAdLoadError(message: String)

  /**
   * Called when an ad was shown.
   */
  fun onAdShown()

  /**
   * Called when an ad failed to show.
   * @param message A String describing the error, or null if the error is unknown.
   */
  fun onAdFailedToShow(message: String?)
}
