package com.google.android.libraries.internal.sampleads.api;

/** AdServicesResultCode across the binder: the enum's ordinal. */
parcelable ParcelableAdServicesResultCode {
  int variant_ordinal;
}
