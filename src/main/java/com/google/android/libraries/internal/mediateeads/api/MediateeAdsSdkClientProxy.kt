/*
 * Forwards MediateeAdsSdk calls to the remote binder interface. Request options are converted to
 * their parcelable form, and each listener is wrapped in a stub delegate that the remote side
 * calls back.
 */
package com.google.android.libraries.internal.mediateeads.api

/**
 * Calls the remote [IMediateeAdsSdk]. Listeners are sent as stub delegates, which call them back on
 * the main thread.
 */
public class MediateeAdsSdkClientProxy(
  public val remote: IMediateeAdsSdk,
) : MediateeAdsSdk {
  override fun initializeAsync(listener: InitializationListener): Unit {
    // The listener goes out as a stub delegate; the result comes back through it rather than as a
    // return value.
    remote.initializeAsync(InitializationListenerStubDelegate(listener))
  }

  override fun loadAdAsync(
    options: AdRequestOptions,
    eventListener: AdEventListener?,
    uiAdapterListener: UiAdapterListener?,
  ): Unit {
    // A null listener is sent as a null binder.
    remote.loadAdAsync(
      AdRequestOptionsConverter.toParcelable(options),
      eventListener?.let { AdEventListenerStubDelegate(it) },
      uiAdapterListener?.let { UiAdapterListenerStubDelegate(it) },
    )
  }
}
