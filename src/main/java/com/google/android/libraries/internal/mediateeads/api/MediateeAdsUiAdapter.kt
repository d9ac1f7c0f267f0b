package com.google.android.libraries.internal.mediateeads.api

import androidx.privacysandbox.ui.core.SandboxedUiAdapter

/** Shows a MediateeAds ad in a SandboxedSdkView. */
public interface MediateeAdsUiAdapter : SandboxedUiAdapter
