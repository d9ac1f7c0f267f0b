package com.google.android.libraries.internal.sampleads.customaudience;

import static com.google.common.truth.Truth.assertThat;

import android.content.Context;
import android.content.ContextWrapper;

import androidx.privacysandbox.ads.adservices.AdServicesStandIn;
import androidx.privacysandbox.ads.adservices.common.AdData;
import androidx.privacysandbox.ads.adservices.customaudience.CustomAudience;

import com.google.android.libraries.internal.sampleads.SampleAds;
import com.google.android.libraries.internal.sampleads.initialization.InitializationOptions;
import com.google.android.libraries.internal.sampleads.logging.InstrumentationLogger;
import com.google.android.libraries.internal.sampleads.proto.AdServicesCallEventData;
import com.google.android.libraries.internal.sampleads.proto.AdServicesResultCode;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The test custom audiences of app open. */
@RunWith(RobolectricTestRunner.class)
public final class CustomAudienceSimulatorTest {
  /**
   * The package name reported by the wrapped context; it appears in every audience name, owner and
   * fetch URL checked below.
   */
  private static final String PACKAGE = "com.example.audiences";

  @Test
  public void initialize_phase2_leavesJoinsAndFetchesTestAudiences() throws Exception {
    AdServicesStandIn.reset();
    // A concurrent list, because the logger adds events while the test thread is polling its size.
    List<AdServicesCallEventData> events = new CopyOnWriteArrayList<>();
    Context context =
        new ContextWrapper(RuntimeEnvironment.getApplication()) {
          @Override
          public String getPackageName() {
            return PACKAGE;
          }
        };
    Instant start = Instant.now();

    SampleAds.initialize(
        context,
        InitializationOptions.builder()
            .setAllPpApiEnabled(false)
            .setProtectedAudienceEnabled(true)
            .setProtectedAudiencePhase2Enabled(true)
            .build(),
        new InstrumentationLogger() {
          @Override
          public void logAdServicesApiCallEvent(AdServicesCallEventData eventData) {
            events.add(eventData);
          }
        },
        new SampleAds.InitializationListener() {
          @Override
          public void onInitializationComplete() {}

          @Override
          public void onInitializationFailed(String errorMessage) {}
        });
    // 30 joins, 6 leaves and 30 fetches; each loop pauses a second between calls.
    for (int i = 0; i < 1200 && events.size() < 66; i++) {
      // Polls every 100 ms for at most 1200 rounds, about two minutes, and stops as soon as 66
      // events are in. A timeout shows up as a size mismatch in the next assertion.
      Thread.sleep(100);
    }

    assertThat(events).hasSize(66);
    // All 66 calls must have succeeded: the distinct result codes reduce to STATUS_SUCCESS alone.
    assertThat(events.stream().map(AdServicesCallEventData::getResultCode).distinct().toArray())
        .asList()
        .containsExactly(AdServicesResultCode.STATUS_SUCCESS);
    List<String> expectedJoinsAndLeaves = new ArrayList<>();
    List<String> expectedFetches = new ArrayList<>();
    // Rebuilds the expected calls. Audiences 0 to 29 are each joined, and audiences 1 to 6 are
    // also left just before their join, giving 36 join and leave strings. Fetch i uses numericId i
    // + 50, so fetch 0 asks for 50 and fetch 29 for 79.
    for (int i = 0; i < 30; i++) {
      String audience = PACKAGE + " demo-bidder.example SampleAds_" + PACKAGE + "_" + i;
      if (i >= 1 && i <= 6) {
        expectedJoinsAndLeaves.add("leaveCustomAudience " + audience);
      }
      expectedJoinsAndLeaves.add("joinCustomAudience " + audience);
      expectedFetches.add(
          String.format(
              Locale.ENGLISH,
              "fetchAndJoinCustomAudience %s demo-bidder.example"
                  + " https://demo-bidder.example/fetchCa?owner=%s&numericId=%d",
              PACKAGE,
              PACKAGE,
              i + 50));
    }
    List<String> calls = AdServicesStandIn.calls();
    // Only calls on this package's SampleAds_ audiences are compared, so other recorded calls
    // cannot upset the order check.
    assertThat(
            calls.stream()
                .filter(
                    c ->
                        c.contains("CustomAudience " + PACKAGE + " demo-bidder.example SampleAds_"))
                .collect(Collectors.toList()))
        .containsExactlyElementsIn(expectedJoinsAndLeaves)
        .inOrder();
    assertThat(
            calls.stream()
                .filter(c -> c.startsWith("fetchAndJoinCustomAudience " + PACKAGE))
                .collect(Collectors.toList()))
        .containsExactlyElementsIn(expectedFetches)
        .inOrder();
    // Audiences without the SampleAds_ prefix are skipped. For the others, the number after the
    // last underscore decides the expected render IDs and activation time.
    for (CustomAudience audience : AdServicesStandIn.customAudiences(PACKAGE)) {
      if (!audience.getName().startsWith("SampleAds_")) {
        continue;
      }
      // For audience 7, the five IDs are -0700, -071+, -072&, -073& and -074&: the two-digit
      // audience number, the ad index, then one closing character.
      int number =
          Integer.parseInt(audience.getName().substring(audience.getName().lastIndexOf('_') + 1));
      // Render IDs end in the bid plus 33: 15 for ad 0, 10 for ad 1, else 5.
      assertThat(audience.getAds().stream().map(AdData::getAdRenderId).collect(Collectors.toList()))
          .containsExactly(
              String.format(Locale.ENGLISH, "-%02d00", number),
              String.format(Locale.ENGLISH, "-%02d1+", number),
              String.format(Locale.ENGLISH, "-%02d2&", number),
              String.format(Locale.ENGLISH, "-%02d3&", number),
              String.format(Locale.ENGLISH, "-%02d4&", number))
          .inOrder();
      // The first ad must carry exactly one keyed frequency cap for win events.
      assertThat(
              audience
                  .getAds()
                  .get(0)
                  .getAdFilters()
                  .getFrequencyCapFilters()
                  .getKeyedFrequencyCapsForWinEvents())
          .hasSize(1);
      // Audiences 20 to 25 must activate more than 12 hours after the test started, and all others
      // no later than that. start is taken before initialize, so every join happens after it.
      assertThat(audience.getActivationTime().isAfter(start.plus(Duration.ofHours(12))))
          .isEqualTo(number >= 20 && number <= 25);
    }
  }
}
