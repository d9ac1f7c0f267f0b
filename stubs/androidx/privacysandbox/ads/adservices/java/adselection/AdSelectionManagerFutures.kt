// Stand-in for androidx.privacysandbox.ads.adservices.java.adselection (not served): the futures
// API of ad selection, answered by AdServicesStandIn.
package androidx.privacysandbox.ads.adservices.java.adselection

import android.content.Context
import androidx.privacysandbox.ads.adservices.AdServicesStandIn
import androidx.privacysandbox.ads.adservices.adselection.AdSelectionConfig
import androidx.privacysandbox.ads.adservices.adselection.AdSelectionFromOutcomesConfig
import androidx.privacysandbox.ads.adservices.adselection.AdSelectionOutcome
import androidx.privacysandbox.ads.adservices.adselection.GetAdSelectionDataOutcome
import androidx.privacysandbox.ads.adservices.adselection.GetAdSelectionDataRequest
import androidx.privacysandbox.ads.adservices.adselection.PersistAdSelectionResultRequest
import androidx.privacysandbox.ads.adservices.adselection.ReportEventRequest
import androidx.privacysandbox.ads.adservices.adselection.ReportImpressionRequest
import androidx.privacysandbox.ads.adservices.adselection.UpdateAdCounterHistogramRequest
import androidx.privacysandbox.ads.adservices.answer
import com.google.common.util.concurrent.ListenableFuture

/** Ad selection, reporting and server auction calls made by the package of a context. */
class AdSelectionManagerFutures private constructor(private val caller: String) {

  /** Runs an on-device auction among the custom audiences of the config's buyers. */
  fun selectAdsAsync(adSelectionConfig: AdSelectionConfig): ListenableFuture<AdSelectionOutcome> =
    answer { AdServicesStandIn.selectAds(caller, adSelectionConfig) }

  /** Picks one of the outcomes of earlier selections with the config's selection logic. */
  fun selectAdsAsync(
    adSelectionFromOutcomesConfig: AdSelectionFromOutcomesConfig
  ): ListenableFuture<AdSelectionOutcome> =
    answer { AdServicesStandIn.selectAdsFromOutcomes(caller, adSelectionFromOutcomesConfig) }

  fun reportImpressionAsync(
    reportImpressionRequest: ReportImpressionRequest
  ): ListenableFuture<Unit> =
    answer { AdServicesStandIn.reportImpression(caller, reportImpressionRequest) }

  fun reportEventAsync(reportEventRequest: ReportEventRequest): ListenableFuture<Unit> =
    answer { AdServicesStandIn.reportEvent(caller, reportEventRequest) }

  fun updateAdCounterHistogramAsync(
    updateAdCounterHistogramRequest: UpdateAdCounterHistogramRequest
  ): ListenableFuture<Unit> =
    answer { AdServicesStandIn.updateAdCounterHistogram(caller, updateAdCounterHistogramRequest) }

  /** Returns the auction input for the seller's auction server. */
  fun getAdSelectionDataAsync(
    getAdSelectionDataRequest: GetAdSelectionDataRequest
  ): ListenableFuture<GetAdSelectionDataOutcome> =
    answer { AdServicesStandIn.getAdSelectionData(caller, getAdSelectionDataRequest) }

  /** Takes the auction server's result for an earlier auction input and returns its outcome. */
  fun persistAdSelectionResultAsync(
    persistAdSelectionResultRequest: PersistAdSelectionResultRequest
  ): ListenableFuture<AdSelectionOutcome> =
    answer { AdServicesStandIn.persistAdSelectionResult(caller, persistAdSelectionResultRequest) }

  /**
   * Never null here, unlike the library's from, which returns null without AdServices.
   */
  companion object {
    /** Returns the manager for the package of [context]. */
    @JvmStatic
    fun from(context: Context): AdSelectionManagerFutures =
      AdSelectionManagerFutures(context.packageName)
  }
}
