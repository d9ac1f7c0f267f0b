/*
 * Maps AdServicesApiName to and from its parcelable form by enum ordinal, so both ends must
 * declare the constants in the same order for a round trip to hold.
 */
package com.google.android.libraries.internal.sampleads.api

import android.content.Context

class AdServicesApiNameConverter(val context: Context) {
  private val enumValues = AdServicesApiName.values().toList()

  fun fromParcelable(parcelable: ParcelableAdServicesApiName): AdServicesApiName {
    // Any ordinal outside the list's range makes get throw IndexOutOfBoundsException.
    return enumValues.get(parcelable.variant_ordinal)
  }

  fun toParcelable(annotatedValue: AdServicesApiName): ParcelableAdServicesApiName {
    val parcelable = ParcelableAdServicesApiName()
    parcelable.variant_ordinal = annotatedValue.ordinal
    return parcelable
  }
}
