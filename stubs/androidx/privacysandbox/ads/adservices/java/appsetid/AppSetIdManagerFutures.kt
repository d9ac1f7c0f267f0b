// Stand-in for androidx.privacysandbox.ads.adservices.java.appsetid (not served): the futures API
// of the app set ID, answered by AdServicesStandIn.
package androidx.privacysandbox.ads.adservices.java.appsetid

import android.content.Context
import androidx.privacysandbox.ads.adservices.AdServicesStandIn
import androidx.privacysandbox.ads.adservices.answer
import androidx.privacysandbox.ads.adservices.appsetid.AppSetId
import com.google.common.util.concurrent.ListenableFuture

/** App set ID calls made by the package of a context. */
class AppSetIdManagerFutures private constructor(private val caller: String) {

  fun getAppSetIdAsync(): ListenableFuture<AppSetId> =
    answer { AdServicesStandIn.getAppSetId(caller) }

  /**
   * Never null here, unlike the library's from, which returns null without AdServices.
   */
  companion object {
    /** Returns the manager for the package of [context]. */
    @JvmStatic
    fun from(context: Context): AppSetIdManagerFutures = AppSetIdManagerFutures(context.packageName)
  }
}
