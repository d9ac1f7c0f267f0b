package com.google.android.libraries.internal.sampleads.customaudience;

import static com.google.android.libraries.internal.sampleads.customaudience.ProtectedAudienceSelectionTest.callsStartingWith;
import static com.google.android.libraries.internal.sampleads.customaudience.ProtectedAudienceSelectionTest.packageContext;
import static com.google.android.libraries.internal.sampleads.customaudience.ProtectedAudienceSelectionTest.setValidatedNetwork;
import static com.google.android.libraries.internal.sampleads.customaudience.ProtectedAudienceSelectionTest.waitFor;
import static com.google.common.truth.Truth.assertThat;

import android.content.Context;
import android.net.Uri;

import androidx.privacysandbox.ads.adservices.AdServicesStandIn;

import biddingauction.LocalAuctionServer;

import com.google.android.libraries.internal.sampleads.SampleAdView;
import com.google.android.libraries.internal.sampleads.SampleAds;
import com.google.android.libraries.internal.sampleads.customaudience.ProtectedAudienceSelectionTest.NoOpListener;
import com.google.android.libraries.internal.sampleads.initialization.InitializationOptions;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Signal updates on app open, and the PAS auction scenarios on an ad request. */
@RunWith(RobolectricTestRunner.class)
public final class ProtectedSignalsTest {
  private static final String PACKAGE = "com.example.signals";

  @Test
  public void initializeAndLoadAd_updatesSignalsAndRunsPasScenariosInOrder() throws Exception {
    AdServicesStandIn.reset();
    Context context = packageContext(PACKAGE);
    setValidatedNetwork(context);
    try (LocalAuctionServer server = LocalAuctionServer.start()) {
      initialize(context, server);

      // Checked right after initialize, with no wait, so both updates must already be recorded
      // when initialize returns, in this order.
      assertThat(callsStartingWith("updateSignals " + PACKAGE))
          .containsExactly(
              "updateSignals " + PACKAGE + " https://buyer.example/signal_json_1",
              "updateSignals " + PACKAGE + " https://buyer.example/signal_json_2")
          .inOrder();

      // The audiences joined on app open take part in the PA_BEATS_PAS auction.
      waitFor(() -> !AdServicesStandIn.customAudiences(PACKAGE).isEmpty());
      new SampleAdView(context).loadAd(320, 50, new NoOpListener());
      // One persisted result for the Protected Audience server auction, three for PAS.
      waitFor(() -> callsStartingWith("persistAdSelectionResult " + PACKAGE).size() == 4);

      // Keeps only the signals auctions under /ps, whose scenarios must arrive one per auction in
      // the listed order.
      List<LocalAuctionServer.Auction> auctions =
          server.auctions().stream().filter(a -> a.path.equals("/ps/v1/selectAd")).toList();
      assertThat(auctions.stream().map(auction -> auction.auctionScenario).toList())
          .containsExactly("PA_BEATS_PAS", "PAS_BEATS_PA", "CONTEXTUAL_ADS_BEATS_PAS")
          .inOrder();
      List<String> persisted = callsStartingWith("persistAdSelectionResult " + PACKAGE);
      // Each signals auction's render URL must contain the render URI of its AuctionScenario and
      // must end one of the persisted calls. This ties every scenario to a persisted result.
      for (LocalAuctionServer.Auction auction : auctions) {
        assertThat(auction.adRenderUrl)
            .contains(AuctionScenario.valueOf(auction.auctionScenario).renderUri);
        assertThat(persisted.stream().anyMatch(call -> call.endsWith(" " + auction.adRenderUrl)))
            .isTrue();
      }
    }
  }

  @Test
  public void twoAdRequestsAtOnce_bothFinishTheirAuctions() throws Exception {
    AdServicesStandIn.reset();
    Context context = packageContext(PACKAGE);
    setValidatedNetwork(context);
    try (LocalAuctionServer server = LocalAuctionServer.start()) {
      initialize(context, server);
      waitFor(() -> !AdServicesStandIn.customAudiences(PACKAGE).isEmpty());

      // Two loads started back to back must not interfere: each yields one PA and three PAS
      // persisted results, eight in all.
      new SampleAdView(context).loadAd(320, 50, new NoOpListener());
      new SampleAdView(context).loadAd(320, 50, new NoOpListener());

      waitFor(() -> callsStartingWith("persistAdSelectionResult " + PACKAGE).size() == 8);
      // waitFor returns quietly on timeout, so the count is asserted here.
      assertThat(callsStartingWith("persistAdSelectionResult " + PACKAGE)).hasSize(8);
    }
  }

  /**
   * Shared setup for both tests: the WebView check is turned off, and both auction server URIs
   * point at the same local server, one under pa and one under ps.
   */
  private static void initialize(Context context, LocalAuctionServer server) {
    SampleAds.initialize(
        context,
        InitializationOptions.builder()
            .setAllPpApiEnabled(false)
            .setProtectedAudienceEnabled(true)
            .setProtectedAudiencePhase2Enabled(true)
            .setProtectedAudienceMultiCloudEnabled(true)
            .setProtectedSignalsEnabled(true)
            .setContextualAdsEnabled(true)
            .setProtectedAudienceWebViewCheckEnabled(false)
            .setProtectedAudienceAuctionServerUri(Uri.parse(server.selectAdUrl("pa")))
            .setProtectedSignalsAuctionServerUri(Uri.parse(server.selectAdUrl("ps")))
            .build(),
        new NoOpListener());
  }
}
