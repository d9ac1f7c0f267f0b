/*
 * Takes a UI adapter arriving over binder and gives the listener a client proxy built from the
 * adapter's binder and core library info.
 */
package com.google.android.libraries.internal.mediateeads.api

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Forwards binder callbacks to [delegate] on the main thread. */
public class UiAdapterListenerStubDelegate(
  public val delegate: UiAdapterListener,
) : IUiAdapterListener.Stub() {
  private val coroutineScope = CoroutineScope(Dispatchers.Main)

  override fun onAdapter(adapter: IMediateeAdsUiAdapterCoreLibInfoAndBinderWrapper): Unit {
    coroutineScope.launch {
      // These fields are read inside the coroutine, on the main thread, after the binder call has
      // already returned.
      val binder = adapter.binder
      val coreLibInfo = adapter.coreLibInfo
      delegate.onAdapter(MediateeAdsUiAdapterClientProxy(binder, coreLibInfo))
    }
  }
}
