package com.google.android.libraries.internal.mediateeads.api

/** Receives the outcome of [MediateeAdsSdk.initializeAsync]. */
public interface InitializationListener {
  /** Called once with the result of the initialization. */
  public fun onInitializationResult(result: InitializationResult): Unit
}
