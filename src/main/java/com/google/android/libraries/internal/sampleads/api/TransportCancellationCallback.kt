/*
 * Adapts a Kotlin lambda to the ICancellationSignal binder interface; each incoming cancel runs
 * the lambda on a binder thread.
 */
package com.google.android.libraries.internal.sampleads.api

/**
 * Handed to the caller through IUnitTransactionCallback.onCancellable. A cancel call from the
 * caller runs [onCancel], which cancels the SDK-side work.
 */
class TransportCancellationCallback(private val onCancel: () -> Unit) : ICancellationSignal.Stub() {
  override fun cancel() {
    onCancel()
  }
}
