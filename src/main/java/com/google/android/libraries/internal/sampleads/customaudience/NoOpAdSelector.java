/*
 * Implements AdSelector without calling any ad service: every method returns an already completed
 * future, so callers never wait. Selection methods report ad selection id 1 with Uri.EMPTY as the
 * render URI, and methods typed Void or Unit complete with null.
 */
package com.google.android.libraries.internal.sampleads.customaudience;

import android.net.Uri;

import androidx.privacysandbox.ads.adservices.adselection.AdSelectionOutcome;
import androidx.privacysandbox.ads.adservices.adselection.GetAdSelectionDataOutcome;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import kotlin.Unit;

public final class NoOpAdSelector implements AdSelector {
  @Override
  public ListenableFuture<AdSelectionOutcome> selectAd() {
    // All four selection methods return this same outcome with id 1 and an empty URI, whatever
    // their arguments.
    return Futures.immediateFuture(new AdSelectionOutcome(1L, Uri.EMPTY));
  }

  @Override
  public ListenableFuture<Void> pingAdRenderUri(AdSelectionOutcome unused) {
    return Futures.immediateVoidFuture();
  }

  @Override
  public ListenableFuture<Unit> reportImpression(AdSelectionOutcome unused) {
    return Futures.immediateFuture(null);
  }

  @Override
  public ListenableFuture<AdSelectionOutcome> selectAdWithAuctionServer() {
    return Futures.immediateFuture(new AdSelectionOutcome(1L, Uri.EMPTY));
  }

  @Override
  public ListenableFuture<AdSelectionOutcome> selectAdWithAuctionServer(
      AuctionScenario unusedAuctionScenario) {
    return Futures.immediateFuture(new AdSelectionOutcome(1L, Uri.EMPTY));
  }

  @Override
  public ListenableFuture<GetAdSelectionDataOutcome> getAdSelectionDataMultiCloud(
      Uri unusedEncryptionCoordinatorUri) {
    // The adSelectionData is null, so a caller that reads it must handle a missing payload.
    return Futures.immediateFuture(
        new GetAdSelectionDataOutcome(
            1L, null /* adSelectionData */));
  }

  @Override
  public ListenableFuture<AdSelectionOutcome> selectAdWithWaterfallMediation(
      AdSelectionOutcome unused, boolean unnused) {
    // The outcome passed in is ignored; mediation reports the fixed outcome.
    return Futures.immediateFuture(new AdSelectionOutcome(1L, Uri.EMPTY));
  }

  @Override
  public ListenableFuture<Unit> updateAdCounterHistogram(AdSelectionOutcome unused) {
    return Futures.immediateFuture(null);  // Has no retVal
  }

  @Override
  public ListenableFuture<Unit> reportEvent(AdSelectionOutcome unused) {
    return Futures.immediateFuture(null);  // Has no retVal
  }
}
