package com.google.android.libraries.internal.mediateeads.api;

import com.google.android.libraries.internal.mediateeads.api.IMediateeAdsUiAdapterCoreLibInfoAndBinderWrapper;

/** UiAdapterListener across the binder. */
oneway interface IUiAdapterListener {
  void onAdapter(in IMediateeAdsUiAdapterCoreLibInfoAndBinderWrapper adapter);
}
