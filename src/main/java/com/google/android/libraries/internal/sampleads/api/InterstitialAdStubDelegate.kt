/*
 * Exposes a local InterstitialAd to a remote caller through the IInterstitialAd binder stub. show
 * returns at once: the suspending show runs in a coroutine on the main dispatcher, and its outcome
 * arrives later through the transaction callback.
 */
package com.google.android.libraries.internal.sampleads.api

import android.content.Context
import android.os.Bundle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class InterstitialAdStubDelegate(
  val delegate: InterstitialAd,
  val context: Context
) : IInterstitialAd.Stub() {
  override fun show(activityLauncher: Bundle, transactionCallback: IUnitTransactionCallback):
      Unit {
    val job: Job =
        coroutineScope.launch {
      try {
        @Suppress("warnings")
        delegate.show(
            SdkActivityLauncherAndBinderWrapper(activityLauncher)
        )
      } catch (t: Throwable) {
        transactionCallback.onFailure(PrivacySandboxThrowableParcelConverter.toThrowableParcel(t))
        return@launch
      }
      // A failure thrown by onSuccess itself is also routed to onFailure, so it does not escape
      // the coroutine.
      try {
        @Suppress("warnings")
        transactionCallback.onSuccess()
      } catch (t: Throwable) {
        transactionCallback.onFailure(PrivacySandboxThrowableParcelConverter.toThrowableParcel(t))
      }
    }
    // If the job is cancelled while show is suspended, the CancellationException that show throws
    // is caught above and reported through onFailure.
    @Suppress("warnings")
    val cancellationSignal: TransportCancellationCallback = TransportCancellationCallback() {
      job.cancel()
    }
    transactionCallback.onCancellable(cancellationSignal)
  }

  /**
   * Each delegate has its own scope, and this class never cancels it, so a job ends only when it
   * finishes or when the caller cancels it.
   */
  private val coroutineScope = CoroutineScope(Dispatchers.Main)
}
