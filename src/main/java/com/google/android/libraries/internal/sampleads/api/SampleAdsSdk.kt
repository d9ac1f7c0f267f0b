package com.google.android.libraries.internal.sampleads.api

/**
 * The SDK's service in the SDK Runtime. SampleAdsSdkProvider hands it to the caller as an
 * ISampleAdsSdk binder.
 */
interface SampleAdsSdk {
  /**
   * Initializes the SDK in the runtime. Returns once initialization completes and throws with the
   * reason if it fails. The SDK's log events go to [logEventReceiver].
   */
  suspend fun initialize(options: InitializationOptions, logEventReceiver: LogEventReceiver)

  /**
   * Loads an interstitial ad. The ad or the error arrives through [callback], which also gets the
   * ad's show events.
   */
  fun loadInterstitialAd(callback: InterstitialAdCallback)
}
