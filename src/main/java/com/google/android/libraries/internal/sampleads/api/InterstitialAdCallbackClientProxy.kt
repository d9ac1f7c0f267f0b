/*
 * Adapts the remote IInterstitialAdCallback so local code can call it as an
 * InterstitialAdCallback. Each call is forwarded directly to the remote object, with no added
 * state or checks.
 */
package com.google.android.libraries.internal.sampleads.api

import android.content.Context

class InterstitialAdCallbackClientProxy(
  val remote: IInterstitialAdCallback,
  val context: Context
) : InterstitialAdCallback {
  override fun onAdLoaded(interstitialAd: InterstitialAd): Unit {
    // The ad is wrapped in a binder stub, so the remote side can call show on it later.
    remote.onAdLoaded(InterstitialAdStubDelegate(interstitialAd, context))
  }

  override fun onAdLoadError(message: String): Unit {
    remote.onAdLoadError(message)
  }

  override fun onAdShown(): Unit {
    remote.onAdShown()
  }

  override fun onAdFailedToShow(message: String?): Unit {
    // A null message is sent as an empty array.
    remote.onAdFailedToShow(if (message == null) arrayOf() else arrayOf(message))
  }
}
