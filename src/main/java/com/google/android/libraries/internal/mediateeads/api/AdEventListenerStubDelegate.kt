/*
 * Each binder callback starts a coroutine and returns at once, so the binder thread does not wait
 * while the listener runs on the main thread.
 */
package com.google.android.libraries.internal.mediateeads.api

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Forwards binder callbacks to [delegate] on the main thread. */
public class AdEventListenerStubDelegate(
  public val delegate: AdEventListener,
) : IAdEventListener.Stub() {
  private val coroutineScope = CoroutineScope(Dispatchers.Main)

  override fun onAdClicked(): Unit {
    coroutineScope.launch { delegate.onAdClicked() }
  }
}
