/*
 * Pairs a sandboxed SDK's info and its binder interface, either of which may be null, as one
 * value.
 */
package com.google.android.libraries.internal.sampleads.os

import android.os.IBinder
import androidx.privacysandbox.sdkruntime.core.SandboxedSdkInfo

data class SandboxedSdkCompatWrapper(
  val sdkInfo: SandboxedSdkInfo?,
  val sdkInterface: IBinder?
)
