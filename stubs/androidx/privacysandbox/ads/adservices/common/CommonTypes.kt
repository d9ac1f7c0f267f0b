// Stand-in for androidx.privacysandbox.ads.adservices.common (not served): the value types that the
// custom audience and ad selection requests carry.
package androidx.privacysandbox.ads.adservices.common

import android.net.Uri
import java.time.Duration

/** An ad tech, named by its domain. [toString] is the identifier itself. */
class AdTechIdentifier(val identifier: String) {
  override fun equals(other: Any?): Boolean =
    other is AdTechIdentifier && other.identifier == identifier

  override fun hashCode(): Int = identifier.hashCode()

  override fun toString(): String = identifier
}

/** A JSON string of signals for ad selection. */
class AdSelectionSignals(val signals: String)

/**
 * One ad of a custom audience: where it renders, its JSON metadata and, for filtering and server
 * auctions, its counter keys, filters and render ID.
 */
class AdData
@JvmOverloads
constructor(
  val renderUri: Uri,
  val metadata: String,
  val adCounterKeys: Set<Int> = emptySet(),
  val adFilters: AdFilters? = null,
  val adRenderId: String? = null,
)

/** Filters that keep an ad out of ad selection. */
class AdFilters(val frequencyCapFilters: FrequencyCapFilters?)

/** Frequency caps, one list per ad event type: win, impression, view and click. */
class FrequencyCapFilters(
  val keyedFrequencyCapsForWinEvents: List<KeyedFrequencyCap>,
  val keyedFrequencyCapsForImpressionEvents: List<KeyedFrequencyCap>,
  val keyedFrequencyCapsForViewEvents: List<KeyedFrequencyCap>,
  val keyedFrequencyCapsForClickEvents: List<KeyedFrequencyCap>,
) {
  companion object {
    const val AD_EVENT_TYPE_WIN = 0
    const val AD_EVENT_TYPE_IMPRESSION = 1
    const val AD_EVENT_TYPE_VIEW = 2
    const val AD_EVENT_TYPE_CLICK = 3
  }
}

/**
 * A cap on one ad counter key: an ad is left out of selection once [maxCount] events of the cap's
 * type were counted for the key within [interval].
 */
class KeyedFrequencyCap(val adCounterKey: Int, val maxCount: Int, val interval: Duration)
