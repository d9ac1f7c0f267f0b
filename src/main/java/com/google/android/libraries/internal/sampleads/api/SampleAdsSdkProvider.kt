/*
 * Entry point that the SDK Runtime instantiates; onLoadSdk wires a SampleAdsSdkImpl into the
 * binder stub and returns it wrapped in SandboxedSdkCompat.
 */
package com.google.android.libraries.internal.sampleads.api

import android.os.Bundle
import androidx.privacysandbox.sdkruntime.core.SandboxedSdkCompat
import androidx.privacysandbox.sdkruntime.core.SandboxedSdkProviderCompat

/**
 * The class that the SDK Runtime loads for this SDK. The caller gets an ISampleAdsSdk binder.
 */
class SampleAdsSdkProvider : SandboxedSdkProviderCompat() {
  override fun onLoadSdk(params: Bundle): SandboxedSdkCompat {
    // The runtime attaches the SDK context before it calls onLoadSdk.
    val sdkContext = context!!
    // Each load builds a fresh implementation and stub, both over the same SDK context.
    return SandboxedSdkCompat(SampleAdsSdkStubDelegate(SampleAdsSdkImpl(sdkContext), sdkContext))
  }
}
