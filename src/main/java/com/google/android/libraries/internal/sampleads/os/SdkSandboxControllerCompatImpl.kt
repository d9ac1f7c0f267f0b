/*
 * Backs SdkSandboxControllerCompatWrapper with the sandbox controller library. The constructor
 * resolves one controller from the given context. Each call then delegates to that controller and
 * copies every returned sandboxed SDK's info and interface into a SandboxedSdkCompatWrapper.
 */
package com.google.android.libraries.internal.sampleads.os

import android.content.Context
import android.os.Bundle
import androidx.privacysandbox.sdkruntime.core.controller.SdkSandboxControllerCompat

class SdkSandboxControllerCompatImpl(context: Context) : SdkSandboxControllerCompatWrapper {
  private val sdkSandboxControllerCompat: SdkSandboxControllerCompat

  init {
    sdkSandboxControllerCompat = SdkSandboxControllerCompat.from(context)
  }

  /**
   * Suspends until the library's loadSdk returns, and any exception it throws propagates unchanged
   * because nothing here catches it.
   */
  override suspend fun loadSdk(sdkName: String, params: Bundle): SandboxedSdkCompatWrapper {
    val sandboxedSdk = sdkSandboxControllerCompat.loadSdk(sdkName, params)
    return SandboxedSdkCompatWrapper(sandboxedSdk.getSdkInfo(), sandboxedSdk.getInterface())
  }

  override fun getSandboxedSdks() =
    sdkSandboxControllerCompat.getSandboxedSdks().map {
      SandboxedSdkCompatWrapper(it.getSdkInfo(), it.getInterface())
    }
}
