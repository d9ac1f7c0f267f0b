/*
 * Copies the one field of an AdRequestOptions into a new ParcelableAdRequestOptions, the form that
 * MediateeAdsSdkClientProxy sends over binder.
 */
package com.google.android.libraries.internal.mediateeads.api

/** Converts [AdRequestOptions] to its parcelable form. */
public object AdRequestOptionsConverter {
  public fun toParcelable(annotatedValue: AdRequestOptions): ParcelableAdRequestOptions {
    val parcelable = ParcelableAdRequestOptions()
    parcelable.customAdHtml = annotatedValue.customAdHtml
    return parcelable
  }
}
