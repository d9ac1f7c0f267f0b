// Stand-in for androidx.privacysandbox.ads.adservices.java.topics (not served): the futures API of
// Topics, answered by AdServicesStandIn.
package androidx.privacysandbox.ads.adservices.java.topics

import android.content.Context
import androidx.privacysandbox.ads.adservices.AdServicesStandIn
import androidx.privacysandbox.ads.adservices.answer
import androidx.privacysandbox.ads.adservices.topics.GetTopicsRequest
import androidx.privacysandbox.ads.adservices.topics.GetTopicsResponse
import com.google.common.util.concurrent.ListenableFuture

/** Topics calls made by the package of a context. */
class TopicsManagerFutures private constructor(private val caller: String) {

  fun getTopicsAsync(request: GetTopicsRequest): ListenableFuture<GetTopicsResponse> =
    answer { AdServicesStandIn.getTopics(caller, request) }

  /**
   * Never null here, unlike the library's from, which returns null without AdServices.
   */
  companion object {
    /** Returns the manager for the package of [context]. */
    @JvmStatic
    fun from(context: Context): TopicsManagerFutures = TopicsManagerFutures(context.packageName)
  }
}
