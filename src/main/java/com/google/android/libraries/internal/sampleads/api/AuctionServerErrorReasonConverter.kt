/*
 * Converts AuctionServerErrorReason to and from its parcelable form by the constant's position, so
 * the round trip holds only while both ends share one constant order.
 */
package com.google.android.libraries.internal.sampleads.api

import android.content.Context

class AuctionServerErrorReasonConverter(val context: Context) {
  private val enumValues = AuctionServerErrorReason.values().toList()

  fun fromParcelable(
    parcelable: ParcelableAuctionServerErrorReason
  ): AuctionServerErrorReason {
    // Ordinals 0 to 8 resolve, for example 6 to SERVER_RESPONSE_TIMEOUT_CONNECT; any other value
    // throws IndexOutOfBoundsException.
    return enumValues.get(parcelable.variant_ordinal)
  }

  fun toParcelable(
    annotatedValue: AuctionServerErrorReason
  ): ParcelableAuctionServerErrorReason {
    val parcelable = ParcelableAuctionServerErrorReason()
    parcelable.variant_ordinal = annotatedValue.ordinal
    return parcelable
  }
}
