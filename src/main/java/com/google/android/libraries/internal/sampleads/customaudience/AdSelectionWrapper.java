/*
 * Thin pass-through over AdSelectionManagerFutures. Each public method hands its request unchanged
 * to the matching asynchronous call on the one manager given at construction, and returns that
 * ListenableFuture as is. The class keeps no state beyond the manager. No call adds threading,
 * logging or error handling, so failures surface only through the returned future.
 */
package com.google.android.libraries.internal.sampleads.customaudience;

import androidx.privacysandbox.ads.adservices.adselection.AdSelectionConfig;
import androidx.privacysandbox.ads.adservices.adselection.AdSelectionFromOutcomesConfig;
import androidx.privacysandbox.ads.adservices.adselection.AdSelectionOutcome;
import androidx.privacysandbox.ads.adservices.adselection.GetAdSelectionDataOutcome;
import androidx.privacysandbox.ads.adservices.adselection.GetAdSelectionDataRequest;
import androidx.privacysandbox.ads.adservices.adselection.PersistAdSelectionResultRequest;
import androidx.privacysandbox.ads.adservices.adselection.ReportEventRequest;
import androidx.privacysandbox.ads.adservices.adselection.ReportImpressionRequest;
import androidx.privacysandbox.ads.adservices.adselection.UpdateAdCounterHistogramRequest;
import androidx.privacysandbox.ads.adservices.java.adselection.AdSelectionManagerFutures;

import com.google.common.util.concurrent.ListenableFuture;

import kotlin.Unit;

/**
 * A wrapper around the Java Jetpack Ads API (Protected Audience AKA FLEDGE).
 */
public class AdSelectionWrapper {

  /**
   * Shared by every method; it is set once in the constructor and never replaced.
   */
  private final AdSelectionManagerFutures adSelectionManager;

  public AdSelectionWrapper(AdSelectionManagerFutures adSelectionManager) {
    this.adSelectionManager = adSelectionManager;
  }

  /**
   * The two selectAds overloads differ only in config type. This one runs an auction from a full
   * AdSelectionConfig, and the next chooses among outcomes described by an
   * AdSelectionFromOutcomesConfig.
   */
  public ListenableFuture<AdSelectionOutcome> selectAds(AdSelectionConfig adSelectionConfig) {
    return adSelectionManager.selectAdsAsync(adSelectionConfig);
  }

  public ListenableFuture<AdSelectionOutcome> selectAds(
      AdSelectionFromOutcomesConfig adSelectionFromOutcomesConfig) {
    return adSelectionManager.selectAdsAsync(adSelectionFromOutcomesConfig);
  }

  /**
   * A future typed Unit carries no data, so completing without an exception is the only sign that
   * the reporting, event or histogram call succeeded.
   */
  public ListenableFuture<Unit> reportImpression(ReportImpressionRequest reportImpressionRequest) {
    return adSelectionManager.reportImpressionAsync(reportImpressionRequest);
  }

  public ListenableFuture<Unit> reportEvent(ReportEventRequest reportEventRequest) {
    return adSelectionManager.reportEventAsync(reportEventRequest);
  }

  public ListenableFuture<Unit> updateAdCounterHistogram(
      UpdateAdCounterHistogramRequest updateAdCounterHistogramRequest) {
    return adSelectionManager.updateAdCounterHistogramAsync(updateAdCounterHistogramRequest);
  }

  /**
   * Pairs with persistAdSelectionResult: this call yields a GetAdSelectionDataOutcome, while the
   * other turns a persist request into an AdSelectionOutcome.
   */
  public ListenableFuture<GetAdSelectionDataOutcome> getAdSelectionData(
      GetAdSelectionDataRequest getAdSelectionDataRequest) {
    return adSelectionManager.getAdSelectionDataAsync(getAdSelectionDataRequest);
  }

  public ListenableFuture<AdSelectionOutcome> persistAdSelectionResult(
      PersistAdSelectionResultRequest persistAdSelectionResultRequest) {
    return adSelectionManager.persistAdSelectionResultAsync(persistAdSelectionResultRequest);
  }
}
