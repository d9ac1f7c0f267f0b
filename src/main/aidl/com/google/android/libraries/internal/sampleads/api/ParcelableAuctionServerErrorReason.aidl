package com.google.android.libraries.internal.sampleads.api;

/** AuctionServerErrorReason across the binder: the enum's ordinal. */
parcelable ParcelableAuctionServerErrorReason {
  int variant_ordinal;
}
