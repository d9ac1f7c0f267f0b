package com.google.android.libraries.internal.mediateeads.api

/**
 * The outcome of a MediateeAds initialization.
 *
 * @property success Whether the SDK initialized.
 * @property failureMessage Why it did not; null on success.
 */
public data class InitializationResult(
  public val success: Boolean,
  public val failureMessage: String?,
)
