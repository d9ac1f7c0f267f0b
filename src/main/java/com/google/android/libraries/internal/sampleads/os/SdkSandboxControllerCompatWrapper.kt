/*
 * Declares loading an SDK by name and listing the loaded ones, both as SandboxedSdkCompatWrapper
 * values.
 */
package com.google.android.libraries.internal.sampleads.os

import android.os.Bundle

interface SdkSandboxControllerCompatWrapper {
  suspend fun loadSdk(sdkName: String, params: Bundle): SandboxedSdkCompatWrapper

  fun getSandboxedSdks(): List<SandboxedSdkCompatWrapper>
}
