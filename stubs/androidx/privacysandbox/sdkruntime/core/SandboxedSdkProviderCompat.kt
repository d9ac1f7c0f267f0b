// Stand-in for androidx.privacysandbox.sdkruntime.core (not served): the class that an SDK extends
// so that the SDK Runtime can load it.
package androidx.privacysandbox.sdkruntime.core

import android.content.Context
import android.os.Bundle

/**
 * The entry point of an SDK loaded in the SDK Runtime. The runtime creates it with its no-argument
 * constructor, attaches the SDK's context, then calls [onLoadSdk].
 */
abstract class SandboxedSdkProviderCompat {
  /** The SDK's context; null until [attachContext]. */
  var context: Context? = null
    private set

  /** Sets the SDK's context. */
  fun attachContext(context: Context) {
    // Overwrites a context already set, where androidx throws instead.
    this.context = context
  }

  /** Loads the SDK and returns its interface for clients. */
  @Throws(LoadSdkCompatException::class)
  abstract fun onLoadSdk(params: Bundle): SandboxedSdkCompat
}
