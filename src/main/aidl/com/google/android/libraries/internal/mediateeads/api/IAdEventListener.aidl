package com.google.android.libraries.internal.mediateeads.api;

/** AdEventListener across the binder. */
oneway interface IAdEventListener {
  void onAdClicked();
}
