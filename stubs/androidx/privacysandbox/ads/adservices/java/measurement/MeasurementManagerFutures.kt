// Stand-in for androidx.privacysandbox.ads.adservices.java.measurement (not served): the futures
// API of attribution reporting, answered by AdServicesStandIn.
package androidx.privacysandbox.ads.adservices.java.measurement

import android.content.Context
import android.net.Uri
import android.view.InputEvent
import androidx.privacysandbox.ads.adservices.AdServicesStandIn
import androidx.privacysandbox.ads.adservices.answer
import com.google.common.util.concurrent.ListenableFuture

/** Source and trigger registrations made by the package of a context. */
class MeasurementManagerFutures private constructor(private val caller: String) {

  /** Registers a source: a click when [inputEvent] is given, else a view. */
  fun registerSourceAsync(attributionSource: Uri, inputEvent: InputEvent?): ListenableFuture<Unit> =
    answer { AdServicesStandIn.registerSource(caller, attributionSource, inputEvent) }

  fun registerTriggerAsync(trigger: Uri): ListenableFuture<Unit> =
    answer { AdServicesStandIn.registerTrigger(caller, trigger) }

  /**
   * Never null here, unlike the library's from, which returns null without AdServices.
   */
  companion object {
    /** Returns the manager for the package of [context]. */
    @JvmStatic
    fun from(context: Context): MeasurementManagerFutures =
      MeasurementManagerFutures(context.packageName)
  }
}
