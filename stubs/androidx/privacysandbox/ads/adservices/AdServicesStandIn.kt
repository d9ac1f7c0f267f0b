// Stand-in for the AdServices system service behind androidx.privacysandbox.ads.adservices (not
// served): one per-process store that the *ManagerFutures stand-ins answer from, offline.
package androidx.privacysandbox.ads.adservices

import android.net.Uri
import android.view.InputEvent
import androidx.privacysandbox.ads.adservices.adid.AdId
import androidx.privacysandbox.ads.adservices.adselection.AdSelectionConfig
import androidx.privacysandbox.ads.adservices.adselection.AdSelectionFromOutcomesConfig
import androidx.privacysandbox.ads.adservices.adselection.AdSelectionOutcome
import androidx.privacysandbox.ads.adservices.adselection.GetAdSelectionDataOutcome
import androidx.privacysandbox.ads.adservices.adselection.GetAdSelectionDataRequest
import androidx.privacysandbox.ads.adservices.adselection.PersistAdSelectionResultRequest
import androidx.privacysandbox.ads.adservices.adselection.ReportEventRequest
import androidx.privacysandbox.ads.adservices.adselection.ReportImpressionRequest
import androidx.privacysandbox.ads.adservices.adselection.UpdateAdCounterHistogramRequest
import androidx.privacysandbox.ads.adservices.appsetid.AppSetId
import androidx.privacysandbox.ads.adservices.common.AdData
import androidx.privacysandbox.ads.adservices.common.AdTechIdentifier
import androidx.privacysandbox.ads.adservices.common.FrequencyCapFilters
import androidx.privacysandbox.ads.adservices.customaudience.CustomAudience
import androidx.privacysandbox.ads.adservices.customaudience.FetchAndJoinCustomAudienceRequest
import androidx.privacysandbox.ads.adservices.customaudience.JoinCustomAudienceRequest
import androidx.privacysandbox.ads.adservices.customaudience.LeaveCustomAudienceRequest
import androidx.privacysandbox.ads.adservices.signals.UpdateSignalsRequest
import androidx.privacysandbox.ads.adservices.topics.GetTopicsRequest
import androidx.privacysandbox.ads.adservices.topics.GetTopicsResponse
import androidx.privacysandbox.ads.adservices.topics.Topic
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import java.nio.charset.StandardCharsets
import java.security.SecureRandom
import java.time.Duration
import java.time.Instant
import java.util.UUID
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The stand-in AdServices: custom audiences, ad selections, protected signals and measurement
 * registrations of this process, kept in memory. Every call answers from the requests it got
 * before; nothing is fetched. Callers are named by their package.
 *
 * Rules it applies, in place of the JavaScript and servers of the real service:
 * - an ad's bid is the number `bid` of its JSON metadata (ads without a positive bid don't bid),
 *   and the seller scores each ad by its bid;
 * - a selection takes the ads of the active audiences of the config's buyers, drops those over a
 *   frequency cap, and the highest bid wins; each win counts a win event on the ad's counter keys,
 *   which counts for the caps of the winning audience only (other events count for the buyer);
 * - fetch-and-join fetches nothing: the audience gets the request's values, the fetch URI as its
 *   name (unless one is given) and as its update and bidding logic URIs, and no ads;
 * - a signals update adds the update URI to the signals of its buyer (the URI's host);
 * - the auction input of getAdSelectionData is UTF-8 JSON, not encrypted: `generation_id`,
 *   `publisher`, `seller`, `coordinator` and `buyer_input`, which maps each buyer to its
 *   `interest_groups` (`name`, `owner`, `ad_render_ids` of the active audiences with render IDs)
 *   and its `protected_app_signals` (update URIs). The auction result given to
 *   persistAdSelectionResult is UTF-8 JSON too: `generation_id` (of that input), `is_chaff`,
 *   `ad_render_url`, `buyer` and `bid`.
 *
 * Host part (for runs and tests): [calls], [customAudiences] and [reset].
 */
object AdServicesStandIn {

  private const val TOPICS_TAXONOMY_VERSION = 2L
  private const val TOPICS_MODEL_VERSION = 5L
  private const val TOPICS_TAXONOMY_SIZE = 469
  private const val TOPICS_EPOCHS = 3
  private val MAX_EXPIRATION = Duration.ofDays(60)
  private const val PREBUILT_SCHEME = "ad-selection-prebuilt"
  private const val WATERFALL_TRUNCATION = "waterfall-mediation-truncation"
  private const val BID_FLOOR_PARAMETER = "bidFloor"
  private const val DEFAULT_BID_FLOOR_SIGNAL = "bid_floor"

  private class JoinedAudience(val owner: String, val audience: CustomAudience)

  /** A counted ad event; win events also name their audience (owner and name). */
  private class AdEvent(
    val buyer: AdTechIdentifier,
    val key: Int,
    val type: Int,
    val time: Instant,
    val audience: List<String>? = null,
  )

  /** A finished selection; [renderUri] is EMPTY when it had no winner. */
  private class Selection(
    val buyer: AdTechIdentifier?,
    val renderUri: Uri,
    val bid: Double,
    val ad: AdData?,
  )

  private class PendingAuction(val seller: AdTechIdentifier, val generationId: String)

  private val random = SecureRandom()
  private val calls = mutableListOf<String>()
  private val audiences = LinkedHashMap<List<String>, JoinedAudience>()
  private val adEvents = mutableListOf<AdEvent>()
  private val selections = HashMap<Long, Selection>()
  private val pendingAuctions = HashMap<Long, PendingAuction>()
  private val signals = LinkedHashMap<String, MutableList<String>>()
  private var deviceSeed = UUID.randomUUID().toString()

  /** Host part: every answered call in order, as `<call> <caller package> <details>`. */
  @JvmStatic
  fun calls(): List<String> = synchronized(this) { calls.toList() }

  /** Host part: the custom audiences that [owner] is in, in joining order. */
  @JvmStatic
  fun customAudiences(owner: String): List<CustomAudience> =
    synchronized(this) { audiences.values.filter { it.owner == owner }.map { it.audience } }

  /** Host part: forgets everything, as a fresh device would. */
  @JvmStatic
  fun reset() =
    synchronized(this) {
      calls.clear()
      audiences.clear()
      adEvents.clear()
      selections.clear()
      pendingAuctions.clear()
      signals.clear()
      deviceSeed = UUID.randomUUID().toString()
    }

  // Custom audiences.

  internal fun join(caller: String, request: JoinCustomAudienceRequest): Unit =
    synchronized(this) {
      val audience = request.customAudience
      store(caller, audience)
      record("joinCustomAudience", caller, "${audience.buyer} ${audience.name}")
    }

  internal fun leave(caller: String, request: LeaveCustomAudienceRequest): Unit =
    synchronized(this) {
      audiences.remove(audienceKey(caller, request.buyer, request.name))
      record("leaveCustomAudience", caller, "${request.buyer} ${request.name}")
    }

  internal fun fetchAndJoin(caller: String, request: FetchAndJoinCustomAudienceRequest) {
    val fetchUri = request.fetchUri
    requireHttps(fetchUri)
    val audience =
      CustomAudience(
        AdTechIdentifier(fetchUri.host!!),
        request.name ?: fetchUri.toString(),
        fetchUri,
        fetchUri,
        emptyList(),
        request.activationTime,
        request.expirationTime,
        request.userBiddingSignals,
      )
    synchronized(this) {
      store(caller, audience)
      record("fetchAndJoinCustomAudience", caller, "${audience.buyer} $fetchUri")
    }
  }

  /** Keeps [audience] for [owner], in place of its audience of the same buyer and name. */
  private fun store(owner: String, audience: CustomAudience) {
    val activation = audience.activationTime ?: Instant.now()
    val expiration = audience.expirationTime ?: activation.plus(MAX_EXPIRATION)
    require(expiration.isAfter(activation)) {
      "Custom audience ${audience.name} expires before it is activated"
    }
    val key = audienceKey(owner, audience.buyer, audience.name)
    audiences.remove(key)
    audiences[key] = JoinedAudience(owner, audience)
  }

  // Ad selection.

  internal fun selectAds(caller: String, config: AdSelectionConfig): AdSelectionOutcome =
    synchronized(this) {
      val now = Instant.now()
      var winner: JoinedAudience? = null
      var winningAd: AdData? = null
      var winningBid = 0.0
      for (joined in audiences.values) {
        val audience = joined.audience
        if (audience.buyer !in config.customAudienceBuyers || !isActive(audience, now)) continue
        for (ad in audience.ads) {
          val bid = bidOf(ad)
          if (bid > winningBid && !isFrequencyCapped(joined, ad, now)) {
            winner = joined
            winningAd = ad
            winningBid = bid
          }
        }
      }
      if (winner == null || winningAd == null) {
        record("selectAds", caller, "${config.seller} no winner")
        return AdSelectionOutcome.NO_OUTCOME
      }
      val buyer = winner.audience.buyer
      val audienceKey = audienceKey(winner.owner, buyer, winner.audience.name)
      for (key in winningAd.adCounterKeys) {
        adEvents += AdEvent(buyer, key, FrequencyCapFilters.AD_EVENT_TYPE_WIN, now, audienceKey)
      }
      val id = newSelectionId()
      selections[id] = Selection(buyer, winningAd.renderUri, winningBid, winningAd)
      record("selectAds", caller, "${config.seller} $id ${winningAd.renderUri}")
      AdSelectionOutcome(id, winningAd.renderUri)
    }

  internal fun selectAdsFromOutcomes(
    caller: String,
    config: AdSelectionFromOutcomesConfig,
  ): AdSelectionOutcome =
    synchronized(this) {
      val logicUri = config.selectionLogicUri
      // A custom logic URI is not fetched: its logic is taken to be the prebuilt truncation over
      // the "bid_floor" selection signal.
      val floorSignal =
        if (logicUri.scheme == PREBUILT_SCHEME) {
          require(logicUri.path.orEmpty().contains(WATERFALL_TRUNCATION)) {
            "Unknown prebuilt selection logic $logicUri"
          }
          requireNotNull(logicUri.getQueryParameter(BID_FLOOR_PARAMETER)) {
            "Prebuilt selection logic $logicUri names no bid floor signal"
          }
        } else {
          DEFAULT_BID_FLOOR_SIGNAL
        }
      val floor =
        try {
          JSONObject(config.selectionSignals.signals).getDouble(floorSignal)
        } catch (e: JSONException) {
          throw IllegalArgumentException("Selection signals lack the number $floorSignal", e)
        }
      for (id in config.adSelectionIds) {
        val selection = requireNotNull(selections[id]) { "Unknown ad selection id $id" }
        if (selection.renderUri != Uri.EMPTY && selection.bid >= floor) {
          record("selectAdsFromOutcomes", caller, "$logicUri $id ${selection.renderUri}")
          return AdSelectionOutcome(id, selection.renderUri)
        }
      }
      record("selectAdsFromOutcomes", caller, "$logicUri no winner")
      AdSelectionOutcome.NO_OUTCOME
    }

  internal fun reportImpression(caller: String, request: ReportImpressionRequest): Unit =
    synchronized(this) {
      val selection = winningSelection(request.adSelectionId)
      // Only recorded. No reporting logic runs and no URI is called here, whereas the real service
      // runs the seller's and buyer's reporting logic and calls the reporting URIs it returns.
      record("reportImpression", caller, "${request.adSelectionId} ${selection.renderUri}")
    }

  internal fun reportEvent(caller: String, request: ReportEventRequest): Unit =
    synchronized(this) {
      val all =
        ReportEventRequest.FLAG_REPORTING_DESTINATION_SELLER or
          ReportEventRequest.FLAG_REPORTING_DESTINATION_BUYER
      val destinations = request.reportingDestinations
      require(destinations != 0 && destinations and all.inv() == 0) {
        "Invalid reporting destinations $destinations"
      }
      winningSelection(request.adSelectionId)
      record(
        "reportEvent",
        caller,
        "${request.adSelectionId} ${request.eventKey} ${request.reportingDestinations}",
      )
    }

  internal fun updateAdCounterHistogram(
    caller: String,
    request: UpdateAdCounterHistogramRequest,
  ): Unit =
    synchronized(this) {
      require(
        request.adEventType in
          FrequencyCapFilters.AD_EVENT_TYPE_IMPRESSION..FrequencyCapFilters.AD_EVENT_TYPE_CLICK
      ) {
        "Ad event type ${request.adEventType} cannot be counted by the caller"
      }
      val selection = winningSelection(request.adSelectionId)
      val now = Instant.now()
      val buyer = selection.buyer
      if (buyer != null) {
        for (key in selection.ad?.adCounterKeys.orEmpty()) {
          adEvents += AdEvent(buyer, key, request.adEventType, now)
        }
      }
      record("updateAdCounterHistogram", caller, "${request.adSelectionId} ${request.adEventType}")
    }

  internal fun getAdSelectionData(
    caller: String,
    request: GetAdSelectionDataRequest,
  ): GetAdSelectionDataOutcome =
    synchronized(this) {
      val now = Instant.now()
      val buyerInput = JSONObject()
      for (joined in audiences.values) {
        val audience = joined.audience
        val renderIds = audience.ads.mapNotNull { it.adRenderId }
        if (renderIds.isEmpty() || !isActive(audience, now)) continue
        buyerInputOf(buyerInput, audience.buyer.identifier)
          .getJSONArray("interest_groups")
          .put(
            JSONObject()
              .put("name", audience.name)
              .put("owner", joined.owner)
              .put("ad_render_ids", JSONArray(renderIds))
          )
      }
      for ((buyer, updateUris) in signals) {
        val appSignals = buyerInputOf(buyerInput, buyer).getJSONArray("protected_app_signals")
        updateUris.forEach { appSignals.put(it) }
      }
      val generationId = UUID.randomUUID().toString()
      val payload =
        JSONObject()
          .put("generation_id", generationId)
          .put("publisher", caller)
          .put("seller", request.seller.identifier)
          .put("coordinator", request.coordinatorOriginUri?.toString() ?: "")
          .put("buyer_input", buyerInput)
      val id = newSelectionId()
      pendingAuctions[id] = PendingAuction(request.seller, generationId)
      record("getAdSelectionData", caller, "${request.seller} $id ${request.coordinatorOriginUri}")
      GetAdSelectionDataOutcome(id, payload.toString().toByteArray(StandardCharsets.UTF_8))
    }

  internal fun persistAdSelectionResult(
    caller: String,
    request: PersistAdSelectionResultRequest,
  ): AdSelectionOutcome =
    synchronized(this) {
      val id = request.adSelectionId
      val pending = pendingAuctions[id]
      require(pending != null && pending.seller == request.seller) {
        "No auction input was made for ad selection id $id and seller ${request.seller}"
      }
      val result =
        try {
          JSONObject(String(requireNotNull(request.adSelectionResult), StandardCharsets.UTF_8))
        } catch (e: JSONException) {
          throw IllegalArgumentException("Unreadable auction result", e)
        }
      require(result.optString("generation_id") == pending.generationId) {
        "The auction result is not for the auction input of ad selection id $id"
      }
      pendingAuctions.remove(id)
      if (result.optBoolean("is_chaff")) {
        selections[id] = Selection(null, Uri.EMPTY, 0.0, null)
        record("persistAdSelectionResult", caller, "$id no winner")
        return AdSelectionOutcome(id, Uri.EMPTY)
      }
      val renderUri = Uri.parse(result.getString("ad_render_url"))
      selections[id] =
        Selection(
          AdTechIdentifier(result.optString("buyer")),
          renderUri,
          result.optDouble("bid"),
          null,
        )
      record("persistAdSelectionResult", caller, "$id $renderUri")
      AdSelectionOutcome(id, renderUri)
    }

  // Protected signals.

  internal fun updateSignals(caller: String, request: UpdateSignalsRequest): Unit =
    synchronized(this) {
      requireHttps(request.updateUri)
      // The update URI itself is kept as the signal. The real service fetches that URI and applies
      // the signal updates in its response.
      signals.getOrPut(request.updateUri.host!!) { mutableListOf() } += request.updateUri.toString()
      record("updateSignals", caller, request.updateUri.toString())
    }

  // Measurement.

  internal fun registerSource(caller: String, attributionSource: Uri, inputEvent: InputEvent?) =
    synchronized(this) {
      // Only the URI is checked and recorded; nothing is requested. The real service calls the
      // registration URI and reads the registration from its response.
      requireHttps(attributionSource)
      record(
        "registerSource",
        caller,
        "$attributionSource ${if (inputEvent == null) "view" else "click"}",
      )
    }

  internal fun registerTrigger(caller: String, trigger: Uri) =
    synchronized(this) {
      requireHttps(trigger)
      record("registerTrigger", caller, trigger.toString())
    }

  // Topics, advertising ID, app set ID.

  /** The caller's topics of the last epochs, classified from its package and SDK names. */
  internal fun getTopics(caller: String, request: GetTopicsRequest): GetTopicsResponse =
    synchronized(this) {
      val topics =
        (0 until TOPICS_EPOCHS)
          .map { epoch ->
            val hash = UUID.nameUUIDFromBytes(bytes("$caller/${request.adsSdkName}/$epoch"))
            // Each topic is a hash of caller, SDK name and epoch, with fixed taxonomy and model
            // versions. So even a first call gets up to three topics. The real Topics API derives
            // topics on the device from app usage, gives only topics of epochs in which the caller
            // observed them, and reports the device's own versions.
            Topic(
              TOPICS_TAXONOMY_VERSION,
              TOPICS_MODEL_VERSION,
              1 + Math.floorMod(hash.leastSignificantBits, TOPICS_TAXONOMY_SIZE.toLong()).toInt(),
            )
          }
          .distinct()
      record("getTopics", caller, "${request.adsSdkName} ${request.shouldRecordObservation}")
      GetTopicsResponse(topics)
    }

  /** The device's advertising ID: one per process (per [reset]), shared by every caller. */
  internal fun getAdId(caller: String): AdId =
    synchronized(this) {
      record("getAdId", caller, "")
      // No permission is checked and limit-ad-tracking is always false. The real service throws
      // SecurityException to callers without the ad ID permission and reports the user's setting.
      AdId(UUID.nameUUIDFromBytes(bytes("adid/$deviceSeed")).toString(), false)
    }

  /** An app-scoped ID: the same for the same caller on this device. */
  internal fun getAppSetId(caller: String): AppSetId =
    synchronized(this) {
      record("getAppSetId", caller, "")
      val id = UUID.nameUUIDFromBytes(bytes("appsetid/$deviceSeed/$caller"))
      AppSetId(id.toString(), AppSetId.SCOPE_APP)
    }

  // Helpers.

  private fun record(call: String, caller: String, details: String) {
    calls += "$call $caller $details"
  }

  private fun audienceKey(owner: String, buyer: AdTechIdentifier, name: String) =
    listOf(owner, buyer.identifier, name)

  private fun isActive(audience: CustomAudience, now: Instant): Boolean =
    (audience.activationTime?.isAfter(now) != true) &&
      (audience.expirationTime?.isAfter(now) != false)

  private fun bidOf(ad: AdData): Double =
    try {
      JSONObject(ad.metadata).optDouble("bid", 0.0)
    } catch (e: JSONException) {
      0.0
    }

  private fun isFrequencyCapped(joined: JoinedAudience, ad: AdData, now: Instant): Boolean {
    val filters = ad.adFilters?.frequencyCapFilters ?: return false
    val buyer = joined.audience.buyer
    val audienceKey = audienceKey(joined.owner, buyer, joined.audience.name)
    val capsByType =
      mapOf(
        FrequencyCapFilters.AD_EVENT_TYPE_WIN to filters.keyedFrequencyCapsForWinEvents,
        FrequencyCapFilters.AD_EVENT_TYPE_IMPRESSION to
          filters.keyedFrequencyCapsForImpressionEvents,
        FrequencyCapFilters.AD_EVENT_TYPE_VIEW to filters.keyedFrequencyCapsForViewEvents,
        FrequencyCapFilters.AD_EVENT_TYPE_CLICK to filters.keyedFrequencyCapsForClickEvents,
      )
    return capsByType.any { (type, caps) ->
      caps.any { cap ->
        val since = now.minus(cap.interval)
        adEvents.count {
          it.buyer == buyer &&
            it.key == cap.adCounterKey &&
            it.type == type &&
            (it.audience == null || it.audience == audienceKey) &&
            it.time.isAfter(since)
        } >= cap.maxCount
      }
    }
  }

  private fun winningSelection(adSelectionId: Long): Selection {
    val selection = requireNotNull(selections[adSelectionId]) {
      "Unknown ad selection id $adSelectionId"
    }
    require(selection.renderUri != Uri.EMPTY) { "Ad selection $adSelectionId has no winning ad" }
    return selection
  }

  private fun buyerInputOf(buyerInput: JSONObject, buyer: String): JSONObject {
    if (!buyerInput.has(buyer)) {
      buyerInput.put(
        buyer,
        JSONObject().put("interest_groups", JSONArray()).put("protected_app_signals", JSONArray()),
      )
    }
    return buyerInput.getJSONObject(buyer)
  }

  private fun newSelectionId(): Long {
    var id: Long
    do {
      id = random.nextLong()
    } while (id == 0L || selections.containsKey(id) || pendingAuctions.containsKey(id))
    return id
  }

  private fun requireHttps(uri: Uri) {
    require(uri.scheme == "https" && !uri.host.isNullOrEmpty()) { "$uri is not an https URI" }
  }

  private fun bytes(text: String): ByteArray = text.toByteArray(StandardCharsets.UTF_8)
}

/** Answers a call: a future of the block's value, or failed with what the block threw. */
internal fun <T> answer(block: () -> T): ListenableFuture<T> =
  try {
    Futures.immediateFuture(block())
  } catch (e: RuntimeException) {
    Futures.immediateFailedFuture(e)
  }
