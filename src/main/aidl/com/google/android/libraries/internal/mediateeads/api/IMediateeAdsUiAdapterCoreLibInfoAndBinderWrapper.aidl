package com.google.android.libraries.internal.mediateeads.api;

import android.os.Bundle;

/**
 * A MediateeAdsUiAdapter across the binder: the adapter's own binder, and the UI library's
 * description of it (SandboxedUiAdapter.toCoreLibInfo) from which the client opens its view.
 */
parcelable IMediateeAdsUiAdapterCoreLibInfoAndBinderWrapper {
  IBinder binder;
  Bundle coreLibInfo;
}
