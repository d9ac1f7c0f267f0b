/*
 * Runs the SDK end to end across its binder interfaces inside one Robolectric process, with the
 * test acting as both the client app and the runtime host. It registers and loads the SDK
 * provider, initializes through ISampleAdsSdk, loads an interstitial and shows it three ways:
 * through a launcher that opens an activity, through one that refuses, and with a bundle holding
 * no launcher. Each step is followed by idling the main looper before its checks. Transaction
 * callbacks must report onCancellable before their outcome.
 */
package com.google.android.libraries.internal.sampleads.api

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.IBinder
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebView
import androidx.privacysandbox.activity.core.SdkActivityLauncher
import androidx.privacysandbox.sdkruntime.core.controller.SdkSandboxControllerCompat
import com.google.android.libraries.internal.sampleads.SampleAdView
import com.google.common.truth.Truth.assertThat
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWebView

/**
 * The client loads this SDK in the runtime, initializes it and loads and shows an
 * interstitial, all over the SDK's binder. The test is the client app and the runtime host.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SampleAdsSdkProviderTest.PageLoadingShadowWebView::class])
class SampleAdsSdkProviderTest {
  private val context: Context = RuntimeEnvironment.getApplication()

  @Test
  fun initializeLoadAndShowInterstitial_overTheBinder() {
    // Ties SDK_NAME to the provider class so the loadSdk call below can create it.
    SdkSandboxControllerCompat.registerSdkProvider(SDK_NAME, SampleAdsSdkProvider::class.java.name)
    // loadSdk suspends; runBlocking waits for it, and getInterface gives the binder the SDK
    // exposes.
    val sdkBinder =
      runBlocking { SdkSandboxControllerCompat.from(context).loadSdk(SDK_NAME, Bundle()) }
        .getInterface()
    val sdk = ISampleAdsSdk.Stub.asInterface(sdkBinder)

    val initialization = TransactionRecorder()
    // Default options are converted to their parcelable form, as any caller of the binder must;
    // the log receiver drops every event.
    sdk.initialize(
      InitializationOptionsConverter(context).toParcelable(InitializationOptions()),
      object : ILogEventReceiver.Stub() {
        override fun onAdservicesCallEvent(
          apiName: ParcelableAdServicesApiName, resultCode: ParcelableAdServicesResultCode,
          durationMs: Int, hasNetworkAccess: Boolean) {}

        override fun onAuctionServerCallEvent(
          serverUri: String, httpResponseCode: Int, grpcResponseCode: Int,
          specificErrorReason: ParcelableAuctionServerErrorReason, durationMs: Int,
          requestSizeBytes: Int, responseSizeBytes: Int) {}
      },
      initialization,
    )
    idleMainLooper()
    // onCancellable must come first, then exactly one onSuccess.
    assertThat(initialization.events).containsExactly("onCancellable", "onSuccess").inOrder()

    val adCallback = AdCallbackRecorder()
    sdk.loadInterstitialAd(adCallback)
    idleMainLooper()
    assertThat(adCallback.events).containsExactly("onAdLoaded")
    // The loaded ad arrives as its own binder interface through onAdLoaded; the !! fails the test
    // if it never came.
    val ad = adCallback.ad!!

    // The client's launcher: the host launches an activity for the token, or the client rejects.
    val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    val shown = TransactionRecorder()
    // The launcher turns the token into an activity on the test's Activity; after showing, that
    // activity's content holds a SampleAdView wrapping the ad's WebView.
    ad.show(launcherInfo { token -> SdkSandboxControllerCompat.createActivity(token, activity) }, shown)
    idleMainLooper()
    assertThat(adCallback.events).containsExactly("onAdLoaded", "onAdShown").inOrder()
    val content = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)
    assertThat(content).isInstanceOf(SampleAdView::class.java)
    assertThat((content as ViewGroup).getChildAt(0)).isInstanceOf(WebView::class.java)
    assertThat(shown.events).containsExactly("onCancellable", "onSuccess").inOrder()

    // A launcher that returns false makes the ad report onAdFailedToShow with the message array
    // ["Ad launch was rejected"].
    ad.show(launcherInfo { false }, TransactionRecorder())
    idleMainLooper()
    assertThat(adCallback.events.last()).isEqualTo("onAdFailedToShow [Ad launch was rejected]")

    // Launcher info without a launcher: show itself fails.
    val failed = TransactionRecorder()
    // An empty Bundle holds no launcher, so the show transaction itself fails, and its failure
    // parcel names IllegalArgumentException as the class.
    ad.show(Bundle(), failed)
    idleMainLooper()
    assertThat(failed.events).containsExactly("onCancellable", "onFailure").inOrder()
    assertThat(failed.failure!!.exceptionClass).isEqualTo("java.lang.IllegalArgumentException")
  }

  /**
   * Wraps the lambda in an SdkActivityLauncher and packs it into the Bundle form that show takes.
   */
  private fun launcherInfo(launch: (IBinder) -> Boolean): Bundle =
    SdkActivityLauncherAndBinderWrapper.getLauncherInfo(
      object : SdkActivityLauncher {
        override suspend fun launchSdkActivity(sdkActivityHandlerToken: IBinder) =
          launch(sdkActivityHandlerToken)
      }
    )

  private fun idleMainLooper() = shadowOf(Looper.getMainLooper()).idle()

  /**
   * Records transaction callbacks by name; failure keeps the last parcel reported.
   */
  private class TransactionRecorder : IUnitTransactionCallback.Stub() {
    val events = mutableListOf<String>()
    var failure: PrivacySandboxThrowableParcel? = null

    override fun onCancellable(cancellationSignal: ICancellationSignal) {
      events += "onCancellable"
    }

    override fun onSuccess() {
      events += "onSuccess"
    }

    override fun onFailure(throwableParcel: PrivacySandboxThrowableParcel) {
      events += "onFailure"
      failure = throwableParcel
    }
  }

  /**
   * Keeps the loaded ad for later show calls; error messages are appended to the event names so
   * they can be asserted on.
   */
  private class AdCallbackRecorder : IInterstitialAdCallback.Stub() {
    val events = mutableListOf<String>()
    var ad: IInterstitialAd? = null

    override fun onAdLoaded(interstitialAd: IInterstitialAd) {
      events += "onAdLoaded"
      ad = interstitialAd
    }

    override fun onAdLoadError(message: String) {
      events += "onAdLoadError $message"
    }

    override fun onAdShown() {
      events += "onAdShown"
    }

    /**
     * The array is rendered as a list, so ["Ad launch was rejected"] becomes "onAdFailedToShow [Ad
     * launch was rejected]".
     */
    override fun onAdFailedToShow(message: Array<String>) {
      events += "onAdFailedToShow ${message.toList()}"
    }
  }

  /** The host renders the ad page: each loaded URL finishes loading on the main looper. */
  @Implements(WebView::class)
  class PageLoadingShadowWebView : ShadowWebView() {
    @Implementation
    override fun loadUrl(url: String) {
      // Sets off the page-load client callbacks before ShadowWebView records the URL.
      performSuccessfulPageLoadClientCallbacks()
      super.loadUrl(url)
    }
  }

  private companion object {
    /**
     * Both the registration and the loadSdk call use this one name.
     */
    const val SDK_NAME = "com.google.android.libraries.internal.sampleads"
  }
}
