/*
 * Runs an end-to-end ad load with Protected Audience phases 2 and 3, impression reporting and
 * multi-cloud enabled, against AdServicesStandIn and a LocalAuctionServer. Initialization must
 * have joined audiences before loadAd, so the test waits for them first. It then waits for four
 * reportEvent calls before reading the recorded call strings. Each call string is space-separated,
 * with the package as its second field, so fields are read by index after split. The static
 * helpers at the end are shared with the other tests in this package.
 */
package com.google.android.libraries.internal.sampleads.customaudience;

import static com.google.common.truth.Truth.assertThat;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;

import androidx.privacysandbox.ads.adservices.AdServicesStandIn;

import biddingauction.LocalAuctionServer;

import com.google.android.libraries.internal.sampleads.SampleAdView;
import com.google.android.libraries.internal.sampleads.SampleAds;
import com.google.android.libraries.internal.sampleads.initialization.InitializationOptions;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowWebView;

/** Protected Audience selection on an ad request. */
@RunWith(RobolectricTestRunner.class)
public final class ProtectedAudienceSelectionTest {
  private static final String PACKAGE = "com.example.selection";

  @Test
  public void loadAd_runsAuctionsReportsMultiCloudAndWaterfall() throws Exception {
    AdServicesStandIn.reset();
    Context context = packageContext(PACKAGE);
    setValidatedNetwork(context);
    ShadowWebView.setCurrentWebViewPackage(new PackageInfo());
    // try-with-resources closes the local auction server even when an assertion fails.
    try (LocalAuctionServer server = LocalAuctionServer.start()) {
      SampleAds.initialize(
          context,
          InitializationOptions.builder()
              .setAllPpApiEnabled(false)
              .setProtectedAudienceEnabled(true)
              .setProtectedAudienceReportImpressionEnabled(true)
              .setProtectedAudiencePhase2Enabled(true)
              .setProtectedAudienceMultiCloudEnabled(true)
              .setProtectedAudiencePhase3Enabled(true)
              .setProtectedAudienceAuctionServerUri(Uri.parse(server.selectAdUrl("pa")))
              .build(),
          new NoOpListener());
      // Waits until this package has at least one custom audience, so the auctions started by
      // loadAd have audiences to draw on.
      waitFor(() -> !AdServicesStandIn.customAudiences(PACKAGE).isEmpty());

      new SampleAdView(context).loadAd(320, 50, new NoOpListener());

      // Four outcomes get both reports: on-device, server, and the two waterfall selections.
      waitFor(() -> callsStartingWith("reportEvent " + PACKAGE).size() == 4);
      // In the first selectAds call, field 2 must be the demo-files.example host and field 4 the
      // render URI of ad 0 of a SampleAds_ audience. Fields 3 and 4 together form the on-device
      // outcome that the reports and waterfall calls must repeat.
      String[] onDevice = callsStartingWith("selectAds " + PACKAGE).get(0).split(" ");
      assertThat(onDevice[2]).isEqualTo("demo-files.example");
      assertThat(onDevice[4]).matches("https://demo-bidder\\.example/render/SampleAds_.*/0");
      // In the first persisted server result, field 3 must be the render URL the local server
      // chose. Field 2 is paired with it as the server outcome in the reports.
      String[] serverOutcome =
          callsStartingWith("persistAdSelectionResult " + PACKAGE).get(0).split(" ");
      // Exactly one auction reached the server, on /pa/v1/selectAd, matching the pa path passed to
      // selectAdUrl.
      assertThat(server.auctions()).hasSize(1);
      assertThat(server.auctions().get(0).path).isEqualTo("/pa/v1/selectAd");
      assertThat(serverOutcome[3]).isEqualTo(server.auctions().get(0).adRenderUrl);
      assertThat(serverOutcome[3]).startsWith(LocalAuctionServer.RENDER_URL_PREFIX + "SampleAds_");
      String onDeviceOutcome = onDevice[3] + " " + onDevice[4];
      // Both outcomes must get an impression report and a view event ending in 3. The on-device
      // outcome must also go through two selectAdsFromOutcomes calls: one with the prebuilt
      // waterfall URI and one with the demo-files.example mediation URI.
      assertThat(AdServicesStandIn.calls())
          .containsAtLeast(
              "reportImpression " + PACKAGE + " " + onDeviceOutcome,
              "reportEvent " + PACKAGE + " " + onDevice[3] + " view 3",
              "reportImpression " + PACKAGE + " " + serverOutcome[2] + " " + serverOutcome[3],
              "reportEvent " + PACKAGE + " " + serverOutcome[2] + " view 3",
              "selectAdsFromOutcomes "
                  + PACKAGE
                  + " "
                  + FledgeClient.WATERFALL_MEDIATION_PREBUILT_URI
                  + " "
                  + onDeviceOutcome,
              "selectAdsFromOutcomes "
                  + PACKAGE
                  + " https://demo-files.example/mediation "
                  + onDeviceOutcome);
      // With multi-cloud on, getAdSelectionData runs twice for the auctioneer, and the second call
      // ends with a separate key service URL.
      assertThat(callsStartingWith("getAdSelectionData " + PACKAGE + " demo-auctioneer.example"))
          .hasSize(2);
      assertThat(callsStartingWith("getAdSelectionData " + PACKAGE).get(1))
          .endsWith(" https://publickeyservice.pa.aws.privacysandboxservices.com");
    }
  }

  static Context packageContext(String packageName) {
    return new ContextWrapper(RuntimeEnvironment.getApplication()) {
      @Override
      public String getPackageName() {
        return packageName;
      }
    };
  }

  /** The host's part: Robolectric's default network is not validated. */
  static void setValidatedNetwork(Context context) {
    // Builds capabilities holding only NET_CAPABILITY_VALIDATED and attaches them to the active
    // network through the ConnectivityManager shadow.
    ConnectivityManager connectivityManager = context.getSystemService(ConnectivityManager.class);
    NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
    shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
    shadowOf(connectivityManager)
        .setNetworkCapabilities(connectivityManager.getActiveNetwork(), capabilities);
  }

  static List<String> callsStartingWith(String prefix) {
    return AdServicesStandIn.calls().stream().filter(call -> call.startsWith(prefix)).toList();
  }

  /**
   * Polls every 100 ms for at most 600 rounds, about a minute, and returns quietly on timeout. The
   * assertions that follow must report the failure.
   */
  static void waitFor(BooleanSupplier condition) throws InterruptedException {
    for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
      Thread.sleep(100);
    }
  }

  public static final class NoOpListener
      implements SampleAds.InitializationListener, SampleAdView.AdListener {
    @Override
    public void onInitializationComplete() {}

    @Override
    public void onInitializationFailed(String errorMessage) {}

    @Override
    public void onAdLoaded() {}

    @Override
    public void onAdLoadFailed(String errorMessage) {}

    @Override
    public void onAdClicked() {}
  }
}
