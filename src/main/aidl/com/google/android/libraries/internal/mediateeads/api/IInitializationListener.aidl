package com.google.android.libraries.internal.mediateeads.api;

import com.google.android.libraries.internal.mediateeads.api.ParcelableInitializationResult;

/** InitializationListener across the binder. */
oneway interface IInitializationListener {
  void onInitializationResult(in ParcelableInitializationResult result);
}
