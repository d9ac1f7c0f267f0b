/*
 * Serves the ISampleAdsSdk binder. It converts each parcelable argument and binder callback into
 * its Kotlin form, then runs the SampleAdsSdk call in a coroutine on the main thread, so each
 * binder call returns at once.
 */
package com.google.android.libraries.internal.sampleads.api

import android.content.Context

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SampleAdsSdkStubDelegate(
  val delegate: SampleAdsSdk,
  val context: Context
) : ISampleAdsSdk.Stub() {
  /**
   * Starts initialize on the main thread and returns at once. The outcome arrives through
   * transactionCallback, which also gets a handle to cancel the job.
   */
  override fun initialize(
    options: ParcelableInitializationOptions,
    logEventReceiver: ILogEventReceiver,
    transactionCallback: IUnitTransactionCallback
  ): Unit {
    // launch only schedules the body on the main thread, so the job exists before onCancellable
    // hands out its cancel handle.
    val job: Job =
        coroutineScope.launch {
      // Catching Throwable also catches the CancellationException raised when the caller cancels,
      // and that exception then goes to onFailure.
      try {
        delegate.initialize(
            InitializationOptionsConverter(context).fromParcelable(options),
            LogEventReceiverClientProxy(logEventReceiver, context)
        )
      } catch (t: Throwable) {
        // A failed initialize reports only onFailure.
        transactionCallback.onFailure(PrivacySandboxThrowableParcelConverter.toThrowableParcel(t))
        return@launch
      }
      // If onSuccess itself throws, the error is sent through onFailure.
      try {
        transactionCallback.onSuccess()
      } catch (t: Throwable) {
        transactionCallback.onFailure(PrivacySandboxThrowableParcelConverter.toThrowableParcel(t))
      }
    }
    val cancellationSignal: TransportCancellationCallback = TransportCancellationCallback() {
      job.cancel()
    }
    // Cancelling a job that has already finished has no effect, so a cancel that arrives late does
    // nothing.
    transactionCallback.onCancellable(cancellationSignal)
  }

  /** Runs on the main thread after this call has returned. */
  override fun loadInterstitialAd(callback: IInterstitialAdCallback): Unit {
    coroutineScope.launch {
      delegate.loadInterstitialAd(InterstitialAdCallbackClientProxy(callback, context))
    }
  }

  private val coroutineScope = CoroutineScope(Dispatchers.Main)
}
