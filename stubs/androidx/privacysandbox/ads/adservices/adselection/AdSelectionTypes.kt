// Stand-in for androidx.privacysandbox.ads.adservices.adselection (not served): the ad selection,
// reporting and server auction request and outcome types.
package androidx.privacysandbox.ads.adservices.adselection

import android.net.Uri
import android.view.InputEvent
import androidx.privacysandbox.ads.adservices.common.AdSelectionSignals
import androidx.privacysandbox.ads.adservices.common.AdTechIdentifier

/** An on-device auction: the seller, its scoring inputs and the buyers whose audiences bid. */
class AdSelectionConfig(
  val seller: AdTechIdentifier,
  decisionLogicUri: Uri,
  val customAudienceBuyers: List<AdTechIdentifier>,
  adSelectionSignals: AdSelectionSignals,
  sellerSignals: AdSelectionSignals,
  perBuyerSignals: Map<AdTechIdentifier, AdSelectionSignals>,
  trustedScoringSignalsUri: Uri,
)

/** A selection among the outcomes of earlier ad selections, in the order of [adSelectionIds]. */
class AdSelectionFromOutcomesConfig(
  seller: AdTechIdentifier,
  val adSelectionIds: List<Long>,
  val selectionSignals: AdSelectionSignals,
  val selectionLogicUri: Uri,
)

/** The result of an ad selection: its ID and the winning ad's render URI. */
class AdSelectionOutcome(val adSelectionId: Long, val renderUri: Uri) {

  /** False only for [NO_OUTCOME], the answer of a selection without a winner. */
  fun hasOutcome(): Boolean = this != NO_OUTCOME

  override fun equals(other: Any?): Boolean =
    other is AdSelectionOutcome &&
      other.adSelectionId == adSelectionId &&
      other.renderUri == renderUri

  override fun hashCode(): Int = adSelectionId.hashCode() * 31 + renderUri.hashCode()

  companion object {
    @JvmField val NO_OUTCOME = AdSelectionOutcome(0L, Uri.EMPTY)
  }
}

/** Asks for the encrypted auction input for [seller], with the keys of [coordinatorOriginUri]. */
class GetAdSelectionDataRequest(val seller: AdTechIdentifier, val coordinatorOriginUri: Uri?)

/** The auction input to send to the seller's auction server, and the selection it belongs to. */
class GetAdSelectionDataOutcome(val adSelectionId: Long, val adSelectionData: ByteArray?)

/** Hands the auction server's result for the selection [adSelectionId] back to the device. */
class PersistAdSelectionResultRequest(
  val adSelectionId: Long,
  val seller: AdTechIdentifier?,
  val adSelectionResult: ByteArray?,
)

/** An interaction with the winning ad of [adSelectionId], reported to the flagged destinations. */
class ReportEventRequest(
  val adSelectionId: Long,
  val eventKey: String,
  eventData: String,
  val reportingDestinations: Int,
  inputEvent: InputEvent?,
) {
  companion object {
    const val FLAG_REPORTING_DESTINATION_SELLER = 1
    const val FLAG_REPORTING_DESTINATION_BUYER = 2
  }
}

/** Reports the impression of the winning ad of [adSelectionId]. */
class ReportImpressionRequest(val adSelectionId: Long, adSelectionConfig: AdSelectionConfig)

/** Counts an event of [adEventType] against the counter keys of the winning ad of a selection. */
class UpdateAdCounterHistogramRequest(
  val adSelectionId: Long,
  val adEventType: Int,
  callerAdTech: AdTechIdentifier,
)
