/*
 * Carries an SdkActivityLauncher across processes. getLauncherInfo wraps the caller's launcher in
 * a LauncherStub binder inside a Bundle, and the SDK side rebuilds an SdkActivityLauncher from
 * that Bundle. A launch request then goes from launchSdkActivity over the binder to LauncherStub.
 * LauncherStub runs the real launcher and answers through an ISdkActivityLauncherCallback, which
 * resumes the waiting coroutine.
 */
package com.google.android.libraries.internal.sampleads.api

import android.os.Bundle
import android.os.IBinder
import androidx.privacysandbox.activity.core.SdkActivityLauncher
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The SDK side of the caller's [SdkActivityLauncher]. [launcherInfo] is the Bundle that
 * [getLauncherInfo] made on the caller's side; it holds the binder of an [ISdkActivityLauncher].
 * A Bundle without it throws IllegalArgumentException here.
 */
class SdkActivityLauncherAndBinderWrapper(launcherInfo: Bundle) : SdkActivityLauncher {
  /**
   * asInterface gives a proxy to the other process's stub, or the LauncherStub itself when both
   * sides share a process.
   */
  private val remote: ISdkActivityLauncher =
    ISdkActivityLauncher.Stub.asInterface(
      requireNotNull(launcherInfo.getBinder(LAUNCHER_BINDER_KEY)) {
        "The launcher info holds no SdkActivityLauncher binder"
      }
    )

  /**
   * Suspends until the caller's launcher answers: true if it launched the activity, false if it
   * rejected the launch. A launcher error is thrown as a [PrivacySandboxException].
   */
  override suspend fun launchSdkActivity(sdkActivityHandlerToken: IBinder): Boolean =
    suspendCancellableCoroutine { continuation ->
      remote.launchSdkActivity(
        sdkActivityHandlerToken,
        object : ISdkActivityLauncherCallback.Stub() {
          override fun onLaunchResult(accepted: Boolean) {
            // Nothing cancels the remote launch; if the waiting coroutine was cancelled first,
            // this result is dropped.
            continuation.resume(accepted)
          }

          override fun onLaunchError(message: String) {
            continuation.resumeWithException(PrivacySandboxException(message, null))
          }
        },
      )
    }

  /** The caller's side: serves [launcher] to the SDK over a binder. */
  private class LauncherStub(private val launcher: SdkActivityLauncher) :
    ISdkActivityLauncher.Stub() {
    private val coroutineScope = CoroutineScope(Dispatchers.Main)

    override fun launchSdkActivity(
      sdkActivityHandlerToken: IBinder,
      callback: ISdkActivityLauncherCallback,
    ) {
      // Runs the launcher on the main thread, after this call has returned.
      coroutineScope.launch {
        val accepted =
          try {
            launcher.launchSdkActivity(sdkActivityHandlerToken)
          } catch (e: Exception) {
            // Falls back to the class name because onLaunchError takes a non-null message. The
            // catch also takes a CancellationException, so a cancelled launch is reported as an
            // error.
            callback.onLaunchError(e.message ?: e.javaClass.name)
            return@launch
          }
        callback.onLaunchResult(accepted)
      }
    }
  }

  companion object {
    /**
     * Both getLauncherInfo and the constructor use this key, so the Bundle only works between the
     * two of them.
     */
    private const val LAUNCHER_BINDER_KEY = "sdkActivityLauncherBinder"

    /**
     * Called on the caller's side: the Bundle to pass to IInterstitialAd.show for [launcher].
     */
    @JvmStatic
    fun getLauncherInfo(launcher: SdkActivityLauncher): Bundle {
      val launcherInfo = Bundle()
      launcherInfo.putBinder(LAUNCHER_BINDER_KEY, LauncherStub(launcher))
      return launcherInfo
    }
  }
}
