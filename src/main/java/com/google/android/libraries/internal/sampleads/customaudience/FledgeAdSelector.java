/*
 * Implements AdSelector by forwarding every call to static FledgeClient methods, each handed the
 * same package name, AdSelectionWrapper and logger fixed at construction. The constructor builds
 * the wrapper from AdSelectionManagerFutures.from(context) and creates a
 * FledgeAuctionServerClient, which only the two server-auction methods use. Two auction server
 * URIs are held. The no-argument server auction always goes to the Protected Audience URI with
 * AuctionScenario.NONE, while the scenario overload goes to the Protected Signals URI.
 */
package com.google.android.libraries.internal.sampleads.customaudience;

import android.content.Context;
import android.net.Uri;

import androidx.privacysandbox.ads.adservices.adselection.AdSelectionOutcome;
import androidx.privacysandbox.ads.adservices.adselection.GetAdSelectionDataOutcome;
import androidx.privacysandbox.ads.adservices.java.adselection.AdSelectionManagerFutures;

import com.google.android.libraries.internal.sampleads.logging.AdServicesLogger;
import com.google.common.util.concurrent.ListenableFuture;

import kotlin.Unit;

final class FledgeAdSelector implements AdSelector {

  /**
   * One wrapper, created once, is shared by every FLEDGE call this selector makes.
   */
  private final AdSelectionWrapper adSelectionWrapper;
  private final String appPackageName;
  private final Uri protectedAudienceAuctionServerUri;
  private final Uri protectedSignalsAuctionServerUri;
  private final AdServicesLogger adServicesLogger;
  private final AuctionServerClient auctionServerClient;

  /**
   * Both server URIs are stored as given, with no checks here.
   */
  public FledgeAdSelector(Context context, String appPackageName, Uri protectedAudienceAuctionServerUri, Uri protectedSignalsAuctionServerUri,
                          AdServicesLogger adServicesLogger) {
    this.adSelectionWrapper =
        new AdSelectionWrapper(
            AdSelectionManagerFutures.from(context));
    this.appPackageName = appPackageName;
    this.protectedAudienceAuctionServerUri = protectedAudienceAuctionServerUri;
    this.protectedSignalsAuctionServerUri = protectedSignalsAuctionServerUri;
    this.adServicesLogger = adServicesLogger;
    this.auctionServerClient = new FledgeAuctionServerClient();
  }

  @Override
  public ListenableFuture<AdSelectionOutcome> selectAd() {
    return FledgeClient.selectAd(appPackageName, this.adSelectionWrapper, adServicesLogger);
  }

  /**
   * The only method that passes none of the wrapper, the package name or the logger; it works from
   * the outcome alone.
   */
  @Override
  public ListenableFuture<Void> pingAdRenderUri(AdSelectionOutcome outcome) {
      return FledgeClient.pingAdRenderUri(outcome);
  }

  @Override
  public ListenableFuture<Unit> reportImpression(AdSelectionOutcome outcome) {
    return FledgeClient.reportImpression(appPackageName, this.adSelectionWrapper, outcome, adServicesLogger);
  }


  @Override
  public ListenableFuture<AdSelectionOutcome> selectAdWithAuctionServer() {
    return FledgeClient.selectAdWithAuctionServer(appPackageName, this.adSelectionWrapper,
            auctionServerClient, protectedAudienceAuctionServerUri, AuctionScenario.NONE, adServicesLogger);
  }

  @Override
  public ListenableFuture<AdSelectionOutcome> selectAdWithAuctionServer(AuctionScenario auctionScenario) {
    return FledgeClient.selectAdWithAuctionServer(appPackageName, this.adSelectionWrapper,
            auctionServerClient, protectedSignalsAuctionServerUri, auctionScenario, adServicesLogger);
  }

  /**
   * The coordinator URI comes from the caller on each call rather than from the fields, so
   * different coordinators can be used per request.
   */
  @Override
  public ListenableFuture<GetAdSelectionDataOutcome> getAdSelectionDataMultiCloud(Uri encryptionCoordinatorUri) {
    return FledgeClient.getAdSelectionData(appPackageName, this.adSelectionWrapper, encryptionCoordinatorUri, adServicesLogger);
  }

  @Override
  public ListenableFuture<Unit> updateAdCounterHistogram(AdSelectionOutcome outcome) {
    return FledgeClient.updateAdCounterHistogram(appPackageName, this.adSelectionWrapper, outcome, adServicesLogger);
  }

  @Override
  public ListenableFuture<Unit> reportEvent(AdSelectionOutcome outcome) {
    return FledgeClient.reportEvent(appPackageName, this.adSelectionWrapper, outcome, adServicesLogger);
  }

  /**
   * usePrebuilt is forwarded unchanged, so how it shapes the mediation is decided entirely inside
   * FledgeClient.
   */
  @Override
  public ListenableFuture<AdSelectionOutcome> selectAdWithWaterfallMediation(AdSelectionOutcome outcome,
                                                                             boolean usePrebuilt) {
    return FledgeClient.selectAdWithWaterfallMediation(appPackageName, this.adSelectionWrapper, outcome,
            usePrebuilt, adServicesLogger);
  }
}
