/*
 * Connects a sandboxed ad SDK to a second, mediated ads SDK and returns that SDK's ads as views.
 * initializeMediateeAds must complete first. It gets a controller wrapper, then finds or loads the
 * mediatee SDK on a shared three-thread pool. It then wraps the SDK's binder into a MediateeAdsSdk
 * and waits for that SDK's initialization callback. mediateAd uses the stored SDK: on the main
 * thread it creates a SandboxedSdkView and hands it to the caller once the mediatee supplies a UI
 * adapter. The controller wrapper and mediatee SDK are per-instance state, while the executor and
 * logger are shared by all instances.
 */
package com.google.android.libraries.internal.sampleads.mediator

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.view.View
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.privacysandbox.ui.client.view.SandboxedSdkView
import com.google.android.libraries.internal.mediateeads.api.AdEventListener as MediateeAdEventListener
import com.google.android.libraries.internal.mediateeads.api.AdRequestOptions as MediateeAdRequestOptions
import com.google.android.libraries.internal.mediateeads.api.InitializationListener
import com.google.android.libraries.internal.mediateeads.api.InitializationResult
import com.google.android.libraries.internal.mediateeads.api.MediateeAdsSdk
import com.google.android.libraries.internal.mediateeads.api.MediateeAdsSdkFactory
import com.google.android.libraries.internal.mediateeads.api.MediateeAdsUiAdapter
import com.google.android.libraries.internal.mediateeads.api.UiAdapterListener
import com.google.android.libraries.internal.sampleads.ads.Ad
import com.google.android.libraries.internal.sampleads.ads.AdContentListener
import com.google.android.libraries.internal.sampleads.ads.AdEventListener
import com.google.android.libraries.internal.sampleads.ads.AdRequestOptions
import com.google.android.libraries.internal.sampleads.ads.Mediator
import com.google.android.libraries.internal.sampleads.logging.LocalLatencyLogger
import com.google.android.libraries.internal.sampleads.os.SandboxedSdkCompatWrapper
import com.google.android.libraries.internal.sampleads.os.SdkSandboxControllerCompatImpl
import com.google.android.libraries.internal.sampleads.os.SdkSandboxControllerCompatWrapper
import com.google.common.android.base.AndroidTicker
import com.google.common.base.Stopwatch
import com.google.common.flogger.GoogleLogger
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.ListeningScheduledExecutorService
import com.google.common.util.concurrent.MoreExecutors
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import kotlinx.coroutines.runBlocking

/**
 * Mediator class to handle mediated ads from runtime-enabled SDKs.
 *
 * @property controllerProvider The provider for the [SdkSandboxControllerCompatWrapper].
 * @property sdkFactoryWrapper A wrapper for creating an instance of [MediateeAdsSdk].
 */
class RuntimeMediator(
  private val controllerProvider: SdkSandboxControllerProvider,
  private val sdkFactoryWrapper: SdkFactoryWrapper,
) : Mediator {

  /** Creates a mediator that uses the default controller and MediateeAds SDK factory. */
  constructor(context: Context) : this(
      { SdkSandboxControllerCompatImpl(context) },
      MediateeAdsSdkFactory::wrapToMediateeAdsSdk,
  )

  /**
   * Asked for a wrapper on every initializeMediateeAds call, so the default constructor builds a
   * new SdkSandboxControllerCompatImpl each time.
   */
  fun interface SdkSandboxControllerProvider {

    /** Returns an instance of the Jetpack wrapper for the [SdkSandboxController]. */
    fun getSdkSandboxControllerCompatWrapper(): SdkSandboxControllerCompatWrapper
  }

  /**
   * Converts the raw binder exposed by the loaded SDK into the typed MediateeAdsSdk that mediateAd
   * calls.
   */
  fun interface SdkFactoryWrapper {

    /** Returns a [MediateeAdsSdk] using an input [binder]. */
    fun wrapToMediateeAdsSdk(binder: IBinder): MediateeAdsSdk
  }

  /**
   * mediateAd posts view creation and the load request here, so SandboxedSdkView is constructed on
   * the main thread.
   */
  private val handler = Handler(Looper.getMainLooper())

  /**
   * Assigned at the start of initializeMediateeAds and read by loadMediateeSdk; reading it before
   * that throws UninitializedPropertyAccessException.
   */
  private lateinit var controllerCompatWrapper: SdkSandboxControllerCompatWrapper
  /**
   * Stays null until the binder has been wrapped; mediateAd treats null as not initialized.
   */
  private var mediateeAdsSdk: MediateeAdsSdk? = null

  override fun initializeMediateeAds(): ListenableFuture<Unit> {
    // Set before the task is submitted, so the background loadMediateeSdk reads this wrapper.
    controllerCompatWrapper = controllerProvider.getSdkSandboxControllerCompatWrapper()

    // runBlocking turns the suspend loader into a plain Callable result, holding one pool thread
    // until loading finishes.
    val sandboxedSdkCompatFuture =
      LISTENING_EXECUTOR_SERVICE.submit(
        Callable<SandboxedSdkCompatWrapper> {
          /** Using runBlocking ensures that this call is synchronous. */
          runBlocking { loadMediateeSdk() }
        }
      )

    // The function runs on the same pool; anything it throws, such as a missing binder, fails the
    // returned future.
    return Futures.transform(
      sandboxedSdkCompatFuture,
      { sandboxedSdkCompat ->
        val mediateeAdsSdkInterface =
          sandboxedSdkCompat!!.sdkInterface ?: throw RuntimeException("MediateeAds binder is null")
        mediateeAdsSdk = sdkFactoryWrapper.wrapToMediateeAdsSdk(mediateeAdsSdkInterface)

        // Bridges the listener callback to a future: success completes it with Unit, otherwise
        // failureMessage becomes a RuntimeException.
        val future: ListenableFuture<Unit> =
          CallbackToFutureAdapter.getFuture<Unit> { completer ->
            mediateeAdsSdk!!.initializeAsync(
              object : InitializationListener {
                override fun onInitializationResult(result: InitializationResult) {
                  if (result.success) {
                    completer.set(Unit)
                  } else {
                    completer.setException(RuntimeException(result.failureMessage))
                  }
                }
              }
            )
            // The resolver's return value serves only as a descriptive tag for the adapter's
            // future.
            Unit
          }

        // Blocks this pool thread until the callback fires, so the returned future completes only
        // after the mediatee reports its result.
        future.get()
      },
      LISTENING_EXECUTOR_SERVICE,
    )
  }

  /** Returns the already loaded MediateeAds SDK, loading it first if needed. */
  private suspend fun loadMediateeSdk(): SandboxedSdkCompatWrapper {
    // Times getSandboxedSdks and loadSdk separately, so each can be logged under its own Jetpack
    // API label.
    val getSandboxedSdksStopwatch: Stopwatch =
      Stopwatch.createStarted(AndroidTicker.systemTicker())
    val sandboxedSdks = controllerCompatWrapper.getSandboxedSdks()
    LocalLatencyLogger.logJetpackLatency(
      LocalLatencyLogger.JetpackApi.CONTROLLER_GET_SANDBOXED_SDKS,
      getSandboxedSdksStopwatch.elapsed(),
    )

    /** If an existing instance of [MEDIATEE_SDK_NAME] is loaded, return the cached instance. */
    val mediateeSdk =
      sandboxedSdks.find { sdk -> sdk.sdkInfo?.name == MEDIATEE_SDK_NAME }

    if (mediateeSdk != null) {
      return mediateeSdk
    }

    /** Call loadSdk() if [MEDIATEE_SDK_NAME] hasn't been loaded yet. */
    val loadSdkStopwatch = Stopwatch.createStarted(AndroidTicker.systemTicker())
    // Reached only when no loaded SDK matched; any failure here propagates through runBlocking
    // into the submitted future.
    val loadedSdk = controllerCompatWrapper.loadSdk(MEDIATEE_SDK_NAME, Bundle.EMPTY)
    LocalLatencyLogger.logJetpackLatency(
      LocalLatencyLogger.JetpackApi.CONTROLLER_LOAD_SDK,
      loadSdkStopwatch.elapsed(),
    )

    return loadedSdk
  }

  override fun mediateAd(
    windowContext: Context,
    width: Int,
    height: Int,
    adRequestOptions: AdRequestOptions,
    adContentListener: AdContentListener,
    adEventListener: AdEventListener,
  ) {
    // Calls made before the binder is wrapped fail synchronously through the content listener,
    // without touching the main thread.
    if (mediateeAdsSdk == null) {
      logger.atWarning().log("mediateAd cannot be called before initializing MediateeAds")
      adContentListener.onAdContentLoadFailed("MediateeAds has not been initialized.")
      return
    }

    // mediateAd returns before the ad loads; results arrive later through the listeners.
    handler.post {
      val sandboxedSdkView = SandboxedSdkView(windowContext)

      /** Using !! is safe here since we return immediately earlier if null. */
      mediateeAdsSdk!!.loadAdAsync(
        /** MediateeAdRequestOptions can be built separately from the app's AdRequestOptions. */
        MediateeAdRequestOptions(adRequestOptions.customAdHtml),
        object : MediateeAdEventListener {
          override fun onAdClicked() {
            logger.atInfo().log("MediateeAd received an ad click")
            adEventListener.onAdClicked()
          }
        },
        object : UiAdapterListener {
          // The ad is delivered only after the adapter is attached, so the returned view is
          // already bound to mediatee content.
          override fun onAdapter(adapter: MediateeAdsUiAdapter) {
            sandboxedSdkView.setAdapter(adapter)
            adContentListener.onAdContentLoaded(RuntimeMediateeAd(sandboxedSdkView))
          }
        },
      )
    }
  }

  /**
   * Exposes the SandboxedSdkView as an Ad; the view holds the mediatee's adapter.
   */
  private class RuntimeMediateeAd(private val sandboxedSdkView: SandboxedSdkView) : Ad {

    override fun getView(): View = sandboxedSdkView

    /**
     * width and height are ignored; this only logs.
     */
    override fun notifySizeChange(width: Int, height: Int) {
      logger.atInfo().log("Logging size change for ad.")
    }

    private companion object {
      val logger: GoogleLogger = GoogleLogger.forEnclosingClass()
    }
  }

  private companion object {
    val logger: GoogleLogger = GoogleLogger.forEnclosingClass()

    const val THREAD_POOL_COUNT = 3
    /**
     * Three threads shared by every instance; each initialization can hold up to two threads at
     * once, one in runBlocking and one in future.get.
     */
    val LISTENING_EXECUTOR_SERVICE: ListeningScheduledExecutorService =
      MoreExecutors.listeningDecorator(
        Executors.newScheduledThreadPool(THREAD_POOL_COUNT)
      )

    /**
     * Used both to match already loaded SDKs by name and as the name passed to loadSdk.
     */
    const val MEDIATEE_SDK_NAME = "com.google.android.libraries.internal.mediateeads"
  }
}
