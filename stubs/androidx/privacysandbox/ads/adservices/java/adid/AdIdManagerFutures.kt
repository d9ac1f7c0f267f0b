// Stand-in for androidx.privacysandbox.ads.adservices.java.adid (not served): the futures API of
// the advertising ID, answered by AdServicesStandIn.
package androidx.privacysandbox.ads.adservices.java.adid

import android.content.Context
import androidx.privacysandbox.ads.adservices.AdServicesStandIn
import androidx.privacysandbox.ads.adservices.adid.AdId
import androidx.privacysandbox.ads.adservices.answer
import com.google.common.util.concurrent.ListenableFuture

/** Advertising ID calls made by the package of a context. */
class AdIdManagerFutures private constructor(private val caller: String) {

  fun getAdIdAsync(): ListenableFuture<AdId> = answer { AdServicesStandIn.getAdId(caller) }

  /**
   * Never null here, unlike the library's from, which returns null without AdServices.
   */
  companion object {
    /** Returns the manager for the package of [context]. */
    @JvmStatic
    fun from(context: Context): AdIdManagerFutures = AdIdManagerFutures(context.packageName)
  }
}
