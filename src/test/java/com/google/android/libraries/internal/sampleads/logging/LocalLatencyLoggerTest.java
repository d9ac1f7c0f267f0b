/*
 * Checks that LocalLatencyLogger writes nothing before enable() and afterwards writes one INFO
 * line per call. Each line is a prefix, the enum name, a colon and the duration in milliseconds;
 * for example, Duration.ofSeconds(2) becomes "cuj_latency_INTERSTITIAL_AD_SHOW:2000".
 */
package com.google.android.libraries.internal.sampleads.logging;

import static com.google.common.truth.Truth.assertThat;

import android.util.Log;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Latency lines in logcat, only after enable(). */
@RunWith(RobolectricTestRunner.class)
public final class LocalLatencyLoggerTest {

  @Test
  public void latencyLinesReachLogcatOnlyAfterEnable() {
    // Logged before enable(), so this line must not appear among the collected lines.
    LocalLatencyLogger.logCujLatency(LocalLatencyLogger.Cuj.BANNER_AD_LOAD, Duration.ofSeconds(1));
    assertThat(latencyLines()).isEmpty();

    LocalLatencyLogger.enable();
    LocalLatencyLogger.logCujLatency(
        LocalLatencyLogger.Cuj.INTERSTITIAL_AD_SHOW, Duration.ofSeconds(2));
    LocalLatencyLogger.logJetpackLatency(
        LocalLatencyLogger.JetpackApi.CONTROLLER_LOAD_SDK, Duration.ofMillis(15));

    // Only the two calls made after enable() appear, in call order, and the 15 ms duration is
    // written as 15.
    assertThat(latencyLines())
        .containsExactly(
            "cuj_latency_INTERSTITIAL_AD_SHOW:2000", "jetpack_latency_CONTROLLER_LOAD_SDK:15")
        .inOrder();
  }

  /**
   * Collects the messages that ShadowLog recorded at INFO level and that contain "_latency_",
   * ignoring any other logging from the run.
   */
  private static List<String> latencyLines() {
    List<String> lines = new ArrayList<>();
    for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
      if (item.type == Log.INFO && item.msg.contains("_latency_")) {
        lines.add(item.msg);
      }
    }
    return lines;
  }
}
