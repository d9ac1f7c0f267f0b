// Stand-in for androidx.privacysandbox.ads.adservices.java.customaudience (not served): the futures
// API of custom audiences, answered by AdServicesStandIn.
package androidx.privacysandbox.ads.adservices.java.customaudience

import android.content.Context
import androidx.privacysandbox.ads.adservices.AdServicesStandIn
import androidx.privacysandbox.ads.adservices.answer
import androidx.privacysandbox.ads.adservices.customaudience.FetchAndJoinCustomAudienceRequest
import androidx.privacysandbox.ads.adservices.customaudience.JoinCustomAudienceRequest
import androidx.privacysandbox.ads.adservices.customaudience.LeaveCustomAudienceRequest
import com.google.common.util.concurrent.ListenableFuture

/** Custom audience calls made by the package of a context, which owns the audiences. */
class CustomAudienceManagerFutures private constructor(private val caller: String) {

  fun joinCustomAudienceAsync(request: JoinCustomAudienceRequest): ListenableFuture<Unit> =
    answer { AdServicesStandIn.join(caller, request) }

  fun leaveCustomAudienceAsync(request: LeaveCustomAudienceRequest): ListenableFuture<Unit> =
    answer { AdServicesStandIn.leave(caller, request) }

  fun fetchAndJoinCustomAudienceAsync(
    request: FetchAndJoinCustomAudienceRequest
  ): ListenableFuture<Unit> = answer { AdServicesStandIn.fetchAndJoin(caller, request) }

  /**
   * Never null here, unlike the library's from, which returns null without AdServices.
   */
  companion object {
    /** Returns the manager for the package of [context]. */
    @JvmStatic
    fun from(context: Context): CustomAudienceManagerFutures =
      CustomAudienceManagerFutures(context.packageName)
  }
}
