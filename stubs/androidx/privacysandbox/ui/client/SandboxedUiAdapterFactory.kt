// Stand-in for androidx.privacysandbox.ui.client (not served): the client side's rebuilding of an
// SDK's SandboxedUiAdapter from the Bundle the SDK sent.
package androidx.privacysandbox.ui.client

import android.os.Bundle
import androidx.privacysandbox.ui.core.SandboxedUiAdapter
import androidx.privacysandbox.ui.core.UiAdapterBinder

/** Rebuilds SandboxedUiAdapters from their coreLibInfo. */
object SandboxedUiAdapterFactory {
  /** Returns the adapter packed in [coreLibInfo] by toCoreLibInfo in this process. */
  fun createFromCoreLibInfo(coreLibInfo: Bundle): SandboxedUiAdapter {
    val binder = coreLibInfo.getBinder(UiAdapterBinder.KEY)
    require(binder is UiAdapterBinder) { "coreLibInfo holds no SandboxedUiAdapter of this process" }
    // Returns the SDK's own object, where androidx returns a client adapter over the binder.
    return binder.adapter
  }
}
