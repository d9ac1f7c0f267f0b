package com.google.android.libraries.internal.mediateeads.api

/** Receives the UI adapter of an ad loaded by [MediateeAdsSdk.loadAdAsync]. */
public interface UiAdapterListener {
  /** Called with the adapter that shows the loaded ad. */
  public fun onAdapter(adapter: MediateeAdsUiAdapter): Unit
}
