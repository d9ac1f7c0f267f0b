/*
 * Rebuilds an InitializationResult from its parcelable form by copying success and failureMessage
 * as they are, a null message included.
 */
package com.google.android.libraries.internal.mediateeads.api

/** Converts the parcelable form of [InitializationResult] back to the value. */
public object InitializationResultConverter {
  public fun fromParcelable(parcelable: ParcelableInitializationResult): InitializationResult {
    val annotatedValue =
      InitializationResult(
        success = parcelable.success,
        failureMessage = parcelable.failureMessage,
      )
    return annotatedValue
  }
}
