/*
 * Maps AdServicesResultCode to and from its parcelable form by ordinal, not protoNumber; in this
 * enum the two match, so STATUS_TIMEOUT travels as 12.
 */
package com.google.android.libraries.internal.sampleads.api

import android.content.Context

class AdServicesResultCodeConverter(val context: Context) {
  private val enumValues = AdServicesResultCode.values().toList()

  fun fromParcelable(parcelable: ParcelableAdServicesResultCode): AdServicesResultCode {
    // Any ordinal outside 0 to 21 makes get throw IndexOutOfBoundsException.
    return enumValues.get(parcelable.variant_ordinal)
  }

  fun toParcelable(annotatedValue: AdServicesResultCode): ParcelableAdServicesResultCode {
    val parcelable = ParcelableAdServicesResultCode()
    parcelable.variant_ordinal = annotatedValue.ordinal
    return parcelable
  }
}
