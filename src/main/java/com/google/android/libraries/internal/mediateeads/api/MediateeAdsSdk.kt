package com.google.android.libraries.internal.mediateeads.api

/**
 * Results come only through listeners, since both methods return Unit; loadAdAsync accepts null
 * for either listener.
 */
public interface MediateeAdsSdk {
  /**
   * Initializes the MediateeAds SDK.
   *
   * @param listener The listener to call after initialization.
   */
  public fun initializeAsync(listener: InitializationListener): Unit

  /**
   * Loads an ad.
   *
   * @param options The ad request options.
   * @param eventListener Receives the ad's events.
   * @param uiAdapterListener Receives the UI adapter for the ad.
   */
  public fun loadAdAsync(
    options: AdRequestOptions,
    eventListener: AdEventListener?,
    uiAdapterListener: UiAdapterListener?,
  ): Unit
}
