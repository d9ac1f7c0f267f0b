package com.google.android.libraries.internal.mediateeads.api;

/** InitializationResult across the binder. */
parcelable ParcelableInitializationResult {
  boolean success;
  /** Null on success. */
  String failureMessage;
}
