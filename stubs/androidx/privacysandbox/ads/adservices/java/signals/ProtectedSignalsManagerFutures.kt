// Stand-in for androidx.privacysandbox.ads.adservices.java.signals (not served): the futures API of
// protected signals, answered by AdServicesStandIn.
package androidx.privacysandbox.ads.adservices.java.signals

import android.content.Context
import androidx.privacysandbox.ads.adservices.AdServicesStandIn
import androidx.privacysandbox.ads.adservices.answer
import androidx.privacysandbox.ads.adservices.signals.UpdateSignalsRequest
import com.google.common.util.concurrent.ListenableFuture

/** Protected signals calls made by the package of a context. */
class ProtectedSignalsManagerFutures private constructor(private val caller: String) {

  fun updateSignalsAsync(request: UpdateSignalsRequest): ListenableFuture<Unit> =
    answer { AdServicesStandIn.updateSignals(caller, request) }

  /**
   * Never null here, unlike the library's from, which returns null without AdServices.
   */
  companion object {
    /** Returns the manager for the package of [context]. */
    @JvmStatic
    fun from(context: Context): ProtectedSignalsManagerFutures =
      ProtectedSignalsManagerFutures(context.packageName)
  }
}
