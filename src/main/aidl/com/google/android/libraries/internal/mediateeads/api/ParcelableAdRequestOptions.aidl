package com.google.android.libraries.internal.mediateeads.api;

/** AdRequestOptions across the binder. */
parcelable ParcelableAdRequestOptions {
  /** Null when the request has no custom HTML. */
  String customAdHtml;
}
