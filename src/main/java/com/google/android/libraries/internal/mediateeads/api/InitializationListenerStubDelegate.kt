/*
 * Takes initialization results arriving over binder and passes them on to the listener. The call
 * returns immediately. Converting the parcelable result into the listener's type happens inside
 * the coroutine, so it runs on the main thread.
 */
package com.google.android.libraries.internal.mediateeads.api

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Forwards binder callbacks to [delegate] on the main thread. */
public class InitializationListenerStubDelegate(
  public val delegate: InitializationListener,
) : IInitializationListener.Stub() {
  private val coroutineScope = CoroutineScope(Dispatchers.Main)

  override fun onInitializationResult(result: ParcelableInitializationResult): Unit {
    coroutineScope.launch {
      delegate.onInitializationResult(
        InitializationResultConverter.fromParcelable(result),
      )
    }
  }
}
