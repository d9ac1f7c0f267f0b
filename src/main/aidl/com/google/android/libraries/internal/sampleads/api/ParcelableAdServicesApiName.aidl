package com.google.android.libraries.internal.sampleads.api;

/** AdServicesApiName across the binder: the enum's ordinal. */
parcelable ParcelableAdServicesApiName {
  int variant_ordinal;
}
