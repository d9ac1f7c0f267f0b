package com.google.android.libraries.internal.sampleads.api

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.privacysandbox.sdkruntime.core.SandboxedSdkCompat
import androidx.privacysandbox.sdkruntime.core.SandboxedSdkProviderCompat

/**
 * The class that the SDK Runtime loads for this SDK. The caller gets an ISampleAdsSdk binder.
 */
class SampleAdsSdkProvider : SandboxedSdkProviderCompat() {
  override fun onLoadSdk(params: Bundle): SandboxedSdkCompat {
    // The runtime attaches the SDK context before it calls onLoadSdk.
    val sdkContext = context!!
    return SandboxedSdkCompat(SampleAdsSdkStubDelegate(SampleAdsSdkImpl(sdkContext), sdkContext))
  }

  /** Ads are shown in activities (InterstitialAd.show), not in views served by the provider. */
  override fun getView(windowContext: Context, params: Bundle, width: Int, height: Int): View =
    throw UnsupportedOperationException("SampleAds serves no views through the provider")
}
