package com.google.android.libraries.internal.sampleads.customaudience;

import android.net.Uri;

import androidx.privacysandbox.ads.adservices.adselection.AdSelectionOutcome;
import androidx.privacysandbox.ads.adservices.adselection.GetAdSelectionDataOutcome;

import com.google.common.util.concurrent.ListenableFuture;

import kotlin.Unit;

/** Interface for selecting an ad using Protected Audience API. */
public interface AdSelector {

  /**
   * Client facing API exposed by the Mediation SDK to select an ad.
   *
   * <p>Internally this method calls FLEDGE APIs via {@link FledgeClient} and returns an
   * AdSelectionOutcome if an appropriate Ad is returned.
   */
  ListenableFuture<AdSelectionOutcome> selectAd();

  /**
   * Client facing API exposed by the Mediation SDK to select an ad using the Protected Audience
   * Auction Server.
   *
   * <p>Internally this method calls FLEDGE APIs via {@link FledgeClient} and returns an
   * AdSelectionOutcome if an appropriate Ad is returned.
   */
  ListenableFuture<AdSelectionOutcome> selectAdWithAuctionServer();

  /**
   * Client facing API exposed by the Mediation SDK to select an ad using the Protected Signals
   * Auction Server for the given auction scenario.
   *
   * <p>Internally this method calls FLEDGE APIs via {@link FledgeClient} and returns an
   * AdSelectionOutcome if an appropriate Ad is returned.
   */
  ListenableFuture<AdSelectionOutcome> selectAdWithAuctionServer(AuctionScenario auctionScenario);

  /**
   * Client facing API exposed by the Mediation SDK to report ad impressions using Fledge API.
   * <p>
   * This method calls FLEDGE APIs via {@link FledgeClient}. The clients need to pass the
   * AdSelectionOutcome returned by a previous ad selection.
   */
  ListenableFuture<Unit> reportImpression(AdSelectionOutcome outcome);

  /**
   * Client facing API exposed by the Mediation SDK to run waterfall mediation.
   * <p>
   * This method calls FLEDGE APIs via {@link FledgeClient}. The clients need to pass the
   * AdSelectionOutcome returned by a previous ad selection.
   * <p>
   * This method returns an AdSelectionOutcome if an appropriate Ad is returned.
   */
  ListenableFuture<AdSelectionOutcome> selectAdWithWaterfallMediation(
      AdSelectionOutcome outcome,
      boolean usePrebuilt);

  /**
   * Client facing API exposed by the Mediation SDK to retrieve the BiddingAuctionData for the
   * specified Coordinator.
   * <p>
   * This method calls FLEDGE APIs via {@link FledgeClient} and returns a GetAdSelectionDataOutcome.
   */
  ListenableFuture<GetAdSelectionDataOutcome> getAdSelectionDataMultiCloud(Uri coordinatorUrl);

  /**
   * Client facing API exposed by the Mediation SDK to update frequency capping counter for a given
   * ad.
   * <p>
   * This method calls FLEDGE APIs via {@link FledgeClient}. The clients need to pass the
   * AdSelectionOutcome returned by a previous ad selection.
   */
  ListenableFuture<Unit> updateAdCounterHistogram(AdSelectionOutcome outcome);

  /**
   * Client facing API exposed by the Mediation SDK to send report events for winning ads.
   * <p>
   * This method calls FLEDGE APIs via {@link FledgeClient}. The clients need to pass the
   * AdSelectionOutcome returned by a previous ad selection.
   */
  ListenableFuture<Unit> reportEvent(AdSelectionOutcome outcome);

  /**
   * Client facing API exposed by the Mediation SDK to ping the render URI of the selected ad.
   * <p>
   * The clients need to pass the AdSelectionOutcome returned by a previous ad selection.
   */
  ListenableFuture<Void> pingAdRenderUri(AdSelectionOutcome outcome);
}
