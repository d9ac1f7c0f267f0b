// Stand-in for androidx.privacysandbox.sdkruntime.core (not served): a loaded SDK's interface binder
// and its info.
package androidx.privacysandbox.sdkruntime.core

import android.os.IBinder

/** An SDK loaded in the SDK Runtime, as its provider's onLoadSdk returned it. */
class SandboxedSdkCompat(
  private val sdkInterface: IBinder,
  private val sdkInfo: SandboxedSdkInfo? = null,
) {
  /** Returns the binder through which clients call the SDK. */
  fun getInterface(): IBinder? = sdkInterface

  /** Returns the SDK's name; the controller sets it when it loads the SDK. */
  fun getSdkInfo(): SandboxedSdkInfo? = sdkInfo
}
