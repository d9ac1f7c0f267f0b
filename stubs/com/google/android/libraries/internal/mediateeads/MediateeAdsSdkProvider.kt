// Stand-in for the MediateeAds SDK's SDK Runtime entry point (another product, not served): the
// provider that the SDK Runtime loads under the name "com.google.android.libraries.internal.mediateeads".
package com.google.android.libraries.internal.mediateeads

import android.os.Bundle
import androidx.privacysandbox.sdkruntime.core.SandboxedSdkCompat
import androidx.privacysandbox.sdkruntime.core.SandboxedSdkProviderCompat

/** Loads the MediateeAds SDK in the SDK Runtime; its interface is a [MediateeAdsSdkBinder]. */
class MediateeAdsSdkProvider : SandboxedSdkProviderCompat() {
  override fun onLoadSdk(params: Bundle): SandboxedSdkCompat =
    SandboxedSdkCompat(MediateeAdsSdkBinder(checkNotNull(context)))
}
