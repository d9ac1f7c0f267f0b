/*
 * Adapts the SampleAds singleton to the SampleAdsSdk interface. initialize turns the
 * listener-based SampleAds.initialize into a suspending call. loadInterstitialAd loads a
 * SampleAdView sized to the whole display and hands it, wrapped in an InterstitialAdImpl, to the
 * caller's callback. Each call builds its own objects from the one context, so the class holds no
 * other state.
 */
package com.google.android.libraries.internal.sampleads.api

import android.content.Context
import android.net.Uri
import com.google.android.libraries.internal.sampleads.InterstitialAdImpl
import com.google.android.libraries.internal.sampleads.SampleAdView
import com.google.android.libraries.internal.sampleads.SampleAds
import com.google.android.libraries.internal.sampleads.initialization.InitializationOptions as SampleAdsInitializationOptions
import com.google.android.libraries.internal.sampleads.logging.LogEventReceiverInstrumentationLogger
import com.google.common.flogger.GoogleLogger
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/** The [SampleAdsSdk] that runs in the SDK Runtime, over the SDK's [context]. */
class SampleAdsSdkImpl(private val context: Context) : SampleAdsSdk {

  /**
   * Initializes SampleAds with the SDK runtime on. Instrumentation events that Firelog gets also go
   * to [logEventReceiver]. A failure message is thrown as a RuntimeException.
   */
  override suspend fun initialize(
    options: InitializationOptions,
    logEventReceiver: LogEventReceiver,
  ) {
    // Converted once before suspending, so the same options object goes both to SampleAds and to
    // the logger that forwards events to logEventReceiver.
    val sampleAdsOptions = toSampleAdsOptions(options)
    // The listener must resume exactly once. A second resume throws IllegalStateException, and a
    // resume that arrives after the caller's coroutine was cancelled is dropped. No cancellation
    // handler is registered, so nothing tells SampleAds.initialize to stop when the caller
    // cancels.
    suspendCancellableCoroutine { continuation ->
      SampleAds.initialize(
        context,
        sampleAdsOptions,
        LogEventReceiverInstrumentationLogger.create(context, sampleAdsOptions, logEventReceiver),
        object : SampleAds.InitializationListener {
          override fun onInitializationComplete() {
            continuation.resume(Unit)
          }

          override fun onInitializationFailed(errorMessage: String?) {
            // A null errorMessage still fails the call, as a RuntimeException whose message is
            // null.
            continuation.resumeWithException(RuntimeException(errorMessage))
          }
        },
      )
    }
  }

  /**
   * Loads a full screen [SampleAdView] the way a banner is loaded. On load, the callback gets an
   * [InterstitialAdImpl] that shows that view.
   */
  override fun loadInterstitialAd(callback: InterstitialAdCallback) {
    // The same view object is loaded here and handed to InterstitialAdImpl on load, so the ad that
    // is shown is the one that was loaded.
    val adView = SampleAdView(context)
    // Uses the full display size in pixels. For example, a 1080×2400 screen requests a 1080×2400
    // ad, which makes the banner path produce a full-screen ad.
    val displayMetrics = context.resources.displayMetrics
    try {
      adView.loadAd(
        displayMetrics.widthPixels,
        displayMetrics.heightPixels,
        object : SampleAdView.AdListener {
          override fun onAdLoaded() {
            // The callback goes into InterstitialAdImpl too, so the ad's later show events reach
            // the same receiver as this load result.
            callback.onAdLoaded(InterstitialAdImpl(context, adView, callback))
          }

          override fun onAdLoadFailed(errorMessage: String) {
            callback.onAdLoadError(errorMessage)
          }

          override fun onAdClicked() {
            // Clicks are only logged here; the caller's callback is not told.
            logger.atInfo().log("Interstitial ad clicked")
          }
        },
      )
    } catch (e: IllegalStateException) {
      // loadAd throws before SampleAds is initialized.
      callback.onAdLoadError(e.message.orEmpty())
    }
  }

  /**
   * Shared by all instances: the logger and the option conversion, which keeps no state.
   */
  private companion object {
    val logger: GoogleLogger = GoogleLogger.forEnclosingClass()

    /** Copies every option; the SDK runtime is on. */
    fun toSampleAdsOptions(options: InitializationOptions): SampleAdsInitializationOptions =
      SampleAdsInitializationOptions.builder()
        .setSdkRuntimeEnabled(true)
        .setIapcEnabled(options.iapcEnabled)
        .setTopicsEnabled(options.topicsEnabled)
        .setMeasurementEnabled(options.measurementEnabled)
        .setProtectedAudienceEnabled(options.protectedAudienceEnabled)
        .setMediationEnabled(options.mediationEnabled)
        .setLoadAdOptimisationsEnabled(options.loadAdOptimisationsEnabled)
        .setProtectedAudienceReportImpressionEnabled(
          options.protectedAudienceReportImpressionEnabled
        )
        .setProtectedAudienceWebViewCheckEnabled(options.protectedAudienceWebViewCheckEnabled)
        .setProtectedAudiencePhase2Enabled(options.protectedAudiencePhase2Enabled)
        .setProtectedAudienceAuctionServerUri(Uri.parse(options.protectedAudienceAuctionServerUri))
        .setProtectedSignalsAuctionServerUri(Uri.parse(options.protectedSignalsAuctionServerUri))
        .setProtectedSignalsUris(options.protectedSignalsUris.map(Uri::parse))
        .setInstrumentationEnabled(options.instrumentationEnabled)
        .setOnDevicePersonalizationEnabled(options.onDevicePersonalizationEnabled)
        .setProtectedAudiencePhase3Enabled(options.protectedAudiencePhase3Enabled)
        .setProtectedAudienceMultiCloudEnabled(options.protectedAudienceMultiCloudEnabled)
        .setProtectedAudienceAuctionServerEncryptionCoordinatorUri(
          Uri.parse(options.protectedAudienceAuctionServerEncryptionCoordinatorUri)
        )
        .setProtectedSignalsEnabled(options.protectedSignalsEnabled)
        .setContextualAdsEnabled(options.contextualAdsEnabled)
        .build()
  }
}
