package com.google.android.libraries.internal.mediateeads.api

/** Receives the events of an ad loaded by the MediateeAds SDK. */
public interface AdEventListener {
  /** Called when the user clicks the ad. */
  public fun onAdClicked(): Unit
}
